/*
 * Plain holder that HttpClient fills with a reply's status code, header fields and, on success,
 * its body bytes.
 */
package com.zenratra.utils.net;

import java.util.List;
import java.util.Map;

public class HttpResponse {

    public int statusCode = 200;

    public int errorCode = -1;

    public String message = null;

    public Map<String, List<String>> responseHeaders = null;

    public byte[] body = null;

}
