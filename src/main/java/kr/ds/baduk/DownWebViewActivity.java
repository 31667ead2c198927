package kr.ds.baduk;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.ds.handler.WebHandler;

/**
 * Shows the page of the WebHandler given as the "data" extra; links open inside it.
 */
public class DownWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_web_view);

        WebHandler page = (WebHandler) getIntent().getSerializableExtra("data");

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(page.getUrl());
    }

    // Links stay inside, so back first walks the page history.
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
