package com.zenratra.analytics.model;

import java.io.Serializable;

/**
 * The keys the log client signs its posts with; kept in Prefs so the next start can skip the token request.
 */
public class LogToken implements Serializable {
    /**
     * Fixed so that a token stored by Prefs still reads back after the class changes. Change it
     * only together with the stored form.
     */
    private static final long serialVersionUID = 1L;

    private String accessKeyId;
    private String secretKeyId;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getSecretKeyId() {
        return secretKeyId;
    }

    public void setSecretKeyId(String secretKeyId) {
        this.secretKeyId = secretKeyId;
    }

    /** Only STS keys come with a security token; the token server gives plain keys. */
    public String getSecurityToken() {
        return null;
    }
}
