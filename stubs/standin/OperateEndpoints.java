/*
 * Stand-in server endpoints: the in-app operate recommend config, the share image upload
 * and its shared pages, and the Graph API friends list (a sign-in service's server).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class OperateEndpoints {
    static final String SHARE_PATH = "/default/market/steptracker/share/";

    private OperateEndpoints() {
    }

    static void register(StandInServer server) {
        // POST keeps a display (as the operators would publish it); GET answers the kept displays
        server.route("/matrix/recommend_display/config", (request, s) -> {
            List<JsonObject> displays = s.kept("operate_displays", CopyOnWriteArrayList::new);
            if ("POST".equals(request.method)) {
                displays.add(new JsonParser().parse(request.bodyText()).getAsJsonObject());
                return StandInServer.Response.json("{\"error_code\":0,\"msg\":\"ok\"}");
            }
            JsonObject data = new JsonObject();
            data.addProperty("query_interval_ms", 3 * 60 * 60 * 1000L);
            data.add("displays", new Gson().toJsonTree(displays));
            JsonObject body = new JsonObject();
            body.addProperty("error_code", 0);
            body.addProperty("msg", "ok");
            body.add("data", data);
            return StandInServer.Response.json(body.toString());
        });
        // POST (multipart, field "file", auth_token cookie) keeps the image; GET <path><id> answers it
        server.route(SHARE_PATH, (request, s) -> {
            Map<String, byte[]> images = s.kept("share_images", ConcurrentHashMap::new);
            if ("POST".equals(request.method)) {
                String cookie = request.headers.getOrDefault("cookie", "");
                if (!cookie.matches(".*auth_token=[^;\\s]+.*")) {
                    return StandInServer.Response.json("{\"error_code\":\"401\"}");
                }
                byte[] image = filePart(request);
                if (image == null) {
                    return StandInServer.Response.json("{\"error_code\":\"400\"}");
                }
                String id = String.valueOf(images.size() + 1);
                images.put(id, image);
                JsonObject body = new JsonObject();
                body.addProperty("url", s.baseUrl() + SHARE_PATH + id);
                body.addProperty("error_code", "0");
                body.addProperty("hashtag", "StepCounter" + id);
                return StandInServer.Response.json(body.toString());
            }
            byte[] image = images.get(request.path.substring(SHARE_PATH.length()));
            return image == null ? StandInServer.Response.notFound() : StandInServer.Response.bytes("image/png", image);
        });
        // GET /graph/<user>/friends?access_token&limit&after: one page of the kept friends of a user
        server.route("/graph/", (request, s) -> {
            Map<String, List<String[]>> friends = s.kept("graph_friends", ConcurrentHashMap::new);
            String[] parts = request.path.split("/");
            // Any access_token value is accepted here, since only its presence is checked, unlike
            // the Graph API, which answers a token it did not issue with an error.
            if (parts.length != 4 || !"friends".equals(parts[3]) || request.query.get("access_token") == null) {
                return new StandInServer.Response(400, "application/json", "{\"error\":\"bad request\"}".getBytes(StandardCharsets.UTF_8));
            }
            List<String[]> all = friends.getOrDefault(parts[2], new ArrayList<>());
            int limit = Integer.parseInt(request.query.getOrDefault("limit", "25"));
            int from = request.query.containsKey("after") ? Integer.parseInt(request.query.get("after")) : 0;
            int to = Math.min(all.size(), from + limit);
            JsonArray data = new JsonArray();
            for (String[] friend : all.subList(from, to)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", friend[0]);
                item.addProperty("name", friend[1]);
                data.add(item);
            }
            JsonObject paging = new JsonObject();
            if (to < all.size()) {
                JsonObject cursors = new JsonObject();
                // The cursors here are plain list offsets, so "after" is parsed back as an int,
                // unlike the Graph API, whose paging cursors are opaque strings that a client must
                // pass back unchanged.
                cursors.addProperty("before", String.valueOf(from));
                cursors.addProperty("after", String.valueOf(to));
                paging.add("cursors", cursors);
                paging.addProperty("next", s.baseUrl() + request.path + "?after=" + to);
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            body.add("paging", paging);
            return StandInServer.Response.json(body.toString());
        });
    }

    /** The content of the multipart part named "file". */
    private static byte[] filePart(StandInServer.Request request) {
        String type = request.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("\r\n--" + type.substring(b + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        int name = body.indexOf("name=\"file\"");
        int start = name < 0 ? -1 : body.indexOf("\r\n\r\n", name);
        int end = start < 0 ? -1 : body.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
        return end < 0 ? null : body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
