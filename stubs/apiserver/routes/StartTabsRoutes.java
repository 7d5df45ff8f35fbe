// Stand-in for the app's API server (can't be had): the paths that MainActivity's tabs post
// beyond the start's own (StartRoutes) and those of other areas (the merchant list shop/lists_v5
// is HomeRoutes', the trade circles TopRoutes'): the merchant tab's best sellers
// (HomeShopListFragment) and the "my" tab (MyFragment_New).
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Req;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

public class StartTabsRoutes implements Routes {

    private static final int PAGE_SIZE = 10;

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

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

        // The signed-in user's profile as the "my" tab stores it, with the sign-in level.
        server.on("user/personal/getinfo", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            for (String field : new String[]{"username", "avatar", "sex", "mobile", "openid", "province",
                    "province_code", "city", "city_code", "reporter_name", "reporter_type", "team_name"}) {
                info.addProperty(field, Store.text(user, field));
            }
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
            sign.addProperty("signStatus", Store.text(user, "sign_status").isEmpty() ? "0" : Store.text(user, "sign_status"));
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

    private static int number(JsonObject record, String field) {
        try {
            return Integer.parseInt(Store.text(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
