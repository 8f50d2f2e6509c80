/*
 * Shows the terms of service page bundled in the app's assets, reusing the activity_private layout
 * and its WebView.
 */
package com.ixtafen.unity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TermsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/html/termsofservice.html");
    }
}
