/*
 * Stand-in for the video server (not to be had here): an HTTPS server on this machine's port 443
 * answering api.php for each language path, /apps/android/<language>/api.php, computed from
 * videos.json beside this file. The JVM's hosts file (hosts) points videos.example here, and
 * videos.p12 holds the certificate that the JVM's trust store names.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VideoServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final AtomicInteger REQUESTS = new AtomicInteger();
    private static HttpsServer server;
    private static volatile int status = 200;

    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(VideoServer.class.getResourceAsStream("videos.p12"), PASSWORD);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        // Under Robolectric Conscrypt becomes the first provider, and the JDK's TLS can't serve beside it
        SSLContext tls;
        try {
            tls = SSLContext.getInstance("TLS", (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null));
        } catch (ClassNotFoundException e) {
            tls = SSLContext.getInstance("TLS");
        }
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/apps/android/", VideoServer::answer);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /**
     * The number of requests taken so far.
     */
    public static int requests() {
        return REQUESTS.get();
    }

    /**
     * A test's call: every later answer carries this status (200 for the data again).
     */
    public static void setStatus(int status) {
        VideoServer.status = status;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        REQUESTS.incrementAndGet();
        JsonObject data = new JsonParser().parse(new InputStreamReader(
                VideoServer.class.getResourceAsStream("videos.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = exchange.getRequestURI().getQuery();
        JsonArray videos = path.length == 5 && path[4].equals("api.php")
                ? data.getAsJsonObject("videos").getAsJsonArray(path[3]) : null;

        JsonObject body = new JsonObject();
        if (videos == null) {
            body = null;
        } else if (query == null) {
            body.add("about", data.get("about"));
        } else if (query.equals("home_banner")) {
            body.add("banner", data.get("banner"));
        } else if (query.equals("cat_list")) {
            body.add("category", data.get("category"));
        } else if (query.equals("all_videos")) {
            body.add("videos", videos);
        } else if (query.startsWith("cat_id=")) {
            JsonArray chosen = new JsonArray();
            for (JsonElement video : videos)
                if (video.getAsJsonObject().get("cid").getAsString().equals(query.substring(7)))
                    chosen.add(video);
            body.add("videos", chosen);
        } else {
            body = null;
        }

        byte[] bytes = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
