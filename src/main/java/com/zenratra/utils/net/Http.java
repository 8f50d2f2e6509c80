/*
 * Builds an HttpRequest with its 30 s timeouts and three attempts, then hands it to HttpClient's
 * async methods. Each call returns at once, and the callback fires later on an executor thread.
 */
package com.zenratra.utils.net;

import java.util.Map;

public class Http {

    public static void get(String url, HttpCallback callback) {

        HttpRequest request = new HttpRequest(url);
        HttpClient.getAsync(request, callback);

    }

    public static void getWithHeaders(String url, Map<String, String> headers, HttpCallback callback) {
        HttpRequest request = new HttpRequest(url);
        request.setHeaders(headers);
        HttpClient.getAsync(request, callback);
    }

    public static void postWithHeaders(String url, Map<String, String> headers, String body, HttpCallback callback) {
        HttpRequest request = new HttpRequest(url);
        request.headers = headers;
        HttpClient.postAsync(request, body, callback);
    }

}
