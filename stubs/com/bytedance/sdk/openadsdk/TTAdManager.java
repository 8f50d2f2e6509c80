/* Stand-in for Bytedance's TTAdManager (Pangle 3.1): the SDK version. */
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public String getSDKVersion() {
        return "3.1.0.1";
    }
}
