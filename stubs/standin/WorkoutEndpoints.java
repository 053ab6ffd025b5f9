/*
 * Stand-in for the workout part's servers: the general config (/integrated/common_config, answering
 * every course product a test or the start put here, with the config version bumped at each put),
 * record sync (/matrix/sevenfit/sync/push and /pull: records kept per user token and data type,
 * each push given the next sync tag, a pull answering what is newer than the tag it names, a page
 * at a time), course statistics (/matrix/sevenfit/statistics/course/new, kept per user and course),
 * and the media files the config names (/workout/media/..., the default music
 * /default/7Fit/music/default/...), served with byte ranges. Video media are kept in the workout
 * media format: AES-128 in counter mode under the media key from the file's first byte, as the app's
 * EncryptUtils reads it.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WorkoutEndpoints {
    /** Product name to its JSON array text, and the config version, in the stand-in's store. */
    public static final String PRODUCTS = "workout.products";
    public static final String VERSION = "workout.config_version";
    /** Media bytes by path. */
    public static final String MEDIA = "workout.media";
    /** Token to data type to record key to record (with its "sync_tag"). */
    public static final String RECORDS = "workout.records";
    public static final String SYNC_TAG = "workout.sync_tag";
    /** Token to course id to the statistics posted for it. */
    public static final String STATISTICS = "workout.statistics";

    public static final String MEDIA_PATH = "/workout/media/";
    static final String MUSIC_PATH = "/default/7Fit/music/default/";
    /** Records a pull answers at most at once. */
    static final int PULL_PAGE = 50;

    private static final byte[] MEDIA_KEY = {
            0x53, 0x4d, 0x2d, 0x77, 0x6f, 0x72, 0x6b, 0x6f,
            0x75, 0x74, 0x2d, 0x6d, 0x65, 0x64, 0x69, 0x61};
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private WorkoutEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("/integrated/common_config", WorkoutEndpoints::commonConfig);
        server.route("/matrix/sevenfit/sync/push", WorkoutEndpoints::push);
        server.route("/matrix/sevenfit/sync/pull", WorkoutEndpoints::pull);
        server.route("/matrix/sevenfit/statistics/course", WorkoutEndpoints::statistics);
        server.route(MEDIA_PATH, WorkoutEndpoints::media);
        server.route(MUSIC_PATH, WorkoutEndpoints::media);
    }

    /** Puts (or replaces) a config product, e.g. "steps_course_course_v2", as a JSON array text. */
    public static void putProduct(StandInServer server, String productName, String jsonArray) {
        JsonArray array = new JsonParser().parse(jsonArray).getAsJsonArray();
        Map<String, JsonArray> products = products(server);
        synchronized (products) {
            products.put(productName, array);
            Integer version = (Integer) server.store.getOrDefault(VERSION, 0);
            server.store.put(VERSION, version + 1);
        }
    }

    /**
     * Keeps a media file under a path below /workout/media/ and returns its URL; a video is kept
     * scrambled in the workout media format.
     */
    public static String putMedia(StandInServer server, String name, byte[] plain, boolean scrambled) {
        byte[] kept = scrambled ? scramble(plain) : plain.clone();
        Map<String, byte[]> media = server.kept(MEDIA, () -> new LinkedHashMap<String, byte[]>());
        synchronized (media) {
            media.put(MEDIA_PATH + name, kept);
        }
        return server.baseUrl() + MEDIA_PATH + name;
    }

    /** The workout media format: AES-128/CTR under the media key, counter 0 at the first byte. */
    public static byte[] scramble(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MEDIA_KEY, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, JsonArray> products(StandInServer server) {
        return server.kept(PRODUCTS, () -> new LinkedHashMap<String, JsonArray>());
    }

    private static StandInServer.Response commonConfig(StandInServer.Request request, StandInServer server) {
        if (!"GET".equals(request.method)) {
            return StandInServer.Response.notFound();
        }
        JsonObject answer = ok();
        Map<String, JsonArray> products = products(server);
        synchronized (products) {
            answer.addProperty("version", String.valueOf(server.store.getOrDefault(VERSION, 0)));
            // Every product held is answered; the app reads the ones it asked for by name.
            for (Map.Entry<String, JsonArray> product : products.entrySet()) {
                answer.add(product.getKey(), product.getValue().deepCopy());
            }
        }
        answer.addProperty("time_stamp", System.currentTimeMillis());
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response push(StandInServer.Request request, StandInServer server) {
        JsonObject body = jsonBody(request);
        if (body == null || !body.has("data_type") || !body.has("data") || !body.get("data").isJsonArray()) {
            return result(1, "data_type and data are required");
        }
        String dataType = body.get("data_type").getAsString();
        Map<String, JsonObject> records = records(server, token(request), dataType);
        long tag;
        synchronized (server.store) {
            tag = ((Long) server.store.getOrDefault(SYNC_TAG, 0L)) + 1;
            server.store.put(SYNC_TAG, tag);
        }
        synchronized (records) {
            for (JsonElement item : body.getAsJsonArray("data")) {
                if (!item.isJsonObject()) {
                    continue;
                }
                JsonObject record = item.getAsJsonObject().deepCopy();
                record.addProperty("sync_tag", tag);
                String key = recordKey(dataType, record);
                // The same record pushed again replaces the one kept, so a pull holds it once.
                records.remove(key);
                records.put(key, record);
            }
        }
        JsonObject answer = ok();
        answer.addProperty("sync_tag", tag);
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response pull(StandInServer.Request request, StandInServer server) {
        JsonObject body = jsonBody(request);
        if (body == null || !body.has("data_type")) {
            return result(1, "data_type is required");
        }
        long since = body.has("last_sync_tag") ? body.get("last_sync_tag").getAsLong() : 0L;
        Map<String, JsonObject> records = records(server, token(request), body.get("data_type").getAsString());
        List<JsonObject> newer = new ArrayList<>();
        synchronized (records) {
            for (JsonObject record : records.values()) {
                if (record.get("sync_tag").getAsLong() > since) {
                    newer.add(record.deepCopy());
                }
            }
        }
        newer.sort((a, b) -> Long.compare(a.get("sync_tag").getAsLong(), b.get("sync_tag").getAsLong()));
        boolean finished = newer.size() <= PULL_PAGE;
        // A page ends at a whole tag, so the next pull (from the page's last tag) misses none.
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject record : newer) {
            if (page.size() >= PULL_PAGE && record.get("sync_tag").getAsLong() != page.get(page.size() - 1).get("sync_tag").getAsLong()) {
                break;
            }
            page.add(record);
        }
        long tag = page.isEmpty() ? since : page.get(page.size() - 1).get("sync_tag").getAsLong();
        JsonArray data = new JsonArray();
        for (JsonObject record : page) {
            record.remove("sync_tag");
            data.add(record);
        }
        JsonObject answer = ok();
        answer.addProperty("sync_finished", finished || page.size() == newer.size());
        answer.addProperty("sync_tag", tag);
        answer.add("data", data);
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response statistics(StandInServer.Request request, StandInServer server) {
        JsonObject body = jsonBody(request);
        if (!request.path.endsWith("/new") || body == null || !body.has("course_id")) {
            return result(1, "course_id is required");
        }
        Map<String, Map<String, List<JsonObject>>> all = server.kept(STATISTICS, () -> new LinkedHashMap<String, Map<String, List<JsonObject>>>());
        synchronized (all) {
            all.computeIfAbsent(token(request), k -> new LinkedHashMap<>())
                    .computeIfAbsent(body.get("course_id").getAsString(), k -> new ArrayList<>())
                    .add(body);
        }
        return result(0, "ok");
    }

    private static StandInServer.Response media(StandInServer.Request request, StandInServer server) {
        Map<String, byte[]> media = server.kept(MEDIA, () -> new LinkedHashMap<String, byte[]>());
        byte[] bytes;
        synchronized (media) {
            bytes = media.get(request.path);
            if (bytes == null && request.path.startsWith(MUSIC_PATH)) {
                bytes = silence();
                media.put(request.path, bytes);
            }
        }
        if (bytes == null) {
            return StandInServer.Response.notFound();
        }
        String range = request.headers.get("range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches() && !m.group(1).isEmpty()) {
                int start = Integer.parseInt(m.group(1));
                int end = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(m.group(2)));
                if (start > end) {
                    return new StandInServer.Response(416, "application/octet-stream", new byte[0]);
                }
                return new StandInServer.Response(206, "application/octet-stream", Arrays.copyOfRange(bytes, start, end + 1));
            }
        }
        return StandInServer.Response.bytes("application/octet-stream", bytes);
    }

    /** One second of 8 kHz 8-bit mono silence as a WAV file: the default music the server makes. */
    private static byte[] silence() {
        int samples = 8000;
        byte[] wav = new byte[44 + samples];
        putAscii(wav, 0, "RIFF");
        putInt(wav, 4, 36 + samples);
        putAscii(wav, 8, "WAVEfmt ");
        putInt(wav, 16, 16);
        wav[20] = 1;
        wav[22] = 1;
        putInt(wav, 24, 8000);
        putInt(wav, 28, 8000);
        wav[32] = 1;
        wav[34] = 8;
        putAscii(wav, 36, "data");
        putInt(wav, 40, samples);
        Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        return wav;
    }

    private static void putAscii(byte[] to, int at, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, to, at, bytes.length);
    }

    private static void putInt(byte[] to, int at, int value) {
        for (int i = 0; i < 4; i++) {
            to[at + i] = (byte) (value >>> (8 * i));
        }
    }

    private static Map<String, JsonObject> records(StandInServer server, String token, String dataType) {
        Map<String, Map<String, Map<String, JsonObject>>> all = server.kept(RECORDS, () -> new LinkedHashMap<String, Map<String, Map<String, JsonObject>>>());
        synchronized (all) {
            return all.computeIfAbsent(token, k -> new LinkedHashMap<>())
                    .computeIfAbsent(dataType, k -> new LinkedHashMap<>());
        }
    }

    /** What makes two records of a type the same record. */
    private static String recordKey(String dataType, JsonObject record) {
        switch (dataType) {
            case "single_workout_record":
            case "multi_stages_workout_record":
                return text(record, "course_id") + "|" + text(record, "start_time");
            case "badge_record":
                return text(record, "type") + "|" + text(record, "badge_value");
            case "each_course_workout_summary":
                return text(record, "course_id");
            case "overall_workout_summary":
                return "summary";
            default:
                return record.toString();
        }
    }

    private static String token(StandInServer.Request request) {
        String cookie = request.headers.getOrDefault("cookie", "");
        return cookie.startsWith("auth_token=") ? cookie.substring("auth_token=".length()) : "";
    }

    private static JsonObject jsonBody(StandInServer.Request request) {
        try {
            JsonElement element = new Gson().fromJson(request.bodyText(), JsonElement.class);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.addProperty("msg", "ok");
        return answer;
    }

    private static StandInServer.Response result(int errorCode, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", errorCode);
        answer.addProperty("msg", msg);
        return StandInServer.Response.json(answer.toString());
    }
}
