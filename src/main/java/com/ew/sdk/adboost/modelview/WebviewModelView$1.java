package com.ew.sdk.adboost.modelview;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenratra.utils.jsbridge.JsBridge;

class WebviewModelView$1 extends WebChromeClient {

    final WebviewModelView this$0;

    WebviewModelView$1(WebviewModelView webviewModelView) {
        this.this$0 = webviewModelView;
    }

    @Override 
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        // Prompt messages carry the JS bridge calls; the call's result is handed back to the page
        result.confirm(JsBridge.dispatch(this$0.jsModule, webView, this$0, message));
        return true;
    }
}
