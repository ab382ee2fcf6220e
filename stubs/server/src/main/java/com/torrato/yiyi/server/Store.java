// Backend stand-in: the in-memory data, seeded from seed.json.
package com.torrato.yiyi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's data, all in memory: named tables of JSON rows, seeded from /seed.json on the
 * class path (each top-level array is a table). By convention the first field of a table's rows
 * is its id. Handlers run one at a time, locked on the store.
 */
public class Store {
    public static final int PAGE_SIZE = 10;

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, Integer> keys = new ConcurrentHashMap<>();
    /** Files uploaded or served under /img/: name -> bytes. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Last verification code "sent by SMS" per phone number. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Last mail "sent" per address (find_password). */
    public final Map<String, String> mails = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int uploads;

    public Store() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
                tables.put(e.getKey(), rows);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a table; an unknown table is created empty. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    /** A fresh id for a new row: above every id the table has held. */
    public synchronized int nextId(String table) {
        int max = lastIds.getOrDefault(table, 0);
        for (JsonObject row : table(table)) {
            if (row.size() == 0) continue;
            JsonElement id = row.entrySet().iterator().next().getValue();
            try {
                max = Math.max(max, id.getAsInt());
            } catch (RuntimeException ignored) {
                // not a numeric id
            }
        }
        lastIds.put(table, max + 1);
        return max + 1;
    }

    /** The first row whose idField equals id (compared as text), or null. */
    public synchronized JsonObject find(String table, String idField, Object id) {
        if (id == null) return null;
        String want = String.valueOf(id);
        for (JsonObject row : table(table)) {
            if (want.equals(text(row, idField))) return row;
        }
        return null;
    }

    /** All rows whose field equals value (compared as text). */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        String want = String.valueOf(value);
        for (JsonObject row : table(table)) {
            if (want.equals(text(row, field))) out.add(row);
        }
        return out;
    }

    /** A new login key for the member. */
    public String issueKey(JsonObject member) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        String key = sb.toString();
        keys.put(key, member.get("member_id").getAsInt());
        return key;
    }

    public void dropKey(String key) {
        if (key != null) keys.remove(key);
    }

    /** The member that key was issued to, or null. */
    public synchronized JsonObject memberByKey(String key) {
        Integer id = key == null ? null : keys.get(key);
        return id == null ? null : find("members", "member_id", id);
    }

    /** Page curpage (1-based) of the list. */
    public List<JsonObject> page(List<JsonObject> list, int curpage, int pageSize) {
        int from = (Math.max(curpage, 1) - 1) * pageSize;
        if (from >= list.size()) return Collections.emptyList();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    public List<JsonObject> page(List<JsonObject> list, int curpage) {
        return page(list, curpage, PAGE_SIZE);
    }

    /** A 6-digit code "sent" to the phone; the last one per phone is the valid one. */
    public String sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** Whether code is the last one sent to phone. */
    public boolean checkSmsCode(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    /** Keeps uploaded bytes and answers their path, "/img/up<n>.<ext>". */
    public synchronized String saveFile(byte[] data, String ext) {
        String name = "up" + (++uploads) + "." + ext;
        files.put(name, data);
        return "/img/" + name;
    }

    /** A field of a row as text, null when missing or JSON null. */
    public static String text(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A copy of the rows as a JSON array. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(row.deepCopy());
        return a;
    }
}
