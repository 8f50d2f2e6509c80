/*
 * Stand-in for the Aliyun Log Service Android SDK's StsTokenCredentialProvider: the keys a client would sign its
 * posts with. The stand-in's local log store takes posts without a signature, so the keys are not kept.
 */
package com.aliyun.sls.android.sdk.core.auth;

public class StsTokenCredentialProvider {
    public StsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
    }
}
