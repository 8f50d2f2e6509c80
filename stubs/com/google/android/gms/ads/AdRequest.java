/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads 19): the request keeps what its builder is
 * given (test device, child-directed tag, the extras per mediation adapter); the stand-in ads do not read it.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public final String testDevice;
    public final boolean childDirected;
    public final Map<Class<?>, Bundle> extras;

    AdRequest(Builder builder) {
        testDevice = builder.testDevice;
        childDirected = builder.childDirected;
        extras = builder.extras;
    }

    public static class Builder {
        private String testDevice;
        private boolean childDirected;
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addTestDevice(String device) {
            testDevice = device;
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            extras.put(adapterClass, bundle);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
