/*
 * Maps a method's parameter types to one of the METHOD_TYPE_ codes. MethodScanner uses the code to
 * decide which methods to expose, and JsBridge.dispatch uses it to build the argument list. Only
 * the parameter count and the declared types are examined. For each count, the allowed shapes are
 * tested in a fixed order and the first one that fits wins. Any other shape, including zero
 * parameters or more than four, gives METHOD_TYPE_ERROR, and the method stays out of the bridge.
 */
package com.zenratra.utils.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

public class MethodClassifier {

    /**
     * A parameter fits a slot when its declared type is the slot's type or a subtype of it. A
     * parameter declared as an Activity subclass fits an Activity slot, while one declared as
     * Object fits none.
     */
    public static int classifyParams(Class[] params) {
        if (params == null || params.length <= 0) {
            return METHOD_TYPE_ERROR;
        }
        switch (params.length) {
            /**
             * method(String json)
             */
            case 1: {
                // String is final, so only a parameter declared as String fits here.
                if (MethodScanner.isAssignable(params[0], String.class)) {
                    return METHOD_TYPE_1_STRING;
                }
                break;
            }
            /**
             * method(Activity activity, String json);
             * method(WebView webView, String json)
             * method(String json, JsCallback callback);
             * method(JsHost host, String json)
             */
            case 2: {
                // The JsHost shape is tested first. A parameter type that is both an Activity and
                // a JsHost, such as an Activity subclass implementing JsHost, therefore yields
                // METHOD_TYPE_2_JSHOST_STRING and receives the host rather than the activity.
                if (MethodScanner.isAssignable(params[0], JsHost.class) && MethodScanner.isAssignable(params[1], String.class)) {
                    return METHOD_TYPE_2_JSHOST_STRING;
                }
                else if (MethodScanner.isAssignable(params[0], String.class) && MethodScanner.isAssignable(params[1], JsCallback.class)) {
                    return METHOD_TYPE_2_STRING_CALLBACK;
                }
                else if (MethodScanner.isAssignable(params[0], Activity.class) && MethodScanner.isAssignable(params[1], String.class)) {
                    return METHOD_TYPE_2_ACTIVITY_JSON;
                }
                else if (MethodScanner.isAssignable(params[0], WebView.class) && MethodScanner.isAssignable(params[1], String.class)) {
                    return METHOD_TYPE_2_WEBVIEW_JSON;
                }
                break;
            }
            /**
             * method(Activity activity, String json, JsCallback callback);
             * method(WebView webView, String json, JsCallback callback);
             * method(Activity activity, WebView webVew, String json);
             */
            case 3: {
                // Order matters as well as types: (String, Activity, JsCallback) matches none of
                // these three shapes and gives METHOD_TYPE_ERROR.
                if (MethodScanner.isAssignable(params[0], Activity.class) && MethodScanner.isAssignable(params[1], String.class) && MethodScanner.isAssignable(params[2], JsCallback.class)) {
                    return METHOD_TYPE_3_ACTIVITY_JSON_CALLBACK;
                }
                else if (MethodScanner.isAssignable(params[0], WebView.class) && MethodScanner.isAssignable(params[1], String.class) && MethodScanner.isAssignable(params[2], JsCallback.class)) {
                    return METHOD_TYPE_3_WEBVIEW_JSON_CALLBACK;
                }
                else if (MethodScanner.isAssignable(params[0], Activity.class) && MethodScanner.isAssignable(params[1], WebView.class) && MethodScanner.isAssignable(params[2], String.class)) {
                    return METHOD_TYPE_3_ACTIVITY_WEBVIEW_STRING;
                }
                break;
            }
            case 4: {
                // Four parameters fit only in the order Activity, WebView, String, JsCallback.
                if (MethodScanner.isAssignable(params[0], Activity.class) && MethodScanner.isAssignable(params[1], WebView.class) && MethodScanner.isAssignable(params[2], String.class) && MethodScanner.isAssignable(params[3], JsCallback.class)) {
                    return METHOD_TYPE_4_ACTIVITY_WEBVIEW_STRING_CALLBACK;
                }
                break;
            }
        }
        return METHOD_TYPE_ERROR;
    }


    /**
     * The codes serve as case labels in the switches of MethodScanner.scanModules and
     * JsBridge.dispatch, so each must stay a distinct constant. A new code without a case in
     * scanModules is never registered, and one without a case in dispatch is never invoked.
     */
    public final static int METHOD_TYPE_ERROR = -1;
    /**
     * method(String json)
     */
    public final static int METHOD_TYPE_1_STRING = 11;
    /**
     * method(String json, JsCallback callback)
     */
    protected final static int METHOD_TYPE_2_STRING_CALLBACK = 21;
    /**
     * method(Activity activity, String json)
     */
    protected final static int METHOD_TYPE_2_ACTIVITY_JSON = 22;
    /**
     * method(WebView webView, String json)
     */
    protected final static int METHOD_TYPE_2_WEBVIEW_JSON = 23;
    /**
     * method(Activity activity, String json, JsCallback callback)
     */
    protected final static int METHOD_TYPE_3_ACTIVITY_JSON_CALLBACK = 31;
    /**
     * method(WebView webView, String json, JsCallback callback)
     */
    protected final static int METHOD_TYPE_3_WEBVIEW_JSON_CALLBACK = 32;
    /**
     * method(Activity activity, WebView webView, String json)
     */
    protected final static int METHOD_TYPE_3_ACTIVITY_WEBVIEW_STRING = 33;

    /**
     * method(Activity activity, WebVIew webView, String json, JsCallback callback);
     */
    protected final static int METHOD_TYPE_4_ACTIVITY_WEBVIEW_STRING_CALLBACK = 41;
    /**
     * method(JsHost host, String json)
     */
    protected final static int METHOD_TYPE_2_JSHOST_STRING = 51;

}
