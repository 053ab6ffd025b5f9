/*
 * Stand-in for the app's own servers (not the real ones, which can't be had here): one small HTTP server
 * on a loopback address, on a free port, that the start and the tests run and point the code's own server
 * settings at; for the code that builds https:// URLs of a bare host, the same endpoints over TLS on port
 * 443 of that address, with the certificate the build makes (see startTls). It does the real work: each endpoint keeps what is posted in the shared store and
 * answers from what it holds. Each part registers its endpoints in register() below.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One request as an endpoint sees it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Form fields of an application/x-www-form-urlencoded body. */
        public Map<String, String> form() {
            return parseQuery(bodyText());
        }
    }

    /** One answer. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Endpoint {
        Response handle(Request request, StandInServer server) throws Exception;
    }

    private static StandInServer running;

    private final HttpServer http;
    /** HTTPS on port 443 of host(), or null where it could not be had. */
    private final HttpsServer https;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** What the endpoints keep, by name. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();
    /** Every request served, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    private StandInServer() throws IOException {
        https = startTls();
        http = HttpServer.create(new InetSocketAddress(https != null ? https.getAddress().getHostString() : "127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        register();
        http.start();
        if (https != null) {
            https.createContext("/", this::serve);
            https.start();
        }
    }

    /**
     * TLS with the key store the build makes (system properties standin.tls.keyStore, a PKCS12 file, and
     * standin.tls.password), on port 443 of the first of its certificate's IP addresses (loopback ones) whose
     * port is free: JVMs and Robolectric sandboxes that run at once each take their own address. Without the
     * key store or a free address the server serves HTTP alone.
     */
    private static HttpsServer startTls() {
        String path = System.getProperty("standin.tls.keyStore");
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            char[] password = System.getProperty("standin.tls.password", "").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            // the first provider's (Robolectric's Conscrypt): the JDK's own TLS fails beside Conscrypt's EC
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            X509Certificate certificate = (X509Certificate) keys.getCertificate(keys.aliases().nextElement());
            for (List<?> name : certificate.getSubjectAlternativeNames()) {
                if (Integer.valueOf(7).equals(name.get(0))) {
                    try {
                        HttpsServer server = HttpsServer.create(new InetSocketAddress((String) name.get(1), 443), 0);
                        server.setHttpsConfigurator(new HttpsConfigurator(tls));
                        return server;
                    } catch (BindException taken) {
                        // another server has this address's port 443: try the next
                    }
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            System.err.println("stand-in server: no TLS: " + e);
        }
        return null;
    }

    /** Each part's endpoints. */
    private void register() {
        EzalterEndpoints.register(this);
        BillingEndpoints.register(this);
        AdEndpoints.register(this);
        PushEndpoints.register(this);
        OperateEndpoints.register(this);
        BusinessEndpoints.register(this);
        VeeuEndpoints.register(this);
        StepEndpoints.register(this);
        WorkoutEndpoints.register(this);
        CompetitionEndpoints.register(this);
        HomeEndpoints.register(this);
        CoinEndpoints.register(this);
        RemoveAdsEndpoints.register(this);
        AccountEndpoints.register(this);
        GpsEndpoints.register(this);
    }

    /** Starts the server once and returns it. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            if (running.https != null) {
                running.https.stop(0);
            }
            running = null;
        }
    }

    public String host() {
        return http.getAddress().getAddress().getHostAddress();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + host() + ":" + port();
    }

    /** Serves requests whose path starts with pathPrefix; the longest matching prefix wins. */
    public void route(String pathPrefix, Endpoint endpoint) {
        endpoints.put(pathPrefix, endpoint);
    }

    /** A JSON object's string field, or "" where it is missing or null. */
    public static String text(com.google.gson.JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    /** The servers' answer: {"error_code": errorCode, "msg": msg}. */
    public static Response result(int errorCode, String msg) {
        com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
        answer.addProperty("error_code", errorCode);
        answer.addProperty("msg", msg);
        return Response.json(answer.toString());
    }

    @SuppressWarnings("unchecked")
    public <T> T kept(String name, java.util.function.Supplier<T> create) {
        return (T) store.computeIfAbsent(name, k -> create.get());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            Request request = new Request(exchange.getRequestMethod(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), headers, readAll(exchange.getRequestBody()));
            requests.add(request);
            Endpoint endpoint = null;
            int best = -1;
            for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getKey().length() > best) {
                    endpoint = e.getValue();
                    best = e.getKey().length();
                }
            }
            response = endpoint == null ? Response.notFound() : endpoint.handle(request, this);
            if (response == null) {
                response = Response.notFound();
            }
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
