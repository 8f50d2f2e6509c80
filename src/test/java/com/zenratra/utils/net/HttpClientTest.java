/*
 * Robolectric tests of HttpClient against an in-process com.sun HttpServer bound to a free
 * loopback port. For every request, the single handler counts a hit, records the request URI and
 * body, and replies "hello", gzipped for the path /gzip. The reply status comes from the status
 * field, which each test sets before it calls the client. The handler runs on server threads, so
 * the fields it writes are atomic or volatile for the test thread to read.
 */
package com.zenratra.utils.net;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private volatile int status = 200;
    private volatile java.net.URI seen;
    private volatile String posted;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads the bound port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            seen = exchange.getRequestURI();
            // The body is read even for GET requests, so posted always holds exactly what the
            // client sent.
            posted = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] body = "hello".getBytes("UTF-8");
            if (exchange.getRequestURI().getPath().equals("/gzip")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                    gz.write(body);
                }
                body = bytes.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // A length of -1 sends no body, so any status other than 200 reaches the client with
            // an empty response.
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status == 200) out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void okBodyIsReadAndUnzipped() throws Exception {
        // The /gzip reply carries Content-Encoding: gzip, so the client must unzip it to get the
        // same "hello".
        assertEquals("hello", new String(HttpClient.get(new HttpRequest(url("/plain"))).body, "UTF-8"));
        assertEquals("hello", new String(HttpClient.get(new HttpRequest(url("/gzip"))).body, "UTF-8"));
    }

    @Test
    public void clientErrorIsAResponseWithoutBody() throws Exception {
        // A 404 is expected to come back as a response with a null body rather than as a thrown
        // exception.
        status = 404;
        HttpResponse res = HttpClient.get(new HttpRequest(url("/x")));
        assertEquals(404, res.statusCode);
        assertNull(res.body);
    }

    /** Runs an async call and waits for its outcome: "ok" or "failed". */
    private static String outcome(java.util.function.Consumer<HttpCallback> call) throws InterruptedException {
        // The latch is released by whichever callback fires, and the 10-second await turns a hang
        // into a failed assertion.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> outcome = new AtomicReference<>();
        call.accept(new HttpCallback() {
            public void onResponse(HttpResponse response) {
                outcome.set("ok");
                done.countDown();
            }

            public void onFailure(HttpRequest request, IOException e) {
                outcome.set("failed");
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return outcome.get();
    }

    @Test
    public void asyncGetRetriesUpToMaxThenFails() throws Exception {
        // A 304 is expected to make getAsync try again. The request is sent three times in all,
        // and then onFailure is called.
        status = 304;
        assertEquals("failed", outcome(cb -> HttpClient.getAsync(new HttpRequest(url("/x")), cb)));
        assertEquals(3, hits.get());
    }

    @Test
    public void asyncErrorStatusFailsWithoutRetry() throws Exception {
        // A 500 fails at once, after a single request and without any retry.
        status = 500;
        assertEquals("failed", outcome(cb -> HttpClient.postAsync(new HttpRequest(url("/x")), "a=1", cb)));
        assertEquals(1, hits.get());
    }

    @Test
    public void postSendsUtf8AndA201IsASuccess() throws Exception {
        // The payload holds non-ASCII characters. It only arrives unchanged if the client encodes
        // it as UTF-8, because the handler decodes it as UTF-8.
        status = 201;
        assertEquals("ok", outcome(cb -> HttpClient.postAsync(new HttpRequest(url("/x")), "{\"name\":\"\u540d\u524d\"}", cb)));
        assertEquals("{\"name\":\"\u540d\u524d\"}", posted);
    }

    @Test
    public void aSpaceInAQueryValueKeepsTheQuery() throws Exception {
        // The raw space must not cut the query off. The server's decoded view has to keep both the
        // path and "name=a b".
        HttpClient.get(new HttpRequest(url("/img/p.png?name=a b")));
        assertEquals("/img/p.png", seen.getPath());
        assertEquals("name=a b", seen.getQuery());
    }
}
