package com.zenratra.analytics.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The token server's answer to getcert_v2: {"accessKeyId":"..","secretKeyId":".."}.
 */
public class CertResponse {
    private String accessKeyId;
    private String secretKeyId;

    /**
     * Throws when the body is missing (a refused request) or lacks a key.
     */
    public static CertResponse parse(byte[] body) throws JSONException {
        // body must not be null: new String(null, charset) throws NullPointerException, not
        // JSONException.
        JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        CertResponse response = new CertResponse();
        // getString throws JSONException when the key is missing. An empty string is accepted.
        response.accessKeyId = json.getString("accessKeyId");
        response.secretKeyId = json.getString("secretKeyId");
        return response;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretKeyId() {
        return secretKeyId;
    }
}
