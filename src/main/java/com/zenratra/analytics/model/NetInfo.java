package com.zenratra.analytics.model;

import android.content.Context;

import com.zenratra.analytics.common.TelephonyHelper;
import com.zenratra.utils.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network fields of every event log, re-read by refresh(). Only the network type is sent when consent is
 * required.
 */
public class NetInfo {
    /** wifi, 2G, 3G, 4G, 5G or "" (com.zenratra.utils.DeviceInfo.getNetworkType). */
    public String netType;
    /** Name of the SIM's network operator, its mobile country code (mcode) and network code (pcode). */
    public String operator;
    public String mcode;
    public String pcode;
    /** IPv4 address of the cellular interface, of the Wi-Fi interface, and the first of any interface. */
    public String cellIp;
    public String wifiIp;
    public String devIp;

    private final Context context;

    public NetInfo(Context context) {
        this.context = context.getApplicationContext();
        refresh();
    }

    public void refresh() {
        netType = com.zenratra.utils.DeviceInfo.getNetworkType(context);
        operator = TelephonyHelper.getNetworkOperatorName(context, 0);
        // the SIM operator is MCC (3 digits) followed by MNC
        String simOperator = TelephonyHelper.getSimOperator(context, 0);
        // Longer than 3, so the network code is not empty. E.g. "12345" gives mcode "123" and
        // pcode "45".
        boolean known = simOperator != null && simOperator.length() > 3;
        mcode = known ? simOperator.substring(0, 3) : null;
        pcode = known ? simOperator.substring(3) : null;
        // Cleared first, so an address of a network that has gone is not kept.
        cellIp = null;
        wifiIp = null;
        devIp = null;
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // Only non-loopback IPv4 addresses count. IPv6 ones are skipped.
                    if (address.isLoopbackAddress() || !(address instanceof Inet4Address)) continue;
                    String ip = address.getHostAddress();
                    // A later address on a matching interface overwrites an earlier one, while
                    // devIp keeps the first found.
                    if (face.getName().startsWith("wlan")) wifiIp = ip;
                    if (face.getName().startsWith("rmnet") || face.getName().startsWith("ccmni")) cellIp = ip;
                    if (devIp == null) devIp = ip;
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }
}
