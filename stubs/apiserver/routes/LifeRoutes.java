// Stand-in for the app's API server (can't be had): the paths of phone-bill top-up and its records
// (ui.activity.life), a shop's verifiers (ui.activity.verifier) and a news article's comments,
// recommendations and share card (ui.activity.news).
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers route handlers for phone top-up, shop verifiers and news comments, recommendations and
 * share cards. Each handler checks fields with req.need or req.str and reads or writes records in
 * the Store from server.store(). A top-up offer's pay_amount is amount × discount / 100, rounded
 * half-up to two places: an amount of 100 at 98 gives 98.00. An order adds its phone_record first,
 * so the id the record gets can form order_sn and a pay order from TopRoutes.newOrder. The mobile,
 * shopOf and news helpers throw ApiError.bad when a number is not 1 followed by ten digits, when
 * the user's shop_id is empty or "0", or when an article id is unknown.
 */
public class LifeRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The top-up amounts on offer for a mobile number, priced at their discount (98 = 98%, 9.8折).
        server.on("JH/phone/packageList", req -> {
            req.user();
            mobile(req.need("mobile", "请输入手机号"));
            JsonArray offers = new JsonArray();
            for (JsonObject offer : store.all("phone_package")) {
                JsonObject out = offer.deepCopy();
                out.addProperty("pay_amount", new BigDecimal(Store.text(offer, "amount"))
                        .multiply(new BigDecimal(Store.text(offer, "discount"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toString());
                offers.add(out);
            }
            return Reply.ok(offers);
        });

        // Orders a top-up: the order to pay (order_id: its pay order, title, amount); the record
        // lists it.
        server.on("JH/phone/recharge", req -> {
            JsonObject user = req.user();
            String mobile = mobile(req.need("mobile", "请输入手机号"));
            String amount = req.need("amount", "请选择充值金额");
            if (store.first("phone_package", "amount", amount) == null) {
                throw ApiError.bad("暂不支持该充值金额");
            }
            JsonObject record = new JsonObject();
            record.addProperty("mid", Store.text(user, "mid"));
            record.addProperty("account", mobile);
            record.addProperty("amount", req.str("sale_price"));
            record.addProperty("title", "话费充值" + amount + "元");
            // nothing is paid yet: no pay type
            record.addProperty("pay_type", "");
            record.addProperty("icon", "upYun/seed/phone_recharge.png");
            record.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            store.add("phone_record", record);
            record.addProperty("order_sn", "JH" + Store.text(record, "id"));
            record.addProperty("pay_order_id", Store.text(TopRoutes.newOrder(store, user, "phone",
                    Store.text(record, "title"), Store.text(record, "amount")), "oid"));
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(record, "pay_order_id"));
            info.addProperty("title", Store.text(record, "title"));
            info.addProperty("amount", Store.text(record, "amount"));
            return Reply.ok(info);
        });

        // The user's top-ups, newest first.
        server.on("JH/record/lists", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> records = store.where("phone_record", r -> mid.equals(Store.text(r, "mid")));
            Collections.reverse(records);
            return Reply.ok(Store.page(records, req.page(), 10));
        });

        server.on("JH/record/detail", req -> {
            JsonObject record = store.byId("phone_record", req.need("id", "缺少记录id"));
            if (record == null || !Store.text(req.user(), "mid").equals(Store.text(record, "mid"))) {
                throw ApiError.bad("记录不存在");
            }
            return Reply.ok(record);
        });

        // The verifiers of the user's shop.
        server.on("shop/authList", req -> {
            String shop = shopOf(req.user());
            JsonArray list = new JsonArray();
            for (JsonObject auth : store.where("shop_auth", a -> shop.equals(Store.text(a, "shop_id")))) {
                JsonObject member = store.first("user", "mid", Store.text(auth, "auth_mid"));
                JsonObject item = new JsonObject();
                item.addProperty("auth_mid", Store.text(auth, "auth_mid"));
                item.addProperty("username", member == null ? "" : Store.text(member, "username"));
                item.addProperty("mobile", member == null ? "" : Store.text(member, "mobile"));
                item.addProperty("avatar", member == null ? "" : Store.text(member, "avatar"));
                list.add(item);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return Reply.ok(info);
        });

        // Whether a member has the mobile number (is 1, with data) before binding them.
        server.on("shop/checkAuther", req -> {
            shopOf(req.user());
            JsonObject member = store.first("user", "mobile", mobile(req.need("mobile", "请输入手机号")));
            JsonObject info = new JsonObject();
            info.addProperty("is", member == null ? 0 : 1);
            JsonObject data = new JsonObject();
            if (member != null) {
                for (String field : new String[]{"username", "mobile", "avatar"}) {
                    data.addProperty(field, Store.text(member, field));
                }
            }
            info.add("data", data);
            return Reply.ok(info);
        });

        server.on("shop/bindAuthShop", req -> {
            String shop = shopOf(req.user());
            JsonObject member = store.first("user", "mobile", mobile(req.need("mobile", "请输入手机号")));
            if (member == null) {
                throw ApiError.bad("该手机号未注册");
            }
            String mid = Store.text(member, "mid");
            if (!store.where("shop_auth", a -> shop.equals(Store.text(a, "shop_id")) && mid.equals(Store.text(a, "auth_mid"))).isEmpty()) {
                throw ApiError.bad("该用户已是核销员");
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("shop_id", shop);
            auth.addProperty("auth_mid", mid);
            store.add("shop_auth", auth);
            return Reply.ok("添加成功");
        });

        server.on("shop/deleteAuthShop", req -> {
            String shop = shopOf(req.user());
            String mid = req.need("auth_mid", "缺少核销员");
            List<JsonObject> auths = store.where("shop_auth", a -> shop.equals(Store.text(a, "shop_id")) && mid.equals(Store.text(a, "auth_mid")));
            if (auths.isEmpty()) {
                throw ApiError.bad("该用户不是核销员");
            }
            auths.forEach(a -> store.remove("shop_auth", Store.text(a, "id")));
            return Reply.ok("删除成功");
        });

        // A page of a news article's comments, newest first (info.data).
        server.on("newsComment/lists", req -> {
            List<JsonObject> comments = store.where("news_comment", c -> Store.text(c, "news_id").equals(req.str("news_id")));
            Collections.reverse(comments);
            JsonObject info = new JsonObject();
            info.add("data", Store.page(comments, req.page(), 10));
            return Reply.ok(info);
        });

        // Comments on a news article; info.comment_id is the new comment's id.
        server.on("newsComment/insert", req -> {
            JsonObject user = req.user();
            String content = req.need("content", "请输入评论内容");
            news(store, req.need("news_id", "缺少资讯id"));
            JsonObject comment = new JsonObject();
            comment.addProperty("news_id", req.str("news_id"));
            comment.addProperty("mid", Store.text(user, "mid"));
            comment.addProperty("username", Store.text(user, "username"));
            comment.addProperty("avatar", Store.text(user, "avatar"));
            comment.addProperty("content", content);
            comment.addProperty("status", "1");
            comment.addProperty("create_time", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
            store.add("news_comment", comment);
            JsonObject info = new JsonObject();
            info.addProperty("comment_id", Store.text(comment, "id"));
            return Reply.ok(info);
        });

        // An article's date and views (counted), and other articles of the area.
        server.on("push/recommends", req -> {
            JsonObject article = news(store, req.need("id", "缺少资讯id"));
            store.bump(article, "views", 1);
            JsonObject data = new JsonObject();
            data.addProperty("create_time", Store.text(article, "create_time"));
            data.addProperty("views", Store.text(article, "views"));
            List<JsonObject> others = store.where("news", n -> req.inArea(n) && !Store.text(n, "id").equals(Store.text(article, "id")));
            JsonObject info = new JsonObject();
            info.add("data", data);
            info.add("list", Store.page(others, 1, 5));
            return Reply.ok(info);
        });

        // The share card of an article.
        server.on("push/shareNews", req -> {
            JsonObject article = news(store, req.need("id", "缺少资讯id"));
            JsonObject share = new JsonObject();
            share.addProperty("share_title", Store.text(article, "title"));
            share.addProperty("share_desc", Store.text(article, "description"));
            share.addProperty("share_cover", Store.text(article, "cover"));
            share.addProperty("share_link", "news/detail?id=" + Store.text(article, "id"));
            JsonObject info = new JsonObject();
            info.add("share_data", share);
            return Reply.ok(info);
        });

        // The local news of an area, ten a page, newest first.
        server.on("push/lists", req -> {
            List<JsonObject> news = store.where("news", req::inArea);
            Collections.reverse(news);
            return Reply.ok(Store.page(news, req.page(), 10));
        });
    }

    private static String mobile(String mobile) throws ApiError {
        if (!mobile.matches("1\\d{10}")) {
            throw ApiError.bad("请输入正确的手机号");
        }
        return mobile;
    }

    private static String shopOf(JsonObject user) throws ApiError {
        String shop = Store.text(user, "shop_id");
        if (shop.isEmpty() || "0".equals(shop)) {
            throw ApiError.bad("您还没有店铺");
        }
        return shop;
    }

    private static JsonObject news(Store store, String id) throws ApiError {
        JsonObject article = store.byId("news", id);
        if (article == null) {
            throw ApiError.bad("该资讯不存在");
        }
        return article;
    }
}
