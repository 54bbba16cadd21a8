package com.ixberia.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// The plug-in's own web page: shows the URL passed in the extra "data".
public class PPB_WebViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Pages and their links open here rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // ShowWeb starts this page only for a non-empty URL. Started another way without "data",
        // the URL here is null.
        webView.loadUrl(getIntent().getStringExtra("data"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
