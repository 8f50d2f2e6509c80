/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads 19): the stand-in ads serve no targeting, so the
 * builder keeps none of what it is given (test device, child-directed tag) but the extras per mediation adapter,
 * which the request gives back.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> extras;

    AdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addTestDevice(String device) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            extras.put(adapterClass, bundle);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
