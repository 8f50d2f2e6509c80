package com.ew.sdk.adboost.modelview;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfImageInfo;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.utils.Logger;
import com.zenratra.utils.jsbridge.JsBridge;
import com.zenratra.utils.jsbridge.JsHost;
import com.zenratra.utils.jsbridge.JsModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A web view of AdActivity joined to its page through the JS bridge: the page's prompt() calls reach
 * the registered module with this view as host. Alone it shows a web address (view type 5); the
 * offer, task and more views open their pages from SelfConstant.upZipTemplatePath.
 */
public class WebviewModelView implements JsHost {

    final AdActivity activity;

    final WebView webView;

    public WebviewModelView(AdActivity activity) {
        this.activity = activity;
        webView = new WebView(activity);
        // The pages and the bridge run on JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompt messages carry the JS bridge calls; the call's result is handed back to the page
                result.confirm(JsBridge.dispatch(activity, webView, WebviewModelView.this, message));
                // Returning true keeps the page's prompt dialog from showing; the page receives
                // the dispatch result as the prompt's answer.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Each loaded page starts without the bridge script, so it is injected after every
                // load, including loadPage switches.
                JsBridge.inject(webView);
            }
        });
    }

    public View getView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Registers module for the page, in place of one of the same name, and opens the unpacked page, e.g.
     * "offer.htm"; the pages of the other modules still open below keep theirs.
     */
    void open(Class<? extends JsModule> module, String page) {
        // The module must be registered before its page loads, since the page calls it once it
        // runs.
        JsBridge.getRegistry().addModules(module);
        loadPage(page);
    }

    void loadPage(String page) {
        webView.loadUrl("file://" + SelfConstant.upZipTemplatePath + "/" + page);
    }

    public void finish() {
        activity.finish();
    }

    /**
     * Opens the entry as adType and tells the adapter of the click.
     */
    void click(SelfAdData ad, String adType) {
        // A null entry does nothing: no action and no "clicked" event.
        if (ad != null) {
            ActionUtils.gotoAction(activity, ad, adType);
            activity.send("clicked");
        }
    }

    /**
     * What a page shows of an entry: index is its place in the view's list, coins are the game's
     * coins with their unit, or empty when the game hides them.
     */
    static JSONObject toJson(SelfAdData ad, int index) {
        JSONObject json = new JSONObject();
        if (ad == null) {
            return json;
        }
        try {
            SelfImageInfo icon = ad.getRandomImageByType("i");
            json.put("index", index).put("title", ad.title).put("sdesc", ad.sdesc).put("tasktype", ad.tasktype)
                    .put("icon", icon == null ? "" : CtrlConfig.buildUrl(CtrlConfig.baseUrl, icon.imgurl))
                    .put("coins", SelfConstant.showCoins ? (int) (ad.coins * SelfConstant.exchange) + " " + SelfConstant.coinUnit : "");
        } catch (JSONException e) {
            // Fields put before the failure stay in the object.
            Logger.logThrowable(e);
        }
        return json;
    }

    static JSONArray toJson(List<SelfAdData> ads) {
        JSONArray array = new JSONArray();
        // Each entry carries its list position, which the page hands back on a tap.
        for (int i = 0; i < ads.size(); i++) {
            array.put(toJson(ads.get(i), i));
        }
        return array;
    }
}
