/*
 * Performs blocking GET and POST over HttpURLConnection, and wraps each in a task on a shared pool
 * for the async variants. get and post open a connection, apply fixed settings and then the
 * request's headers, and read the status. On success they also read the body, gunzipped when the
 * server says gzip. GetTask and PostTask call them in a retry loop: a thrown IOException is
 * retryable, and a returned response is final.
 */
package com.zenratra.utils.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class HttpClient {

    /**
     * Executor to use for running tasks.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(3, 3,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    public static void getAsync(HttpRequest request, HttpCallback callback) {
        GetTask task = new GetTask(request, callback);
        // The shared pool runs at most three tasks at once and queues the rest without bound, so
        // later requests wait while three are busy.
        executor.execute(task);
    }

    /**
     * Only status 200 is a success, and its body is read into res.body. Any other status below 400
     * throws IOException, which GetTask retries. A status of 400 or more is returned with a null
     * body.
     */
    public static HttpResponse get(HttpRequest request) throws IOException {

        URL url = null;

        try {
            url = new URL(request.url);
        }
        catch (MalformedURLException e) {
            // A bad URL becomes an IOException, so it is retried like a network error until
            // maxRetries is reached.
            throw new IOException("Create Url object error! url=" + request.url);
        }

        HttpURLConnection conn = null;
        InputStream is = null;
        try {

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            // Request headers are applied after these defaults, and setRequestProperty replaces an
            // existing value, so a caller can override Accept-Encoding or Connection.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Connection", "close");
            if (request.headers != null) {
                Iterator<Entry<String, String>> it = request.headers.entrySet().iterator();
                while (it.hasNext()) {
                    Entry<String, String> entry = it.next();
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Connection and network errors surface here, or on the reads below, as IOException.
            int code = conn.getResponseCode();

            HttpResponse res = new HttpResponse();
            res.statusCode = code;
            res.responseHeaders = conn.getHeaderFields();

            if (code == HttpURLConnection.HTTP_OK) {
                // Decompression is chosen only by an exact "gzip" Content-Encoding value; anything
                // else is read as raw bytes.
                String encoding = conn.getHeaderField("Content-Encoding");

                is = conn.getInputStream();

                /**
                 * check gzip
                 */
                if ("gzip".equals(encoding)) {
                    is = new GZIPInputStream(is);
                }
                res.body = readStream(is);
            }
            else if (code < 400) {
                throw new IOException("Server Side is Error!");
            }

            return res;
        }
        finally {
            // Runs on every path, including thrown errors. A failing close is ignored so that it
            // does not replace the result or the original exception.
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    public static void postAsync(HttpRequest request, String body, HttpCallback callback) {
        PostTask task = new PostTask(request, body, callback);
        // Like getAsync, but with PostTask, which treats any 2xx reply as success.
        executor.execute(task);
    }


    /**
     * Behaves like get, except the body is written before the status code is read and any 2xx
     * reply is a success.
     */
    public static HttpResponse post(HttpRequest request, String body) throws IOException {
        URL url = null;
        try {
            url = new URL(request.url);
        }
        catch (MalformedURLException e) {
            throw new IOException("Create Url object error! url=" + request.url);
        }

        HttpURLConnection conn = null;
        InputStream is = null;
        DataOutputStream dos = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream is called. The body is fully written
            // and flushed before getResponseCode reads the reply.
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestMethod("POST");


            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Connection", "close");
            if (request.headers != null) {
                Iterator<Entry<String, String>> it = request.headers.entrySet().iterator();
                while (it.hasNext()) {
                    Entry<String, String> entry = it.next();
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }


            dos = new DataOutputStream(conn.getOutputStream());
            // The body is sent as UTF-8.
            dos.write(body.getBytes("UTF-8"));
            dos.flush();


            int code = conn.getResponseCode();

            HttpResponse res = new HttpResponse();
            res.statusCode = code;
            res.responseHeaders = conn.getHeaderFields();

            // Integer division maps 200 through 299 to 2, so 201 counts as a success here, whereas
            // get would throw for it.
            if (code / 100 == 2) {
                String encoding = conn.getHeaderField("Content-Encoding");

                is = conn.getInputStream();

                /**
                 * check gzip
                 */
                if ("gzip".equals(encoding)) {
                    is = new GZIPInputStream(is);
                }
                res.body = readStream(is);
            }
            else if (code < 400) {
                throw new IOException("Server Side is Error!");
            }

            return res;
        }
        finally {
            if (dos != null) {
                try {
                    dos.close();
                }
                catch (Exception ex) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Reads in 4096-byte chunks until the end of the stream, holding the whole body in memory. An
     * empty body gives an empty array, not null.
     */
    private static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = is.read(buffer))) {
            output.write(buffer, 0, n);
        }

        return output.toByteArray();
    }

}
