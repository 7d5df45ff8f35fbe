// Stand-in for the app's API server (can't be had): the paths of a shop's lottery prizes and the
// user's winnings (ui.activity.lottery), platform prizes and their sponsors (ui.activity.luckydraw),
// Douyin and colour-ring marketing (ui.activity.marketing) and the push settings and praise
// feedback (ui.activity.set).
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public class PrizeRoutes implements Routes {

    /** The push switches by the type the settings screen sends: 1 comment, 2 praise, 3 push, 4 sound. */
    private static final String[] SWITCHES = {"comment", "message", "news", "sound"};

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The prizes won at a shop (shop_id, else the user's own) with a status (0 not yet handed
        // out, 1 handed out), newest first.
        server.on("mall/prize/shopPrize", req -> {
            String shop = req.str("shop_id").isEmpty() ? Store.text(req.user(), "shop_id") : req.str("shop_id");
            List<JsonObject> logs = store.where("prize_log", log -> shop.equals(Store.text(log, "shop_id"))
                    && Store.text(log, "status").equals(req.str("status")));
            Collections.reverse(logs);
            return Reply.ok(Store.page(logs, req.page(), 10));
        });

        // The shop hands a won prize out.
        server.on("mall/prize/sendPrize", req -> {
            JsonObject user = req.user();
            JsonObject log = store.byId("prize_log", req.need("log_id", "缺少记录id"));
            if (log == null || !Store.text(log, "shop_id").equals(Store.text(user, "shop_id"))) {
                throw ApiError.bad("记录不存在");
            }
            if ("1".equals(Store.text(log, "status"))) {
                throw ApiError.bad("奖品已发放");
            }
            log.addProperty("status", "1");
            return Reply.ok("发放成功");
        });

        // What the user won, with the shop that gives it.
        server.on("mall/prize/personalPrize", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> logs = store.where("prize_log", log -> mid.equals(Store.text(log, "mid")));
            Collections.reverse(logs);
            JsonArray info = new JsonArray();
            for (com.google.gson.JsonElement element : Store.page(logs, req.page(), 10)) {
                JsonObject log = element.getAsJsonObject();
                JsonObject shop = store.byId("shop", Store.text(log, "shop_id"));
                JsonObject item = log.deepCopy();
                item.addProperty("shop_name", shop == null ? "" : Store.text(shop, "name"));
                item.addProperty("logo", shop == null ? "" : Store.text(shop, "logo"));
                info.add(item);
            }
            return Reply.ok(info);
        });

        // A paid order of the user earns one spin at a prize shop of its area (the order's shop
        // when it has prizes); shop_id 0 when the area has none.
        server.on("mall/prize/orderPrize", req -> {
            JsonObject user = req.user();
            JsonObject order = store.byId("pay_order", req.need("order_id", "缺少订单"));
            if (order == null || !Store.text(user, "mid").equals(Store.text(order, "mid"))) {
                throw ApiError.bad("订单不存在");
            }
            if (!"2".equals(Store.text(order, "status"))) {
                throw ApiError.bad("订单未支付");
            }
            if (!Store.text(order, "prize_shop_id").isEmpty()) {
                throw ApiError.bad("该订单已抽过奖");
            }
            List<JsonObject> shops = store.where("shop", shop -> "1".equals(Store.text(shop, "prize"))
                    && (Store.text(order, "area_code").isEmpty() || Store.text(shop, "area_code").isEmpty()
                    || Store.text(order, "area_code").equals(Store.text(shop, "area_code"))));
            JsonObject picked = shops.isEmpty() ? null : shops.get(0);
            for (JsonObject shop : shops) {
                if (Store.text(shop, "id").equals(Store.text(order, "shop_id"))) {
                    picked = shop;
                }
            }
            order.addProperty("prize_shop_id", picked == null ? "0" : Store.text(picked, "id"));
            JsonObject info = new JsonObject();
            info.addProperty("shop_id", picked == null ? 0 : Integer.parseInt(Store.text(picked, "id")));
            return Reply.ok(info);
        });

        // The share card of the platform prizes (share, beside info).
        server.on("PlatformPrize/prizeLists", req -> {
            JsonObject reply = Reply.ok(Reply.array(store.where("platform_prize", req::inArea)));
            JsonObject share = new JsonObject();
            share.addProperty("shareURL", "prize/lists?area_code=" + req.area());
            share.addProperty("shareTitle", "幸运大转盘");
            share.addProperty("shareDes", "本地商家赞助好礼，天天可抽");
            share.addProperty("shareImage", "upYun/seed/share_prize.png");
            reply.add("share", share);
            return reply;
        });

        // The platform prizes the user won.
        server.on("PlatformPrize/personalPrize", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> won = store.where("platform_prize_log", log -> mid.equals(Store.text(log, "mid")));
            Collections.reverse(won);
            return Reply.ok(Store.page(won, req.page(), 10));
        });

        // A shop sponsors a prize: its name, description, images, number and when it can be used.
        server.on("PlatformPrize/add", req -> {
            JsonObject user = req.user();
            String shop = Store.text(user, "shop_id");
            if (shop.isEmpty() || "0".equals(shop)) {
                throw ApiError.bad("您还没有店铺");
            }
            JsonObject prize = new JsonObject();
            prize.addProperty("title", req.need("title", "请输入奖品名称"));
            prize.addProperty("description", req.need("description", "请输入奖品描述"));
            if (!req.param.has("images") || req.param.getAsJsonArray("images").size() == 0) {
                throw ApiError.bad("请上传奖品图片");
            }
            prize.add("images", req.param.get("images").deepCopy());
            String num = req.need("num", "请输入奖品数量");
            if (!num.matches("[1-9]\\d*")) {
                throw ApiError.bad("奖品数量有误");
            }
            prize.addProperty("num", num);
            prize.addProperty("use_time", req.need("use_time", "请输入使用时间"));
            prize.addProperty("shop_id", shop);
            prize.addProperty("area_code", req.area());
            store.add("platform_prize", prize);
            return Reply.ok("提交成功");
        });

        // The fees, contacts, backgrounds and share cards of the marketing offers.
        server.on("marketing/apply/fee", req -> {
            req.user();
            List<JsonObject> offers = store.all("marketing");
            if (offers.isEmpty()) {
                throw ApiError.bad("暂未开放");
            }
            return Reply.ok(offers.get(0));
        });

        // Applies for an offer (type 1 Douyin blue V, 2 company colour ring, 3 only a callback):
        // a paid offer gives an order to pay for its fee.
        server.on("marketing/apply/insert", req -> {
            JsonObject user = req.user();
            JsonObject apply = new JsonObject();
            apply.addProperty("mid", Store.text(user, "mid"));
            apply.addProperty("real_name", req.need("real_name", "请输入姓名"));
            String mobile = req.need("mobile", "请输入手机号");
            if (!mobile.matches("1\\d{10}")) {
                throw ApiError.bad("请输入正确的手机号");
            }
            apply.addProperty("mobile", mobile);
            apply.addProperty("wechat_account", req.need("wechat_account", "请输入微信号"));
            apply.addProperty("type", req.need("type", "缺少类型"));
            apply.addProperty("area_code", req.area());
            store.add("marketing_apply", apply);
            String type = Store.text(apply, "type");
            if (!"1".equals(type) && !"2".equals(type)) {
                return Reply.ok("提交成功，请等待客服联系");
            }
            List<JsonObject> offers = store.all("marketing");
            String fee = offers.isEmpty() ? "" : Store.text(offers.get(0).getAsJsonObject("data"), "1".equals(type) ? "douyin_fee" : "cailing_fee");
            if (fee.isEmpty()) {
                throw ApiError.bad("暂未开放");
            }
            JsonObject order = new JsonObject();
            order.addProperty("mid", Store.text(user, "mid"));
            order.addProperty("type", "marketing");
            order.addProperty("title", "1".equals(type) ? "抖音蓝V认证" : "企业彩铃");
            order.addProperty("pay_type", "");
            order.addProperty("amount", fee);
            order.addProperty("status", "1");
            store.add("pay_order", order);
            apply.addProperty("order_id", Store.text(order, "id"));
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(order, "id"));
            info.addProperty("title", Store.text(order, "title"));
            info.addProperty("amount", fee);
            return Reply.ok(info);
        });

        // The user's push switches (1 on), all on until changed.
        server.on("UserNoticeSettings/settings", req -> {
            JsonObject info = new JsonObject();
            info.add("settings", settings(req.user()));
            return Reply.ok(info);
        });

        server.on("UserNoticeSettings/setStatus", req -> {
            JsonObject settings = settings(req.user());
            int type;
            try {
                type = Integer.parseInt(req.need("type", "缺少类型"));
            } catch (NumberFormatException e) {
                throw ApiError.bad("类型有误");
            }
            if (type < 1 || type > SWITCHES.length) {
                throw ApiError.bad("类型有误");
            }
            settings.addProperty(SWITCHES[type - 1], "1".equals(req.str("status")) ? 1 : 0);
            return Reply.ok("设置成功");
        });

        // Praise and suggestions for the app.
        server.on("SettingsFeedback/comment", req -> {
            JsonObject user = req.user();
            JsonObject feedback = new JsonObject();
            feedback.addProperty("mid", Store.text(user, "mid"));
            feedback.addProperty("content", req.need("content", "请输入您的建议"));
            store.add("feedback", feedback);
            return Reply.ok("感谢您的反馈");
        });
    }

    private static JsonObject settings(JsonObject user) {
        if (!user.has("notice_settings")) {
            JsonObject settings = new JsonObject();
            for (String name : SWITCHES) {
                settings.addProperty(name, 1);
            }
            user.add("notice_settings", settings);
        }
        return user.getAsJsonObject("notice_settings");
    }
}
