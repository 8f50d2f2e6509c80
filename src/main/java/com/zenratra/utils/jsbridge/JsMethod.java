package com.zenratra.utils.jsbridge;

import java.lang.reflect.Method;

/**
 * A public static module method that pages call through window.<namespace>.<module>.<method>(json[, callback]).
 * The page stub sends prompt("<namespace>://<module>[:<callbackId>]/<method>?<json>"), which JsBridge.dispatch
 * answers; a callback is kept in the array that getCallbackName names, under its id.
 */
public class JsMethod {
    private boolean hasCallback;
    private String moduleName;
    private Method method;
    private int type;

    public static JsMethod create(boolean hasCallback, String moduleName, Method method, int type) {
        JsMethod m = new JsMethod();
        m.hasCallback = hasCallback;
        m.moduleName = moduleName;
        m.method = method;
        m.type = type;
        return m;
    }

    public Method getMethod() {
        return method;
    }

    public int getType() {
        return type;
    }

    public Object invoke(Object... args) throws Exception {
        // The receiver is null, so the method must be static or invoke throws.
        return method.invoke(null, args);
    }

    /** The page's array of pending callbacks of this method. */
    public String getCallbackName() {
        // Named by module and method, so each method keeps its own callback array.
        return "window." + ModuleRegistry.getInstance().getNamespace() + "_cb_" + moduleName + "_" + method.getName();
    }

    public String getInjectScript() {
        String ns = ModuleRegistry.getInstance().getNamespace();
        // Strings pass as they are, other values are JSON-encoded, and null or undefined becomes
        // {}.
        String json = "(typeof(json)==='string'?json:JSON.stringify(json==null?{}:json))";
        String target = "'" + ns + "://" + moduleName;
        if (hasCallback) {
            String cbs = getCallbackName();
            // push returns the new length, so minus one is the index of the callback just added,
            // which is the id sent. A missing cb gets a no-op so ids stay in step.
            target += ":'+((" + cbs + "=" + cbs + "||[]).push(cb||function(){})-1)+'";
        }
        // Ends with a comma, to sit among other entries of an object literal.
        return method.getName() + ":function(json,cb){return prompt(" + target + "/" + method.getName()
                + "?'+encodeURIComponent(" + json + "));},";
    }
}
