/*
 * Downloads an image from a URL into memory and decodes it, scaled down when a target width is
 * given. The bytes are read fully first so they can be decoded twice: once for dimensions only,
 * then for the pixels with a sample size. A null URL, or any error while loading or decoding,
 * yields null.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BitmapDownloader {
	
	public static Bitmap downloadBitmap(String url , Context context, int targetWidth) {
		 
	    if (url != null) {
	    	InputStream	 stream = null;
	    	Bitmap bitmap = null;
	    	try {
	            URLConnection con = new URL(url).openConnection();
	            con.connect();
	            stream = con.getInputStream();
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            byte[] buffer = new byte[1024];
	             
	            int len = 0;
	            while ( (len = stream.read(buffer)) != -1) {
	            	baos.write(buffer, 0, len);
	            }
	             
	            stream.close();
	            baos.close();
	             
	            byte[] bytes = baos.toByteArray();
	            
	            BitmapFactory.Options opt = new BitmapFactory.Options();
	            opt.inJustDecodeBounds = true;
	            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
	            
	            float widthCalc = 1.0f;
	            // The larger side is compared with the target, so portrait and landscape images
	            // scale alike.
	            int width = Math.max(opt.outWidth, opt.outHeight);
	            
	            // Example: a 2000x1500 image, targetWidth 200 and density 2.5 give actualWidth 500
	            // and widthCalc 4.0, so inSampleSize is 4; with -1 the ratio stays 1.0 and the
	            // image decodes at full size.
	            if(-1 != targetWidth)
	            {
	            	float dpi = context.getResources().getDisplayMetrics().density;
	            	float actualWidth = targetWidth * dpi;
	            	widthCalc = width / actualWidth;
				}
	            
	            opt.inJustDecodeBounds = false;
	            opt.inSampleSize = Math.round(widthCalc );
	            // Catching Throwable also covers OutOfMemoryError from this decode, in which case
	            // bitmap stays null.
	            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
	        } catch (Throwable e) {
	        } finally {
	        	if (stream != null) {
	                try {
	                    stream.close();
	                } catch (IOException e) {
	                	
	                }
	            }
	        }
	        
	        System.gc();
	        return bitmap;
	    }
	     
	    return null;
	}
	
	
}
