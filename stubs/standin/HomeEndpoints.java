/*
 * Stand-in for the step app's server: the body data (stature) calls, at the root and under
 * /matrix/steps as the app builds its URLs. Each owner's records are kept by day (date_name):
 *   POST user/stature/modify     keeps one day's height (cm), weight and target_weight (kg)
 *   POST user/stature/batch_new  keeps each of records[] the same way
 *   POST user/stature/get        the latest day's record (zeros when there is none)
 *   POST user/stature/history    the records from start_date to end_date (data)
 * The owner is the signed-in user of the cookie's auth_token (the sessions the user endpoints
 * keep under "steps.sessions"), else that token, as a device uploads before it signs in.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public final class HomeEndpoints {
    public static final String STATURES = "home.statures";
    private static final String[] FIELDS = {"height", "weight", "target_weight"};

    private HomeEndpoints() {
    }

    static void register(StandInServer server) {
        for (String base : new String[]{"/matrix/steps", ""}) {
            server.route(base + "/user/stature/modify", HomeEndpoints::modify);
            server.route(base + "/user/stature/batch_new", HomeEndpoints::batchNew);
            server.route(base + "/user/stature/get", HomeEndpoints::get);
            server.route(base + "/user/stature/history", HomeEndpoints::history);
        }
    }

    private static StandInServer.Response modify(StandInServer.Request request, StandInServer server) {
        JsonObject body = json(request);
        if (text(body, "date_name").isEmpty()) {
            return result(1, "date_name is required");
        }
        keep(owned(request, server), body);
        return result(0, "ok");
    }

    private static StandInServer.Response batchNew(StandInServer.Request request, StandInServer server) {
        JsonObject body = json(request);
        JsonArray records = body.has("records") && body.get("records").isJsonArray()
                ? body.getAsJsonArray("records") : new JsonArray();
        TreeMap<String, JsonObject> own = owned(request, server);
        for (JsonElement record : records) {
            if (record.isJsonObject() && !text(record.getAsJsonObject(), "date_name").isEmpty()) {
                keep(own, record.getAsJsonObject());
            }
        }
        return result(0, "ok");
    }

    private static StandInServer.Response get(StandInServer.Request request, StandInServer server) {
        TreeMap<String, JsonObject> own = owned(request, server);
        JsonObject answer;
        synchronized (own) {
            answer = own.isEmpty() ? new JsonObject() : own.lastEntry().getValue().deepCopy();
        }
        for (String field : FIELDS) {
            if (!answer.has(field)) answer.addProperty(field, 0f);
        }
        answer.addProperty("error_code", 0);
        answer.addProperty("msg", "");
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response history(StandInServer.Request request, StandInServer server) {
        JsonObject body = json(request);
        String start = text(body, "start_date");
        String end = text(body, "end_date");
        JsonArray data = new JsonArray();
        TreeMap<String, JsonObject> own = owned(request, server);
        synchronized (own) {
            for (JsonObject record : own.values()) {
                String day = text(record, "date_name");
                if ((start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                    data.add(record.deepCopy());
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.addProperty("msg", "");
        answer.add("data", data);
        return StandInServer.Response.json(answer.toString());
    }

    private static void keep(TreeMap<String, JsonObject> own, JsonObject body) {
        JsonObject record = new JsonObject();
        String day = text(body, "date_name");
        record.addProperty("date_name", day);
        for (String field : FIELDS) {
            record.addProperty(field, body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsFloat() : 0f);
        }
        synchronized (own) {
            own.put(day, record);
        }
    }

    private static TreeMap<String, JsonObject> owned(StandInServer.Request request, StandInServer server) {
        Map<String, TreeMap<String, JsonObject>> statures = server.kept(STATURES, LinkedHashMap::new);
        synchronized (statures) {
            return statures.computeIfAbsent(owner(request, server), k -> new TreeMap<>());
        }
    }

    private static String owner(StandInServer.Request request, StandInServer server) {
        String token = "";
        for (String part : request.headers.getOrDefault("cookie", "").split(";")) {
            part = part.trim();
            if (part.startsWith("auth_token=")) token = part.substring("auth_token=".length());
        }
        Map<String, Long> sessions = server.kept("steps.sessions", LinkedHashMap::new);
        Long userId = sessions.get(token);
        return userId != null ? "user:" + userId : "token:" + token;
    }

    private static JsonObject json(StandInServer.Request request) {
        try {
            JsonElement parsed = new JsonParser().parse(request.bodyText());
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static StandInServer.Response result(int errorCode, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", errorCode);
        answer.addProperty("msg", msg);
        return StandInServer.Response.json(answer.toString());
    }
}
