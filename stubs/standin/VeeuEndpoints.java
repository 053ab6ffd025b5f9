/*
 * Stand-in for the feeds SDK's server (com.daltedex.veeu: VeeuApi under "/v1.0/", the comments
 * and log calls, and the usage recorder's uploads). It keeps users, docs, likes, comments,
 * reports, follows, incentive tasks and points per access token, and answers from what it holds.
 * It makes a few documents and videos itself. Usage batches are opened with the private half of
 * the key VeeuUsageAssist seals them with (the recorder's protocol).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class VeeuEndpoints {
    static final String PREFIX = "/v1.0/";
    /** PKCS#8, Base64: the private half of VeeuUsageAssist's public key. */
    static final String USAGE_PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAK9pw1lWtNx9zHRe5BwWPdjwNY1ziycsaNjx/RAqi2JwcZZB8yopuULFtw5zqsicp3S9RNxRI/ckk1kECigVknkvp9uCHiIlJD2sgwfJBHtfx9V/ZQtjzwbBL8YD3wgONKTOze7Wm7nX1PhlEbDdSBUSxaf5w/bviKsSyle4zfH5AgMBAAECgYEAquUmfd58nCgvTdy47ig5HyZ/dgzwsDyS9XFk9CAO5dvYveQIrLYzmLsZagoEhCgi+RgAg4jFul029M17u6uwo6UgShGWlUIcyllUg6jUJu39XrmkT9EWQNE6Qy4oeNpkbyV5D6DL6nUTeXt2ZdXOmDoOtLchBMoTMhtw/oUZXBECQQDdO1Qr5bVajk3hw9HRQxU+W2a6pCmyxbeW1UnqSPgnZf+mxjtCZMiPZHMDBHffLFpY6jgQnSdQCL8fmtVl0c5FAkEAyvsLS/ACvxIA6XGixWjQngMnR6RhalE2FZeXX+bGyR65UwbVxKijQ07Faxjz/zu2dRM94aGEUSahWfSld3m6JQJBANhEITpwaeLGbfgfd0L8Mw4sR7Z4uJKcmaYHhyRShNPu8AXWjyOOZklWxt/SRGSUdRWqkXgcSMwCYOPCdo38lYkCQCj6m+I912AZ02NN1M3EBnIQMurszdn4AVJEo4PyBGnwMPwJIjkszqE1Evg3NnNt670hIFogEKWNhf+yO4Guap0CQQC8Bg9vTsiggnhmjyODWwXKacCmQK9sNtTtaAWoiNnxfTY9tErwUyq8WLyLlWtyAFoYZmjZZ9jEQwE2wMHHKznU";
    private static final Gson GSON = new Gson();

    /** What the feeds server holds. */
    public static final class State {
        public final List<JsonObject> docs = new ArrayList<>();
        public final Map<String, Set<String>> likes = new LinkedHashMap<>();
        public final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();
        public final Map<String, Set<String>> commentLikes = new LinkedHashMap<>();
        public final List<JsonObject> reports = new ArrayList<>();
        public final Map<String, JsonObject> users = new LinkedHashMap<>();
        public final Map<String, Set<String>> follows = new LinkedHashMap<>();
        /** token -> task name -> completions. */
        public final Map<String, Map<String, Integer>> completions = new LinkedHashMap<>();
        /** token -> task name -> points earned. */
        public final Map<String, Map<String, Integer>> earned = new LinkedHashMap<>();
        public final List<JsonObject> posted = new ArrayList<>();
        public final List<JsonObject> usageEvents = new ArrayList<>();
        final AtomicInteger ids = new AtomicInteger(100);

        State(String base) {
            String[][] seed = {
                    {"short_video", "Morning run by the river"}, {"single_image_news", "Ten walking routes in the park"},
                    {"short_video", "Stretching before a long walk"}, {"three_image_news", "Step counters compared"},
                    {"short_video", "A city marathon in a minute"}, {"single_image_news", "Why walking helps sleep"},
                    {"short_video", "Stairs workout at home"}, {"short_video", "Trail walk at sunset"}};
            for (int i = 0; i < seed.length; i++) {
                JsonObject d = new JsonObject();
                String id = "d_" + (i + 1);
                d.addProperty("doc_id", id);
                d.addProperty("title", seed[i][1]);
                d.addProperty("content_type", seed[i][0]);
                d.addProperty("content_url", base + "/media/article_" + (i + 1) + ".html");
                d.addProperty("video_url", base + "/media/video_" + (i + 1) + ".mp4");
                d.addProperty("share_url", base + "/share/" + id);
                d.addProperty("source", "standin");
                JsonArray covers = new JsonArray();
                covers.add(base + "/media/cover_" + (i + 1) + ".png");
                d.add("cover_img_urls", covers);
                d.addProperty("publisher_name", "Walker " + (i % 3 + 1));
                d.addProperty("publisher_profile_picture_url", base + "/media/avatar_" + (i % 3 + 1) + ".png");
                d.addProperty("user_id", "p_" + (i % 3 + 1));
                d.addProperty("duration", 30 + i);
                JsonArray ratio = new JsonArray();
                ratio.add(16);
                ratio.add(9);
                d.add("video_ratio", ratio);
                d.addProperty("like_count", 10 * (i + 1));
                d.addProperty("share_count", i);
                d.addProperty("publish_ts", 1600000000L + i * 3600L);
                d.addProperty("view_type", "normal");
                docs.add(d);
            }
        }
    }

    private VeeuEndpoints() {
    }

    public static void register(StandInServer server) {
        server.route(PREFIX, VeeuEndpoints::handle);
        server.route("/media/", (req, s) -> media(req.path));
    }

    public static State state(StandInServer server) {
        return server.kept("veeu", () -> new State(server.baseUrl()));
    }

    static StandInServer.Response json(Object o) {
        return StandInServer.Response.json(o instanceof JsonElement ? o.toString() : GSON.toJson(o));
    }

    static StandInServer.Response ok() {
        return new StandInServer.Response(200, "application/json", new byte[0]);
    }

    static StandInServer.Response status(int code) {
        return new StandInServer.Response(code, "text/plain", ("status " + code).getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject body(StandInServer.Request req) {
        String t = req.bodyText();
        return t.isEmpty() ? new JsonObject() : new JsonParser().parse(t).getAsJsonObject();
    }

    static synchronized StandInServer.Response handle(StandInServer.Request req, StandInServer server) throws Exception {
        State st = state(server);
        String p = req.path.substring(PREFIX.length());
        String[] seg = p.split("/");
        String m = req.method;
        String token = req.query.get("access_token");
        if (p.equals("usage")) {
            return usage(st, req);
        }
        if (p.equals("log")) {
            st.posted.add(obj("log", req.bodyText()));
            return ok();
        }
        if (seg[0].equals("app") && seg.length == 3) {
            return json(channels(server.baseUrl(), seg[1]));
        }
        if (p.startsWith("operation/banner/")) {
            JsonObject b = new JsonObject();
            b.addProperty("banner_id", "b_1");
            b.addProperty("material_url", server.baseUrl() + "/media/banner_1.png");
            b.addProperty("material_type", "image");
            b.addProperty("display_mode", "normal");
            b.addProperty("url", "daltedex://veeu/community_center_page?user_id=c_1");
            JsonObject r = new JsonObject();
            JsonArray arr = new JsonArray();
            arr.add(b);
            r.add("banners", arr);
            return json(r);
        }
        if (p.equals("config")) {
            return json(new JsonObject());
        }
        if (m.equals("POST") && (p.equals("feedback") || p.equals("users/feature") || p.equals("me/extra") || p.equals("me/inviter"))) {
            st.posted.add(obj(p, req.bodyText()));
            return ok();
        }
        if (token == null || token.isEmpty()) {
            return status(401);
        }
        if (p.equals("me")) {
            if (m.equals("POST")) {
                JsonObject info = body(req);
                JsonObject user = st.users.computeIfAbsent(token, k -> newUser(st, info));
                return json(wrap("user", user));
            }
            JsonObject user = st.users.get(token);
            return user == null ? status(404) : json(wrap("user", user));
        }
        if (p.equals("docs") && m.equals("GET")) {
            return json(docs(st, token, req.query));
        }
        if (seg[0].equals("docs") && seg.length == 2) {
            JsonObject d = doc(st, seg[1]);
            if (d == null) {
                return status(404);
            }
            JsonObject r = new JsonObject();
            JsonArray arr = new JsonArray();
            arr.add(withLikes(st, d, token));
            r.add("doc_list", arr);
            return json(r);
        }
        if (seg[0].equals("docs") && seg.length == 3 && seg[2].equals("likes")) {
            Set<String> set = st.likes.computeIfAbsent(seg[1], k -> new LinkedHashSet<>());
            if (m.equals("PUT")) {
                set.add(token);
            } else {
                set.remove(token);
            }
            return ok();
        }
        if (seg[0].equals("docs") && seg.length == 3 && seg[2].equals("reports")) {
            JsonObject r = body(req);
            r.addProperty("doc_id", seg[1]);
            r.addProperty("token", token);
            st.reports.add(r);
            return ok();
        }
        if (seg[0].equals("docs") && seg.length == 3 && seg[2].equals("comments")) {
            List<JsonObject> list = st.comments.computeIfAbsent(seg[1], k -> new ArrayList<>());
            if (m.equals("POST")) {
                JsonObject c = comment(st, token, body(req));
                list.add(0, c);
                return json(wrap("comment_id", c.get("id")));
            }
            JsonObject r = new JsonObject();
            r.add("top_comments", new JsonArray());
            JsonArray arr = new JsonArray();
            for (JsonObject c : list) {
                arr.add(commentView(st, c, token));
            }
            r.add("comments", arr);
            return json(r);
        }
        if (seg[0].equals("comments") && seg.length >= 2) {
            if (seg.length == 3 && seg[2].equals("likes")) {
                Set<String> set = st.commentLikes.computeIfAbsent(seg[1], k -> new LinkedHashSet<>());
                if (m.equals("PUT")) {
                    set.add(token);
                } else {
                    set.remove(token);
                }
                return ok();
            }
            for (List<JsonObject> list : st.comments.values()) {
                for (JsonObject c : list) {
                    if (c.get("id").getAsString().equals(seg[1])) {
                        JsonObject reply = comment(st, token, body(req));
                        c.getAsJsonArray("reply_comments").add(reply);
                        return json(wrap("comment_id", reply.get("id")));
                    }
                }
            }
            return status(404);
        }
        if (seg[0].equals("users") && seg.length == 3 && seg[2].equals("follows")) {
            if (m.equals("PUT") || m.equals("DELETE")) {
                Set<String> set = st.follows.computeIfAbsent(token, k -> new LinkedHashSet<>());
                if (m.equals("PUT")) {
                    set.add(seg[1]);
                } else {
                    set.remove(seg[1]);
                }
                return ok();
            }
            return json(new JsonObject());
        }
        if (seg[0].equals("users") && seg.length == 2) {
            for (JsonObject u : st.users.values()) {
                if (u.get("user_id").getAsString().equals(seg[1])) {
                    return json(wrap("user", u));
                }
            }
            return status(404);
        }
        if (seg[0].equals("users") || seg[0].equals("notifications") || p.startsWith("me/") || seg[0].equals("channels")) {
            return json(new JsonObject());
        }
        if (seg[0].equals("incentive")) {
            return incentive(st, token, m, seg, req);
        }
        return status(404);
    }

    static JsonObject obj(String what, String body) {
        JsonObject o = new JsonObject();
        o.addProperty("what", what);
        o.addProperty("body", body);
        return o;
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonObject newUser(State st, JsonObject info) {
        JsonObject u = new JsonObject();
        int n = st.ids.incrementAndGet();
        u.addProperty("user_id", "u_" + n);
        String type = info.has("thirdparty_type") ? info.get("thirdparty_type").getAsString() : "guest";
        u.addProperty("nickname", type + " user " + n);
        u.addProperty("profile_picture_url", "");
        u.addProperty("invite_code", "INV" + n);
        u.addProperty("is_new_vip", false);
        return u;
    }

    static JsonObject channels(String base, String app) {
        JsonObject r = new JsonObject();
        JsonArray arr = new JsonArray();
        String[] names = {"Walking", "Running", "Fitness"};
        for (int i = 0; i < names.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("channel_id", "c_" + (i + 1));
            c.addProperty("channel_name", names[i]);
            c.addProperty("channel_icon_url", base + "/media/channel_" + (i + 1) + ".png");
            c.addProperty("fan_count", 100 * (i + 1));
            JsonArray children = new JsonArray();
            JsonObject sub = new JsonObject();
            sub.addProperty("channel_id", "c_" + (i + 1) + "_1");
            sub.addProperty("channel_name", names[i] + " tips");
            sub.addProperty("channel_icon_url", base + "/media/channel_" + (i + 1) + ".png");
            children.add(sub);
            c.add("children", children);
            arr.add(c);
        }
        r.add("channels", arr);
        return r;
    }

    static JsonObject doc(State st, String id) {
        for (JsonObject d : st.docs) {
            if (d.get("doc_id").getAsString().equals(id)) {
                return d;
            }
        }
        return null;
    }

    static JsonObject withLikes(State st, JsonObject d, String token) {
        JsonObject c = d.deepCopy();
        String id = d.get("doc_id").getAsString();
        Set<String> set = st.likes.getOrDefault(id, new LinkedHashSet<>());
        c.addProperty("like_count", d.get("like_count").getAsInt() + set.size());
        c.addProperty("comment_count", st.comments.getOrDefault(id, new ArrayList<>()).size());
        return c;
    }

    /** A page of docs: start and count page through the list; the user feed holds that user's docs. */
    static JsonObject docs(State st, String token, Map<String, String> q) {
        int start = Integer.parseInt(q.getOrDefault("start", "0"));
        int count = Integer.parseInt(q.getOrDefault("count", "10"));
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject d : st.docs) {
            if (!"user".equals(q.get("page_type")) || d.get("user_id").getAsString().equals(q.get("id"))) {
                pool.add(d);
            }
        }
        JsonArray arr = new JsonArray();
        for (int i = start; i < pool.size() && i < start + count; i++) {
            arr.add(withLikes(st, pool.get(i), token));
        }
        JsonObject r = new JsonObject();
        r.add("doc_list", arr);
        r.addProperty("session_id", "s_" + token.hashCode());
        r.addProperty("stream_end", start + count >= pool.size());
        r.addProperty("clear_cache", false);
        r.addProperty("fresh_count", arr.size());
        return r;
    }

    static JsonObject comment(State st, String token, JsonObject body) {
        JsonObject c = new JsonObject();
        c.addProperty("id", "cm_" + st.ids.incrementAndGet());
        c.addProperty("comment_content", body.has("comment_content") ? body.get("comment_content").getAsString() : "");
        c.addProperty("comment_time", java.time.Instant.now().toString());
        c.addProperty("token", token);
        c.add("reply_comments", new JsonArray());
        return c;
    }

    static JsonObject commentView(State st, JsonObject c, String token) {
        JsonObject v = c.deepCopy();
        String author = v.remove("token").getAsString();
        JsonObject user = st.users.get(author);
        JsonObject u = new JsonObject();
        u.addProperty("user_id", user == null ? "" : user.get("user_id").getAsString());
        u.addProperty("nickname", user == null ? "guest" : user.get("nickname").getAsString());
        u.addProperty("profile_picture_url", "");
        v.add("user", u);
        Set<String> likes = st.commentLikes.getOrDefault(c.get("id").getAsString(), new LinkedHashSet<>());
        v.addProperty("like_count", likes.size());
        v.addProperty("is_liked", likes.contains(token));
        JsonArray replies = new JsonArray();
        for (JsonElement r : c.getAsJsonArray("reply_comments")) {
            replies.add(commentView(st, r.getAsJsonObject(), token));
        }
        v.add("reply_comments", replies);
        return v;
    }

    /** The incentive tasks: name, type, reward, daily limit, extra. */
    static final Object[][] TASKS = {
            {"daily_checkin_01", "checkin", 5, 1, null},
            {"watch_video_01", "watch_video", 10, 3, "{\"complete_seconds\":30}"},
            {"watch_video_ball_01", "reward_ball", 10, 5, null},
            {"share_video_04", "share", 20, 1, null},
            {"login_account_01", "login", 50, 1, null}};

    static JsonObject task(State st, String token, Object[] t) {
        JsonObject o = new JsonObject();
        o.addProperty("task_name", (String) t[0]);
        o.addProperty("task_type", (String) t[1]);
        o.addProperty("display_name", ((String) t[0]).replace('_', ' '));
        o.addProperty("description", "Earn " + t[2] + " coins");
        o.addProperty("reward_point", (Integer) t[2]);
        o.addProperty("upper_limit_count", (Integer) t[3]);
        o.addProperty("completed_count", st.completions.getOrDefault(token, new LinkedHashMap<>()).getOrDefault(t[0], 0));
        o.add("extra", t[4] == null ? new JsonObject() : new JsonParser().parse((String) t[4]));
        return o;
    }

    static int sum(Map<String, Integer> m) {
        int s = 0;
        for (int v : m.values()) {
            s += v;
        }
        return s;
    }

    static StandInServer.Response incentive(State st, String token, String m, String[] seg, StandInServer.Request req) {
        Map<String, Integer> earned = st.earned.computeIfAbsent(token, k -> new LinkedHashMap<>());
        if (seg.length == 2 && seg[1].equals("tasks") && m.equals("GET")) {
            JsonArray arr = new JsonArray();
            for (Object[] t : TASKS) {
                arr.add(task(st, token, t));
            }
            return json(wrap("tasks", arr));
        }
        if (seg.length == 3 && seg[1].equals("task")) {
            for (Object[] t : TASKS) {
                if (t[0].equals(seg[2])) {
                    return json(task(st, token, t));
                }
            }
            return status(404);
        }
        if (seg.length == 2 && seg[1].equals("tasks") && m.equals("POST")) {
            String name = body(req).get("task_name").getAsString();
            for (Object[] t : TASKS) {
                if (t[0].equals(name)) {
                    Map<String, Integer> done = st.completions.computeIfAbsent(token, k -> new LinkedHashMap<>());
                    int n = done.getOrDefault(name, 0);
                    if (n >= (Integer) t[3]) {
                        return status(403);
                    }
                    done.put(name, n + 1);
                    earned.merge(name, (Integer) t[2], Integer::sum);
                    JsonObject point = new JsonObject();
                    point.addProperty("current_point", sum(earned));
                    point.addProperty("today_revenue_point", sum(earned));
                    point.addProperty("cumulative_point", sum(earned));
                    JsonObject r = new JsonObject();
                    r.add("point", point);
                    r.add("task", task(st, token, t));
                    return json(r);
                }
            }
            return status(404);
        }
        if (seg.length == 2 && seg[1].equals("point")) {
            JsonObject r = new JsonObject();
            r.addProperty("current_point", sum(earned));
            r.addProperty("today_revenue_point", sum(earned));
            return json(r);
        }
        if (seg.length == 3 && seg[1].equals("point")) {
            return json(wrap("today_revenue_point", GSON.toJsonTree(earned.getOrDefault(seg[2], 0))));
        }
        return json(new JsonObject());
    }

    /** Opens a usage batch: the AES key under RSA, the gzipped events under AES (Base64, URL-safe). */
    static StandInServer.Response usage(State st, StandInServer.Request req) throws Exception {
        JsonObject b = body(req);
        Base64.Decoder dec = Base64.getMimeDecoder();
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(USAGE_PRIVATE_KEY)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        rsa.init(Cipher.DECRYPT_MODE, key);
        byte[] aesKey = rsa.doFinal(dec.decode(urlSafe(b.get("key").getAsString())));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        byte[] zipped = aes.doFinal(dec.decode(urlSafe(b.get("data").getAsString())));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        for (JsonElement e : new JsonParser().parse(out.toString("UTF-8")).getAsJsonArray()) {
            st.usageEvents.add(e.getAsJsonObject());
        }
        return ok();
    }

    static String urlSafe(String s) {
        return s.replace('-', '+').replace('_', '/');
    }

    /** The docs' own media: a small PNG for images, a few bytes for the rest. */
    static StandInServer.Response media(String path) throws Exception {
        if (path.endsWith(".png")) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int color = 0x3F51B5 + (path.hashCode() & 0x3F3F3F);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    img.setRGB(x, y, color);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return StandInServer.Response.bytes("image/png", out.toByteArray());
        }
        if (path.endsWith(".html")) {
            return StandInServer.Response.bytes("text/html", ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return StandInServer.Response.bytes("video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
    }
}
