/* Stand-in for Facebook Audience Network's AdError (5.10): a code and its message. */
package com.facebook.ads;

public class AdError {
    /** The stand-in's error for a load without a placement id. */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
