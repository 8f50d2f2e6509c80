package com.zenratra.utils;

import android.content.Context;

public class NetworkUtil {
    public static boolean isConnected(Context context) {
        return DeviceInfo.isNetworkAvailable(context);
    }
}
