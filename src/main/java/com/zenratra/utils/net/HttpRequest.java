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
        // Only the part between the last slash of the path and the query is encoded, and only when
        // the URL contains a space; for example "a/b c?d=e f" becomes "a/b%20c?d=e%20f".
        if (url.contains(" ")) {
            try {
                int end = url.contains("?") ? url.indexOf("?") : url.length();
                int start = url.lastIndexOf("/", end) + 1;
                // URLEncoder produces "+" for a space, which is right for form data but not for a
                // path, so it is replaced with %20; the query keeps its separators.
                url = url.substring(0, start) + URLEncoder.encode(url.substring(start, end), "UTF-8").replaceAll("\\+", "%20")
                        + url.substring(end).replace(" ", "%20");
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
