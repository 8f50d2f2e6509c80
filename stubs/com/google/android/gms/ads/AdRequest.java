/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads 19): the stand-in ads serve no targeting, so the
 * builder keeps none of what it is given (test device, child-directed tag, the extras per mediation adapter).
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String device) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
