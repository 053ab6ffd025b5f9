/*
 * Stand-in for the SDK core's server (activation, switches, push, anti-cheat, referrer), for
 * StandInServer. Activation issues one token per install identifier and keeps it under
 * "business.tokens"; the other endpoints take the token from the auth_token cookie and refuse a
 * token they did not issue. Switches are answered from "business.switches" (type -> on); topic
 * subscriptions, alarm message tasks, messages, receiver settings, anti-cheat uploads, GAIDs and
 * referrers are kept under their own names.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BusinessEndpoints {

    private BusinessEndpoints() {
    }

    public static void register(StandInServer server) {
        server.route("/auth/activate", BusinessEndpoints::activate);
        server.route("/auth/info", BusinessEndpoints::authInfo);
        server.route("/integrated/interface/v2", BusinessEndpoints::switches);
        server.route("/firebase/subscribe_to_topic", BusinessEndpoints::subscribe);
        server.route("/firebase/msg_task/new", BusinessEndpoints::newTask);
        server.route("/firebase/msg_task/get", BusinessEndpoints::getTasks);
        server.route("/firebase/msg_task/revoke", BusinessEndpoints::revokeTask);
        server.route("/firebase/send_msg", BusinessEndpoints::sendMessage);
        server.route("/firebase/receiver_setting/", BusinessEndpoints::receiverSetting);
        server.route("/anticheat", BusinessEndpoints::antiCheat);
        server.route("/referrer/upload", BusinessEndpoints::referrer);
    }

    /** identifier -> token */
    public static Map<String, String> tokens(StandInServer server) {
        return server.kept("business.tokens", LinkedHashMap::new);
    }

    /** switch type -> on */
    public static Map<String, Boolean> switchStates(StandInServer server) {
        return server.kept("business.switches", LinkedHashMap::new);
    }

    /** firebase token -> topics */
    public static Map<String, List<String>> subscriptions(StandInServer server) {
        return server.kept("business.subscriptions", LinkedHashMap::new);
    }

    public static List<JsonObject> tasks(StandInServer server) {
        return server.kept("business.tasks", ArrayList::new);
    }

    public static List<JsonObject> messages(StandInServer server) {
        return server.kept("business.messages", ArrayList::new);
    }

    /** firebase id -> p2p forbidden */
    public static Map<String, Integer> receiverSettings(StandInServer server) {
        return server.kept("business.receiver_settings", LinkedHashMap::new);
    }

    public static List<JsonObject> antiCheatUploads(StandInServer server) {
        return server.kept("business.anticheat", ArrayList::new);
    }

    /** token -> gaid */
    public static Map<String, String> gaids(StandInServer server) {
        return server.kept("business.gaids", LinkedHashMap::new);
    }

    /** token -> referrer */
    public static Map<String, String> referrers(StandInServer server) {
        return server.kept("business.referrers", LinkedHashMap::new);
    }

    private static JsonObject body(StandInServer.Request request) {
        String text = request.bodyText();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    private static String token(StandInServer.Request request) {
        String cookie = request.headers.getOrDefault("cookie", "");
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("auth_token=")) {
                return p.substring("auth_token=".length());
            }
        }
        return null;
    }

    private static boolean known(StandInServer server, StandInServer.Request request) {
        String token = token(request);
        return token != null && tokens(server).containsValue(token);
    }

    private static StandInServer.Response answer(int errorCode, JsonObject answer) {
        answer.addProperty("error_code", errorCode);
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response ok(JsonObject answer) {
        return answer(0, answer);
    }

    private static StandInServer.Response unknownToken() {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "unknown token");
        return answer(3, answer);
    }

    private static synchronized StandInServer.Response activate(StandInServer.Request request, StandInServer server) {
        JsonObject body = body(request);
        JsonElement identifier = body.get("identifier");
        if (identifier == null || identifier.isJsonNull() || identifier.getAsString().isEmpty()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "no identifier");
            return answer(1, answer);
        }
        String token = tokens(server).computeIfAbsent(identifier.getAsString(), k -> UUID.randomUUID().toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        return ok(answer);
    }

    private static StandInServer.Response authInfo(StandInServer.Request request, StandInServer server) {
        if (!known(server, request)) {
            return unknownToken();
        }
        gaids(server).put(token(request), body(request).get("gaid").getAsString());
        return ok(new JsonObject());
    }

    private static StandInServer.Response switches(StandInServer.Request request, StandInServer server) {
        if (!known(server, request)) {
            return unknownToken();
        }
        JsonArray switches = new JsonArray();
        for (Map.Entry<String, Boolean> e : switchStates(server).entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("type", e.getKey());
            item.addProperty("on_sale", e.getValue());
            switches.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("switches", switches);
        return ok(answer);
    }

    /** Every install is subscribed to its package's topic and its package and version's topic. */
    private static synchronized StandInServer.Response subscribe(StandInServer.Request request, StandInServer server) {
        if (!known(server, request)) {
            return unknownToken();
        }
        JsonObject body = body(request);
        String pkg = body.get("package_name").getAsString();
        List<String> topics = new ArrayList<>();
        topics.add(pkg);
        topics.add(pkg + "_" + body.get("app_version").getAsString());
        subscriptions(server).put(body.get("fb_token").getAsString(), topics);
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        topics.forEach(list::add);
        answer.add("topics", list);
        return ok(answer);
    }

    private static synchronized StandInServer.Response newTask(StandInServer.Request request, StandInServer server) {
        if (!known(server, request)) {
            return unknownToken();
        }
        JsonObject task = body(request);
        task.addProperty("task_id", tasks(server).size() + 1);
        task.addProperty("state", 0);
        task.addProperty("owner", token(request));
        tasks(server).add(task);
        return ok(new JsonObject());
    }

    private static synchronized StandInServer.Response getTasks(StandInServer.Request request, StandInServer server) {
        if (!known(server, request)) {
            return unknownToken();
        }
        int state = body(request).get("state").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject task : tasks(server)) {
            if (token(request).equals(task.get("owner").getAsString()) && task.get("state").getAsInt() == state) {
                list.add(task);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("tasks", list);
        return ok(answer);
    }

    private static synchronized StandInServer.Response revokeTask(StandInServer.Request request, StandInServer server) {
        if (!known(server, request)) {
            return unknownToken();
        }
        int id = body(request).get("task_id").getAsInt();
        for (JsonObject task : tasks(server)) {
            if (task.get("task_id").getAsInt() == id && token(request).equals(task.get("owner").getAsString())) {
                task.addProperty("state", 2);
                return ok(new JsonObject());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "no such task");
        return answer(4, answer);
    }

    private static synchronized StandInServer.Response sendMessage(StandInServer.Request request, StandInServer server) {
        if (!known(server, request)) {
            return unknownToken();
        }
        JsonObject message = body(request);
        JsonElement receiver = message.get("receiver_id");
        Integer forbidden = receiver == null ? null : receiverSettings(server).get(receiver.getAsString());
        if (forbidden != null && forbidden != 0) {
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "receiver forbids messages");
            return answer(5, answer);
        }
        messages(server).add(message);
        return ok(new JsonObject());
    }

    private static synchronized StandInServer.Response receiverSetting(StandInServer.Request request, StandInServer server) {
        if (!known(server, request)) {
            return unknownToken();
        }
        JsonObject body = body(request);
        String id = body.get("firebase_id").getAsString();
        if (request.path.endsWith("/modify")) {
            receiverSettings(server).put(id, body.get("p2p_forbidden").getAsInt());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("p2p_forbidden", receiverSettings(server).getOrDefault(id, 0));
        return ok(answer);
    }

    private static StandInServer.Response antiCheat(StandInServer.Request request, StandInServer server) {
        if (!known(server, request)) {
            return unknownToken();
        }
        antiCheatUploads(server).add(body(request));
        return ok(new JsonObject());
    }

    private static StandInServer.Response referrer(StandInServer.Request request, StandInServer server) {
        if (!known(server, request)) {
            return unknownToken();
        }
        referrers(server).put(token(request), body(request).get("referrer").getAsString());
        return ok(new JsonObject());
    }
}
