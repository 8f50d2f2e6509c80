/*
 * Stand-in for the SDK maker's servers (not their code): one small HTTP server on 127.0.0.1, started by the
 * tests and the launcher. GET /getTime?tz=<zone id> answers the current time in that zone; GET /<name> answers
 * the JSON file stubs/standin/<name>.json; GET /img/<file> the placeholder picture stubs/standin/img/<file>.
 * POST /getcert_v2?appkey= gives the analytics log keys to the one app it knows. The SDK is pointed here by the
 * SDK_SERVER_URL meta-data (pointAt).
 */
package standin;

import android.app.Application;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class StubServer {
    /** Folder of the JSON files, relative to the project's folder. */
    public static File dataDir = new File("stubs/standin");
    /** The one app the token route knows: the manifest's APP_KEY (string resource app_key). */
    static final String APP_KEY = "ixtafen-app-key";

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static StubServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StubServer stub = new StubServer(server);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    /** The base URL the SDK_SERVER_URL meta-data takes, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app at this server: sets the SDK_SERVER_URL meta-data that AppInfo.serverUrl reads. */
    public void pointAt(Application app) {
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SDK_SERVER_URL", url());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if (path.equals("/getTime")) {
            String zone = param(query, "tz");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone(zone == null ? "UTC" : zone));
            send(exchange, 200, format.format(new Date()));
            return;
        }
        if (path.equals("/getcert_v2")) {
            certificate(exchange, param(query, "appkey"));
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        File image = new File(dataDir, "img/" + name);
        if (path.startsWith("/img/") && image.isFile()) {
            byte[] bytes = Files.readAllBytes(image.toPath());
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        File file = new File(dataDir, name + ".json");
        if (file.isFile()) {
            send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    /**
     * New log keys for the known app key, when the request is signed with x-auth-sn =
     * md5(x-auth-nonce&x-auth-ts&appkey); 403 for another key or a wrong signature.
     */
    private void certificate(HttpExchange exchange, String appKey) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String signed = headers.getFirst("x-auth-nonce") + "&" + headers.getFirst("x-auth-ts") + "&" + appKey;
        if (!APP_KEY.equals(appKey) || !md5(signed).equals(headers.getFirst("x-auth-sn"))) {
            send(exchange, 403, "{\"error\":\"refused\"}");
            return;
        }
        send(exchange, 200, "{\"accessKeyId\":\"" + UUID.randomUUID() + "\",\"secretKeyId\":\"" + UUID.randomUUID() + "\"}");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return pair.substring(eq + 1);
        }
        return null;
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
