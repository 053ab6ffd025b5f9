/*
 * Stand-in for the step app's daily step competition and country ranking servers, under /competition (and under
 * /matrix/steps/competition, as the app builds its URLs for a bare host). One game a day (date_name
 * yyyyMMdd, from midnight to midnight in the time_zone first asked with): pending before its day,
 * active during it, ended after it. Players are the session's user where the login endpoints made
 * one, else the cookie's auth_token.
 *   POST record   joins the game of date_name while it is pending; joining twice is refused
 *   PUT  record   the player's steps today (date_name); the largest posted count stands
 *   GET  record   with count and page: the games the player joined, newest first (the history);
 *                 else the game of date_name, or today's, as seen by the player
 *   GET  player   the game's players ranked by steps (ties: who joined first), is_winner "1" those
 *                 who reached the target, "0" the others, count a page, page from 1
 *   POST reward   claims the player's share of an ended game: the pot (cost x players) split evenly
 *                 among the players who reached the target; a second claim is refused
 *   GET  total_income  the player's claimed shares, summed
 * The rookie competition under /rookie_competition (a free game of 2000 steps, 50 coins to each who
 * reaches it):
 *   POST reward        claims the owner's reward of date_name with the steps walked; refused below
 *                      the target, and with 77011 once claimed
 *   GET  info          the day's players, winners and rewards given (the claims)
 *   GET  history       the owner's rookie games, newest first
 *   GET  is_new_user   true while the owner has joined no classic game and claimed no rookie reward
 * And the country ranking, from the day records the step endpoints keep ("steps.records", by owner:
 * "user:<id>" for a session's user, "token:<auth_token>" otherwise); a user's country is the region
 * of the locale (language_REGION, e.g. en_US) kept in the profile (user/modify, AccountEndpoints):
 *   POST country_rank/get_list    the users of country_code with a record of date_name, ranked by
 *                                 steps (ties: the lower user id), the first rank_count of them
 *   POST country_rank/get_user_rank  the asker's own row among them (steps 0 without a record);
 *                                 error 6011 while the asker has no country
 * And the friends ranking, for a signed-in user:
 *   POST relationship/upload      keeps the user's Facebook friends (fb_ids)
 *   POST rank_list/get            the user and the app users among those friends (their Facebook
 *                                 accounts, known by the Facebook stand-in's tokens, "graph_tokens"),
 *                                 ranked by their steps of date_name as the country ranking, one page
 */
package standin;

import static standin.StandInServer.result;
import static standin.StandInServer.text;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public final class CompetitionEndpoints {
    /** Games by date_name, in the stand-in's store under this name. */
    public static final String GAMES = "competition.games";
    /** Rookie games: date_name -> owner -> the steps its reward was claimed with. */
    public static final String ROOKIE = "competition.rookie";
    static final int ROOKIE_TARGET_STEPS = 2000;
    static final int ROOKIE_REWARD = 50;
    static final int ERROR_ALREADY_REWARDED = 77011;
    static final int ERROR_NO_COUNTRY = 6011;
    /** Each signed-in user's uploaded Facebook friend ids, by owner. */
    public static final String FRIENDS = "ranking.friends";
    /** The Facebook stand-in's access tokens: token -> the Facebook user id it was given to. */
    public static final String FACEBOOK_TOKENS = "graph_tokens";
    /** The stand-in's clock in milliseconds; a test may move it to play a game through its day. */
    public static volatile java.util.function.LongSupplier clock = System::currentTimeMillis;

    static final int RULE_ID = 1;
    static final int COST = 50;
    static final int TARGET_STEPS = 5000;

    /** One day's game. */
    static final class Game {
        final int dateName;
        final String timeZone;
        final long startTime;
        final long endTime;
        final Map<String, Player> players = new LinkedHashMap<>();

        Game(int dateName, String timeZone, long startTime) {
            this.dateName = dateName;
            this.timeZone = timeZone;
            this.startTime = startTime;
            this.endTime = startTime + 24 * 3600;
        }

        int status(long now) {
            return now < startTime ? 0 : now < endTime ? 1 : 2;
        }

        int winners() {
            int n = 0;
            for (Player p : players.values()) {
                n += p.steps >= TARGET_STEPS ? 1 : 0;
            }
            return n;
        }

        /** A winner's share of an ended game. */
        int share() {
            int winners = winners();
            return winners == 0 ? 0 : COST * players.size() / winners;
        }
    }

    static final class Player {
        long userId;
        String name = "";
        String pictureUrl = "";
        long joinTime;
        int steps;
        boolean rewarded;
    }

    private CompetitionEndpoints() {
    }

    static void register(StandInServer server) {
        for (String base : new String[]{"/matrix/steps", ""}) {
            server.route(base + "/competition/record", CompetitionEndpoints::record);
            server.route(base + "/competition/player", CompetitionEndpoints::player);
            server.route(base + "/competition/reward", CompetitionEndpoints::reward);
            server.route(base + "/competition/total_income", CompetitionEndpoints::totalIncome);
            server.route(base + "/rookie_competition/info", CompetitionEndpoints::rookieInfo);
            server.route(base + "/rookie_competition/reward", CompetitionEndpoints::rookieReward);
            server.route(base + "/rookie_competition/history", CompetitionEndpoints::rookieHistory);
            server.route(base + "/rookie_competition/is_new_user", CompetitionEndpoints::rookieNewUser);
            server.route(base + "/country_rank/get_list", CompetitionEndpoints::countryList);
            server.route(base + "/country_rank/get_user_rank", CompetitionEndpoints::countryUserRank);
            server.route(base + "/relationship/upload", CompetitionEndpoints::uploadFriends);
            server.route(base + "/rank_list/get", CompetitionEndpoints::friendList);
        }
    }

    private static StandInServer.Response record(StandInServer.Request request, StandInServer server) {
        Map<Integer, Game> games = server.kept(GAMES, LinkedHashMap::new);
        String key = owner(request, server);
        long now = clock.getAsLong() / 1000;
        synchronized (games) {
            if ("GET".equals(request.method)) {
                String zone = request.query.getOrDefault("time_zone", "");
                if (request.query.containsKey("count")) {
                    return history(games, key, zone, intOf(request.query.get("count")), intOf(request.query.get("page")), now);
                }
                String dateName = request.query.getOrDefault("date_name", "");
                Game game = game(games, dateName.isEmpty() ? today(zone) : intOf(dateName), zone);
                if (game == null) {
                    return result(1, "bad date_name");
                }
                JsonArray data = new JsonArray();
                data.add(item(game, key, now));
                JsonObject answer = ok();
                answer.add("data", data);
                return json(answer);
            }
            JsonObject body = body(request);
            String zone = text(body, "time_zone");
            Game game = game(games, intOf(text(body, "date_name")), zone);
            if (game == null) {
                return result(1, "bad date_name");
            }
            if ("POST".equals(request.method)) {
                if (game.status(now) != 0) {
                    return result(2, "the game is not open to join");
                }
                if (game.players.containsKey(key)) {
                    return result(3, "already joined");
                }
                game.players.put(key, newPlayer(server, request, now));
                return result(0, "ok");
            }
            if ("PUT".equals(request.method)) {
                Player player = game.players.get(key);
                if (player == null) {
                    return result(4, "not joined");
                }
                if (game.status(now) != 1) {
                    return result(2, "the game is not going");
                }
                player.steps = Math.max(player.steps, intOf(text(body, "steps")));
                return result(0, "ok");
            }
            return StandInServer.Response.notFound();
        }
    }

    private static StandInServer.Response history(Map<Integer, Game> games, String key, String zone, int count, int page, long now) {
        List<Game> joined = new ArrayList<>();
        for (Game game : games.values()) {
            if (game.players.containsKey(key)) {
                joined.add(game);
            }
        }
        joined.sort(Comparator.comparingInt((Game g) -> g.dateName).reversed());
        JsonArray data = new JsonArray();
        int from = Math.max(page - 1, 0) * Math.max(count, 0);
        for (int i = from; i < Math.min(from + count, joined.size()); i++) {
            data.add(item(joined.get(i), key, now));
        }
        JsonObject answer = ok();
        answer.add("data", data);
        return json(answer);
    }

    private static StandInServer.Response player(StandInServer.Request request, StandInServer server) {
        Map<Integer, Game> games = server.kept(GAMES, LinkedHashMap::new);
        synchronized (games) {
            Game game = game(games, intOf(request.query.get("date_name")), request.query.getOrDefault("time_zone", ""));
            if (game == null) {
                return result(1, "bad date_name");
            }
            String isWinner = request.query.get("is_winner");
            List<Player> ranked = new ArrayList<>();
            for (Player p : game.players.values()) {
                if (isWinner == null || ("1".equals(isWinner) == (p.steps >= TARGET_STEPS))) {
                    ranked.add(p);
                }
            }
            ranked.sort(Comparator.comparingInt((Player p) -> -p.steps).thenComparingLong(p -> p.joinTime));
            int count = request.query.containsKey("count") ? intOf(request.query.get("count")) : ranked.size();
            int from = Math.max(intOf(request.query.get("page")) - 1, 0) * count;
            JsonArray data = new JsonArray();
            for (int i = from; i < Math.min(from + count, ranked.size()); i++) {
                Player p = ranked.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("user_id", p.userId);
                o.addProperty("name", p.name);
                o.addProperty("user_picture_url", p.pictureUrl);
                o.addProperty("current_steps", p.steps);
                o.addProperty("rank", i + 1);
                data.add(o);
            }
            JsonObject answer = ok();
            answer.add("data", data);
            return json(answer);
        }
    }

    private static StandInServer.Response reward(StandInServer.Request request, StandInServer server) {
        if (!"POST".equals(request.method)) {
            return StandInServer.Response.notFound();
        }
        Map<Integer, Game> games = server.kept(GAMES, LinkedHashMap::new);
        JsonObject body = body(request);
        synchronized (games) {
            Game game = games.get(intOf(text(body, "date_name")));
            Player player = game == null ? null : game.players.get(owner(request, server));
            if (player == null) {
                return result(4, "not joined");
            }
            if (game.status(clock.getAsLong() / 1000) != 2) {
                return result(2, "the game has not ended");
            }
            if (player.steps < TARGET_STEPS) {
                return result(5, "target not reached");
            }
            if (player.rewarded) {
                return result(6, "already rewarded");
            }
            player.rewarded = true;
            JsonObject answer = ok();
            answer.addProperty("reward_amount", game.share());
            return json(answer);
        }
    }

    private static StandInServer.Response totalIncome(StandInServer.Request request, StandInServer server) {
        Map<Integer, Game> games = server.kept(GAMES, LinkedHashMap::new);
        String key = owner(request, server);
        int total = 0;
        synchronized (games) {
            for (Game game : games.values()) {
                Player p = game.players.get(key);
                total += p != null && p.rewarded ? game.share() : 0;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_income", total);
        JsonObject answer = ok();
        answer.add("data", data);
        return json(answer);
    }

    private static StandInServer.Response rookieInfo(StandInServer.Request request, StandInServer server) {
        Map<Integer, Map<String, Integer>> rookie = server.kept(ROOKIE, LinkedHashMap::new);
        JsonObject data = new JsonObject();
        synchronized (rookie) {
            Map<String, Integer> day = rookie.getOrDefault(intOf(request.query.get("date_name")), new LinkedHashMap<>());
            data.addProperty("player_count", day.size());
            data.addProperty("winner_count", day.size());
            data.addProperty("total_reward", day.size() * ROOKIE_REWARD);
        }
        JsonObject answer = ok();
        answer.add("data", data);
        return json(answer);
    }

    private static StandInServer.Response rookieReward(StandInServer.Request request, StandInServer server) {
        JsonObject body = body(request);
        int dateName = intOf(text(body, "date_name"));
        int steps = intOf(text(body, "steps"));
        if (dateName == 0) {
            return result(1, "bad date_name");
        }
        if (steps < ROOKIE_TARGET_STEPS) {
            return result(5, "target not reached");
        }
        Map<Integer, Map<String, Integer>> rookie = server.kept(ROOKIE, LinkedHashMap::new);
        String owner = owner(request, server);
        synchronized (rookie) {
            Map<String, Integer> day = rookie.computeIfAbsent(dateName, k -> new LinkedHashMap<>());
            if (day.containsKey(owner)) {
                return result(ERROR_ALREADY_REWARDED, "already rewarded");
            }
            day.put(owner, steps);
        }
        JsonObject data = new JsonObject();
        data.addProperty("reward_amount", ROOKIE_REWARD);
        JsonObject answer = ok();
        answer.add("data", data);
        return json(answer);
    }

    /** The owner's rookie games, newest first, as finished and rewarded games. */
    private static StandInServer.Response rookieHistory(StandInServer.Request request, StandInServer server) {
        Map<Integer, Map<String, Integer>> rookie = server.kept(ROOKIE, LinkedHashMap::new);
        String owner = owner(request, server);
        List<Integer> days = new ArrayList<>();
        JsonArray data = new JsonArray();
        synchronized (rookie) {
            for (Map.Entry<Integer, Map<String, Integer>> e : rookie.entrySet()) {
                if (e.getValue().containsKey(owner)) {
                    days.add(e.getKey());
                }
            }
            days.sort(Comparator.reverseOrder());
            for (int dateName : days) {
                Map<String, Integer> day = rookie.get(dateName);
                JsonObject o = new JsonObject();
                o.addProperty("date_name", dateName);
                o.addProperty("type", "rookie");
                o.addProperty("cost", 0);
                o.addProperty("target_steps", ROOKIE_TARGET_STEPS);
                o.addProperty("current_steps", day.get(owner));
                o.addProperty("player_count", day.size());
                o.addProperty("winner_count", day.size());
                o.addProperty("competition_status", 2);
                o.addProperty("is_play", 1);
                o.addProperty("target_status", 1);
                o.addProperty("reward_status", 1);
                o.addProperty("reward_amount", ROOKIE_REWARD);
                o.addProperty("total_rewords", ROOKIE_REWARD);
                data.add(o);
            }
        }
        JsonObject answer = ok();
        answer.add("data", data);
        return json(answer);
    }

    /** New: the owner has joined no classic game and claimed no rookie reward. */
    private static StandInServer.Response rookieNewUser(StandInServer.Request request, StandInServer server) {
        String owner = owner(request, server);
        boolean played = false;
        Map<Integer, Game> games = server.kept(GAMES, LinkedHashMap::new);
        synchronized (games) {
            for (Game game : games.values()) {
                played |= game.players.containsKey(owner);
            }
        }
        Map<Integer, Map<String, Integer>> rookie = server.kept(ROOKIE, LinkedHashMap::new);
        synchronized (rookie) {
            for (Map<String, Integer> day : rookie.values()) {
                played |= day.containsKey(owner);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_new_user", !played);
        JsonObject answer = ok();
        answer.add("data", data);
        return json(answer);
    }

    private static StandInServer.Response countryList(StandInServer.Request request, StandInServer server) {
        JsonObject body = body(request);
        List<JsonObject> ranked = countryRanking(server, text(body, "country_code").toUpperCase(Locale.US), text(body, "date_name"), null);
        int count = body.has("rank_count") ? intOf(text(body, "rank_count")) : ranked.size();
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(count, ranked.size()); i++) {
            list.add(ranked.get(i));
        }
        JsonObject answer = ok();
        answer.add("rank_list", list);
        return json(answer);
    }

    private static StandInServer.Response countryUserRank(StandInServer.Request request, StandInServer server) {
        JsonObject body = body(request);
        String owner = owner(request, server);
        if (country(server, owner).isEmpty()) {
            return result(ERROR_NO_COUNTRY, "no country for this user");
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : countryRanking(server, text(body, "country_code").toUpperCase(Locale.US), text(body, "date_name"), owner)) {
            if (owner.equals(row.remove("owner").getAsString())) {
                list.add(row);
            }
        }
        JsonObject answer = ok();
        answer.add("rank_list", list);
        return json(answer);
    }

    private static StandInServer.Response uploadFriends(StandInServer.Request request, StandInServer server) {
        String owner = owner(request, server);
        if (!owner.startsWith("user:")) {
            return result(1, "login required");
        }
        List<String> ids = new ArrayList<>();
        JsonObject body = body(request);
        if (body.has("fb_ids") && body.get("fb_ids").isJsonArray()) {
            body.getAsJsonArray("fb_ids").forEach(id -> ids.add(id.getAsString()));
        }
        Map<String, List<String>> friends = server.kept(FRIENDS, LinkedHashMap::new);
        synchronized (friends) {
            friends.put(owner, ids);
        }
        return result(0, "ok");
    }

    private static StandInServer.Response friendList(StandInServer.Request request, StandInServer server) {
        String owner = owner(request, server);
        if (!owner.startsWith("user:")) {
            return result(1, "login required");
        }
        Map<String, List<String>> friends = server.kept(FRIENDS, LinkedHashMap::new);
        Map<String, String> fbUsers = server.kept(FACEBOOK_TOKENS, LinkedHashMap::new);
        Map<String, Long> accounts = server.kept("steps.accounts", LinkedHashMap::new);
        List<String> owners = new ArrayList<>();
        owners.add(owner);
        synchronized (accounts) {
            List<String> fbIds = friends.getOrDefault(owner, new ArrayList<>());
            for (Map.Entry<String, Long> account : accounts.entrySet()) {
                String key = account.getKey();
                String fbId = key.startsWith("facebook:") ? fbUsers.get(key.substring(9)) : null;
                if (fbId != null && fbIds.contains(fbId) && !owners.contains("user:" + account.getValue())) {
                    owners.add("user:" + account.getValue());
                }
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : ranked(server, owners, text(body(request), "date_name"), false)) {
            data.add(row);
        }
        JsonObject answer = ok();
        answer.addProperty("pages", 1);
        answer.addProperty("nums", data.size());
        answer.add("data", data);
        return json(answer);
    }

    /**
     * The day's rows of the country's owners, ranked 1, 2, ... by steps; the asker (if given) is in
     * it even without a record or a country, and each row then carries its owner.
     */
    private static List<JsonObject> countryRanking(StandInServer server, String country, String day, String asker) {
        Map<String, TreeMap<String, JsonObject>> records = server.kept("steps.records", LinkedHashMap::new);
        Map<String, Boolean> owners = new LinkedHashMap<>();
        synchronized (records) {
            for (Map.Entry<String, TreeMap<String, JsonObject>> e : records.entrySet()) {
                if (e.getValue().containsKey(day) && country(server, e.getKey()).equals(country)) {
                    owners.put(e.getKey(), true);
                }
            }
        }
        if (asker != null) {
            owners.put(asker, true);
        }
        return ranked(server, owners.keySet(), day, asker != null);
    }

    /** The owner's country: the region of the locale in a signed-in user's profile, else "". */
    private static String country(StandInServer server, String owner) {
        JsonObject profile = owner.startsWith("user:")
                ? server.<Map<Long, JsonObject>>kept("steps.profiles", LinkedHashMap::new).get(Long.parseLong(owner.substring(5))) : null;
        String locale = profile == null ? "" : text(profile, "locale");
        int cut = locale.lastIndexOf('_');
        return cut < 0 ? "" : locale.substring(cut + 1).toUpperCase(Locale.US);
    }

    /** The owners' rows of the day (steps 0 without a record), ranked by steps, ties by the lower user id. */
    private static List<JsonObject> ranked(StandInServer server, java.util.Collection<String> owners, String day, boolean withOwner) {
        Map<String, TreeMap<String, JsonObject>> records = server.kept("steps.records", LinkedHashMap::new);
        Map<Long, JsonObject> profiles = server.kept("steps.profiles", LinkedHashMap::new);
        List<JsonObject> rows = new ArrayList<>();
        synchronized (records) {
            for (String owner : owners) {
                TreeMap<String, JsonObject> days = records.get(owner);
                JsonObject row = days != null && days.containsKey(day) ? days.get(day).deepCopy() : new JsonObject();
                row.addProperty("date_name", day);
                if (!row.has("steps")) {
                    row.addProperty("steps", 0);
                }
                long userId = owner.startsWith("user:") ? Long.parseLong(owner.substring(5)) : 0;
                JsonObject profile = profiles.get(userId);
                row.addProperty("user_id", userId);
                row.addProperty("name", profile == null ? "" : text(profile, "name"));
                row.addProperty("user_picture_url", profile == null ? "" : text(profile, "picture_url"));
                row.addProperty("achievement_level", 0);
                if (withOwner) {
                    row.addProperty("owner", owner);
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> -r.get("steps").getAsInt())
                .thenComparingLong(r -> r.get("user_id").getAsLong()));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("rank", i + 1);
        }
        return rows;
    }

    /** The signed-in user, or the cookie's token for a device that hasn't signed in (as the step endpoints key records). */
    private static String owner(StandInServer.Request request, StandInServer server) {
        Long userId = server.<Map<String, Long>>kept("steps.sessions", LinkedHashMap::new).get(playerKey(request));
        return userId != null ? "user:" + userId : "token:" + playerKey(request);
    }

    /** The game as the player sees it. */
    private static JsonObject item(Game game, String key, long now) {
        Player p = game.players.get(key);
        int status = game.status(now);
        boolean reached = p != null && p.steps >= TARGET_STEPS;
        JsonObject o = new JsonObject();
        o.addProperty("date_name", game.dateName);
        o.addProperty("time_zone", game.timeZone);
        o.addProperty("start_time", game.startTime);
        o.addProperty("end_time", game.endTime);
        o.addProperty("create_time", game.startTime - 24 * 3600);
        o.addProperty("rule_id", RULE_ID);
        o.addProperty("type", "classic");
        o.addProperty("cost", COST);
        o.addProperty("target_steps", TARGET_STEPS);
        o.addProperty("player_count", game.players.size());
        o.addProperty("winner_count", game.winners());
        o.addProperty("fake_player", 0);
        o.addProperty("fake_winner", 0);
        o.addProperty("competition_status", status);
        o.addProperty("is_play", p == null ? 0 : 1);
        o.addProperty("user_id", p == null ? 0 : p.userId);
        o.addProperty("current_steps", p == null ? 0 : p.steps);
        o.addProperty("target_status", reached ? 1 : 0);
        o.addProperty("reward_status", p != null && p.rewarded ? 1 : 0);
        o.addProperty("reward_amount", reached && status == 2 ? game.share() : 0);
        o.addProperty("total_rewords", reached && status == 2 ? game.share() : 0);
        return o;
    }

    /** The game of the day, made when first asked for; null for a date that is no day. */
    private static Game game(Map<Integer, Game> games, int dateName, String zone) {
        Game game = games.get(dateName);
        if (game == null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setLenient(false);
            format.setTimeZone(TimeZone.getTimeZone(zone.isEmpty() ? "GMT" : zone));
            try {
                game = new Game(dateName, zone, format.parse(String.valueOf(dateName)).getTime() / 1000);
            } catch (ParseException e) {
                return null;
            }
            games.put(dateName, game);
        }
        return game;
    }

    private static int today(String zone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone.isEmpty() ? "GMT" : zone));
        return Integer.parseInt(format.format(new java.util.Date(clock.getAsLong())));
    }

    private static Player newPlayer(StandInServer server, StandInServer.Request request, long now) {
        Map<String, Long> sessions = server.kept("steps.sessions", LinkedHashMap::new);
        Map<Long, JsonObject> profiles = server.kept("steps.profiles", LinkedHashMap::new);
        Player player = new Player();
        player.joinTime = now;
        Long userId = sessions.get(playerKey(request));
        if (userId != null) {
            player.userId = userId;
            JsonObject profile = profiles.get(userId);
            if (profile != null) {
                player.name = text(profile, "name");
                player.pictureUrl = text(profile, "picture_url");
            }
        }
        return player;
    }

    private static String playerKey(StandInServer.Request request) {
        for (String part : request.headers.getOrDefault("cookie", "").split(";")) {
            if (part.trim().startsWith("auth_token=")) {
                return part.trim().substring("auth_token=".length());
            }
        }
        return "";
    }

    private static JsonObject body(StandInServer.Request request) {
        try {
            JsonObject body = new Gson().fromJson(request.bodyText(), JsonObject.class);
            return body == null ? new JsonObject() : body;
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    private static int intOf(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.addProperty("msg", "ok");
        return answer;
    }

    private static StandInServer.Response json(JsonObject answer) {
        return StandInServer.Response.json(answer.toString());
    }
}
