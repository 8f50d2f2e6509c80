/*
 * Receives the HTTP result of LogApiClient.requestToken and writes that client's flags directly. A
 * network failure clears both initializing and tokenRequesting so a later send can retry. A
 * response clears tokenRequesting, parses the body into a LogToken with access key and secret key
 * ids, and hands it to initWithToken, which builds a client or leaves the current one unchanged.
 */
package com.zenratra.analytics.statistics;

import com.zenratra.analytics.model.CertResponse;
import com.zenratra.analytics.model.LogToken;
import com.zenratra.utils.Logger;
import com.zenratra.utils.net.HttpCallback;
import com.zenratra.utils.net.HttpRequest;
import com.zenratra.utils.net.HttpResponse;

import java.io.IOException;

/**
 * Token请求的结果处理
 */
class TokenCallback implements HttpCallback {

    final LogApiClient client;

    TokenCallback(LogApiClient client) {
        this.client = client;
    }

    @Override
    public void onFailure(HttpRequest request, IOException e) {
        Logger.logErr("Statistics LogApiClient [getToken] Failed, " + e.getLocalizedMessage());
        // reset flags
        client.initializing = false;
        client.tokenRequesting = false;
    }

    @Override
    public void onResponse(HttpResponse resp) {
        // reset token request status
        client.tokenRequesting = false;

        // tokenRequesting is already cleared at this point, so even a malformed body lets a later
        // unauthorized failure request a token again.
        try {
            CertResponse response = CertResponse.parse(resp.body);
            LogToken token = new LogToken();
            token.setAccessKeyId(response.getAccessKeyId());
            token.setSecretKeyId(response.getSecretKeyId());

            if (Logger.isDebug()) {
                Logger.logInfo("Statistics LogApiClient [getToken] response received");
            }

            // init log client with token
            client.initWithToken(token);
        } catch (Exception e) {
            // A parse error also discards any existing client, so later sends cache their logs and
            // start initialisation again.
            Logger.logErr("Statistics LogApiClient [getToken] error, " + e.getLocalizedMessage());
            // remove the failed client
            client.client = null;
            // reset flags
            client.initializing = false;
        }
    }

}
