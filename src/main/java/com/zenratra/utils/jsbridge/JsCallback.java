/*
 * Carries one page callback: its id, its JsMethod, a prebuilt script, and the WebView through a
 * weak reference, so the callback does not keep the view alive.
 */
package com.zenratra.utils.jsbridge;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class JsCallback {

    private String callbackId;

    private String script;

    private WeakReference<WebView> webViewRef;

    private JsMethod method;

    public JsCallback(WebView webView, JsMethod method, String callbackId) {
        this.callbackId = callbackId;
        this.webViewRef = new WeakReference<WebView>(webView);
        this.method = method;
        // With callback name "cb" and id "7", the script is "javascript:cb[7]();".
        this.script = String.format("javascript:%s[%s]();", method.getCallbackName(), callbackId);
    }


}
