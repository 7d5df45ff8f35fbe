// Stand-in for the app's API server (can't be had): the paths that MainActivity's tabs post
// beyond the start's own (StartRoutes): the merchant tab (BrandFragment_New and its shop lists,
// HomeShopListFragment; the home's shop list, HomeGoodShopFragment, reads the same path) and the
// "my" tab (MyFragment_New). The trade circles (circle/circle/cityCircle) are TopRoutes'.
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Req;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StartTabsRoutes implements Routes {

    private static final int PAGE_SIZE = 10;

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The merchants of the area: the tab's figures, industries and newest merchants, and one
        // page of the list, sorted as the tab asks (1 preferred, 2 nearest, 3 most viewed, 4
        // newest), less those the user asked not to be shown (tool/ignoreShop).
        server.on("shop/lists_v5", req -> {
            JsonObject user = req.userOrNull();
            String mid = user == null ? "" : Store.text(user, "mid");
            List<JsonObject> shops = store.where("shop", shop -> req.inArea(shop) && (mid.isEmpty()
                    || store.where("ignore_shop", ignore -> mid.equals(Store.text(ignore, "mid"))
                    && Store.text(shop, "id").equals(Store.text(ignore, "shop_id"))).isEmpty()));
            JsonObject info = new JsonObject();
            int view = 0;
            int forward = 0;
            for (JsonObject shop : shops) {
                view += number(shop, "view");
                forward += number(shop, "forward");
            }
            info.addProperty("view", String.valueOf(view));
            info.addProperty("follow", String.valueOf(shops.size()));
            info.addProperty("forward", String.valueOf(forward));
            info.add("industry", Reply.array(store.where("industry", industry -> Store.text(industry, "pid").isEmpty())));
            JsonArray message = new JsonArray();
            List<JsonObject> newest = new ArrayList<>(shops);
            Collections.reverse(newest);
            for (JsonObject shop : newest.subList(0, Math.min(5, newest.size()))) {
                JsonObject line = new JsonObject();
                line.addProperty("id", Store.text(shop, "id"));
                line.addProperty("title", Store.text(shop, "name"));
                line.addProperty("description", Store.text(shop, "description"));
                message.add(line);
            }
            info.add("message", message);
            String keyword = req.str("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject shop : shops) {
                if (Store.text(shop, "name").contains(keyword) || Store.text(shop, "description").contains(keyword)) {
                    found.add(shop);
                }
            }
            String sort = req.str("sort");
            if ("1".equals(sort)) {
                found.sort(Comparator.comparing((JsonObject shop) -> !"1".equals(Store.text(shop, "is_top")))
                        .thenComparing(shop -> -number(shop, "level")));
            } else if ("2".equals(sort)) {
                double lat = decimal(req.str("lat"));
                double lng = decimal(req.str("lng"));
                found.sort(Comparator.comparingDouble(shop -> distance(shop, lat, lng)));
            } else if ("3".equals(sort)) {
                found.sort(Comparator.comparingInt(shop -> -number(shop, "view")));
            } else if ("4".equals(sort)) {
                Collections.reverse(found);
            }
            JsonArray list = new JsonArray();
            for (int i = (req.page() - 1) * PAGE_SIZE; i < found.size() && i < req.page() * PAGE_SIZE; i++) {
                list.add(shopLine(server, found.get(i)));
            }
            info.add("list", list);
            return Reply.ok(info);
        });

        // Best-selling goods of the area, most sold first.
        server.on("videos/GoodsSelect/sellGoodLists", req -> {
            String area = req.str("city_code");
            String keyword = req.str("keyword");
            List<JsonObject> goods = store.where("sell_goods", record -> {
                String recordArea = Store.text(record, "area_code");
                return (recordArea.isEmpty() || recordArea.equals(area)) && Store.text(record, "name").contains(keyword);
            });
            goods.sort(Comparator.comparingInt(record -> -number(record, "sales_volume")));
            return Reply.ok(Store.page(goods, req.page(), PAGE_SIZE));
        });

        // The signed-in user's profile as the "my" tab stores it, with the sign-in level and whether
        // the user signed in today (signStatus, which the home's 签到 hands on); another user's
        // (PersonCenterActivity and the chat, MessageActivity, send no token, only their mid).
        server.on("user/personal/getinfo", req -> {
            JsonObject user = req.str("token").isEmpty() && !req.str("mid").isEmpty()
                    ? store.first("user", "mid", req.str("mid")) : req.user();
            if (user == null) {
                throw ApiError.bad("用户不存在");
            }
            JsonObject info = new JsonObject();
            for (String field : new String[]{"username", "avatar", "sex", "mobile", "openid", "province",
                    "province_code", "city", "city_code", "reporter_name", "reporter_type", "team_name", "create_time"}) {
                info.addProperty(field, Store.text(user, field));
            }
            // the chat screen (MessageActivity) reads the name as nickname
            info.addProperty("nickname", Store.text(user, "username"));
            // the person page's counts (PersonCenterActivity): its views, and the user's posts
            info.addProperty("view_num", Store.text(user, "view_num").isEmpty() ? "0" : Store.text(user, "view_num"));
            info.addProperty("info_num", String.valueOf(store.where("info", post -> Store.text(user, "mid").equals(Store.text(post, "mid"))).size()));
            for (String field : new String[]{"shop_id", "is_bind", "is_bind_code", "is_bind_shop", "is_league",
                    "is_vip", "is_on_alipay", "is_partner", "agent_status", "android_release_status"}) {
                String value = Store.text(user, field);
                info.addProperty(field, value.isEmpty() ? "0" : value);
            }
            JsonObject level = user.has("sign") ? user.getAsJsonObject("sign") : new JsonObject();
            JsonObject sign = new JsonObject();
            sign.addProperty("level", Store.text(level, "level"));
            sign.addProperty("title", Store.text(level, "name"));
            sign.addProperty("upPoint", Store.text(level, "point"));
            sign.addProperty("signStatus", TopRoutes.signed(store, user, java.time.LocalDate.now()) ? "1" : "0");
            JsonObject reply = Reply.ok(info);
            reply.addProperty("sig", Store.text(user, "sig"));
            reply.add("sign", sign);
            return reply;
        });

        // Whether the signed-in user has an avatar of their own.
        server.on("UserProfile/checkUserAvatar", req ->
                Reply.ok(Store.text(req.user(), "avatar").isEmpty() ? "未设置头像" : "头像正常"));

        // Binds the user to the partner whose invitation code they enter; that grants the
        // membership once.
        server.on("partner/bindCode_v5", req -> {
            JsonObject user = req.user();
            String code = req.need("code", "请输入邀请码");
            if ("1".equals(Store.text(user, "is_bind_code"))) {
                throw ApiError.bad("您已领取过会员");
            }
            JsonObject partner = store.first("partner_code", "code", code);
            if (partner == null) {
                throw ApiError.bad("邀请码不存在");
            }
            if (Store.text(partner, "mid").equals(Store.text(user, "mid"))) {
                throw ApiError.bad("不能绑定自己的邀请码");
            }
            user.addProperty("is_bind_code", "1");
            user.addProperty("partner_mid", Store.text(partner, "mid"));
            return Reply.ok("领取成功");
        });
    }

    /** A merchant as the list rows read it; hot and left (days pinned) are numbers. */
    private static JsonObject shopLine(ApiServer server, JsonObject shop) {
        JsonObject line = new JsonObject();
        for (String field : new String[]{"id", "name", "thumb", "address", "mobile", "description"}) {
            line.addProperty(field, Store.text(shop, field));
        }
        line.addProperty("thumb", server.web(TopRoutes.picture(shop)));
        for (String field : new String[]{"is_top", "yz_exposure_status", "open_commission", "level", "panorama",
                "video", "activity", "is_league"}) {
            String value = Store.text(shop, field);
            line.addProperty(field, value.isEmpty() ? "0" : value);
        }
        line.addProperty("hot", number(shop, "hot"));
        line.addProperty("left", number(shop, "left"));
        return line;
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
            return Double.NaN;
        }
    }

    /** Degrees apart (enough to order by nearness in one city); a shop with no place comes last. */
    private static double distance(JsonObject shop, double lat, double lng) {
        double shopLat = decimal(Store.text(shop, "lat"));
        double shopLng = decimal(Store.text(shop, "lng"));
        if (Double.isNaN(shopLat) || Double.isNaN(shopLng) || Double.isNaN(lat) || Double.isNaN(lng)) {
            return Double.MAX_VALUE;
        }
        return Math.hypot(shopLat - lat, (shopLng - lng) * Math.cos(Math.toRadians(lat)));
    }
}
