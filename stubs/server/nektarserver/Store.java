// Replacement of the web API for local runs: the in-memory state, seeded from stubs/server/seed.json.
package nektarserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The seed is one JSON object: single objects (Client, ClientSettings, AppVersions) and named
 * lists of records, each record in the JSON form the app reads. A string value "@string/name" is
 * replaced by that string resource of the app (permission ids, menu permission values), so the seed
 * follows the resources (a missing resource leaves its name, with a warning). Fields whose names
 * start with "_" are the server's own and are left out of every reply.
 */
public final class Store {
    static final String DATE_FORMAT = "M/dd/yyyy hh:mm:ss aa";

    private final JsonObject data;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** When definitions (asset types, lists, task definitions, contacts, projects) last changed. */
    long definitionsChanged = System.currentTimeMillis();

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load(Path seed, Resources resources) throws Exception {
        JsonElement root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        Set<String> missing = new TreeSet<>();
        Store store = new Store(resolve(root, resources, missing).getAsJsonObject());
        if (!missing.isEmpty()) System.err.println("seed: no string resource for " + missing + "; their names are used as values");
        return store;
    }

    private static JsonElement resolve(JsonElement e, Resources resources, Set<String> missing) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@string/")) {
            String name = e.getAsString().substring(8);
            if (resources.has(name)) return new JsonPrimitive(resources.get(name));
            missing.add(name);
            return new JsonPrimitive(name);
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(resolve(x, resources, missing));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) out.add(m.getKey(), resolve(m.getValue(), resources, missing));
            return out;
        }
        return e;
    }

    // region records

    public JsonObject object(String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    public JsonArray array(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(name)) out.add(e.getAsJsonObject());
        return out;
    }

    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        return list(name).stream().filter(test).collect(Collectors.toList());
    }

    public JsonObject find(String name, String field, Object value) {
        for (JsonObject o : list(name)) if (same(o.get(field), value)) return o;
        return null;
    }

    public void add(String name, JsonObject record) {
        array(name).add(record);
    }

    public boolean remove(String name, JsonObject record) {
        return array(name).remove(record);
    }

    /** The next whole-number id for a list: one past the largest in use. */
    public long nextId(String name, String field) {
        long max = 0;
        for (JsonObject o : list(name)) {
            try {
                max = Math.max(max, Long.parseLong(str(o, field)));
            } catch (NumberFormatException ignore) {
            }
        }
        return max + 1;
    }

    // endregion

    // region sessions

    public static final class Session {
        public final String token;
        public final long userId;
        public final long clientId;
        public final long expiresAt;

        Session(String token, long userId, long clientId, long expiresAt) {
            this.token = token;
            this.userId = userId;
            this.clientId = clientId;
            this.expiresAt = expiresAt;
        }
    }

    Session newSession(long userId, long clientId, long lifetimeSeconds) {
        byte[] b = new byte[32];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        Session s = new Session(token, userId, clientId, System.currentTimeMillis() + lifetimeSeconds * 1000);
        sessions.put(token, s);
        return s;
    }

    Session session(String token) {
        if (token == null) return null;
        Session s = sessions.get(token);
        if (s == null) return null;
        if (s.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return s;
    }

    // endregion

    // region helpers

    static boolean same(JsonElement e, Object value) {
        if (e == null || e.isJsonNull() || value == null) return false;
        String a = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        String b = String.valueOf(value);
        if (a.equalsIgnoreCase(b)) return true;
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String field) {
        return toLong(str(o, field));
    }

    /** A whole number from text, or -1. */
    static long toLong(String s) {
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static double dbl(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String field) {
        String s = str(o, field);
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    static String guid() {
        return UUID.randomUUID().toString();
    }

    static String now() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /** Reads the date forms the app sends and the seed holds; 0 when none fits. */
    static long time(String s) {
        if (s == null || s.isEmpty()) return 0;
        for (String f : new String[]{DATE_FORMAT, "M/dd/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "M/dd/yyyy"}) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.US);
                if (f.startsWith("yyyy-MM-dd HH")) fmt.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                return fmt.parse(s).getTime();
            } catch (Exception ignore) {
            }
        }
        return 0;
    }

    /** A copy without the server's own "_" fields, at any depth. */
    static JsonElement view(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(view(x));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getKey().startsWith("_")) out.add(m.getKey(), view(m.getValue()));
            }
            return out;
        }
        return e;
    }

    static JsonArray views(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(view(o));
        return out;
    }

    // endregion
}
