/*
 * Stand-in for the step app's own server (user and step records), under /matrix/steps as the app
 * builds its URLs for a bare host, and at the root for an address given with its scheme:
 *   POST user/login/v2   a sign-in service account (account_type, account_token, profile) -> the
 *                        app's account: the same user_id for the same account, a new auth_token
 *   POST user/logout/v2  ends the session of the cookie's auth_token
 *   POST user/get        the profile of user_id (0 or "origin":"me": the cookie's user)
 *   POST record/modify   keeps the cookie owner's record of one day (date_name, steps, target_steps,
 *                        distance, duration, energy); a later post of the day replaces it
 *   POST record/get      the owner's records from start_date to end_date, each with its rank among
 *                        everyone's steps of that day, as one page (pages, nums, data)
 * Records of a cookie without a session are kept under that token, as the app uploads before login.
 */
package standin;

import static standin.StandInServer.result;
import static standin.StandInServer.text;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class StepEndpoints {
    /** Accounts by "type:token", sessions by auth token, profiles by user id, records by owner and day. */
    public static final String ACCOUNTS = "steps.accounts";
    public static final String SESSIONS = "steps.sessions";
    public static final String PROFILES = "steps.profiles";
    public static final String RECORDS = "steps.records";

    private static final String[] PROFILE_FIELDS = {"name", "first_name", "last_name", "locale", "timezone",
            "picture_url", "email", "age_range", "gender", "birthday", "link"};

    private StepEndpoints() {
    }

    static void register(StandInServer server) {
        for (String base : new String[]{"/matrix/steps", ""}) {
            server.route(base + "/user/login/v2", StepEndpoints::login);
            server.route(base + "/user/logout/v2", StepEndpoints::logout);
            server.route(base + "/user/get", StepEndpoints::getUser);
            server.route(base + "/record/modify", StepEndpoints::modifyRecord);
            server.route(base + "/record/get", StepEndpoints::getRecords);
        }
    }

    private static StandInServer.Response login(StandInServer.Request request, StandInServer server) {
        JsonObject body = json(request);
        String type = text(body, "account_type");
        String token = text(body, "account_token");
        if (type.isEmpty() || token.isEmpty()) {
            return result(1, "account_type and account_token are required");
        }
        Map<String, Long> accounts = server.kept(ACCOUNTS, LinkedHashMap::new);
        Map<String, Long> sessions = server.kept(SESSIONS, LinkedHashMap::new);
        Map<Long, JsonObject> profiles = server.kept(PROFILES, LinkedHashMap::new);
        long userId;
        String authToken = UUID.randomUUID().toString();
        synchronized (accounts) {
            Long known = accounts.get(type + ":" + token);
            userId = known != null ? known : accounts.size() + 1L;
            accounts.put(type + ":" + token, userId);
            JsonObject profile = profiles.get(userId);
            if (profile == null) {
                profile = new JsonObject();
                profile.addProperty("user_id", userId);
                profile.addProperty("account_type", type);
                profile.addProperty("create_time", System.currentTimeMillis() / 1000);
                profiles.put(userId, profile);
            }
            for (String field : PROFILE_FIELDS) {
                if (body.has(field) && !body.get(field).isJsonNull()) {
                    profile.add(field, body.get(field));
                }
            }
            profile.addProperty("account_name", text(profile, "name"));
            sessions.put(authToken, userId);
        }
        JsonObject answer = ok();
        answer.addProperty("user_id", userId);
        answer.addProperty("auth_token", authToken);
        answer.addProperty("login_type", type);
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response logout(StandInServer.Request request, StandInServer server) {
        Map<String, Long> sessions = server.kept(SESSIONS, LinkedHashMap::new);
        synchronized (server.kept(ACCOUNTS, LinkedHashMap::new)) {
            sessions.remove(cookieToken(request));
        }
        JsonObject answer = ok();
        answer.addProperty("auth_token", "");
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response getUser(StandInServer.Request request, StandInServer server) {
        JsonObject body = json(request);
        long userId = body.has("user_id") ? body.get("user_id").getAsLong() : 0;
        if (userId == 0 || "me".equals(text(body, "origin"))) {
            Long own = sessionUser(request, server);
            if (own != null && (userId == 0 || userId == own)) {
                userId = own;
            }
        }
        Map<Long, JsonObject> profiles = server.kept(PROFILES, LinkedHashMap::new);
        JsonObject profile;
        synchronized (server.kept(ACCOUNTS, LinkedHashMap::new)) {
            profile = profiles.get(userId);
            profile = profile == null ? null : profile.deepCopy();
        }
        if (profile == null) {
            return result(2, "no such user");
        }
        profile.addProperty("error_code", 0);
        profile.addProperty("msg", "");
        return StandInServer.Response.json(profile.toString());
    }

    private static StandInServer.Response modifyRecord(StandInServer.Request request, StandInServer server) {
        JsonObject body = json(request);
        String day = text(body, "date_name");
        if (day.isEmpty()) {
            return result(1, "date_name is required");
        }
        JsonObject record = new JsonObject();
        record.addProperty("date_name", day);
        for (String field : new String[]{"steps", "target_steps", "distance", "duration", "energy"}) {
            record.addProperty(field, body.has(field) ? body.get(field).getAsInt() : 0);
        }
        Map<String, TreeMap<String, JsonObject>> records = server.kept(RECORDS, LinkedHashMap::new);
        synchronized (records) {
            records.computeIfAbsent(owner(request, server), k -> new TreeMap<>()).put(day, record);
        }
        return result(0, "ok");
    }

    private static StandInServer.Response getRecords(StandInServer.Request request, StandInServer server) {
        JsonObject body = json(request);
        String start = text(body, "start_date");
        String end = text(body, "end_date");
        Map<String, TreeMap<String, JsonObject>> records = server.kept(RECORDS, LinkedHashMap::new);
        JsonArray data = new JsonArray();
        synchronized (records) {
            TreeMap<String, JsonObject> own = records.get(owner(request, server));
            if (own != null) {
                for (JsonObject record : own.values()) {
                    String day = text(record, "date_name");
                    if ((!start.isEmpty() && day.compareTo(start) < 0) || (!end.isEmpty() && day.compareTo(end) > 0)) {
                        continue;
                    }
                    JsonObject copy = record.deepCopy();
                    copy.addProperty("rank", rank(records, day, record.get("steps").getAsInt()));
                    data.add(copy);
                }
            }
        }
        JsonObject answer = ok();
        answer.addProperty("pages", 1);
        answer.addProperty("nums", data.size());
        answer.add("data", data);
        return StandInServer.Response.json(answer.toString());
    }

    /** 1 plus the number of owners with more steps that day. */
    private static int rank(Map<String, TreeMap<String, JsonObject>> records, String day, int steps) {
        int rank = 1;
        for (TreeMap<String, JsonObject> days : records.values()) {
            JsonObject other = days.get(day);
            if (other != null && other.get("steps").getAsInt() > steps) {
                rank++;
            }
        }
        return rank;
    }

    /** The signed-in user, or the cookie's token for a device that hasn't signed in. */
    static String owner(StandInServer.Request request, StandInServer server) {
        Long userId = sessionUser(request, server);
        return userId != null ? "user:" + userId : "token:" + cookieToken(request);
    }

    private static Long sessionUser(StandInServer.Request request, StandInServer server) {
        Map<String, Long> sessions = server.kept(SESSIONS, LinkedHashMap::new);
        synchronized (server.kept(ACCOUNTS, LinkedHashMap::new)) {
            return sessions.get(cookieToken(request));
        }
    }

    private static String cookieToken(StandInServer.Request request) {
        String cookie = request.headers.getOrDefault("cookie", "");
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("auth_token=")) {
                return part.substring("auth_token=".length());
            }
        }
        return "";
    }

    private static JsonObject json(StandInServer.Request request) {
        try {
            JsonElement parsed = new Gson().fromJson(request.bodyText(), JsonElement.class);
            return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.addProperty("msg", "");
        return answer;
    }
}
