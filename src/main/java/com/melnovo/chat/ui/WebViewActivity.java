package com.melnovo.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the Intent extra "URL". Links open inside it.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView w_webView = new WebView(this);
        w_webView.setWebViewClient(new WebViewClient());
        w_webView.loadUrl(getIntent().getStringExtra("URL"));
        setContentView(w_webView);
    }
}
