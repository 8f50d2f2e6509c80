/* Stand-in for Bytedance's TTAdSdk (Pangle 3.1): AdPlatform looks for it; its manager tells the version. */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
