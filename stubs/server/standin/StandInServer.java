package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's back ends, which can't be had: one server on 127.0.0.1 that answers the
 * hosts of stubs/hosts (the JVM resolves them here through -Djdk.net.hosts.file) over http on port 80,
 * https on 443 with a self-signed certificate naming every host (trusted through
 * -Djavax.net.ssl.trustStore), and on any other port a back end asks for. Each back end routes the
 * paths of its hosts and computes its answers from its own state and data files in stubs/data.
 */
public final class StandInServer {

    /** A back end of the app: it routes its hosts' paths when the server starts. */
    public interface Backend {
        void install(StandInServer server) throws Exception;
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** The back ends, one line each. */
    private static Backend[] backends() {
        return new Backend[] {
            new GcmBackend(),
            new PushBackend(),
            new PlaceBackend(),
            new TrackerBackend(),
            new TrafficBackend(),
            new CheckInBackend(),
            new AppBackend(),
            new EcardBackend(),
            new SmilePayBackend(),
            new TwitterBackend(),
            new StoreBackend(),
            new OrderBackend(),
        };
    }

    public static final String KEYSTORE_PASSWORD = "standin";

    private static StandInServer instance;

    private final Map<String, Handler> routes = new TreeMap<>();
    private final Map<Integer, HttpServer> servers = new LinkedHashMap<>();
    private final List<Backend> backends = new ArrayList<>();

    /** Starts the server once per JVM with every back end, and returns it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                StandInServer server = new StandInServer();
                server.listen(80, false);
                server.listen(443, true);
                for (Backend backend : backends()) {
                    backend.install(server);
                    server.backends.add(backend);
                }
                instance = server;
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return instance;
    }

    /** The running back end of the given class, for a test's own calls. */
    public static <T> T backend(Class<T> type) {
        for (Object backend : start().backends) {
            if (type.isInstance(backend)) {
                return type.cast(backend);
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    /** Answers requests for host (any port) whose path starts with pathPrefix; the longest prefix wins. */
    public void route(String host, String pathPrefix, Handler handler) {
        routes.put(host.toLowerCase() + pathPrefix, handler);
    }

    /** Listens on 127.0.0.1 at port, over https when asked; once per port. */
    public synchronized void listen(int port, boolean https) throws Exception {
        if (servers.containsKey(port)) {
            return;
        }
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        HttpServer server;
        if (https) {
            HttpsServer secure = HttpsServer.create(address, 50);
            secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server = secure;
        } else {
            server = HttpServer.create(address, 50);
        }
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        servers.put(port, server);
    }

    private void dispatch(HttpExchange exchange) {
        Response response;
        try {
            Request request = new Request(exchange);
            Handler handler = null;
            String key = request.host + request.path;
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                if (key.startsWith(route.getKey())) {
                    handler = route.getValue();
                }
            }
            response = handler == null ? Response.status(404, "no route for " + key) : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, String.valueOf(e));
        }
        try {
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
            exchange.getResponseHeaders().set("Content-Type", response.type);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    /** The certificate that the build made into the trust store the JVM was pointed at (pom.xml). */
    private static SSLContext sslContext() throws Exception {
        File store = new File(System.getProperty("javax.net.ssl.trustStore", "target/standin.jks"));
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** A data file of stubs/data, as text. */
    public static String data(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs", "data", name)), StandardCharsets.UTF_8);
    }

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** The query's parameters, then those of a form body. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final String remoteAddress;

        Request(HttpExchange exchange) throws Exception {
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = (hostHeader == null ? "127.0.0.1" : hostHeader.replaceFirst(":\\d+$", "")).toLowerCase();
            path = exchange.getRequestURI().getRawPath();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(out);
            }
            body = out.toByteArray();
            parse(exchange.getRequestURI().getRawQuery());
            String type = headers.get("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(text());
            }
            remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        private void parse(String query) throws Exception {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
