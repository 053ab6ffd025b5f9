/*
 * Stand-in for the step app's GPS run server, beside StepEndpoints (under /matrix/steps for a bare host,
 * at the root for an address given with its scheme):
 *   POST gps_run/new_record     keeps the cookie owner's run (the posted record: start_timestamp, end_timestamp,
 *                               distance, duration, pace, calorie, raw_data, ...) and answers its id; a run
 *                               posted again with the same start_timestamp replaces it and keeps its id
 *   POST gps_run/update_record  sets the image (image, image_type) of the owner's run with that id
 * Runs are kept per owner as StepEndpoints names it (the signed-in user, else the cookie's token).
 */
package standin;

import static standin.StandInServer.result;
import static standin.StandInServer.text;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GpsEndpoints {
    /** Owner to start_timestamp to the run kept (with its "id"); the last id given. */
    public static final String RUNS = "gps.runs";
    public static final String LAST_ID = "gps.last_id";

    private GpsEndpoints() {
    }

    static void register(StandInServer server) {
        for (String base : new String[]{"/matrix/steps", ""}) {
            server.route(base + "/gps_run/new_record", GpsEndpoints::newRecord);
            server.route(base + "/gps_run/update_record", GpsEndpoints::updateRecord);
        }
    }

    private static StandInServer.Response newRecord(StandInServer.Request request, StandInServer server) {
        JsonObject run = json(request);
        long start = run.has("start_timestamp") ? run.get("start_timestamp").getAsLong() : 0;
        if (start <= 0) {
            return result(1, "start_timestamp is required");
        }
        Map<String, Map<Long, JsonObject>> runs = server.kept(RUNS, LinkedHashMap::new);
        long id;
        synchronized (runs) {
            Map<Long, JsonObject> own = runs.computeIfAbsent(StepEndpoints.owner(request, server), k -> new LinkedHashMap<>());
            JsonObject known = own.get(start);
            if (known != null) {
                id = known.get("id").getAsLong();
            } else {
                id = (Long) server.store.getOrDefault(LAST_ID, 0L) + 1;
                server.store.put(LAST_ID, id);
            }
            run.addProperty("id", id);
            own.put(start, run);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.addProperty("msg", "");
        answer.addProperty("id", id);
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response updateRecord(StandInServer.Request request, StandInServer server) {
        JsonObject image = json(request);
        long id = image.has("id") ? image.get("id").getAsLong() : 0;
        Map<String, Map<Long, JsonObject>> runs = server.kept(RUNS, LinkedHashMap::new);
        synchronized (runs) {
            Map<Long, JsonObject> own = runs.get(StepEndpoints.owner(request, server));
            if (own != null) {
                for (JsonObject run : own.values()) {
                    if (run.get("id").getAsLong() == id) {
                        run.addProperty("image", text(image, "image"));
                        run.addProperty("image_type", text(image, "image_type"));
                        JsonObject answer = new JsonObject();
                        answer.addProperty("error_code", 0);
                        answer.addProperty("msg", "");
                        answer.addProperty("id", id);
                        return StandInServer.Response.json(answer.toString());
                    }
                }
            }
        }
        return result(2, "no such record");
    }

    private static JsonObject json(StandInServer.Request request) {
        try {
            JsonElement parsed = new Gson().fromJson(request.bodyText(), JsonElement.class);
            return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }
}
