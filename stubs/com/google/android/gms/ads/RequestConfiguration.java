/*
 * Stand-in for Google Mobile Ads' RequestConfiguration (play-services-ads 19): holds the child-directed tag
 * (1 true, 0 false, -1 unspecified).
 */
package com.google.android.gms.ads;

public class RequestConfiguration {
    public final int tagForChildDirectedTreatment;

    RequestConfiguration(int tagForChildDirectedTreatment) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
    }

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
    }

    public static class Builder {
        private int tag = -1;

        public Builder setTagForChildDirectedTreatment(int tag) {
            this.tag = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tag);
        }
    }
}
