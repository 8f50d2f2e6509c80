package com.zenratra.utils.net;

import com.zenratra.utils.Logger;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Mutable settings for a single call: both timeouts are in milliseconds and used as-is by
 * HttpURLConnection.
 */
public class HttpRequest {

    public String url;
    public Map<String, String> headers;

    public int connectTimeout = 30000;
    public int readTimeout = 30000;

    public int maxRetries = 3;

    public HttpRequest(String url) {
        // Only the part after the last slash is encoded, and only when the URL contains a space;
        // for example "a/b c" becomes "a/b%20c".
        if (url.contains(" ")) {
            try {
                url = url.substring(0, url.lastIndexOf("/") + 1) + URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1), "UTF-8");
                // URLEncoder produces "+" for a space, which is right for form data but not for a
                // path, so it is replaced with %20.
                url = url.replaceAll("\\+", "%20");
            }
            catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

}
