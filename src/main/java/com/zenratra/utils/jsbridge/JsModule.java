package com.zenratra.utils.jsbridge;

/**
 * A module is a class whose public static methods are exposed to the page.
 */
public interface JsModule {

    /**
     * get module name
     * @return name
     */
    String getModuleName();

}
