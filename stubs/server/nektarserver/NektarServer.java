// Replacement of the web API for local runs: an HTTPS server on this machine that the app signs in to and syncs with.
package nektarserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts and stops the server. Settings come from system properties (defaults in brackets):
 * nektar.server.port [443], nektar.server.plainPort [80], nektar.server.seed [stubs/server/seed.json], nektar.server.res
 * [src/main/res], nektar.server.keystore [target/tls/localhost.p12],
 * nektar.server.keystorePassword [changeit]. Relative paths are read from the working directory,
 * the project's root when run through Maven.
 */
public final class NektarServer implements AutoCloseable {
    /** JVM-wide slot for the running server, shared by the class loaders of Robolectric sandboxes. */
    private static final String RUNNING = "nektarserver.running";

    private final HttpsServer server;
    /** Plain HTTP on the host, as a web host has: the app's reachability check connects to it. */
    private final HttpServer plain;
    private final ExecutorService executor;
    private final Store store;

    private NektarServer(HttpsServer server, HttpServer plain, ExecutorService executor, Store store) {
        this.server = server;
        this.plain = plain;
        this.executor = executor;
        this.store = store;
    }

    public static void main(String[] args) throws Exception {
        NektarServer s = start();
        System.out.println("Web API listening on https://localhost:" + s.port() + "/ (Ctrl+C stops it)");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    /**
     * Starts a server from a fresh seed, with the settings of the system properties above. A server
     * this JVM already runs (from any class loader) is stopped first, so each call begins from the
     * seed again.
     */
    public static NektarServer start() throws Exception {
        int port = Integer.parseInt(System.getProperty("nektar.server.port", "443"));
        Path seed = Paths.get(System.getProperty("nektar.server.seed", "stubs/server/seed.json"));
        Path res = Paths.get(System.getProperty("nektar.server.res", "src/main/res"));
        Path keystore = Paths.get(System.getProperty("nektar.server.keystore", "target/tls/localhost.p12"));
        char[] password = System.getProperty("nektar.server.keystorePassword", "changeit").toCharArray();
        return start(port, seed, res, keystore, password);
    }

    /** Stops the server this JVM runs, if any. */
    public static void stopRunning() {
        synchronized (System.getProperties()) {
            Object running = System.getProperties().remove(RUNNING);
            if (running instanceof AutoCloseable) {
                try {
                    ((AutoCloseable) running).close();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static NektarServer start(int port, Path seed, Path res, Path keystore, char[] password) throws Exception {
        stopRunning();
        Resources resources = Resources.load(res);
        Store store = Store.load(seed, resources);
        Router router = new Router(resources, store);
        Api.register(router, store);

        SSLContext ssl = sslContext(keystore, password);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", router::handle);
        ExecutorService executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "nektar-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        HttpServer plain = HttpServer.create(new InetSocketAddress("localhost",
                Integer.parseInt(System.getProperty("nektar.server.plainPort", "80"))), 50);
        plain.createContext("/", ex -> {
            ex.getResponseHeaders().set("Location", "https://localhost:" + port + ex.getRequestURI());
            send(ex, 301, "text/plain", new byte[0]);
        });
        plain.setExecutor(executor);
        plain.start();
        NektarServer started = new NektarServer(server, plain, executor, store);
        System.getProperties().put(RUNNING, started);
        return started;
    }

    /**
     * The JDK's own TLS (SunJSSE) serves the connections. Inside a Robolectric JVM the Conscrypt
     * provider may come first; it is set aside while SunJSSE builds its context and first
     * engine, so that SunJSSE initialises on the JDK's providers.
     */
    private static SSLContext sslContext(Path keystore, char[] password) throws Exception {
        List<Provider> removed = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().toLowerCase().contains("conscrypt")) {
                removed.add(providers[i]);
                positions.add(i + 1);
            }
        }
        for (Provider p : removed) Security.removeProvider(p.getName());
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = Files.newInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, password);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            ctx.createSSLEngine().getSupportedCipherSuites();
            return ctx;
        } finally {
            for (int i = 0; i < removed.size(); i++) Security.insertProviderAt(removed.get(i), positions.get(i));
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The state the server answers from, for a test that wants to look at what the app sent. */
    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        plain.stop(0);
        executor.shutdownNow();
        System.getProperties().remove(RUNNING, this);
    }

    @Override
    public void close() {
        stop();
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        }
        ex.close();
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", false);
        o.addProperty("ReturnCode", -1);
        o.addProperty("Message", message);
        return o;
    }
}
