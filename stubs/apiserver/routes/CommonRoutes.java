// Stand-in for the app's API server (can't be had): the paths that screens of many areas post:
// following a post's author (topic/follow/setFollow), reports (accusation/insert), an area's
// province/city/district (areas/pca), the area's customer service (share/getkefu_1) and the
// convenience directory (live/liveData_1); and how the edits of every area keep the pictures
// that they send back (path, paths).
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Req;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonRoutes implements Routes {

    private static final int PAGE_SIZE = 10;

    /** The field naming what a report is about, by the report's type. */
    private static final Map<String, String> REPORTED = new HashMap<>();

    static {
        REPORTED.put("1", "info_id");      // a job
        REPORTED.put("3", "ride_id");      // a car ride
        REPORTED.put("4", "comment_id");   // a comment
        REPORTED.put("5", "couple_mid");   // a city friend
        REPORTED.put("6", "news_id");      // a news item
        REPORTED.put("8", "info_id");      // a group
        REPORTED.put("9", "info_id");      // a live room or its playback
        REPORTED.put("10", "topic_id");    // a post
        REPORTED.put("11", "video_id");    // a video
        REPORTED.put("12", "info_id");     // a shop
        REPORTED.put("13", "info_id");     // a local activity
    }

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // Follows the author (topic_mid) or, when already followed, stops following; info.status
        // is the new state (1 following), which topic/topic/detail reads back as is_follow.
        server.on("topic/follow/setFollow", req -> {
            String mid = Store.text(req.user(), "mid");
            String author = req.need("topic_mid", "关注的用户不存在");
            if (author.equals(mid)) {
                throw ApiError.bad("不能关注自己");
            }
            List<JsonObject> follows = store.where("topic_follow", follow -> mid.equals(Store.text(follow, "mid"))
                    && author.equals(Store.text(follow, "topic_mid")));
            JsonObject info = new JsonObject();
            JsonObject reply;
            if (follows.isEmpty()) {
                JsonObject follow = new JsonObject();
                follow.addProperty("mid", mid);
                follow.addProperty("topic_mid", author);
                store.add("topic_follow", follow);
                info.addProperty("status", 1);
                reply = Reply.ok(info);
                reply.addProperty("message", "关注成功");
            } else {
                for (JsonObject follow : follows) {
                    store.remove("topic_follow", Store.text(follow, "id"));
                }
                info.addProperty("status", 0);
                reply = Reply.ok(info);
                reply.addProperty("message", "已取消关注");
            }
            return reply;
        });

        // A report by the signed-in user: its type, the reason and the id of what it is about
        // (the field that type names) are required.
        server.on("accusation/insert", req -> {
            JsonObject user = req.user();
            String type = req.need("type", "请选择举报类型");
            String field = REPORTED.get(type);
            if (field == null) {
                throw ApiError.bad("举报类型错误");
            }
            String reported = req.need(field, "举报对象不存在");
            String reason = req.need("reason", "请输入举报内容");
            JsonObject accusation = new JsonObject();
            accusation.addProperty("reporter_mid", Store.text(user, "mid"));
            accusation.addProperty("type", type);
            accusation.addProperty(field, reported);
            if (!req.str("mid").isEmpty()) {
                accusation.addProperty("mid", req.str("mid"));
            }
            accusation.addProperty("reason", reason);
            accusation.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.add("accusation", accusation);
            return Reply.ok("举报成功");
        });

        // The province, city and district (in that order) of an area code.
        server.on("areas/pca", req -> {
            JsonObject area = store.first("area", "area_code", req.need("area_code", "请选择地区"));
            if (area == null) {
                throw ApiError.bad("地区不存在");
            }
            List<JsonObject> chain = new ArrayList<>();
            for (JsonObject at = area; at != null; at = store.first("area", "area_code", Store.text(at, "parent_code"))) {
                JsonObject line = new JsonObject();
                line.addProperty("area_code", Store.text(at, "area_code"));
                line.addProperty("area_name", Store.text(at, "area_name"));
                chain.add(0, line);
            }
            return Reply.ok(Reply.array(chain));
        });

        // The customer service of the request's area, else the platform's (a record with no area).
        server.on("share/getkefu_1", req -> {
            JsonObject kefu = store.first("kefu", "area_code", req.area());
            if (kefu == null) {
                kefu = store.first("kefu", "area_code", "");
            }
            if (kefu == null) {
                throw ApiError.bad("暂无客服");
            }
            JsonObject data = new JsonObject();
            for (String field : new String[]{"qrcode", "tel", "wx_account"}) {
                data.addProperty(field, Store.text(kefu, field));
            }
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Reply.ok(info);
        });

        // The convenience directory of the city_code's area: the entries of a category (cate_id;
        // 0 every category, and then the area's shops too), matching the keyword; one page, or the
        // whole list when no page is asked (the phone directory).
        server.on("live/liveData_1", req -> {
            String area = req.str("city_code");
            String cate = req.str("cate_id");
            String keyword = req.str("keyword");
            boolean paged = !req.str("page").isEmpty();
            List<JsonObject> entries = store.where("convenience", entry -> area.equals(Store.text(entry, "area_code"))
                    && ("0".equals(cate) || cate.equals(Store.text(entry, "cate_id"))) && matches(entry, keyword));
            JsonArray shops = new JsonArray();
            if ("0".equals(cate)) {
                List<JsonObject> found = store.where("shop", shop -> area.equals(Store.text(shop, "area_code"))
                        && (Store.text(shop, "name").contains(keyword) || Store.text(shop, "address").contains(keyword)));
                for (JsonElement shop : paged ? Store.page(found, req.page(), PAGE_SIZE) : Reply.array(found)) {
                    shops.add(shopEntry(shop.getAsJsonObject()));
                }
            }
            JsonObject info = new JsonObject();
            info.add("info_list", paged ? Store.page(entries, req.page(), PAGE_SIZE) : Reply.array(entries));
            info.add("shop_list", shops);
            return Reply.ok(info);
        });
    }

    /**
     * A picture as an edit sends it back: the web address that a detail gave for it (server.web)
     * is kept as the path that the release stored ("/uploads/…"); a path or another address stays.
     */
    public static String path(ApiServer server, String address) {
        return address.startsWith(server.url()) ? "/" + address.substring(server.url().length()) : address;
    }

    /** A list of pictures as an edit sends it back, each kept as path does; null stays null. */
    public static JsonArray paths(ApiServer server, JsonArray addresses) {
        if (addresses == null) {
            return null;
        }
        JsonArray paths = new JsonArray();
        for (JsonElement address : addresses) {
            paths.add(address.isJsonPrimitive() ? new JsonPrimitive(path(server, address.getAsString())) : address);
        }
        return paths;
    }

    private static boolean matches(JsonObject entry, String keyword) {
        return Store.text(entry, "name").contains(keyword) || Store.text(entry, "address").contains(keyword)
                || Store.text(entry, "tel").contains(keyword);
    }

    /** A merchant as a directory row reads it. */
    private static JsonObject shopEntry(JsonObject shop) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", Store.text(shop, "id"));
        entry.addProperty("shop_id", Store.text(shop, "id"));
        entry.addProperty("name", Store.text(shop, "name"));
        entry.addProperty("images", Store.text(shop, "thumb"));
        entry.addProperty("tel", Store.text(shop, "mobile"));
        entry.addProperty("address", Store.text(shop, "address"));
        entry.addProperty("lat", Store.text(shop, "lat"));
        entry.addProperty("lng", Store.text(shop, "lng"));
        return entry;
    }
}
