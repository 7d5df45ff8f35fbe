// Stand-in for the app's API server (can't be had): the paths of the start, the splash screen
// (SplashActivity), MainActivity's bottom bar and the home tab (HomeFragment_New).
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Req;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public class StartRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // TestRequestClient's connectivity probe.
        server.on("server/stat", req -> Reply.ok("ok"));

        // The splash ad of the area: image, duration (s), time (hours between ads), type, info.
        server.on("share/adLink", req -> Reply.ok(firstInArea(store, "ad", req, "暂无广告")));

        // The five entries of the bottom bar, in order.
        server.on("icon/footer", req -> {
            JsonObject data = new JsonObject();
            data.add("foot", Reply.array(store.all("footer")));
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Reply.ok(info);
        });

        // The home tab's menu.
        server.on("NewClasses/showIndex", req -> Reply.ok(Reply.array(store.all("menu"))));

        // The home tab's header: figures of the area, the newest posts, the newest withdrawals.
        server.on("information/heads_1", req -> {
            JsonObject stat = firstInArea(store, "home_stat", req, "暂无数据");
            JsonObject info = new JsonObject();
            JsonObject tongji = new JsonObject();
            for (String field : new String[]{"commission", "ratio", "agent"}) {
                tongji.addProperty(field, Store.text(stat, field));
            }
            info.add("tongji", tongji);
            JsonArray message = new JsonArray();
            for (JsonObject post : newest(store.where("info", post -> req.inArea(post) && !post.has("unlisted")), 5)) {
                JsonObject line = new JsonObject();
                for (String field : new String[]{"id", "title", "description", "contacts", "is_job", "mid"}) {
                    line.addProperty(field, Store.text(post, field));
                }
                message.add(line);
            }
            info.add("message", message);
            info.add("spread_withdraw_log", Reply.array(newest(store.all("withdraw"), 10)));
            info.addProperty("follow", Store.text(stat, "follow"));
            info.addProperty("view", Store.text(stat, "view"));
            info.addProperty("shop_number", String.valueOf(store.where("shop", req::inArea).size()));
            info.addProperty("has_groupqrcode_expire", "0");
            return Reply.ok(info);
        });

        // What the app shares of a page (type, id); agentId is the sharing user's mid.
        server.on("share/shares", req -> {
            String type = req.need("type", "缺少分享类型");
            JsonObject share = store.first("share", "type", type);
            if (share == null) {
                throw ApiError.bad("暂无分享内容");
            }
            JsonObject info = share.deepCopy();
            JsonObject user = req.userOrNull();
            info.addProperty("agentId", user == null ? "" : Store.text(user, "mid"));
            return Reply.ok(info);
        });

        // The weather of the area: weather and degree.
        // The banners of a page (type) and kind (cate_id) in the area, as BstUnifyReq's callers
        // read them: info.data.images, each an img with the link it opens (type, info).
        server.on("banner/lists", req -> {
            JsonArray images = new JsonArray();
            for (JsonObject banner : store.where("banner", banner -> req.inArea(banner)
                    && req.str("type").equals(Store.text(banner, "page"))
                    && req.str("cate_id").equals(Store.text(banner, "cate_id")))) {
                JsonObject image = new JsonObject();
                image.addProperty("img", Store.text(banner, "img"));
                image.addProperty("type", Store.text(banner, "type"));
                image.addProperty("info", Store.text(banner, "info"));
                images.add(image);
            }
            JsonObject data = new JsonObject();
            data.add("images", images);
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Reply.ok(info);
        });

        server.on("Weather/hourData", req -> Reply.ok(firstInArea(store, "weather", req, "暂无天气")));

        // Whether the area has trusted-dish merchants, and their recommended goods.
        server.on("fxc/merchant/isOpen", req -> {
            openArea(store, req);
            return Reply.ok("已开通");
        });
        server.on("fxc/index/top", req -> {
            openArea(store, req);
            return Reply.ok(Reply.array(store.where("dish_goods",
                    goods -> req.inArea(goods) && "1".equals(Store.text(goods, "recommend")))));
        });
    }

    private static JsonObject firstInArea(Store store, String kind, Req req, String none) throws ApiError {
        List<JsonObject> found = store.where(kind, record -> Store.text(record, "area_code").equals(req.area()));
        if (found.isEmpty()) {
            found = store.where(kind, req::inArea);
        }
        if (found.isEmpty()) {
            throw ApiError.bad(none);
        }
        return found.get(0);
    }

    private static void openArea(Store store, Req req) throws ApiError {
        if (store.first("fxc_area", "area_code", req.area()) == null) {
            throw ApiError.bad("当前地区暂未开通放心菜商家");
        }
    }

    private static List<JsonObject> newest(List<JsonObject> records, int count) {
        Collections.reverse(records);
        return records.subList(0, Math.min(count, records.size()));
    }
}
