/*
 * Exposes registered Java module methods to a WebView page and routes the page's calls back to
 * them. inject writes one javascript: URL that creates an object on window under the registry's
 * namespace, with one member per module filled from each JsMethod's inject script, and then
 * appends the output of every script provider. dispatch parses a URI-like payload into module,
 * method, callback id and argument string. It looks the method up in the same shared
 * ModuleRegistry and invokes it with the parameters its classified type expects. Because inject
 * reads the registry when it is called, modules added after inject are not visible to the page
 * until inject runs again.
 */
package com.zenratra.utils.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zenratra.utils.Logger;

import java.util.HashMap;

public class JsBridge {

    private static ModuleRegistry registry;

    static {
        registry = ModuleRegistry.getInstance();
        // Runs once, at class load, so BridgeScript is among the providers of every later inject.
        registry.addScriptProvider(BridgeScript.class);
    }

    public static JsRegistry getRegistry() {
        return registry;
    }

    public static void inject(WebView webView) {
        StringBuilder sb = new StringBuilder();
        // With namespace "ns" and one module "ui", the result starts "window.ns = {ui:{...},};",
        // where the inner braces hold that module's concatenated method scripts.
        sb.append("window.").append(registry.getNamespace()).append(" = {");
        for (String moduleName : registry.getModules().keySet()) {
            sb.append(moduleName).append(":{");
            HashMap<String, JsMethod> methods = registry.getModules().get(moduleName);
            for (String methodName : methods.keySet()) {
                JsMethod method = methods.get(methodName);
                sb.append(method.getInjectScript());
            }
            sb.append("},");
        }
        sb.append("};");
        for (Class provider : registry.getScriptProviders()) {
            try {
                // Each provider is instantiated fresh on every inject through its no-argument
                // constructor. If that or getScript throws, the error is logged and the remaining
                // providers are still appended.
                Object obj = provider.newInstance();
                String script = ((ScriptProvider) obj).getScript();
                sb.append(script);
            }
            catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        // Everything goes into one javascript: URL, so the namespace object exists before the
        // provider scripts run.
        webView.loadUrl("javascript:" + sb.toString());
    }

    /**
     * Returns the invoked method's result as a string. It returns null when the WebView or payload
     * is missing, when the module or method is not registered, when the method's type is an error,
     * when the method returns null, or when it throws.
     */
    public static String dispatch(final Activity activity, final WebView webView, JsHost host, String payload) {
        if (webView == null || TextUtils.isEmpty(payload)) {
            return null;
        }

        Uri parsed = Uri.parse(payload);
        String className = "";
        String callbackId = "";
        String methodName = "";
        String arguments = "";
        // A payload without the namespace prefix leaves all four parts empty, so the lookups below
        // run with empty names.
        if (payload.startsWith(registry.getNamespace())) {
            className = parsed.getHost();
            arguments = parsed.getQuery();
            String path = parsed.getPath();
            // Uri.getPort returns -1 when the payload has no port, so the callback id is then
            // "-1".
            callbackId = "" + parsed.getPort();
            if (!TextUtils.isEmpty(path)) {
                // Every slash is dropped, so the path "/a/b" becomes the method name "ab".
                methodName = path.replace("/", "");
            }
        }

        if (!registry.getModules().containsKey(className)) {
            return null;
        }
        HashMap<String, JsMethod> methods = registry.getModules().get(className);
        if (methods == null || methods.size() == 0) {
            return null;
        }
        if (!methods.containsKey(methodName)) {
            return null;
        }

        JsMethod m = methods.get(methodName);
        if (m == null || m.getMethod() == null || m.getType() == MethodClassifier.METHOD_TYPE_ERROR) {
            return null;
        }
        try {
            int type = m.getType();
            Object result = null;
            // Each case passes the arguments in the exact order that MethodClassifier matched.
            // Callback forms get a new JsCallback tied to this WebView, method and id, and a type
            // with no case leaves result null.
            switch (type) {
                case MethodClassifier.METHOD_TYPE_1_STRING:
                    result = m.invoke(new Object[]{arguments});
                    break;
                case MethodClassifier.METHOD_TYPE_2_STRING_CALLBACK:
                    result = m.invoke(arguments, new JsCallback(webView, m, callbackId));
                    break;
                case MethodClassifier.METHOD_TYPE_2_ACTIVITY_JSON:
                    result = m.invoke(activity, arguments);
                    break;
                case MethodClassifier.METHOD_TYPE_2_WEBVIEW_JSON:
                    result = m.invoke(webView, arguments);
                    break;
                case MethodClassifier.METHOD_TYPE_3_ACTIVITY_JSON_CALLBACK:
                    result = m.invoke(activity, arguments, new JsCallback(webView, m, callbackId));
                    break;
                case MethodClassifier.METHOD_TYPE_3_WEBVIEW_JSON_CALLBACK:
                    result = m.invoke(webView, arguments, new JsCallback(webView, m, callbackId));
                    break;
                case MethodClassifier.METHOD_TYPE_3_ACTIVITY_WEBVIEW_STRING:
                    result = m.invoke(activity, webView, arguments);
                    break;
                case MethodClassifier.METHOD_TYPE_4_ACTIVITY_WEBVIEW_STRING_CALLBACK:
                    result = m.invoke(activity, webView, arguments, new JsCallback(webView, m, callbackId));
                    break;
                case MethodClassifier.METHOD_TYPE_2_JSHOST_STRING:
                    result = m.invoke(host, arguments);
                    break;
            }
            if (result != null) {
                return result.toString();
            }
            else {
                return null;
            }

        }
        catch (Exception e) {
            Logger.logThrowable(e);
        }
        return null;
    }


}
