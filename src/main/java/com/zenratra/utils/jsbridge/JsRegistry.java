/*
 * Configuration surface of the bridge registry; setNamespace and addModules return a JsRegistry,
 * so calls can be chained.
 */
package com.zenratra.utils.jsbridge;

public interface JsRegistry {

    JsRegistry setNamespace(String namespace);

    JsRegistry addModules(Class<? extends JsModule>... modules);

    void clear();
}
