// Stand-in for the shop's backend (the store server), which can't be had here: a small HTTP
// server on 127.0.0.1, on a port chosen at start. It serves the settings and images of the data
// file's folder and verifies Razorpay payment signatures with the key secret kept there.
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StoreServer {

    public static final File DATA = new File("stubs/store/store.properties");

    private final Properties data = new Properties();
    private final HttpServer server;

    /**
     * Starts serving data, a properties file: "setting.<key>" holds each setting's reply body and
     * "keySecret" the secret that payment signatures are made with.
     */
    public StoreServer(File data) throws IOException {
        try (Reader reader = new FileReader(data, StandardCharsets.UTF_8)) {
            this.data.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/settings/", exchange -> {
            String body = this.data.getProperty("setting." + exchange.getRequestURI().getPath().substring("/api/settings/".length()));
            reply(exchange, body == null ? 404 : 200, body == null ? "{\"message\": \"Setting not found\"}" : body);
        });
        server.createContext("/api/verify-payment", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] parts = pair.split("=", 2);
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
            String expected = sign(form.get("razorpay_order_id") + "|" + form.get("razorpay_payment_id"), this.data.getProperty("keySecret"));
            reply(exchange, 200, "{\"success\": " + expected.equals(form.get("razorpay_signature")) + "}");
        });
        server.createContext("/images/", exchange -> {
            File image = new File(data.getParentFile(), exchange.getRequestURI().getPath().substring(1));
            if (!image.isFile()) {
                reply(exchange, 404, "{\"message\": \"Image not found\"}");
                return;
            }
            exchange.sendResponseHeaders(200, image.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(image.toPath(), out);
            }
        });
        server.start();
    }

    /**
     * The base URL that the app saves to reach this server.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Razorpay's payment signature: the hex HMAC-SHA256 of text under secret.
     */
    public static String sign(String text, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
