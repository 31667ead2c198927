/*
 * Fills four text views from one ListHandler and loads its YouTube embed page in a WebView, with
 * autoplay chosen by a stored preference.
 */
package kr.ds.baduk;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import app.util.PrefsHelper;
import kr.ds.handler.ListHandler;

/**
 * Detail screen of one video (the "data" extra): its texts above an embedded player.
 */
public class SubActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);

        // The extra must be present, as RecordCardAdapter puts it, or the first getter call below
        // fails.
        ListHandler item = getIntent().getParcelableExtra("data");

        ((TextView) findViewById(R.id.textView_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.textView_date)).setText(item.getDate());
        ((TextView) findViewById(R.id.textView_hit)).setText("조회 " + item.getHit());
        ((TextView) findViewById(R.id.textView_like)).setText("좋아요 " + item.getLike());

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the embed start without a tap, which autoplay=1 relies on.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // HTML5 video in a WebView needs a chrome client to play.
        webView.setWebChromeClient(new WebChromeClient());

        // An unset preference reads as false and gives "0". With the preference on, a video id abc
        // loads /embed/abc?autoplay=1.
        String autoPlay = PrefsHelper.getBoolean(this, "youtube_auto_play") ? "1" : "0";
        webView.loadUrl("https://www.youtube.com/embed/" + item.getVideoId() + "?autoplay=" + autoPlay);
    }
}
