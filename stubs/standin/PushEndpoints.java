/*
 * Stand-in for the push, data-channel and token servers (lamech push server, ararat conf and data,
 * pigeon token upload): endpoints on the stand-in server. Each keeps what is posted and answers
 * from what it holds.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class PushEndpoints {
    /** Events the push server hands out on a pull (JSON objects); add to publish. */
    public static final String MESSAGES = "lamech.messages";
    /** Token bindings posted, newest last. */
    public static final String TOKENS = "lamech.tokens";
    /** Push statuses uploaded, in order. */
    public static final String STATUSES = "lamech.statuses";

    /** Ararat data the server holds: data name to its contents (published parts, in order). */
    public static final String ARARAT_DATA = "ararat.data";
    /** Pigeon token bindings: auth token + platform to third-party token. */
    public static final String PIGEON_TOKENS = "pigeon.tokens";

    private PushEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("/lamech/messages/pull", (request, s) -> {
            JsonArray messages = new JsonArray();
            for (JsonObject message : PushEndpoints.<JsonObject>list(s, MESSAGES)) {
                messages.add(message);
            }
            JsonObject answer = new JsonObject();
            answer.add("messages", messages);
            return StandInServer.Response.json(answer.toString());
        });
        server.route("/notification_center/", PushEndpoints::ararat);
        server.route("/statistic/upload_token", PushEndpoints::pigeon);
        server.route("/lamech/token/bind", (request, s) -> {
            list(s, TOKENS).add(body(request));
            return StandInServer.Response.json("{\"code\":0,\"msg\":\"ok\"}");
        });
        server.route("/lamech/status/upload", (request, s) -> {
            list(s, STATUSES).add(body(request));
            return StandInServer.Response.json("{}");
        });
    }

    /**
     * Ararat (module notification_center): POST {domain}/{module}/{auth token}/{request time},
     * body {"data_name": ...}. Answers
     * the held contents of that data, with the token and request time echoed in the header.
     */
    static StandInServer.Response ararat(StandInServer.Request request, StandInServer server) throws IOException {
        String[] parts = request.path.split("/");
        if (parts.length < 3) {
            return StandInServer.Response.notFound();
        }
        String token = parts[parts.length - 2];
        long reqTime = Long.parseLong(parts[parts.length - 1]);
        String dataName = body(request).get("data_name").getAsString();
        JsonArray body = new JsonArray();
        for (String content : PushEndpoints.<String>list(server, ARARAT_DATA + "." + dataName)) {
            JsonObject item = new JsonObject();
            item.addProperty("data_name", dataName);
            item.addProperty("content", content);
            body.add(item);
        }
        JsonObject header = new JsonObject();
        header.addProperty("auth_token", token);
        header.addProperty("reqtime", reqTime);
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        answer.add("body", body);
        return StandInServer.Response.json(answer.toString());
    }

    /**
     * Pigeon: POST /statistic/upload_token?type=bind|unbind&auth_token=..., body {platform,
     * thirdparty_token, access_id}. Keeps or drops the binding; error_code 2000 is success.
     */
    static StandInServer.Response pigeon(StandInServer.Request request, StandInServer server) throws IOException {
        String authToken = request.query.get("auth_token");
        String type = request.query.get("type");
        JsonObject body = body(request);
        java.util.Map<String, String> tokens = server.kept(PIGEON_TOKENS, java.util.concurrent.ConcurrentHashMap::new);
        if (authToken == null || !body.has("platform") || !body.has("thirdparty_token") || !body.has("access_id")) {
            return StandInServer.Response.json("{\"error_code\":4000}");
        }
        String key = authToken + "/" + body.get("platform").getAsString();
        if ("bind".equals(type)) {
            tokens.put(key, body.get("thirdparty_token").getAsString());
        } else if ("unbind".equals(type)) {
            tokens.remove(key);
        } else {
            return StandInServer.Response.json("{\"error_code\":4000}");
        }
        return StandInServer.Response.json("{\"error_code\":2000}");
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> list(StandInServer server, String name) {
        return server.kept(name, CopyOnWriteArrayList::new);
    }

    /** The posted JSON body, unzipped when the client gzipped it. */
    static JsonObject body(StandInServer.Request request) throws IOException {
        byte[] body = request.body;
        if ("gzip".equalsIgnoreCase(request.headers.get("content-encoding"))) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            }
        }
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
