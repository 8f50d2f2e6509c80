package com.ew.sdk.adboost.modelview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenratra.utils.jsbridge.JsBridge;

class WebviewModelView$2 extends WebViewClient {

    final WebviewModelView this$0;

    WebviewModelView$2(WebviewModelView webviewModelView) {
        this.this$0 = webviewModelView;
    }

    @Override 
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        JsBridge.inject(webView);
    }
}
