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
        server.route("/lamech/token/bind", (request, s) -> {
            list(s, TOKENS).add(body(request));
            return StandInServer.Response.json("{\"code\":0,\"msg\":\"ok\"}");
        });
        server.route("/lamech/status/upload", (request, s) -> {
            list(s, STATUSES).add(body(request));
            return StandInServer.Response.json("{}");
        });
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
