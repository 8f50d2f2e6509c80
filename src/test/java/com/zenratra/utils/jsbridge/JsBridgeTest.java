package com.zenratra.utils.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Test module registered under "echo". say answers at once, while later keeps the callback it
     * receives so that a test can check one was passed in.
     */
    public static class EchoModule implements JsModule {
        static JsCallback lastCallback;

        @Override
        public String getModuleName() {
            return "echo";
        }

        public static String say(String json) {
            return "said " + json;
        }

        public static String later(String json, JsCallback callback) {
            lastCallback = callback;
            return "queued";
        }

        /**
         * Package-private, so the test expects dispatch to give null for it even though the module
         * and the name match.
         */
        static String hidden(String json) {
            return "hidden";
        }
    }

    private Activity activity;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        // The registry is reached through a static getter and outlives each test, so it is emptied
        // first to keep earlier registrations out.
        JsBridge.getRegistry().clear();
        JsBridge.getRegistry().addModules(EchoModule.class);
    }

    @Test
    public void promptPayloadReachesTheModuleMethod() {
        String ns = ModuleRegistry.getInstance().getNamespace();
        assertEquals("said {\"a\":1}", JsBridge.dispatch(activity, webView, null, ns + "://echo/say?{\"a\":1}"));
        // The number after "echo:" has the same shape the injected stub builds for callback
        // methods (see the check in the inject test), so dispatch hands later a non-null callback.
        assertEquals("queued", JsBridge.dispatch(activity, webView, null, ns + "://echo:4/later?x"));
        assertNotNull(EchoModule.lastCallback);
    }

    @Test
    public void unknownModuleMethodOrNamespaceGivesNull() {
        String ns = ModuleRegistry.getInstance().getNamespace();
        assertNull(JsBridge.dispatch(activity, webView, null, ns + "://nomodule/say?x"));
        assertNull(JsBridge.dispatch(activity, webView, null, ns + "://echo/hidden?x"));
        // Module and method both exist, but the scheme differs from the registry namespace.
        assertNull(JsBridge.dispatch(activity, webView, null, "other://echo/say?x"));
    }

    @Test
    public void injectDefinesTheStubsThatPromptTheBridge() {
        JsBridge.inject(webView);
        // Robolectric's shadow records the last URL loaded into the WebView, which here is the
        // whole injected script.
        String script = Shadows.shadowOf(webView).getLastLoadedUrl();
        String ns = ModuleRegistry.getInstance().getNamespace();
        assertTrue(script, script.startsWith("javascript:window." + ns + " = {echo:{"));
        assertTrue(script, script.contains("say:function(json,cb){return prompt('" + ns + "://echo/say?'"));
        assertTrue(script, script.contains("prompt('" + ns + "://echo:'+((window." + ns + "_cb_echo_later="));
        assertTrue(script, script.contains("setTimeout(ready, 100)"));
    }
}
