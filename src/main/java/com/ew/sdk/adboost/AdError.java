package com.ew.sdk.adboost;

/**
 * Why a house ad failed; the facades hand its message on as the failure reason.
 */
public class AdError {

    /**
     * These are the only instances, since the constructor is private. Callers read the reason
     * through getErrorMessage.
     */
    public static final AdError NETWORK_ERROR = new AdError("network error");
    public static final AdError NO_FILL = new AdError("no fill");
    public static final AdError INTERNAL_ERROR = new AdError("internal error");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
