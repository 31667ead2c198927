/*
 * Shows a download prompt over the lock screen, turning the screen on, with the message taken from
 * the launching intent's "text" extra. Accepting opens DownWebViewActivity on the server's
 * download page; either button finishes this activity. The wake lock taken in onCreate is released
 * by a handler about 100 ms later.
 */
package kr.ds.baduk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.config.ServerConfig;
import app.util.WakeLockHelper;

import kr.ds.handler.WebHandler;

public class DownActivity extends BaseActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These flags let the window appear above the keyguard and switch the display on.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		WakeLockHelper.acquire(this);
		showDownloadDialog();
		// After this delayed release the field is null, so the release calls in the buttons do
		// nothing unless a button is tapped within the first 100 ms.
		new Handler(){@Override public void handleMessage(Message msg) {super.handleMessage(msg);WakeLockHelper.release();}}.sendEmptyMessageDelayed(0, 100L);
	}
	
    public void showDownloadDialog()
    {
        // getExtras returns null when the intent carries no extras, which makes this line throw,
        // so callers must pass "text".
        String text = getIntent().getExtras().getString("text");
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setNegativeButton("닫기", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which) 
            {
                WakeLockHelper.release();
                finish();
            }
        });
        
        alertDialog.setPositiveButton("다운로드하기", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which) 
            {
                Intent intent = new Intent(getApplicationContext(), DownWebViewActivity.class);
                String url = ServerConfig.serverUrl + ServerConfig.appFolder + ServerConfig.downloadPage;
                intent.putExtra("data", new WebHandler(url));
                startActivity(intent);
                WakeLockHelper.release();
                finish();
            }
        });
        alertDialog.setMessage(text);
        alertDialog.setTitle(getResources().getString(R.string.app_name) + " 알림");
        alertDialog.show();
    }
}
