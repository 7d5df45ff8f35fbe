// Stand-in for the app's API server (can't be had): the paths of the home tab's pages
// (ui.activity.home.fragment: recommended, hometown, share-to-earn and good-shop lists, the videos
// shown between the posts) and of the info search (ui.activity.search).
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeRoutes implements Routes {

    /** The area code that stands for the whole country. */
    private static final String WHOLE = "100000";

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // A page of posts, newest first: type 5 those that pay for sharing (with fx), type 2 those of
        // the user's hometown (area_code); area_code 100000 is every area. cate_id 0 is every kind.
        server.on("v2/information/lists", req -> {
            String type = req.str("type");
            String cate = req.str("cate_id");
            List<JsonObject> posts = store.where("info", post -> inAreaOrWhole(req, post) && !post.has("unlisted")
                    && (!"5".equals(type) || post.has("fx"))
                    && (cate.isEmpty() || "0".equals(cate) || cate.equals(Store.text(post, "cate_id")))
                    && !ignored(store, req, Store.text(post, "shop_id")));
            Collections.reverse(posts);
            JsonObject info = new JsonObject();
            info.addProperty("ads_index", 0);
            info.add("list", asFeed(store, Store.page(posts, req.page(), 10)));
            return Reply.ok(info);
        });

        // The info search: posts of the area whose title or description holds the keyword, newest
        // first, or the most viewed first for sort 4 (最热).
        server.on("information/lists_v8", req -> {
            String keyword = req.str("keyword");
            List<JsonObject> posts = store.where("info", post -> inAreaOrWhole(req, post) && !post.has("unlisted")
                    && (Store.text(post, "title") + Store.text(post, "description")).contains(keyword));
            Collections.reverse(posts);
            if ("4".equals(req.str("sort"))) {
                posts.sort(Comparator.comparingInt(post -> -number(post, "view")));
            }
            JsonObject info = new JsonObject();
            info.addProperty("ads_index", 0);
            info.add("list", asFeed(store, Store.page(posts, req.page(), 10)));
            return Reply.ok(info);
        });

        // Where a region (kw, its name) lies on the map.
        server.on("map/searchGovPoint", req -> {
            String name = req.need("kw", "请选择地区");
            for (JsonObject place : store.all("home_area")) {
                if (Store.text(place, "name").contains(name) && !Store.text(place, "lat").isEmpty()) {
                    JsonObject info = new JsonObject();
                    info.addProperty("lat", Store.text(place, "lat"));
                    info.addProperty("lng", Store.text(place, "lng"));
                    return Reply.ok(info);
                }
            }
            throw ApiError.bad("未找到该地区");
        });

        // shop/lists_v5 (the shops of the area, by keyword and sort) is served by StartTabsRoutes.

        // The user no longer wants a shop recommended.
        server.on("tool/ignoreShop", req -> {
            JsonObject user = req.user();
            String shopId = req.need("shop_id", "缺少店铺id");
            if (store.byId("shop", shopId) == null) {
                throw ApiError.bad("店铺不存在");
            }
            JsonObject ignore = new JsonObject();
            ignore.addProperty("mid", Store.text(user, "mid"));
            ignore.addProperty("shop_id", shopId);
            store.add("ignore_shop", ignore);
            return Reply.ok("操作成功");
        });

        // The user's hometown (home_town: its area code, area_name: its name); empty when unset.
        server.on("homeTown/userset", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            info.addProperty("home_town", Store.text(user, "home_town"));
            info.addProperty("area_name", Store.text(user, "home_town_name"));
            return Reply.ok(info);
        });

        // Sets the user's hometown.
        server.on("homeTown/insert", req -> {
            JsonObject user = req.user();
            String area = req.need("area_code", "请选择家乡");
            JsonObject place = store.first("home_area", "area_code", area);
            if (place == null) {
                throw ApiError.bad("暂不支持该地区");
            }
            user.addProperty("home_town", area);
            user.addProperty("home_town_name", Store.text(place, "name"));
            return Reply.ok("设置成功");
        });

        // The short videos of an area (code), the video id first when given, each with whether the
        // user likes it and follows its author.
        server.on("videos/GoodsVideos/videoLists", req -> {
            String area = req.str("code");
            String first = req.str("id");
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject video : store.where("video", video -> "1".equals(Store.text(video, "status"))
                    && (area.isEmpty() || Store.text(video, "area_code").isEmpty() || area.equals(Store.text(video, "area_code"))))) {
                if (Store.text(video, "id").equals(first)) {
                    videos.add(0, video);
                } else {
                    videos.add(video);
                }
            }
            JsonObject user = req.userOrNull();
            String mid = user == null ? "" : Store.text(user, "mid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject video : videos) {
                JsonObject item = video.deepCopy();
                item.addProperty("likes", store.where("video_like", like -> mid.equals(Store.text(like, "mid"))
                        && Store.text(video, "id").equals(Store.text(like, "video_id"))).isEmpty() ? "0" : "1");
                item.add("goods", VideoRoutes.goods(server, Store.text(video, "good_id")));
                out.add(item);
            }
            return Reply.ok(Store.page(out, req.page(), 10));
        });
    }

    /** Posts as feed items: the rows of the info lists (TopRoutes.infoLine), with what a post pays for sharing. */
    private static JsonArray asFeed(Store store, JsonArray posts) {
        JsonArray out = new JsonArray();
        for (JsonElement element : posts) {
            JsonObject post = element.getAsJsonObject();
            JsonObject line = TopRoutes.infoLine(store, post);
            if (post.has("fx")) {
                line.add("fx", post.get("fx").deepCopy());
            }
            out.add(line);
        }
        return out;
    }

    private static boolean inAreaOrWhole(Req req, JsonObject record) {
        return WHOLE.equals(req.area()) || req.inArea(record);
    }

    /** Whether the signed-in user asked not to be shown this shop (or its posts). */
    private static boolean ignored(Store store, Req req, String shopId) {
        JsonObject user = req.userOrNull();
        if (user == null || shopId.isEmpty()) {
            return false;
        }
        String mid = Store.text(user, "mid");
        return !store.where("ignore_shop", ignore -> mid.equals(Store.text(ignore, "mid"))
                && shopId.equals(Store.text(ignore, "shop_id"))).isEmpty();
    }

    private static int number(JsonObject record, String field) {
        try {
            return Integer.parseInt(Store.text(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double decimal(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
