/*
 * Stand-in for Vungle's Banners (6.7): banner placements load like Vungle.loadAd; a loaded banner is handed
 * out once as a plain view of its size.
 */
package com.vungle.warren;

public class Banners {
    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        Vungle.loadAd(placementId, callback);
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return Vungle.canPlayAd(placementId);
    }

    /**
     * The callback is never called here, unlike Vungle's banner.
     */
    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (!Vungle.cached.remove(placementId)) {
            return null;
        }
        return new VungleBanner(Vungle.context, size.width, size.height);
    }
}
