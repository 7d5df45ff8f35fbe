// Stand-in for the app's API server (can't be had): one request as the app sends it, a form
// (partnerName, param = the request's JSON, __version, rand_string, area_code), with the
// checks the server makes on its fields.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class Req {

    public final String path;
    public final Map<String, String> form;
    public final JsonObject param;
    public final Store store;

    Req(String path, Map<String, String> form, Store store) {
        this.path = path;
        this.form = form;
        this.store = store;
        JsonObject json = new JsonObject();
        String param = form.get("param");
        if (param != null && !param.isEmpty()) {
            JsonElement parsed = JsonParser.parseString(param);
            if (parsed.isJsonObject()) {
                json = parsed.getAsJsonObject();
            }
        } else {
            // A form sent without param (post_ztk) carries its fields directly.
            for (Map.Entry<String, String> field : form.entrySet()) {
                json.addProperty(field.getKey(), field.getValue());
            }
        }
        this.param = json;
    }

    /** A field of the request's JSON as text, "" when missing. */
    public String str(String name) {
        return Store.text(param, name);
    }

    /** A field that must be given: a missing one is refused with the message. */
    public String need(String name, String message) throws ApiError {
        String value = str(name);
        if (value.isEmpty()) {
            throw ApiError.bad(message);
        }
        return value;
    }

    /** The area the request is for: its JSON's area_code, else the form's. */
    public String area() {
        String area = str("area_code");
        return area.isEmpty() ? nonNull(form.get("area_code")) : area;
    }

    /** Whether a record is for the request's area (a record with no area_code is for all). */
    public boolean inArea(JsonObject record) {
        String area = Store.text(record, "area_code");
        return area.isEmpty() || area.equals(area());
    }

    public int page() {
        return number("page", 1);
    }

    public int pageSize() {
        return number(param.has("page_size") ? "page_size" : param.has("limit") ? "limit" : "num", 10);
    }

    /** The user whose token the request sends, or null. */
    public JsonObject userOrNull() {
        String token = str("token");
        return token.isEmpty() ? null : store.first("user", "token", token);
    }

    /** The signed-in user; a missing or stale token gets a code the app takes as "log in again". */
    public JsonObject user() throws ApiError {
        JsonObject user = userOrNull();
        if (user == null) {
            throw new ApiError(101, "登录已失效，请重新登录");
        }
        return user;
    }

    private int number(String name, int otherwise) {
        try {
            int value = Integer.parseInt(str(name));
            return value > 0 ? value : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
