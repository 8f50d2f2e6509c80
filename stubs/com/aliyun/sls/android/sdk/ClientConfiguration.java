/*
 * Stand-in for the Aliyun Log Service Android SDK's ClientConfiguration: the settings of the client's network
 * layer. The stand-in's client hands posts to a local log store and has no network layer, so it takes the
 * settings and leaves them unused.
 */
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {
    public enum NetworkPolicy { WWAN_OR_WIFI }

    public void setConnectionTimeout(int milliseconds) {
    }

    public void setSocketTimeout(int milliseconds) {
    }

    public void setMaxConcurrentRequest(int count) {
    }

    public void setMaxErrorRetry(int count) {
    }

    public void setCachable(Boolean cachable) {
    }

    public void setConnectType(NetworkPolicy policy) {
    }
}
