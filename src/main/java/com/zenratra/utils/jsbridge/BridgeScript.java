/*
 * Supplies the JavaScript that JsBridge.inject appends after the namespace object: if the window
 * holds a function under the registry's ready-function name, setTimeout calls it after 100 ms, and
 * any error is swallowed.
 */
package com.zenratra.utils.jsbridge;

class BridgeScript implements ScriptProvider {

    ModuleRegistry registry = ModuleRegistry.getInstance();

    @Override
    public String getScript() {
        return  "try{" +
                "var ready = window." + registry.getReadyFunctionName() + ";" +
                "if(ready && typeof(ready) === 'function'){" +
                "setTimeout(ready, 100)" +
                "}" +
                "}" +
                "catch(e){};";
    }

}
