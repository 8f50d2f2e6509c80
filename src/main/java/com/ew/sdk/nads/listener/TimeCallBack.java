package com.ew.sdk.nads.listener;

/**
 * Answer of AdManager.getTime: the digits of the server time, or a failure code and message.
 */
public interface TimeCallBack {
    /**
     * The time stays a string; callers turn it into a number themselves.
     */
    void onSuccess(String time);

    void onFail(int code, String msg);
}
