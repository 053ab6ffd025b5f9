/*
 * Stand-in server endpoints: the active reports (ActiveStatistic) and plain files for
 * downloads and the video cache to fetch.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class AdEndpoints {
    private AdEndpoints() {
    }

    static void register(StandInServer server) {
        // POST /statistic/active and /statistic/rdau: keeps each report; one without a token is refused
        server.route("/statistic/", (request, s) -> {
            Map<String, String> form = request.form();
            String token = form.get("token");
            if (token == null || token.isEmpty()) {
                return new StandInServer.Response(401, "application/json", "{\"error_code\":401}".getBytes(StandardCharsets.UTF_8));
            }
            form.put("kind", request.path.substring("/statistic/".length()));
            List<Map<String, String>> reports = s.kept("active_reports", CopyOnWriteArrayList::new);
            reports.add(form);
            return StandInServer.Response.json("{\"error_code\":0,\"count\":" + reports.size() + "}");
        });
        // PUT or POST /files/<name> keeps the body; GET /files/<name> answers it
        server.route("/files/", (request, s) -> {
            Map<String, byte[]> files = s.kept("files", ConcurrentHashMap::new);
            String name = request.path.substring("/files/".length());
            if ("PUT".equals(request.method) || "POST".equals(request.method)) {
                files.put(name, request.body);
                return StandInServer.Response.json("{\"size\":" + request.body.length + "}");
            }
            byte[] body = files.get(name);
            return body == null ? StandInServer.Response.notFound() : StandInServer.Response.bytes("application/octet-stream", body);
        });
    }
}
