/*
 * Stand-in for Google Mobile Ads' RequestConfiguration (play-services-ads 19): holds the child-directed tag.
 */
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    /**
     * A public field here; the SDK reads the tag through getTagForChildDirectedTreatment().
     */
    public final int tagForChildDirectedTreatment;

    RequestConfiguration(int tagForChildDirectedTreatment) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
    }

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
    }

    public static class Builder {
        private int tag = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;

        public Builder setTagForChildDirectedTreatment(int tag) {
            this.tag = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tag);
        }
    }
}
