/*
 * Stand-in for the experiment (ezalter) server and the usage server, for StandInServer.
 * Experiments are kept under "ezalter.experiments" (name -> exp_attribute, diversion_name, params,
 * closed) and default params under "ezalter.default_params". A prefetch answers the open
 * experiments and the default params; a sync acknowledges a join or abandon of an open experiment
 * (or of a local experiment, which the server only records) and keeps it per user under
 * "ezalter.members", and rejects the others. Usage uploads are kept, in order, under
 * "usage.records"; an upload without a token is answered with code 3 (unknown token).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EzalterEndpoints {

    /** Where the experiment server lives on the stand-in: point "ezalter.server" at baseUrl() + PREFIX. */
    public static final String PREFIX = "/ezalter";

    private EzalterEndpoints() {
    }

    public static void register(StandInServer server) {
        server.route(PREFIX + "/prefetch", EzalterEndpoints::prefetch);
        server.route(PREFIX + "/sync_exp", EzalterEndpoints::syncExp);
        server.route("/usage/upload", EzalterEndpoints::usageUpload);
    }

    public static Map<String, JsonObject> experiments(StandInServer server) {
        return server.kept("ezalter.experiments", ConcurrentHashMap::new);
    }

    public static Map<String, String> defaultParams(StandInServer server) {
        return server.kept("ezalter.default_params", ConcurrentHashMap::new);
    }

    /** identifier -> experiment name -> JOIN or ABANDON */
    public static Map<String, Map<String, String>> members(StandInServer server) {
        return server.kept("ezalter.members", ConcurrentHashMap::new);
    }

    public static List<JsonObject> usageRecords(StandInServer server) {
        return server.kept("usage.records", CopyOnWriteArrayList::new);
    }

    private static JsonObject body(StandInServer.Request request) {
        return new JsonParser().parse(request.bodyText()).getAsJsonObject();
    }

    private static boolean hasToken(JsonObject body) {
        JsonElement token = body.get("token");
        return token != null && !token.isJsonNull() && !token.getAsString().isEmpty();
    }

    private static StandInServer.Response refused(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result_code", 1);
        answer.addProperty("error_message", message);
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response prefetch(StandInServer.Request request, StandInServer server) {
        JsonObject body = body(request);
        if (!hasToken(body)) {
            return refused("no token");
        }
        JsonArray exps = new JsonArray();
        synchronized (server) {
            for (Map.Entry<String, JsonObject> e : experiments(server).entrySet()) {
                JsonObject exp = e.getValue();
                if (exp.has("closed") && exp.get("closed").getAsBoolean()) {
                    continue;
                }
                JsonObject out = new JsonObject();
                out.addProperty("exp_name", e.getKey());
                out.add("exp_attribute", exp.get("exp_attribute"));
                out.add("diversion_name", exp.get("diversion_name"));
                out.add("params", exp.has("params") ? exp.get("params") : new JsonObject());
                exps.add(out);
            }
        }
        JsonObject params = new JsonObject();
        defaultParams(server).forEach(params::addProperty);
        JsonObject answer = new JsonObject();
        answer.addProperty("result_code", 0);
        answer.add("exps", exps);
        answer.add("default_params", params);
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response syncExp(StandInServer.Request request, StandInServer server) {
        JsonObject body = body(request);
        if (!hasToken(body)) {
            return refused("no token");
        }
        String identifier = body.get("identifier").getAsString();
        JsonArray results = new JsonArray();
        synchronized (server) {
            Map<String, String> joined = members(server).computeIfAbsent(identifier, k -> new ConcurrentHashMap<>());
            for (JsonElement element : body.getAsJsonArray("exps")) {
                JsonObject exp = element.getAsJsonObject();
                String name = exp.get("exp_name").getAsString();
                JsonObject held = experiments(server).get(name);
                boolean local = "LOCAL_DIVERT".equals(exp.get("exp_attribute").getAsString());
                boolean open = held != null && !(held.has("closed") && held.get("closed").getAsBoolean());
                JsonObject result = new JsonObject();
                result.addProperty("exp_name", name);
                if (open || (held == null && local)) {
                    joined.put(name, exp.get("status").getAsString());
                    result.addProperty("result_status", "ACK");
                } else {
                    result.addProperty("result_status", "REJECT");
                    result.addProperty("error_message", held == null ? "unknown experiment" : "experiment closed");
                }
                results.add(result);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result_code", 0);
        answer.add("exps", results);
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response usageUpload(StandInServer.Request request, StandInServer server) {
        JsonObject body = body(request);
        JsonObject answer = new JsonObject();
        if (!hasToken(body)) {
            answer.addProperty("code", 3);
            return StandInServer.Response.json(answer.toString());
        }
        List<JsonObject> records = usageRecords(server);
        for (JsonElement record : body.getAsJsonArray("records")) {
            records.add(record.getAsJsonObject());
        }
        answer.addProperty("code", 0);
        return StandInServer.Response.json(answer.toString());
    }
}
