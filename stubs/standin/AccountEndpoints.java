/*
 * Stand-in for the step app's server: the account's profile changes and the invite promotion, under
 * /matrix/steps and at the root like StepEndpoints, on the users and records StepEndpoints keeps:
 *   POST user/modify          the cookie's user: "image" (Base64) and "image_type" keep a new picture,
 *                             served at user/avatar/<user id>.<type>; "locale" is kept in the profile;
 *                             answers the profile's picture_url
 *   GET  user/avatar/<file>   the picture kept
 *   POST user/bind            the cookie's user (or, before login, its token) joins the inviter
 *                             inviter_user_id's invitees of promotion_name, once
 *   POST promotion            the promotion running now, as kept under PROMOTION (a test sets it:
 *                             promotion_name, activate, start_time, end_time); none: activate false
 *   POST promotion/invite_list  the cookie user's invitees of promotion_name, each with name, picture
 *                             and total steps recorded, and the count and first bind time (extra_info)
 */
package standin;

import static standin.StandInServer.result;
import static standin.StandInServer.text;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public final class AccountEndpoints {
    /** The promotion running now (a JsonObject), pictures by file name, invitees by inviter user id. */
    public static final String PROMOTION = "account.promotion";
    public static final String AVATARS = "account.avatars";
    public static final String INVITES = "account.invites";

    private AccountEndpoints() {
    }

    static void register(StandInServer server) {
        for (String base : new String[]{"/matrix/steps", ""}) {
            server.route(base + "/user/modify", AccountEndpoints::modify);
            server.route(base + "/user/avatar/", AccountEndpoints::avatar);
            server.route(base + "/user/bind", AccountEndpoints::bind);
            server.route(base + "/promotion", AccountEndpoints::promotion);
            server.route(base + "/promotion/invite_list", AccountEndpoints::inviteList);
        }
    }

    private static StandInServer.Response modify(StandInServer.Request request, StandInServer server) {
        Long userId = sessionUser(request, server);
        if (userId == null) {
            return result(401, "not logged in");
        }
        JsonObject body = json(request);
        Map<Long, JsonObject> profiles = server.kept(StepEndpoints.PROFILES, LinkedHashMap::new);
        Map<String, byte[]> avatars = server.kept(AVATARS, LinkedHashMap::new);
        String pictureUrl;
        synchronized (server.kept(StepEndpoints.ACCOUNTS, LinkedHashMap::new)) {
            JsonObject profile = profiles.get(userId);
            if (profile == null) {
                return result(2, "no such user");
            }
            if (!text(body, "image").isEmpty()) {
                String type = text(body, "image_type").isEmpty() ? "jpg" : text(body, "image_type");
                String file = userId + "." + type;
                avatars.put(file, Base64.getDecoder().decode(text(body, "image")));
                profile.addProperty("picture_url", server.baseUrl() + "/matrix/steps/user/avatar/" + file);
            }
            if (!text(body, "locale").isEmpty()) {
                profile.addProperty("locale", text(body, "locale"));
            }
            pictureUrl = text(profile, "picture_url");
        }
        JsonObject answer = ok();
        answer.addProperty("picture_url", pictureUrl);
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response avatar(StandInServer.Request request, StandInServer server) {
        String file = request.path.substring(request.path.lastIndexOf('/') + 1);
        byte[] image;
        synchronized (server.kept(StepEndpoints.ACCOUNTS, LinkedHashMap::new)) {
            image = server.<Map<String, byte[]>>kept(AVATARS, LinkedHashMap::new).get(file);
        }
        return image == null ? StandInServer.Response.notFound()
                : StandInServer.Response.bytes("image/" + file.substring(file.indexOf('.') + 1), image);
    }

    private static StandInServer.Response bind(StandInServer.Request request, StandInServer server) {
        JsonObject body = json(request);
        String promotion = text(body, "promotion_name");
        long inviter = body.has("inviter_user_id") ? body.get("inviter_user_id").getAsLong() : -1;
        Map<Long, JsonObject> profiles = server.kept(StepEndpoints.PROFILES, LinkedHashMap::new);
        Map<Long, List<JsonObject>> invites = server.kept(INVITES, LinkedHashMap::new);
        Long self = sessionUser(request, server);
        String invitee = self != null ? "user:" + self : "token:" + cookieToken(request);
        synchronized (server.kept(StepEndpoints.ACCOUNTS, LinkedHashMap::new)) {
            if (!profiles.containsKey(inviter) || (self != null && self == inviter)) {
                return result(3, "no such inviter");
            }
            for (List<JsonObject> list : invites.values()) {
                for (JsonObject invite : list) {
                    if (invitee.equals(text(invite, "invitee")) && promotion.equals(text(invite, "promotion_name"))) {
                        return result(0, "already bound");
                    }
                }
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("invitee", invitee);
            invite.addProperty("promotion_name", promotion);
            invite.addProperty("inviter", text(body, "inviter"));
            invite.addProperty("bind_time", System.currentTimeMillis());
            invites.computeIfAbsent(inviter, k -> new ArrayList<>()).add(invite);
        }
        return result(0, "ok");
    }

    private static StandInServer.Response promotion(StandInServer.Request request, StandInServer server) {
        JsonObject answer = ok();
        Object running = server.store.get(PROMOTION);
        if (running instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> field : ((JsonObject) running).entrySet()) {
                answer.add(field.getKey(), field.getValue());
            }
        } else {
            answer.addProperty("activate", false);
        }
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response inviteList(StandInServer.Request request, StandInServer server) {
        Long userId = sessionUser(request, server);
        if (userId == null) {
            return result(401, "not logged in");
        }
        String promotion = text(json(request), "promotion_name");
        Map<Long, JsonObject> profiles = server.kept(StepEndpoints.PROFILES, LinkedHashMap::new);
        Map<Long, List<JsonObject>> invites = server.kept(INVITES, LinkedHashMap::new);
        Map<String, TreeMap<String, JsonObject>> records = server.kept(StepEndpoints.RECORDS, LinkedHashMap::new);
        JsonArray list = new JsonArray();
        synchronized (server.kept(StepEndpoints.ACCOUNTS, LinkedHashMap::new)) {
            for (JsonObject invite : invites.getOrDefault(userId, new ArrayList<>())) {
                if (!promotion.isEmpty() && !promotion.equals(text(invite, "promotion_name"))) {
                    continue;
                }
                String invitee = text(invite, "invitee");
                JsonObject profile = invitee.startsWith("user:")
                        ? profiles.get(Long.parseLong(invitee.substring(5))) : null;
                JsonObject item = new JsonObject();
                item.addProperty("nick_name", profile == null ? "" : text(profile, "name"));
                item.addProperty("head_img", profile == null ? "" : text(profile, "picture_url"));
                int steps = 0;
                synchronized (records) {
                    for (JsonObject day : records.getOrDefault(invitee, new TreeMap<>()).values()) {
                        steps += day.get("steps").getAsInt();
                    }
                }
                item.addProperty("total_steps", steps);
                item.addProperty("complate_time", invite.get("bind_time").getAsLong());
                list.add(item);
            }
        }
        JsonObject extra = new JsonObject();
        if (list.size() > 0) {
            SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long first = list.get(0).getAsJsonObject().get("complate_time").getAsLong();
            extra.addProperty("first_complate", utc.format(new Date(first)));
        }
        extra.addProperty("show_num", list.size());
        extra.addProperty("total_invite", list.size());
        JsonObject answer = ok();
        answer.add("extra_info", extra);
        answer.add("invite_list", list);
        return StandInServer.Response.json(answer.toString());
    }

    private static Long sessionUser(StandInServer.Request request, StandInServer server) {
        Map<String, Long> sessions = server.kept(StepEndpoints.SESSIONS, LinkedHashMap::new);
        synchronized (server.kept(StepEndpoints.ACCOUNTS, LinkedHashMap::new)) {
            return sessions.get(cookieToken(request));
        }
    }

    private static String cookieToken(StandInServer.Request request) {
        for (String part : request.headers.getOrDefault("cookie", "").split(";")) {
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
