/*
 * Stand-in for the coin servers: the task center's host (under PREFIX, "/taskcenter/v1.0/..."), and the clock-in,
 * timed-reward and campaign calls on the app's own server (at the root and under /matrix/steps).
 * It keeps each user's coins as a ledger of paid tasks, one user per token (the access_token of the
 * query or body, else the cookie's auth_token), and does the arithmetic itself:
 *   GET  incentive/point            the user's balance, all-time earnings and today's earnings
 *   GET  incentive/tasks            every task as the user sees it (the feeds SDK's list)
 *   GET  incentive/task/NAME        one task: done in this period, limit, next reward; the daily
 *                                   check-in adds its 7-day streak (extra.sub_tasks)
 *   POST incentive/tasks            completes task_name once and pays it (403 past the limit)
 *   GET  incentive/point/NAME       today's earnings from one task
 *   GET  task_center/info           the task center's tasks and the privileges coins are spent on
 *   GET/POST coin_reward            paid times per task / pays a task (77002 once paid out)
 *   GET/POST task_center/period_reward  the timed reward: open once its interval has passed / pays it
 *   GET  flower/status              the flower grown from the bubbles collected (10 a level; times in seconds)
 *   POST flower/bubble_reward       pays a bubble type once a day (77031 once collected)
 *   POST clock_in/new, clock_in/get, clock_in/user_count   the get-up-early challenge
 *   GET  muse/app/config            the operating campaigns
 * Tasks, privileges and campaigns are what a test or the start puts here (putTask, putPrivilege,
 * putCampaign); the clock is kept under "coins.clock" so a test can set the day.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class CoinEndpoints {
    /** Where the task center's host lives on the stand-in: point "taskcenter.server" at baseUrl() + PREFIX. */
    public static final String PREFIX = "/taskcenter";
    static final String STATE = "coins.state";
    static final String CLOCK = "coins.clock";
    static final String CHECK_IN = "daily_checkin_01";
    static final int CHECK_IN_DAYS = 7;
    static final int BUBBLES_A_LEVEL = 10;

    private CoinEndpoints() {
    }

    /** One paid task. */
    static final class Entry {
        final String day;
        final String task;
        final int points;
        final long time;

        Entry(String day, String task, int points, long time) {
            this.day = day;
            this.task = task;
            this.points = points;
            this.time = time;
        }
    }

    static final class Account {
        final String user;
        final List<Entry> ledger = new ArrayList<>();
        final Set<String> clockIns = new LinkedHashSet<>();

        Account(String user) {
            this.user = user;
        }

        int balance() {
            int sum = 0;
            for (Entry e : ledger) {
                sum += e.points;
            }
            return sum;
        }
    }

    static final class State {
        /** By task name, as put: task_name, task_type, recurrence ("daily" or "once"),
         * upper_limit_count, reward_points (the n-th pay of a period; the check-in's by streak day),
         * interval_seconds (timed reward), complete_seconds (video ball). */
        final Map<String, JsonObject> tasks = new LinkedHashMap<>();
        final Map<String, Account> accounts = new LinkedHashMap<>();
        final JsonArray privileges = new JsonArray();
        final JsonArray campaigns = new JsonArray();
    }

    static void register(StandInServer server) {
        server.route(PREFIX + "/v1.0/incentive/", CoinEndpoints::incentive);
        for (String root : new String[]{PREFIX + "/v1.0", "", "/matrix/steps"}) {
            server.route(root + "/task_center/period_reward", CoinEndpoints::periodReward);
        }
        server.route(PREFIX + "/v1.0/task_center/info", CoinEndpoints::taskCenterInfo);
        server.route(PREFIX + "/v1.0/coin_reward", CoinEndpoints::coinReward);
        server.route(PREFIX + "/v1.0/flower/", CoinEndpoints::flower);
        for (String root : new String[]{"", "/matrix/steps"}) {
            server.route(root + "/clock_in/", CoinEndpoints::clockIn);
            server.route(root + "/muse/app/config", CoinEndpoints::campaigns);
        }
    }

    public static void putTask(StandInServer server, JsonObject task) {
        State st = state(server);
        synchronized (st) {
            st.tasks.put(task.get("task_name").getAsString(), task);
        }
    }

    public static void putPrivilege(StandInServer server, String name, boolean enabled) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("enabled", enabled);
        p.addProperty("img_url", "");
        State st = state(server);
        synchronized (st) {
            st.privileges.add(p);
        }
    }

    public static void putCampaign(StandInServer server, JsonObject item) {
        State st = state(server);
        synchronized (st) {
            st.campaigns.add(item);
        }
    }

    static State state(StandInServer server) {
        return server.kept(STATE, State::new);
    }

    // ---- incentive: points and tasks

    private static StandInServer.Response incentive(StandInServer.Request req, StandInServer server) {
        State st = state(server);
        String[] seg = req.path.substring((PREFIX + "/v1.0/incentive/").length()).split("/");
        JsonObject body = body(req);
        synchronized (st) {
            Account account = account(st, req, body);
            if (account == null) {
                return error(401, "no token");
            }
            LocalDate today = today(server, req, body);
            if (seg[0].equals("point") && seg.length == 1) {
                return StandInServer.Response.json(point(account, today).toString());
            }
            if (seg[0].equals("point") && seg.length == 2) {
                JsonObject r = new JsonObject();
                r.addProperty("today_revenue_point", earned(account, today.toString(), seg[1]));
                return StandInServer.Response.json(r.toString());
            }
            if (seg[0].equals("task") && seg.length == 2) {
                JsonObject task = st.tasks.get(seg[1]);
                return task == null ? error(404, "no task " + seg[1]) : StandInServer.Response.json(view(account, task, today).toString());
            }
            if (seg[0].equals("tasks") && "GET".equals(req.method)) {
                JsonArray tasks = new JsonArray();
                for (JsonObject task : st.tasks.values()) {
                    tasks.add(view(account, task, today));
                }
                JsonObject r = new JsonObject();
                r.add("tasks", tasks);
                return StandInServer.Response.json(r.toString());
            }
            if (seg[0].equals("tasks") && "POST".equals(req.method)) {
                JsonObject task = st.tasks.get(text(body, "task_name"));
                if (task == null) {
                    return error(404, "no task " + text(body, "task_name"));
                }
                int paid = pay(server, account, task, today);
                if (paid < 0) {
                    return error(403, "task already completed");
                }
                JsonObject view = view(account, task, today);
                view.addProperty("reward_point", paid);
                JsonObject r = new JsonObject();
                r.add("point", point(account, today));
                r.add("task", view);
                return StandInServer.Response.json(r.toString());
            }
        }
        return StandInServer.Response.notFound();
    }

    /** Pays the task's next reward for today, or -1 when its limit for the period is reached. */
    static int pay(StandInServer server, Account account, JsonObject task, LocalDate today) {
        String name = task.get("task_name").getAsString();
        if (done(account, task, today) >= task.get("upper_limit_count").getAsInt()) {
            return -1;
        }
        int points = nextReward(account, task, today);
        account.ledger.add(new Entry(today.toString(), name, points, clock(server).millis()));
        return points;
    }

    /** Completions in the task's period: today for a daily task, ever for a once task. */
    static int done(Account account, JsonObject task, LocalDate today) {
        String name = task.get("task_name").getAsString();
        boolean daily = !"once".equals(text(task, "recurrence"));
        int n = 0;
        for (Entry e : account.ledger) {
            if (e.task.equals(name) && (!daily || e.day.equals(today.toString()))) {
                n++;
            }
        }
        return n;
    }

    static int nextReward(Account account, JsonObject task, LocalDate today) {
        JsonArray points = task.getAsJsonArray("reward_points");
        int index = CHECK_IN.equals(task.get("task_name").getAsString())
                ? streakDay(account, today.minusDays(1)) % CHECK_IN_DAYS
                : done(account, task, today);
        return points.get(Math.min(index, points.size() - 1)).getAsInt();
    }

    /** Days checked in one after the other up to and including day. */
    static int streak(Account account, LocalDate day) {
        Set<String> days = new LinkedHashSet<>();
        for (Entry e : account.ledger) {
            if (e.task.equals(CHECK_IN)) {
                days.add(e.day);
            }
        }
        int n = 0;
        while (days.contains(day.minusDays(n).toString())) {
            n++;
        }
        return n;
    }

    /** The streak's place in its 7-day round on day (0 before the first day of a round). */
    static int streakDay(Account account, LocalDate day) {
        int streak = streak(account, day);
        return streak == 0 ? 0 : (streak - 1) % CHECK_IN_DAYS + 1;
    }

    static JsonObject view(Account account, JsonObject task, LocalDate today) {
        String name = task.get("task_name").getAsString();
        JsonObject v = new JsonObject();
        v.addProperty("task_name", name);
        v.addProperty("task_type", text(task, "task_type"));
        v.addProperty("category", text(task, "task_type"));
        v.addProperty("display_name", name);
        v.addProperty("description", "");
        v.addProperty("recurrence", "once".equals(text(task, "recurrence")) ? "once" : "daily");
        int done = done(account, task, today);
        int limit = task.get("upper_limit_count").getAsInt();
        v.addProperty("completed_count", done);
        v.addProperty("upper_limit_count", limit);
        int next = nextReward(account, task, today);
        v.addProperty("reward_point", next);
        v.addProperty("base_point", next);
        v.addProperty("reward_point_double", next * 2);
        v.addProperty("request_time", today.toString());
        JsonObject extra = new JsonObject();
        if (CHECK_IN.equals(name)) {
            boolean checkedToday = done > 0;
            int day = checkedToday ? streakDay(account, today) : streakDay(account, today.minusDays(1)) % CHECK_IN_DAYS;
            JsonArray points = task.getAsJsonArray("reward_points");
            JsonArray subTasks = new JsonArray();
            for (int i = 1; i <= CHECK_IN_DAYS; i++) {
                JsonObject sub = new JsonObject();
                sub.addProperty("display", "Day" + i);
                sub.addProperty("is_completed", i <= day);
                sub.addProperty("reward_point", points.get(Math.min(i - 1, points.size() - 1)).getAsInt());
                subTasks.add(sub);
            }
            extra.add("sub_tasks", subTasks);
        }
        if (task.has("complete_seconds")) {
            int seconds = task.get("complete_seconds").getAsInt();
            extra.addProperty("complete_seconds", seconds);
            JsonArray interval = new JsonArray();
            for (int i = 0; i < limit; i++) {
                interval.add(seconds);
            }
            extra.add("complete_seconds_interval", interval);
        }
        v.add("extra", extra);
        return v;
    }

    static JsonObject point(Account account, LocalDate today) {
        int cumulative = 0;
        int todayPoints = 0;
        long last = 0;
        for (Entry e : account.ledger) {
            if (e.points > 0) {
                cumulative += e.points;
                if (e.day.equals(today.toString())) {
                    todayPoints += e.points;
                }
            }
            last = Math.max(last, e.time);
        }
        JsonObject p = new JsonObject();
        p.addProperty("code", 0);
        p.addProperty("message", "ok");
        p.addProperty("user_id", account.user);
        p.addProperty("current_point", account.balance());
        p.addProperty("cumulative_point", cumulative);
        p.addProperty("today_revenue_point", todayPoints);
        p.addProperty("vip_level", 0);
        p.addProperty("last_update_time", last == 0 ? "" : java.time.Instant.ofEpochMilli(last).toString());
        return p;
    }

    static int earned(Account account, String day, String task) {
        int sum = 0;
        for (Entry e : account.ledger) {
            if (e.task.equals(task) && e.day.equals(day)) {
                sum += e.points;
            }
        }
        return sum;
    }

    // ---- the task center

    private static StandInServer.Response taskCenterInfo(StandInServer.Request req, StandInServer server) {
        State st = state(server);
        JsonObject body = body(req);
        synchronized (st) {
            Account account = account(st, req, body);
            if (account == null) {
                return error(401, "no token");
            }
            LocalDate today = today(server, req, body);
            JsonArray tasks = new JsonArray();
            for (JsonObject task : st.tasks.values()) {
                int done = done(account, task, today);
                JsonObject t = new JsonObject();
                t.addProperty("name", task.get("task_name").getAsString());
                t.addProperty("enabled", true);
                t.addProperty("hasDone", done >= task.get("upper_limit_count").getAsInt());
                t.addProperty("hasEarned", done > 0);
                t.addProperty("grade", 0);
                t.addProperty("coins", nextReward(account, task, today));
                t.addProperty("active", true);
                t.addProperty("rewarded_times", done);
                t.addProperty("time_count", 0);
                tasks.add(t);
            }
            JsonObject data = new JsonObject();
            data.add("privileges", st.privileges.deepCopy());
            data.add("tasks", tasks);
            return result(0, data);
        }
    }

    private static StandInServer.Response coinReward(StandInServer.Request req, StandInServer server) {
        State st = state(server);
        JsonObject body = body(req);
        synchronized (st) {
            Account account = account(st, req, body);
            if (account == null) {
                return error(401, "no token");
            }
            LocalDate today = today(server, req, body);
            String name = text(body, "task_name");
            if ("GET".equals(req.method)) {
                JsonArray data = new JsonArray();
                for (JsonObject task : st.tasks.values()) {
                    String taskName = task.get("task_name").getAsString();
                    if (name.isEmpty() || "all".equals(name) || name.equals(taskName)) {
                        JsonObject r = new JsonObject();
                        r.addProperty("task_name", taskName);
                        r.addProperty("rewarded_times", done(account, task, today));
                        data.add(r);
                    }
                }
                return result(0, data);
            }
            JsonObject task = st.tasks.get(name);
            if (task == null) {
                return result(1, null);
            }
            // times names which pay of the task this is (0: the next one); one already paid is not paid again
            int times = body.has("times") ? body.get("times").getAsInt() : 0;
            if (times > 0 && done(account, task, today) >= times) {
                return result(77002, null);
            }
            return result(pay(server, account, task, today) < 0 ? 77002 : 0, null);
        }
    }

    /** The timed reward is the task "period": open when its interval_seconds have passed since the last pay. */
    private static StandInServer.Response periodReward(StandInServer.Request req, StandInServer server) {
        State st = state(server);
        JsonObject body = body(req);
        synchronized (st) {
            Account account = account(st, req, body);
            if (account == null) {
                return error(401, "no token");
            }
            JsonObject task = st.tasks.get("period");
            if (task == null) {
                return result(1, null);
            }
            long now = clock(server).millis() / 1000;
            long last = 0;
            for (Entry e : account.ledger) {
                if (e.task.equals("period")) {
                    last = Math.max(last, e.time / 1000);
                }
            }
            long next = last == 0 ? now : last + task.get("interval_seconds").getAsLong();
            LocalDate today = today(server, req, body);
            int amount = nextReward(account, task, today);
            if ("GET".equals(req.method)) {
                JsonObject d = new JsonObject();
                d.addProperty("time_stamp", last == 0 ? now : last);
                d.addProperty("reward_amount", amount);
                d.addProperty("avalible", now >= next ? 1 : 0);
                d.addProperty("next_time_stamp", next);
                JsonArray data = new JsonArray();
                data.add(d);
                return result(0, data);
            }
            if (now < next || pay(server, account, task, today) < 0) {
                return result(2, null);
            }
            JsonObject d = new JsonObject();
            d.addProperty("time_stamp", now);
            d.addProperty("reward_amount", amount);
            d.addProperty("next_time_stamp", now + task.get("interval_seconds").getAsLong());
            return result(0, d);
        }
    }

    // ---- the flower

    private static StandInServer.Response flower(StandInServer.Request req, StandInServer server) {
        State st = state(server);
        JsonObject body = body(req);
        synchronized (st) {
            Account account = account(st, req, body);
            if (account == null) {
                return error(401, "no token");
            }
            LocalDate today = today(server, req, body);
            if (req.path.endsWith("/bubble_reward") && "POST".equals(req.method)) {
                JsonObject task = st.tasks.get(text(body, "bubble_type"));
                if (task == null) {
                    return result(1, null);
                }
                return result(pay(server, account, task, today) < 0 ? 77031 : 0, null);
            }
            if (req.path.endsWith("/status")) {
                int bubbles = 0;
                int todayBubbles = 0;
                long last = 0;
                for (Entry e : account.ledger) {
                    if (e.task.startsWith("step_")) {
                        bubbles++;
                        todayBubbles += e.day.equals(today.toString()) ? 1 : 0;
                        last = Math.max(last, e.time / 1000);
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("level", bubbles / BUBBLES_A_LEVEL + 1);
                d.addProperty("level_current_exp", bubbles % BUBBLES_A_LEVEL);
                d.addProperty("level_max_exp", BUBBLES_A_LEVEL);
                d.addProperty("today_water_count", todayBubbles);
                d.addProperty("last_water_time", last);
                d.addProperty("last_real_water_time", last);
                d.addProperty("is_new", bubbles == 0 ? 1 : 0);
                d.addProperty("server_time", clock(server).millis() / 1000);
                return result(0, d);
            }
        }
        return StandInServer.Response.notFound();
    }

    // ---- the get-up-early challenge

    private static StandInServer.Response clockIn(StandInServer.Request req, StandInServer server) {
        State st = state(server);
        JsonObject body = body(req);
        synchronized (st) {
            if (req.path.endsWith("/user_count")) {
                int users = 0;
                for (Account a : st.accounts.values()) {
                    users += a.clockIns.isEmpty() ? 0 : 1;
                }
                JsonObject r = new JsonObject();
                r.addProperty("error_code", 0);
                r.addProperty("count", users);
                return StandInServer.Response.json(r.toString());
            }
            Account account = account(st, req, body);
            String date = text(body, "date_name");
            if (account == null || date.isEmpty()) {
                return error(400, "token and date_name are required");
            }
            if (req.path.endsWith("/new")) {
                account.clockIns.add(date);
            } else if (!req.path.endsWith("/get")) {
                return StandInServer.Response.notFound();
            }
            JsonObject r = new JsonObject();
            r.addProperty("error_code", 0);
            r.addProperty("count", account.clockIns.size());
            r.addProperty("clock_in_today", account.clockIns.contains(date) ? "1" : "0");
            return StandInServer.Response.json(r.toString());
        }
    }

    // ---- operating campaigns

    private static StandInServer.Response campaigns(StandInServer.Request req, StandInServer server) {
        State st = state(server);
        synchronized (st) {
            JsonObject data = new JsonObject();
            data.add("data", st.campaigns.deepCopy());
            JsonObject r = new JsonObject();
            r.addProperty("error_code", 0);
            r.addProperty("msg", "ok");
            r.addProperty("timestamp", clock(server).millis() / 1000.0);
            r.add("step_operation", data);
            return StandInServer.Response.json(r.toString());
        }
    }

    // ---- helpers

    /** The user of the request: the query's or body's access_token, else the cookie's auth_token. */
    static Account account(State st, StandInServer.Request req, JsonObject body) {
        String token = req.query.getOrDefault("access_token", text(body, "access_token"));
        if (token.isEmpty()) {
            token = text(body, "auth_token");
        }
        if (token.isEmpty()) {
            String cookie = req.headers.getOrDefault("cookie", "");
            token = cookie.startsWith("auth_token=") ? cookie.substring("auth_token=".length()) : "";
        }
        if (token.isEmpty() || "null".equals(token)) {
            return null;
        }
        String user = token;
        return st.accounts.computeIfAbsent(token, k -> new Account(user));
    }

    static Clock clock(StandInServer server) {
        return server.kept(CLOCK, Clock::systemUTC);
    }

    /** Today in the request's time_zone (an id such as "Asia/Tokyo" or "GMT+08:00"), else UTC. */
    static LocalDate today(StandInServer server, StandInServer.Request req, JsonObject body) {
        String zone = req.query.getOrDefault("time_zone", text(body, "time_zone"));
        ZoneId id;
        try {
            id = zone.isEmpty() ? ZoneOffset.UTC : ZoneId.of(zone);
        } catch (java.time.DateTimeException e) {
            id = TimeZone.getTimeZone(zone).toZoneId();
        }
        return LocalDate.now(clock(server).withZone(id));
    }

    /** The JSON body, with the query's fields for a GET. */
    static JsonObject body(StandInServer.Request req) {
        JsonObject body = new JsonObject();
        String text = req.bodyText().trim();
        if (text.startsWith("{")) {
            body = new JsonParser().parse(text).getAsJsonObject();
        }
        for (Map.Entry<String, String> q : req.query.entrySet()) {
            if (!body.has(q.getKey())) {
                body.addProperty(q.getKey(), q.getValue());
            }
        }
        return body;
    }

    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static StandInServer.Response result(int errorCode, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("error_code", errorCode);
        r.addProperty("msg", errorCode == 0 ? "ok" : "refused");
        if (data != null) {
            r.add("data", data);
        }
        return StandInServer.Response.json(r.toString());
    }

    static StandInServer.Response error(int status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", status);
        r.addProperty("message", message);
        return new StandInServer.Response(status, "application/json; charset=utf-8",
                r.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
