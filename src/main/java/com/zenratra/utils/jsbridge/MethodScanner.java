/*
 * Finds the methods of a module class that the bridge can call and wraps each one in a JsMethod,
 * keyed by method name. MethodClassifier decides which parameter shapes qualify.
 */
package com.zenratra.utils.jsbridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

final class MethodScanner {

    public static boolean isAssignable(Class param, Class testFor) {
        if (param == null || testFor == null) {
            return false;
        }
        else {
            // True when param is testFor or a subtype of it; a null on either side gives false.
            return testFor.isAssignableFrom(param) || testFor.equals(param);
        }
    }

    /**
     * Returns a new map for one module, which is empty when no method qualifies.
     */
    public static HashMap<String, JsMethod> scanModules(String moduleName, Class module) {
        HashMap<String, JsMethod> modules = new HashMap<String, JsMethod>();
        Method[] methods = module.getDeclaredMethods();
        for (Method method : methods) {
            // The modifiers must equal exactly public static, so public static final or public
            // static synchronized methods are skipped. Inherited methods are skipped too, since
            // getDeclaredMethods lists only the class's own methods.
            if (method.getModifiers() != (Modifier.PUBLIC | Modifier.STATIC)) {
                continue;
            }
            String methodName = method.getName();
            if (methodName == null) {
                continue;
            }
            Class[] params = method.getParameterTypes();
            int methodType = MethodClassifier.classifyParams(params);
            // The boolean passed to create is true for exactly the shapes that take a JsCallback
            // and false for the rest. METHOD_TYPE_ERROR has no case, so such methods are skipped.
            switch (methodType) {
                case MethodClassifier.METHOD_TYPE_1_STRING:
                    // Overloads share a name, so the one put last replaces the others, and
                    // getDeclaredMethods lists methods in no particular order.
                    modules.put(methodName, JsMethod.create(false, moduleName, method, methodType));
                    break;
                case MethodClassifier.METHOD_TYPE_2_STRING_CALLBACK:
                case MethodClassifier.METHOD_TYPE_3_ACTIVITY_JSON_CALLBACK:
                case MethodClassifier.METHOD_TYPE_3_WEBVIEW_JSON_CALLBACK:
                    modules.put(methodName, JsMethod.create(true, moduleName, method, methodType));
                    break;
                case MethodClassifier.METHOD_TYPE_2_ACTIVITY_JSON:
                case MethodClassifier.METHOD_TYPE_2_WEBVIEW_JSON:
                case MethodClassifier.METHOD_TYPE_3_ACTIVITY_WEBVIEW_STRING:
                    modules.put(methodName, JsMethod.create(false, moduleName, method, methodType));
                    break;
                case MethodClassifier.METHOD_TYPE_4_ACTIVITY_WEBVIEW_STRING_CALLBACK:
                    modules.put(methodName, JsMethod.create(true, moduleName, method, methodType));
                    break;
                case MethodClassifier.METHOD_TYPE_2_JSHOST_STRING:
                    modules.put(methodName, JsMethod.create(false, moduleName, method, methodType));
                    break;
            }
        }
        return modules;
    }

}
