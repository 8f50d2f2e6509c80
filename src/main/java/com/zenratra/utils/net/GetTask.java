/*
 * Runs one GET on an executor thread, retrying on I/O errors, and reports a single outcome to the
 * callback.
 */
package com.zenratra.utils.net;

import java.io.IOException;

final class GetTask implements Runnable {

    final HttpRequest request;
    final HttpCallback callback;

    GetTask(HttpRequest request, HttpCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public void run() {
        int retryCount = 0;
        while (true) {
            try {
                HttpResponse res = HttpClient.get(request);
                // HttpClient.get returns only for status 200 or for 400 and above; a status of 400
                // or more is reported once as a failure, with no retry.
                if (res.statusCode == 200) {
                    callback.onResponse(res);
                }
                else {
                    callback.onFailure(request, new IOException("Server Side is Error!"));
                }
                return;
            }
            catch (IOException e) {
                // I/O errors are retried until maxRetries attempts have failed
                retryCount++;
                // A maxRetries of 0 and one of 1 both allow a single attempt.
                if (retryCount >= request.maxRetries) {
                    callback.onFailure(request, e);
                    return;
                }

            }
        }
    }

}
