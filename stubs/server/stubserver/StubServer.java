// Stand-in for the app's servers (backend _process.php, B2 uploads, CDN, NSFW check, chat socket):
// one in-memory server on this machine, reached through the build's hosts file and certificate.
package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in once per class loader: HTTPS on port 443 of the address the hosts file
 * gives www.service.example (every backend, CDN, B2 and NSFW host), and the Socket.IO chat on
 * port 443 of chat.service.example's address. The hosts file is {@code -Djdk.net.hosts.file}
 * (else target/stub-server/hosts); the key is server.p12 beside it.
 */
public final class StubServer {

    static final ObjectMapper JSON = new ObjectMapper();
    /** JVM-wide: stops the running stand-in, whichever class loader (Robolectric sandbox) started it. */
    private static final String RUNNING = "stubserver.stop";
    private static Runnable sStop;
    private static Store sStore;
    private static Backend sBackend;
    private static Media sMedia;

    private StubServer() {
    }

    /**
     * Starts the servers unless this class loader's are running; returns what they store (tests
     * look into it, holding its lock, and use its hooks markPaid and expire). A start from another
     * class loader (another Robolectric sandbox) stops the running ones and starts afresh.
     */
    public static synchronized Store start() {
        if (sStop != null && System.getProperties().get(RUNNING) == sStop) return sStore;
        if (System.getProperties().get(RUNNING) instanceof Runnable other) other.run();
        try {
            Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file", "target/stub-server/hosts"));
            Map<String, String> ips = new LinkedHashMap<>();
            for (String line : Files.readAllLines(hosts)) {
                String[] p = line.trim().split("\\s+");
                for (int i = 1; i < p.length && !p[0].startsWith("#"); i++) ips.put(p[i], p[0]);
            }
            Path keyStore = hosts.resolveSibling("server.p12");
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore.toFile())) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            Store store = new Store();
            sMedia = new Media(store);
            sBackend = new Backend(store, sMedia);
            HttpsServer http = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByName(ips.get("www.service.example")), 443), 50);
            http.setHttpsConfigurator(new HttpsConfigurator(ssl));
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.createContext("/", StubServer::handle);
            http.start();
            try {
                ChatSocket.start(store, ips.get("chat.service.example"), keyStore.toString());
            } catch (Exception e) {
                http.stop(0);
                throw e;
            }
            sStore = store;
            sStop = () -> {
                http.stop(0);
                ChatSocket.stop();
            };
            System.getProperties().put(RUNNING, sStop);
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/_process.php")) {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                }
                reply(ex, 200, "application/json", JSON.writeValueAsBytes(sBackend.handle(params)));
            } else {
                Media.Answer a = sMedia.handle(ex.getRequestMethod(), path, ex.getRequestHeaders(), body);
                reply(ex, a.status(), a.type(), a.body());
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close"); // no pooled sockets left behind a test
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Runs the stand-in alone until stopped (the README's command); the hosts file says where. */
    public static void main(String[] args) throws Exception {
        try {
            start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            System.exit(1);
        }
        System.out.println("stub server running; addresses in "
                + System.getProperty("jdk.net.hosts.file", "target/stub-server/hosts") + ", Ctrl-C stops it");
        Thread.currentThread().join();
    }
}
