// Stand-in for the game's settings server, which is not rebuilt here: a small HTTP server on
// loopback that answers GET /?package=... with the settings it is given, their string fields
// Base64-encoded as Splash decodes them, when the package is its own and the "tn" header encodes
// "<package>_<pc1>"; it answers any other request with 403.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;

public class SettingsServer {

    /** The settings' fields that travel Base64-encoded. */
    private static final Set<String> ENCODED = Set.of("id", "pn", "aapt", "abnt", "ain", "arbnt",
            "ant", "art", "ppg", "ppc", "ppm", "tapt", "tbnt", "trbnt", "tnt", "trt", "tin");

    private final String packageName;
    private final JsonObject settings;
    private final HttpServer http;
    private volatile String receivedHash;

    public SettingsServer(int port, String packageName, String settingsJson) throws IOException {
        this.packageName = packageName;
        this.settings = JsonParser.parseString(settingsJson).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::answer);
    }

    public SettingsServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The signing hash (header pc1) of the last request that was answered with settings. */
    public String receivedHash() {
        return receivedHash;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String pkg = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("package=")) {
                pkg = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
            }
        }
        String hash = exchange.getRequestHeaders().getFirst("pc1");
        String tn = exchange.getRequestHeaders().getFirst("tn");
        String expected = encode(pkg + "_" + hash);
        if (!packageName.equals(pkg) || hash == null || !expected.equals(tn)) {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
            return;
        }
        receivedHash = hash;
        JsonObject reply = settings.deepCopy();
        for (String field : ENCODED) {
            if (reply.has(field) && !reply.get(field).isJsonNull()) {
                reply.addProperty(field, encode(reply.get(field).getAsString()));
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
