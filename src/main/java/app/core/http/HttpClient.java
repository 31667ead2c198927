/*
 * Sends GET or form-encoded POST requests through HttpURLConnection and returns the whole response
 * body as text. Both public methods end in read, which drains the stream, disconnects and decodes
 * the bytes. Any IOException, including one caused by an unknown charset name, is rethrown
 * unchecked.
 */
package app.core.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP calls that return the response body read in the given charset. A failed
 * connection is thrown as an UncheckedIOException, so it reaches the task's onError.
 */
public class HttpClient {

    public static String get(String url, String charset) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // An HTTP error status makes getInputStream throw, so such replies surface as an
            // exception rather than as a body.
            return read(connection, charset);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Sends the params form-encoded in charset.
     */
    public static String post(HashMap<String, String> params, String url, String charset) {
        try {
            StringBuilder body = new StringBuilder();
            // HashMap order is not defined, so the pairs may go out in any order. For example,
            // {"q": "a b"} becomes q=a+b.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(param.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(param.getValue(), charset));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            OutputStream out = connection.getOutputStream();
            // The body is encoded in the same charset that the Content-Type header names.
            out.write(body.toString().getBytes(charset));
            out.close();
            return read(connection, charset);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String read(HttpURLConnection connection, String charset) throws IOException {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int len; (len = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        connection.disconnect();
        // Decoding only after every chunk is buffered keeps a multi-byte character intact when it
        // is split across two 4096-byte reads.
        return new String(bytes.toByteArray(), charset);
    }
}
