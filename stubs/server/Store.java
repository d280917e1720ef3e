// Stand-in for the app's API server ("Up" service), which can't be had here. Started by the
// launcher/tests on 127.0.0.1. In-memory store: the tables of the data file plus the sessions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The data file is one JSON object: array members are tables of rows (users, games, ...), object
 * members single records (common, sessions). Rows carry the field names of the app's entity classes
 * plus references named ...Ids that the endpoints resolve. Rows are live: changing one changes the store.
 */
public final class Store {

    private final JsonObject data;
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();

    private Store(JsonObject data) {
        this.data = data;
        record("sessions").entrySet().forEach(e -> sessions.put(e.getKey(), e.getValue().getAsLong()));
    }

    /** Loads the data file and merges into it the tables of the data-*.json files beside it. */
    public static Store load(File file) throws IOException {
        JsonObject data = read(file);
        File[] parts = file.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.matches("data-.+\\.json"));
        if (parts != null) {
            java.util.Arrays.sort(parts);
            for (File part : parts) {
                read(part).entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
            }
        }
        return new Store(data);
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return ApiServer.GSON.fromJson(r, JsonObject.class);
        }
    }

    /** The rows of a table (an absent table is created empty). */
    public synchronized List<JsonObject> rows(String table) {
        return where(table, o -> true);
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(table)) {
            if (test.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The first row whose numeric field equals id, or null. */
    public synchronized JsonObject find(String table, String field, long id) {
        List<JsonObject> l = where(table, o -> num(o, field) == id);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized void add(String table, JsonObject row) {
        array(table).add(row);
    }

    public synchronized int remove(String table, Predicate<JsonObject> test) {
        JsonArray a = array(table);
        int n = a.size();
        for (int i = a.size() - 1; i >= 0; i--) {
            if (test.test(a.get(i).getAsJsonObject())) a.remove(i);
        }
        return n - a.size();
    }

    /** The next free value of a numeric id field of a table. */
    public synchronized long nextId(String table, String field) {
        return rows(table).stream().mapToLong(o -> num(o, field)).max().orElse(0) + 1;
    }

    /** A single-record member (e.g. "common"); created empty when absent. */
    public synchronized JsonObject record(String name) {
        if (!data.has(name) || !data.get(name).isJsonObject()) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    private JsonArray array(String table) {
        if (!data.has(table) || !data.get(table).isJsonArray()) data.add(table, new JsonArray());
        return data.getAsJsonArray(table);
    }

    public JsonObject user(long upUserId) {
        return find("users", "upUserId", upUserId);
    }

    /** Opens a session for an existing user; the id is the value of the cookie userSessionId. */
    public synchronized String createSession(long upUserId) {
        if (user(upUserId) == null) throw new IllegalArgumentException("no user " + upUserId);
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, upUserId);
        return sid;
    }

    /** Logs in by account (account, phonenum, username3 or accid of a user; an unknown one registers a new user); returns the session id. */
    public synchronized String login(String account) {
        List<JsonObject> found = where("users", u -> account.equals(str(u, "account")) || account.equals(str(u, "phonenum"))
                || account.equals(str(u, "username3")) || account.equals(str(u, "accid")));
        long id = found.isEmpty() ? Math.max(10001, nextId("users", "upUserId")) : num(found.get(0), "upUserId");
        if (found.isEmpty()) {
            JsonObject u = new JsonObject();
            u.addProperty("upUserId", id);
            u.addProperty("account", account);
            u.addProperty("nickname", "UP" + id);
            u.addProperty("accid", "up" + id);
            u.addProperty("accidToken", UUID.randomUUID().toString().replace("-", ""));
            u.addProperty("user_type", 2);
            u.addProperty("userType", 2);
            u.addProperty("registerTime", System.currentTimeMillis());
            u.addProperty("registerRank", rows("users").size() + 1);
            add("users", u);
        }
        return createSession(id);
    }

    public void logout(String sessionId) {
        sessions.remove(String.valueOf(sessionId));
    }

    /** The user of a session id, or null. */
    public JsonObject sessionUser(String sessionId) {
        Long id = sessionId == null ? null : sessions.get(sessionId);
        return id == null ? null : user(id);
    }

    public static long num(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsLong();
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** A list of numeric ids (e.g. "platformIds"); empty when absent. */
    public static List<Long> ids(JsonObject o, String field) {
        List<Long> l = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(field);
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> l.add(x.getAsLong()));
        return l;
    }

    /** A copy of a row without the given (store-only) fields. */
    public static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String f : drop) c.remove(f);
        return c;
    }
}
