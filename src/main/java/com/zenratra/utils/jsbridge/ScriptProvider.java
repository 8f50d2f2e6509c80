package com.zenratra.utils.jsbridge;

/**
 * Supplies extra JavaScript that inject appends after the module definitions.
 */
public interface ScriptProvider {
    String getScript();
}
