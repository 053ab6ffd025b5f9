/*
 * Stand-in for the step app's server's ad removal: the user (the cookie's auth_token, which is also the
 * feeds server's access token once signed in) spends feeds-server coins on ad-free days, and the server
 * tells whether the user's ads are removed now.
 *   POST /remove_ads/use_point  {"days": n}   spends COINS_A_DAY coins a day from the user's points kept by
 *                                             VeeuEndpoints (refused, nothing spent, when they don't reach)
 *                                             and adds n days to the user's ad-free time
 *   GET  /ads_moved/duration                  ads_moved 1 while the ad-free time lasts, else 0
 * The server may also grant ad-free days itself (grant). The clock is kept under CLOCK so a test can move
 * time on.
 */
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Clock;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoveAdsEndpoints {
    public static final String CLOCK = "removeads.clock";
    static final String UNTIL = "removeads.until";
    static final int COINS_A_DAY = 200;
    static final long DAY = 24 * 60 * 60 * 1000L;

    private RemoveAdsEndpoints() {
    }

    static void register(StandInServer server) {
        for (String root : new String[]{"", "/matrix/steps"}) {
            server.route(root + "/remove_ads/use_point", RemoveAdsEndpoints::usePoint);
            server.route(root + "/ads_moved/duration", RemoveAdsEndpoints::duration);
        }
    }

    private static StandInServer.Response usePoint(StandInServer.Request req, StandInServer server) {
        String user = user(req);
        if (!"POST".equals(req.method) || user.isEmpty()) {
            return answer(401, "no token", 0);
        }
        String body = req.bodyText().trim();
        JsonObject json = body.startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
        int days = text(json, "days").isEmpty() ? 0 : json.get("days").getAsInt();
        if (days <= 0) {
            return answer(1, "days must be positive", 0);
        }
        synchronized (VeeuEndpoints.class) {
            Map<String, Integer> earned = VeeuEndpoints.state(server).earned.computeIfAbsent(user, k -> new LinkedHashMap<>());
            if (VeeuEndpoints.sum(earned) < days * COINS_A_DAY) {
                return answer(2, "not enough coins", 0);
            }
            earned.merge("remove_ads", -days * COINS_A_DAY, Integer::sum);
            grant(server, user, days);
        }
        return answer(0, "ok", 1);
    }

    /** Adds days to the user's ad-free time, from now or from the end of the time already held. */
    public static void grant(StandInServer server, String user, int days) {
        synchronized (VeeuEndpoints.class) {
            Map<String, Long> until = until(server);
            until.put(user, Math.max(clock(server).millis(), until.getOrDefault(user, 0L)) + days * DAY);
        }
    }

    private static StandInServer.Response duration(StandInServer.Request req, StandInServer server) {
        String user = user(req);
        if (user.isEmpty()) {
            return answer(401, "no token", 0);
        }
        synchronized (VeeuEndpoints.class) {
            return answer(0, "ok", clock(server).millis() < until(server).getOrDefault(user, 0L) ? 1 : 0);
        }
    }

    static Map<String, Long> until(StandInServer server) {
        return server.kept(UNTIL, LinkedHashMap::new);
    }

    static Clock clock(StandInServer server) {
        return server.kept(CLOCK, Clock::systemUTC);
    }

    static String user(StandInServer.Request req) {
        String cookie = req.headers.getOrDefault("cookie", "");
        String token = cookie.startsWith("auth_token=") ? cookie.substring("auth_token=".length()) : "";
        return "null".equals(token) ? "" : token;
    }

    static StandInServer.Response answer(int errorCode, String msg, int adsMoved) {
        JsonObject r = new JsonObject();
        r.addProperty("error_code", errorCode);
        r.addProperty("msg", msg);
        r.addProperty("ads_moved", adsMoved);
        return StandInServer.Response.json(r.toString());
    }
}
