/*
 * Receives the outcome of an async request on the executor thread that ran it.
 */
package com.zenratra.utils.net;

import java.io.IOException;

public interface HttpCallback {

    void onResponse(HttpResponse response);

    void onFailure(HttpRequest request, IOException e);

}
