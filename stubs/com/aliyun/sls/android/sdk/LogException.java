/*
 * Stand-in for the Aliyun Log Service Android SDK's LogException: why a post failed. The stand-in's client
 * delivers every post to its local log store, so it never makes one.
 */
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    public int responseCode;

    public String getErrorCode() {
        return null;
    }
}
