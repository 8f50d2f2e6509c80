/*
 * Holds the bridge's namespace, the methods of each registered module keyed by module and method
 * name, and a list of script provider classes. JsMethod reads the namespace each time it builds an
 * inject script or a callback name, so setNamespace must come before those are built.
 */
package com.zenratra.utils.jsbridge;

import com.zenratra.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The modules and script providers the JS bridge exposes to pages, under one namespace.
 */
public class ModuleRegistry implements JsRegistry {
    private static final ModuleRegistry instance = new ModuleRegistry();

    private String namespace = "zenratra";
    private final Map<String, HashMap<String, JsMethod>> modules = new HashMap<String, HashMap<String, JsMethod>>();
    private final List<Class<? extends ScriptProvider>> scriptProviders = new ArrayList<Class<? extends ScriptProvider>>();

    public static ModuleRegistry getInstance() {
        return instance;
    }

    @Override
    public JsRegistry setNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    /** Registers each module's public static methods under its module name. */
    @Override
    public JsRegistry addModules(Class<? extends JsModule>... classes) {
        for (Class<? extends JsModule> cls : classes) {
            try {
                // Each class is instantiated through its no-argument constructor only to read its
                // module name. A class that fails is logged and skipped, and a repeated name
                // replaces the earlier module.
                String name = cls.getDeclaredConstructor().newInstance().getModuleName();
                modules.put(name, MethodScanner.scanModules(name, cls));
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        return this;
    }

    @Override
    public void clear() {
        // Only modules are dropped; the namespace and the script providers stay.
        modules.clear();
    }

    public ModuleRegistry addScriptProvider(Class<? extends ScriptProvider> provider) {
        if (!scriptProviders.contains(provider)) scriptProviders.add(provider);
        return this;
    }

    public Map<String, HashMap<String, JsMethod>> getModules() {
        // The live map, not a copy.
        return modules;
    }

    public List<Class<? extends ScriptProvider>> getScriptProviders() {
        return scriptProviders;
    }

    /** The page function that runs once the bridge is injected. */
    public String getReadyFunctionName() {
        return "onBridgeReady";
    }
}
