// Part of the stand-in backend: the in-memory store, loaded from the JSON data file.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The stand-in's data: the JSON tree of the data file (top-level lists such as "users", "coaches",
 * "schools", and objects such as "texts"), changed by what requests submit, plus the SMS codes
 * and login sessions handed out. All methods lock the store; the server runs every handler with the
 * store locked too, so a test may read it at any time.
 */
public class Store {

    private final JsonObject root;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Store(JsonObject root) {
        this.root = root;
    }

    public static Store load(Path dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /** The whole tree (for handlers and tests; hold the store's lock while changing it from outside). */
    public synchronized JsonObject root() {
        return root;
    }

    /** The top-level list of that name, created empty if the data file has none. */
    public synchronized JsonArray list(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The top-level object of that name, created empty if the data file has none. */
    public synchronized JsonObject obj(String name) {
        if (!root.has(name) || !root.get(name).isJsonObject()) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    /** First object of the list whose field, as text, equals value (case-sensitive); null if none. */
    public synchronized JsonObject find(String list, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(list)) {
            if (e.isJsonObject() && value.equals(text(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A field as text; "" when absent or null. */
    public static String text(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** One more than the largest numeric value of field in the list (1 for an empty list). */
    public synchronized String nextId(String list, String field) {
        long max = 0;
        for (JsonElement e : list(list)) {
            try {
                max = Math.max(max, Long.parseLong(text(e.getAsJsonObject(), field)));
            } catch (RuntimeException ignored) {
                // not numeric
            }
        }
        return String.valueOf(max + 1);
    }

    // ---- SMS codes

    /** A new random 6-digit code for the phone; it replaces the previous one and is logged. */
    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[standin] SMS code for " + phone + ": " + code);
        return code;
    }

    /** The code last sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized boolean checkSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        return sent != null && sent.equals(code);
    }

    public synchronized void clearSmsCode(String phone) {
        smsCodes.remove(phone);
    }

    // ---- sessions (cookie value -> who)

    /** A new session token of the kind (cookie name) for who (a phone or an empId). */
    public synchronized String newSession(String kind, String who) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(kind + ":" + token, who);
        return token;
    }

    /** Who the session token of the kind belongs to, or null. */
    public synchronized String session(String kind, String token) {
        return token == null ? null : sessions.get(kind + ":" + token);
    }

    // ---- look-ups used by several feature areas

    public synchronized JsonObject user(String phone) {
        return find("users", "phone", phone);
    }

    public synchronized JsonObject coach(String empId) {
        return find("coaches", "empId", empId);
    }

    public synchronized JsonObject school(String jgid) {
        return find("schools", "jgid", jgid);
    }

    public synchronized JsonObject schoolByCode(String schoolcode) {
        return find("schools", "schoolcode", schoolcode);
    }

    /** "trainCarKeys": the key TrainCarUtils encrypts the new school protocol's values with ("key") and "bookCarV3Version". */
    public synchronized JsonObject trainCarKeys() {
        return obj("trainCarKeys");
    }
}
