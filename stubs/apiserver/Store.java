// Stand-in for the app's API server (can't be had): its records, kept per kind in memory and
// seeded from the JSON files in stubs/apiserver/seed (each {"kind": [record, ...], ...}).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final Map<String, List<JsonObject>> kinds = new HashMap<>();

    /** Adds the records of every *.json file in dir (none if dir is missing). */
    public synchronized void seed(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return;
        }
        // in the order of their names, so that records without an id get the same ids on every machine
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> found = Files.newDirectoryStream(dir, "*.json")) {
            found.forEach(files::add);
        }
        Collections.sort(files);
        for (Path file : files) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> kind : data.entrySet()) {
                    for (JsonElement record : kind.getValue().getAsJsonArray()) {
                        add(kind.getKey(), record.getAsJsonObject());
                    }
                }
            }
        }
    }

    /** Forgets every record. */
    public synchronized void clear() {
        kinds.clear();
    }

    /** The records of a kind, oldest first, that match the test. */
    public synchronized List<JsonObject> where(String kind, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records(kind)) {
            if (test.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    public List<JsonObject> all(String kind) {
        return where(kind, record -> true);
    }

    /** The first record of a kind whose field reads as value, or null. */
    public synchronized JsonObject first(String kind, String field, String value) {
        for (JsonObject record : records(kind)) {
            if (value != null && value.equals(text(record, field))) {
                return record;
            }
        }
        return null;
    }

    public JsonObject byId(String kind, String id) {
        return first(kind, "id", id);
    }

    /** Adds a record, giving it the next id of its kind if it has none. */
    public synchronized JsonObject add(String kind, JsonObject record) {
        List<JsonObject> list = records(kind);
        if (!record.has("id")) {
            long max = 0;
            for (JsonObject other : list) {
                try {
                    max = Math.max(max, Long.parseLong(text(other, "id")));
                } catch (NumberFormatException e) {
                    // ids that aren't numbers don't count
                }
            }
            record.addProperty("id", String.valueOf(max + 1));
        }
        list.add(record);
        return record;
    }

    public synchronized boolean remove(String kind, String id) {
        return records(kind).removeIf(record -> id.equals(text(record, "id")));
    }

    /** Adds delta to a counter field of a record and returns the new count. */
    public synchronized int bump(JsonObject record, String field, int delta) {
        int count = record.has(field) ? Integer.parseInt(text(record, field)) + delta : delta;
        record.addProperty(field, String.valueOf(count));
        return count;
    }

    /** One page (from 1) of a list. */
    public static JsonArray page(List<JsonObject> list, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(page - 1, 0) * size;
        for (int i = from; i < list.size() && i < from + size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /** A field as text ("" when missing or null). */
    public static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private List<JsonObject> records(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }
}
