package kr.ds.baduk;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.ds.handler.WebHandler;

/**
 * Shows the page of the WebHandler given as the "data" extra; links open inside it.
 */
public class DownWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_web_view);

        WebHandler page = (WebHandler) getIntent().getSerializableExtra("data");

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(page.getUrl());
    }
}
