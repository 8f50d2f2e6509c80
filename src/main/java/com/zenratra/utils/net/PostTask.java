package com.zenratra.utils.net;

import java.io.IOException;

final class PostTask implements Runnable {

    final HttpRequest request;
    final String body;
    final HttpCallback callback;

    PostTask(HttpRequest request, String body, HttpCallback callback) {
        this.request = request;
        this.body = body;
        this.callback = callback;
    }

    public void run() {
        int retryCount = 0;
        while (true) {
            try {
                HttpResponse res = HttpClient.post(request, body);
                if (res.statusCode / 100 == 2) {
                    callback.onResponse(res);
                }
                else {
                    // A reply other than 2xx is reported as a failure right away; only an
                    // IOException leads to another attempt.
                    callback.onFailure(request, new IOException("Server Side is Error!"));
                }
                return;
            }
            catch (IOException e) {
                // I/O errors are retried until maxRetries attempts have failed
                retryCount++;
                // The loop retries at once with no delay between attempts, so with maxRetries of 3
                // there are at most three attempts.
                if (retryCount >= request.maxRetries) {
                    callback.onFailure(request, e);
                    return;
                }

            }
        }
    }

}
