// Stand-in for the app's API server (can't be had): the merchants' league (league VIP home
// LeagueVipHomeActivity, application LeagueVipAppActivity, coupon set LeagueVipCouponSetActivity
// and select LeagueVipCoponSelFragment, payment LeagueVipPayActivity, more coupons and shops,
// pay records, QR code), and the groups (ColonyListFragment, ColonyDetailActivity,
// ReleaseColonyActivity, MyReleaseGroupActivity: "group" records, status 2 = put on top), and city
// friends (the person pages, "couple" records, status 2 = hidden; likes; the questions a page answers
// with its tags), and tribe posts ("topic" records: the lists, details, the user's own, release and
// edit, likes; their tags "topic_tag", the places to post from "topic_place", the nationwide fee in
// "topic_config"). A member is a user with a paid "league_member" record; a shop's coupons
// are "league_coupon" records (type 1 amount off, 2 discount, 3 discount stepping down with each
// paid order: its "levels"); a payment at a shop is a "league_order".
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LeagueRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The home page: membership, price, privileges, shops, members, buyers, promoters, share.
        server.on("league/index/index", req -> {
            JsonObject user = req.userOrNull();
            JsonObject activity = first(store, "league_activity");
            JsonObject info = new JsonObject();
            info.addProperty("is_league", user != null && isMember(store, Store.text(user, "mid")) ? "1" : "0");
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject material : store.all("league_material")) {
                total = total.add(number(Store.text(material, "amount")));
            }
            info.addProperty("totalMaterial", total.toPlainString());
            info.add("activity", activity.get("activity"));
            info.add("recommends", Reply.array(store.all("league_privilege")));
            // the located area's shops; all areas' before the phone is located (no area sent)
            JsonArray shops = new JsonArray();
            for (JsonObject shop : store.where("league_shop", shop -> req.area().isEmpty() || req.inArea(shop))) {
                shops.add(shopLine(store, shop));
            }
            info.add("shops", shops);
            List<JsonObject> members = store.where("league_member", member -> "1".equals(Store.text(member, "status")));
            JsonArray skims = new JsonArray();
            for (JsonObject member : members) {
                skims.add(Store.text(member, "avatar"));
            }
            info.add("skims", skims);
            info.addProperty("num", String.valueOf(members.size()));
            JsonArray orders = new JsonArray();
            for (JsonObject member : newest(members, 10)) {
                JsonObject line = new JsonObject();
                line.addProperty("avatar", Store.text(member, "avatar"));
                line.addProperty("nickname", Store.text(member, "nickname"));
                line.addProperty("date", Store.text(member, "create_date"));
                line.addProperty("amount", Store.text(member, "amount"));
                orders.add(line);
            }
            info.add("orders", orders);
            info.add("agentOrder", Reply.array(store.all("league_agent")));
            info.add("share", activity.get("share"));
            return Reply.ok(info);
        });

        // The application page: the seats of the period (percent applied/left), the fee, and the
        // applicant's shop address.
        server.on("league/league/tips", req -> {
            JsonObject user = req.user();
            JsonObject activity = first(store, "league_activity");
            int seats = Integer.parseInt(Store.text(activity, "seats"));
            int taken = store.where("league_member", member -> "1".equals(Store.text(member, "status"))).size();
            int applied = seats <= 0 ? 100 : Math.min(100, taken * 100 / seats);
            JsonObject data = new JsonObject();
            data.addProperty("applied", applied);
            data.addProperty("left", String.valueOf(100 - applied));
            data.addProperty("apply_fee", Store.text(activity.getAsJsonObject("activity"), "current"));
            JsonObject shopData = new JsonObject();
            JsonObject shop = store.first("league_shop", "shop_id", Store.text(user, "shop_id"));
            for (String field : new String[]{"province", "city", "area", "pca", "address"}) {
                shopData.addProperty(field, shop == null ? "" : Store.text(shop, field));
            }
            JsonObject info = new JsonObject();
            info.add("data", data);
            info.add("shop_data", shopData);
            return Reply.ok(info);
        });

        // An application: an unpaid membership with its order to pay.
        server.on("league/league/insert", req -> {
            JsonObject user = req.user();
            String realName = req.need("real_name", "请输入真实姓名");
            String mobile = req.need("mobile", "请输入手机号");
            if (!mobile.matches("1\\d{10}")) {
                throw ApiError.bad("请输入正确的手机号");
            }
            String mid = Store.text(user, "mid");
            if (isMember(store, mid)) {
                throw ApiError.bad("您已是联盟会员");
            }
            if ("1".equals(req.str("is_shop")) && req.str("address").isEmpty()) {
                throw ApiError.bad("请输入详细地址");
            }
            JsonObject activity = first(store, "league_activity");
            JsonObject member = new JsonObject();
            member.addProperty("mid", mid);
            member.addProperty("real_name", realName);
            member.addProperty("mobile", mobile);
            member.addProperty("agent_id", req.str("agent_id"));
            member.addProperty("avatar", Store.text(user, "avatar"));
            member.addProperty("nickname", Store.text(user, "username"));
            member.addProperty("amount", Store.text(activity.getAsJsonObject("activity"), "current"));
            member.addProperty("create_date", today());
            member.addProperty("status", "0");
            store.add("league_member", member);
            member.addProperty("pay_order_id", Store.text(TopRoutes.newOrder(store, user, "league",
                    "联盟会员", Store.text(member, "amount")), "oid"));
            JsonObject info = new JsonObject();
            info.addProperty("oid", Store.text(member, "pay_order_id"));
            info.addProperty("title", "联盟会员");
            info.addProperty("amount", Store.text(member, "amount"));
            return Reply.ok(info);
        });

        // The user's shop's coupons and what its payment QR code holds.
        server.on("league/coupon/lists", req -> {
            JsonObject user = req.user();
            String shopId = req.str("shop_id").isEmpty() ? Store.text(user, "shop_id") : req.str("shop_id");
            List<JsonObject> coupons = coupons(store, shopId);
            JsonObject qr = new JsonObject();
            qr.addProperty("shop_id", shopId);
            qr.addProperty("agent_id", Store.text(user, "mid"));
            JsonObject info = new JsonObject();
            info.addProperty("is_set", coupons.isEmpty() ? 0 : 1);
            info.add("qr_data", qr);
            info.add("data", Reply.array(coupons));
            return Reply.ok(info);
        });

        // A new coupon of the user's shop: amount off (1), a discount (2) or stepping discounts (3).
        server.on("league/coupon/insert", req -> {
            String shopId = ownShop(req);
            String type = req.need("type", "请选择优惠类型");
            String amount = req.need("amount", "请输入消费金额");
            JsonObject coupon = new JsonObject();
            coupon.addProperty("shop_id", shopId);
            coupon.addProperty("type", type);
            coupon.addProperty("amount", amount);
            if ("3".equals(type)) {
                JsonElement steps = req.param.get("discount");
                if (steps == null || !steps.isJsonArray() || steps.getAsJsonArray().size() == 0) {
                    throw ApiError.bad("请设置折扣");
                }
                for (JsonElement step : steps.getAsJsonArray()) {
                    checkDiscount(step.getAsString());
                }
                coupon.add("levels", steps.deepCopy());
                coupon.addProperty("discount", last(steps.getAsJsonArray()));
                store.where("league_coupon", other -> shopId.equals(Store.text(other, "shop_id"))
                        && "3".equals(Store.text(other, "type")))
                        .forEach(old -> store.remove("league_coupon", Store.text(old, "id")));
            } else {
                String discount = req.need("discount", "请输入优惠");
                if ("1".equals(type)) {
                    if (number(discount).compareTo(number(amount)) >= 0) {
                        throw ApiError.bad("优惠金额须小于消费金额");
                    }
                } else {
                    checkDiscount(discount);
                }
                coupon.addProperty("discount", discount);
            }
            store.add("league_coupon", coupon);
            return Reply.ok("设置成功");
        });

        server.on("league/coupon/delete", req -> {
            String shopId = ownShop(req);
            JsonObject coupon = store.byId("league_coupon", req.need("id", "请选择优惠券"));
            if (coupon == null || !shopId.equals(Store.text(coupon, "shop_id"))) {
                throw ApiError.bad("优惠券不存在");
            }
            store.remove("league_coupon", Store.text(coupon, "id"));
            return Reply.ok("删除成功");
        });

        // The steps of the user's shop's stepping-discount coupon, in order.
        server.on("league/coupon/discountIncrements", req -> {
            JsonObject stepping = stepping(store, ownShop(req));
            JsonArray data = new JsonArray();
            if (stepping != null) {
                JsonArray levels = stepping.getAsJsonArray("levels");
                for (int i = 0; i < levels.size(); i++) {
                    JsonObject step = new JsonObject();
                    step.addProperty("id", Store.text(stepping, "id"));
                    step.addProperty("type", "3");
                    step.addProperty("discount", levels.get(i).getAsString());
                    step.addProperty("level", i + 1);
                    data.add(step);
                }
            }
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Reply.ok(info);
        });

        // The coupons a member may use at a shop; a stepping coupon gives this payment's, the
        // next payment's and the final discount instead.
        server.on("league/lorder/couponLists", req -> {
            JsonObject user = req.user();
            String shopId = req.need("shop_id", "商家不存在");
            JsonObject stepping = stepping(store, shopId);
            JsonArray coupons = new JsonArray();
            JsonObject info = new JsonObject();
            if (stepping != null) {
                JsonArray levels = stepping.getAsJsonArray("levels");
                int paid = paidOrders(store, shopId, Store.text(user, "mid"));
                for (int step : new int[]{paid, paid + 1, levels.size() - 1}) {
                    JsonObject coupon = new JsonObject();
                    coupon.addProperty("id", Store.text(stepping, "id"));
                    coupon.addProperty("type", "3");
                    coupon.addProperty("amount", Store.text(stepping, "amount"));
                    coupon.addProperty("discount", levels.get(Math.min(step, levels.size() - 1)).getAsString());
                    coupons.add(coupon);
                }
                info.addProperty("has_decrease", "1");
            } else {
                coupons(store, shopId).forEach(coupons::add);
                info.addProperty("has_decrease", "0");
            }
            info.add("coupons", coupons);
            return Reply.ok(info);
        });

        // A payment at a shop, with its order to pay: the real amount is the goods amount less the
        // coupon's offer.
        server.on("league/lorder/addorder", req -> {
            JsonObject user = req.user();
            String shopId = req.need("shop_id", "商家不存在");
            JsonObject shop = store.first("league_shop", "shop_id", shopId);
            if (shop == null) {
                throw ApiError.bad("商家不存在");
            }
            BigDecimal goods = number(req.need("goodAmount", "请输入消费金额"));
            if (goods.signum() <= 0) {
                throw ApiError.bad("请输入消费金额");
            }
            BigDecimal real = goods;
            String discount = "10";
            String couponId = req.str("use_coupon_id");
            if (!couponId.isEmpty() && !"0".equals(couponId)) {
                JsonObject coupon = store.byId("league_coupon", couponId);
                if (coupon == null || !shopId.equals(Store.text(coupon, "shop_id"))
                        || goods.compareTo(number(Store.text(coupon, "amount"))) < 0) {
                    throw ApiError.bad("此优惠券不可用!");
                }
                if ("1".equals(Store.text(coupon, "type"))) {
                    real = goods.subtract(number(Store.text(coupon, "discount")));
                } else {
                    discount = "3".equals(Store.text(coupon, "type"))
                            ? currentStep(coupon, paidOrders(store, shopId, Store.text(user, "mid")))
                            : Store.text(coupon, "discount");
                    real = goods.multiply(number(discount)).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
                }
            }
            JsonObject order = new JsonObject();
            order.addProperty("mid", Store.text(user, "mid"));
            order.addProperty("shop_id", shopId);
            order.addProperty("goods_amount", goods.toPlainString());
            order.addProperty("discount", discount);
            order.addProperty("amount", real.toPlainString());
            order.addProperty("coupon_amount", goods.subtract(real).toPlainString());
            order.addProperty("create_date", today());
            order.addProperty("status", "0");
            store.add("league_order", order);
            order.addProperty("pay_order_id", Store.text(TopRoutes.newOrder(store, user, "league_order",
                    Store.text(shop, "name"), real.toPlainString()), "oid"));
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(order, "pay_order_id"));
            info.addProperty("title", Store.text(shop, "name"));
            info.addProperty("amount", real.toPlainString());
            return Reply.ok(info);
        });

        // The payments at a shop: all of them for its owner, else the user's own; newest first.
        server.on("league/lorder/decreaseOrders", req -> {
            JsonObject user = req.user();
            String shopId = req.need("shop_id", "商家不存在");
            String mid = Store.text(user, "mid");
            boolean owner = shopId.equals(Store.text(user, "shop_id"));
            List<JsonObject> orders = store.where("league_order", order -> shopId.equals(Store.text(order, "shop_id"))
                    && (owner || mid.equals(Store.text(order, "mid"))));
            Collections.reverse(orders);
            JsonObject info = new JsonObject();
            info.add("lists", Store.page(orders, req.page(), 10));
            return Reply.ok(info);
        });

        // Every league coupon with its shop's logo and name, a page at a time.
        server.on("league/index/morecoupons", req -> {
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject coupon : store.all("league_coupon")) {
                JsonObject shop = store.first("league_shop", "shop_id", Store.text(coupon, "shop_id"));
                // The screen sends no area: every league shop's coupons are listed then.
                if (shop != null && (req.area().isEmpty() || req.inArea(shop))) {
                    JsonObject line = coupon.deepCopy();
                    line.addProperty("logo", Store.text(shop, "logo"));
                    line.addProperty("name", Store.text(shop, "name"));
                    lines.add(line);
                }
            }
            JsonObject info = new JsonObject();
            info.add("coupons", Store.page(lines, req.page(), 10));
            return Reply.ok(info);
        });

        // The league's shops whose name holds the keywords, a page at a time.
        server.on("league/index/moreShops", req -> {
            String keywords = req.str("keywords");
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject shop : store.where("league_shop", shop -> Store.text(shop, "name").contains(keywords))) {
                lines.add(shopLine(store, shop));
            }
            JsonObject info = new JsonObject();
            info.add("shops", Store.page(lines, req.page(), 10));
            return Reply.ok(info);
        });

        // The home page's coupons and gifts: each shop's first coupon with its first gift.
        server.on("league/coupon/coupons", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject shop : store.where("league_shop", req::inArea)) {
                JsonObject line = new JsonObject();
                line.add("league", shopLine(store, shop));
                JsonObject material = store.first("league_material", "shop_id", Store.text(shop, "shop_id"));
                JsonObject gift = material == null ? new JsonObject() : material.deepCopy();
                gift.addProperty("not_empty", material == null ? "0" : "1");
                gift.addProperty("shop_id", Store.text(shop, "shop_id"));
                gift.addProperty("logo", Store.text(shop, "logo"));
                gift.addProperty("name", Store.text(shop, "name"));
                gift.addProperty("mobile", Store.text(shop, "mobile"));
                gift.addProperty("address_detail", Store.text(shop, "address"));
                line.add("material", gift);
                data.add(line);
            }
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Reply.ok(info);
        });

        // The member gifts ("league_material") of the shops in the area, each marked received
        // or not for the user, 10 a page.
        server.on("league/materialLog/material", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> gifts = new ArrayList<>();
            for (JsonObject material : store.all("league_material")) {
                JsonObject shop = store.first("league_shop", "shop_id", Store.text(material, "shop_id"));
                if (shop != null && req.inArea(shop)) {
                    JsonObject gift = material.deepCopy();
                    gift.addProperty("name", Store.text(shop, "name"));
                    gift.addProperty("has_receive", received(store, mid, Store.text(material, "id")) ? "1" : "0");
                    gifts.add(gift);
                }
            }
            JsonObject info = new JsonObject();
            info.add("lists", Store.page(gifts, req.page(), 10));
            return Reply.ok(info);
        });

        // A member claims a gift once, while its stock lasts.
        server.on("league/materialLog/receive", req -> {
            String mid = Store.text(req.user(), "mid");
            if (!isMember(store, mid)) {
                throw ApiError.bad("请先加入商家联盟");
            }
            JsonObject material = store.byId("league_material", req.need("id", "礼品不存在"));
            if (material == null) {
                throw ApiError.bad("礼品不存在");
            }
            if (received(store, mid, Store.text(material, "id"))) {
                throw ApiError.bad("您已领取过该礼品");
            }
            if (Integer.parseInt(Store.text(material, "stock")) <= 0) {
                throw ApiError.bad("礼品已领完");
            }
            store.bump(material, "stock", -1);
            JsonObject log = new JsonObject();
            log.addProperty("mid", mid);
            log.addProperty("material_id", Store.text(material, "id"));
            log.addProperty("create_date", today());
            store.add("league_material_log", log);
            return Reply.ok("领取成功");
        });

        // The user's shop's gifts, and a new one or one taken off.
        server.on("league/material/myShopMaterial", req -> {
            String shopId = ownShop(req);
            return Reply.ok(Reply.array(store.where("league_material", material -> shopId.equals(Store.text(material, "shop_id")))));
        });

        server.on("league/material/addMaterialCoupon", req -> {
            String shopId = ownShop(req);
            JsonObject material = new JsonObject();
            material.addProperty("shop_id", shopId);
            material.addProperty("title", req.need("title", "请输入礼品名称"));
            material.addProperty("amount", number(req.need("amount", "请输入礼品价值")).toPlainString());
            String num = req.need("num", "请输入礼品数量");
            if (!num.matches("[1-9]\\d*")) {
                throw ApiError.bad("请输入正确的礼品数量");
            }
            material.addProperty("num", num);
            material.addProperty("stock", num);
            material.addProperty("requirement", req.str("requirement"));
            material.addProperty("start_time", req.need("start_time", "请选择开始时间"));
            material.addProperty("end_time", req.need("end_time", "请选择结束时间"));
            material.addProperty("image", req.need("image", "请上传礼品图片"));
            store.add("league_material", material);
            return Reply.ok("添加成功");
        });

        server.on("league/material/delMaterialCoupon", req -> {
            String shopId = ownShop(req);
            JsonObject material = store.byId("league_material", req.need("id", "礼品不存在"));
            if (material == null || !shopId.equals(Store.text(material, "shop_id"))) {
                throw ApiError.bad("礼品不存在");
            }
            store.remove("league_material", Store.text(material, "id"));
            return Reply.ok("删除成功");
        });

        registerGroups(server, store);
        registerCityFriends(server, store);

        // A post's details (each opening counts a view) and what sharing it shows.
        server.on("topic/topic/detail", req -> {
            JsonObject user = req.userOrNull();
            JsonObject post = store.first("topic", "info_id", req.need("info_id", "动态不存在"));
            if (post == null) {
                throw ApiError.bad("动态不存在或已删除");
            }
            store.bump(post, "view_number", 1);
            JsonObject data = postLine(server, store, post, user == null ? "" : Store.text(user, "mid"));
            data.addProperty("id", Store.text(post, "info_id"));
            data.addProperty("formate_time", Store.text(post, "create_time"));
            TopRoutes.shareLeft(store, data, Store.text(post, "area"));
            JsonObject share = new JsonObject();
            share.addProperty("share_title", Store.text(post, "title"));
            share.addProperty("share_desc", Store.text(post, "title"));
            share.addProperty("share_cover", Store.text(post, "cover"));
            share.addProperty("share_link", "https://portal.app.example/topic?info_id=" + Store.text(post, "info_id"));
            JsonObject info = new JsonObject();
            info.add("data", data);
            info.add("share_data", share);
            return Reply.ok(info);
        });

        // The user's own posts, newest first.
        server.on("topic/topic/mine", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject info = new JsonObject();
            JsonArray data = new JsonArray();
            for (JsonElement post : Store.page(newest(store.where("topic", post -> mid.equals(Store.text(post, "mid"))), Integer.MAX_VALUE), req.page(), 10)) {
                data.add(postLine(server, store, post.getAsJsonObject(), mid));
            }
            info.add("data", data);
            return Reply.ok(info);
        });

        // The author takes a post down.
        server.on("topic/topic/delete", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject post = store.first("topic", "info_id", req.need("info_id", "动态不存在"));
            if (post == null || !mid.equals(Store.text(post, "mid"))) {
                throw ApiError.bad("动态不存在或已删除");
            }
            store.remove("topic", Store.text(post, "id"));
            return Reply.ok("删除成功");
        });

        // Whether the user may post now (0); a user must be signed in.
        server.on("topic/user/status", req -> {
            req.user();
            JsonObject info = new JsonObject();
            info.addProperty("status", 0);
            info.addProperty("message", "");
            info.addProperty("tip", "");
            return Reply.ok(info);
        });

        registerTopics(server, store);
    }

    private static void registerTopics(ApiServer server, Store store) {
        // The posts of the tribe lists, the ones on top first, then the newest: the square's (type
        // 1) of the area (area_code "0" every area; a nationwide post shows in every area), or those
        // of the authors the user follows (type 0); of one tag if asked (tag_id "0" every tag).
        server.on("topic/topic/lists", req -> {
            JsonObject user = req.userOrNull();
            String mid = user == null ? "" : Store.text(user, "mid");
            boolean followed = "0".equals(req.str("type"));
            String area = req.str("area_code");
            String tagId = req.str("tag_id");
            List<JsonObject> posts = store.where("topic", post -> (!followed || following(store, mid, Store.text(post, "mid")))
                    && (area.isEmpty() || "0".equals(area) || area.equals(Store.text(post, "area")) || "1".equals(Store.text(post, "nation")))
                    && (tagId.isEmpty() || "0".equals(tagId) || tagId.equals(Store.text(post, "tag_id"))));
            List<JsonObject> ordered = new ArrayList<>();
            for (JsonObject post : newest(posts, posts.size())) {
                if ("1".equals(Store.text(post, "is_top"))) {
                    ordered.add(post);
                }
            }
            for (JsonObject post : newest(posts, posts.size())) {
                if (!"1".equals(Store.text(post, "is_top"))) {
                    ordered.add(post);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonElement post : Store.page(ordered, req.page(), 10)) {
                data.add(postLine(server, store, post.getAsJsonObject(), mid));
            }
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Reply.ok(info);
        });

        // The post tags with the fee of posting nationwide; the lists' tag bar (type 1) starts
        // with all of them.
        server.on("topic/tag/lists", req -> {
            JsonArray data = new JsonArray();
            if ("1".equals(req.str("type"))) {
                JsonObject all = new JsonObject();
                all.addProperty("id", "0");
                all.addProperty("name", "全部");
                data.add(all);
            }
            store.all("topic_tag").forEach(data::add);
            JsonObject info = new JsonObject();
            info.addProperty("fee", nationFee(store).toPlainString());
            info.add("data", data);
            return Reply.ok(info);
        });

        // The places near the given point whose name holds the keyword, nearest first, 10 a page.
        server.on("topic/map/vicinity", req -> {
            String keyword = req.str("keyword");
            double lat = coordinate(req.str("lat"));
            double lng = coordinate(req.str("lng"));
            List<JsonObject> places = store.where("topic_place", place -> Store.text(place, "name").contains(keyword));
            places.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
            return Reply.ok(Store.page(places, req.page(), 10));
        });

        // A new post, or the author's changes to one; posting nationwide and putting it on top
        // cost the fees, which make an order to pay.
        Routes.Handler save = req -> {
            JsonObject user = req.user();
            boolean update = req.path.equalsIgnoreCase("topic/topic/updateTopic");
            JsonObject post;
            if (update) {
                post = store.first("topic", "info_id", req.need("info_id", "动态不存在"));
                if (post == null || !Store.text(user, "mid").equals(Store.text(post, "mid"))) {
                    throw ApiError.bad("动态不存在或已删除");
                }
            } else {
                post = new JsonObject();
            }
            String title = req.need("title", "请填写内容");
            boolean video = "1".equals(req.str("type"));
            JsonArray images = nonEmpty(req.param.get("images"));
            if (video ? req.str("video").isEmpty() : images == null) {
                throw ApiError.bad("请上传内容");
            }
            JsonObject tag = store.byId("topic_tag", req.need("tag_id", "请选择标签"));
            if (tag == null) {
                throw ApiError.bad("请选择标签");
            }
            boolean wasNation = "1".equals(Store.text(post, "nation"));
            post.addProperty("title", title);
            post.addProperty("tag_id", Store.text(tag, "id"));
            post.addProperty("tag_name", Store.text(tag, "name"));
            post.add("images", video || images == null ? new JsonArray() : CommonRoutes.paths(server, images));
            post.addProperty("video", video ? CommonRoutes.path(server, req.str("video")) : "");
            post.addProperty("cover", video ? CommonRoutes.path(server, req.str("cover")) : "");
            post.addProperty("goods_id", req.str("goods_id").isEmpty() ? "0" : req.str("goods_id"));
            post.addProperty("position", req.str("position"));
            post.addProperty("nation", "1".equals(req.str("nation")) ? "1" : "0");
            post.addProperty("area", req.str("area_code"));
            post.addProperty("yz_exposure_status", req.str("yz_exposure_type").isEmpty() ? "0" : req.str("yz_exposure_type"));
            if (!update) {
                post.addProperty("mid", Store.text(user, "mid"));
                post.addProperty("username", Store.text(user, "username"));
                post.addProperty("avatar", Store.text(user, "avatar"));
                post.addProperty("certification", Store.text(user, "certification"));
                post.addProperty("lat", req.str("lat"));
                post.addProperty("lng", req.str("lng"));
                for (String counter : new String[]{"view_number", "praise_number", "comment_number"}) {
                    post.addProperty(counter, "0");
                }
                post.addProperty("open_commission", req.str("open_commission").isEmpty() ? "0" : req.str("open_commission"));
                post.addProperty("share_number", req.str("share_number"));
                post.addProperty("is_top", 0);
                post.addProperty("exposure_time", 0);
                post.addProperty("expire_time", "0");
                post.addProperty("create_time", today());
                store.add("topic", post);
                post.addProperty("info_id", Store.text(post, "id"));
            }
            BigDecimal fee = number(req.str("amount").isEmpty() ? "0" : req.str("amount"));
            if ("1".equals(Store.text(post, "nation")) && !wasNation) {
                fee = fee.add(nationFee(store));
            }
            JsonObject info = new JsonObject();
            info.addProperty("order_id", 0);
            if (fee.signum() > 0) {
                JsonObject order = new JsonObject();
                order.addProperty("mid", Store.text(user, "mid"));
                order.addProperty("info_id", Store.text(post, "info_id"));
                order.addProperty("amount", fee.toPlainString());
                order.addProperty("status", "0");
                store.add("topic_order", order);
                info.addProperty("order_id", Integer.parseInt(Store.text(order, "id")));
                info.addProperty("title", "发布帖子");
                info.addProperty("amount", fee);
            }
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", update ? "修改成功" : "发布成功");
            return reply;
        };
        server.on("topic/topic/insert", save);
        server.on("topic/topic/updateTopic", save);

        // Likes a post, or takes the like back; info.status is the new state (1 liked).
        server.on("topic/praise/setPraise", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject post = store.first("topic", "info_id", req.need("info_id", "动态不存在"));
            if (post == null) {
                throw ApiError.bad("动态不存在或已删除");
            }
            JsonObject praise = praised(store, mid, Store.text(post, "info_id"));
            JsonObject info = new JsonObject();
            JsonObject reply;
            if (praise == null) {
                praise = new JsonObject();
                praise.addProperty("mid", mid);
                praise.addProperty("info_id", Store.text(post, "info_id"));
                store.add("topic_praise", praise);
                store.bump(post, "praise_number", 1);
                info.addProperty("status", 1);
                reply = Reply.ok(info);
                reply.addProperty("message", "点赞成功");
            } else {
                store.remove("topic_praise", Store.text(praise, "id"));
                store.bump(post, "praise_number", -1);
                info.addProperty("status", 0);
                reply = Reply.ok(info);
                reply.addProperty("message", "已取消点赞");
            }
            return reply;
        });
    }

    /** A post as the lists and the details read it: its pictures' web addresses, whether the user follows its author and likes it, and its comments' number. */
    private static JsonObject postLine(ApiServer server, Store store, JsonObject post, String mid) {
        JsonObject line = post.deepCopy();
        line.add("images", server.webList(post.get("images")));
        line.addProperty("cover", server.web(Store.text(post, "cover")));
        line.addProperty("avatar", server.web(Store.text(post, "avatar")));
        line.addProperty("is_follow", following(store, mid, Store.text(post, "mid")) ? 1 : 0);
        line.addProperty("is_praise", praised(store, mid, Store.text(post, "info_id")) == null ? 0 : 1);
        line.addProperty("comment_number", String.valueOf(CommentRoutes.count(store, Store.text(post, "info_id"))));
        return line;
    }

    /** A stored picture's web address (one that is already one stays as it is). */
    private static boolean following(Store store, String mid, String author) {
        return !store.where("topic_follow", follow -> mid.equals(Store.text(follow, "mid"))
                && author.equals(Store.text(follow, "topic_mid"))).isEmpty();
    }

    private static JsonObject praised(Store store, String mid, String infoId) {
        List<JsonObject> praises = store.where("topic_praise", praise -> mid.equals(Store.text(praise, "mid"))
                && infoId.equals(Store.text(praise, "info_id")));
        return praises.isEmpty() ? null : praises.get(0);
    }

    private static BigDecimal nationFee(Store store) throws ApiError {
        return number(Store.text(first(store, "topic_config"), "nation_fee"));
    }

    private static double coordinate(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double distance(JsonObject place, double lat, double lng) {
        JsonObject location = place.getAsJsonObject("location");
        double dLat = coordinate(Store.text(location, "lat")) - lat;
        double dLng = coordinate(Store.text(location, "lng")) - lng;
        return dLat * dLat + dLng * dLng;
    }

    private static void registerCityFriends(ApiServer server, Store store) {
        // The person pages shown (not the user's own, not hidden), of one sex if asked (3 = all), 8 a page.
        server.on("couple/couple/lists", req -> {
            String mid = Store.text(req.user(), "mid");
            String sex = req.str("sex");
            List<JsonObject> people = store.where("couple", person -> !mid.equals(Store.text(person, "mid"))
                    && !"2".equals(Store.text(person, "status"))
                    && (sex.isEmpty() || "0".equals(sex) || "3".equals(sex) || sex.equals(Store.text(person, "sex"))));
            JsonObject info = new JsonObject();
            info.add("list", Store.page(people, req.page(), 8));
            info.addProperty("is_create", store.first("couple", "mid", mid) == null ? "0" : "1");
            return Reply.ok(info);
        });

        // A person page with whether the user likes it, and what it may be reported for.
        server.on("couple/couple/about", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject person = store.first("couple", "mid", req.need("mid", "用户不存在"));
            if (person == null) {
                throw ApiError.bad("该用户还没有创建个人主页");
            }
            JsonObject data = person.deepCopy();
            data.addProperty("is_like", liked(store, mid, Store.text(person, "mid")) == null ? "0" : "1");
            JsonArray reasons = new JsonArray();
            for (JsonObject reason : store.all("couple_reason")) {
                reasons.add(reason);
            }
            data.add("accusation_reason", reasons);
            data.addProperty("share_url", "https://portal.app.example/couple?mid=" + Store.text(person, "mid"));
            data.addProperty("share_title", Store.text(person, "cp_username") + "的个人主页");
            data.addProperty("share_desc", Store.text(person, "desc"));
            data.addProperty("share_img", Store.text(person, "avatar"));
            JsonObject info = new JsonObject();
            info.addProperty("is_create", store.first("couple", "mid", mid) == null ? "0" : "1");
            info.add("data", data);
            return Reply.ok(info);
        });

        // Likes a person page, or takes the like back.
        server.on("couple/couple/doLike", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject person = store.first("couple", "mid", req.need("like_mid", "用户不存在"));
            if (person == null) {
                throw ApiError.bad("用户不存在");
            }
            JsonObject like = liked(store, mid, Store.text(person, "mid"));
            if (like != null) {
                store.remove("couple_like", Store.text(like, "id"));
                store.bump(person, "likes", -1);
                return Reply.ok("已取消喜欢");
            }
            like = new JsonObject();
            like.addProperty("mid", mid);
            like.addProperty("like_mid", Store.text(person, "mid"));
            store.add("couple_like", like);
            store.bump(person, "likes", 1);
            return Reply.ok("喜欢成功");
        });

        // Whether the user has a person page yet (the home page opens the create page if not).
        server.on("couple/couple/info", req -> {
            JsonObject info = new JsonObject();
            info.addProperty("is_create", store.first("couple", "mid", Store.text(req.user(), "mid")) == null ? "0" : "1");
            return Reply.ok(info);
        });

        // The pages that like the user's (type 1), or that the user likes (type 2), 10 a page.
        server.on("couple/couple/like", req -> {
            String mid = Store.text(req.user(), "mid");
            boolean likesMe = !"2".equals(req.str("type"));
            List<JsonObject> people = new ArrayList<>();
            for (JsonObject like : newest(store.where("couple_like", like -> mid.equals(Store.text(like, likesMe ? "like_mid" : "mid"))), Integer.MAX_VALUE)) {
                JsonObject person = store.first("couple", "mid", Store.text(like, likesMe ? "mid" : "like_mid"));
                if (person != null) {
                    people.add(person);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("is_create", store.first("couple", "mid", mid) == null ? 0 : 1);
            info.add("list", Store.page(people, req.page(), 10));
            return Reply.ok(info);
        });

        // A greeting to another page's owner.
        server.on("couple/couple/stirup", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject person = store.first("couple", "mid", req.need("peer_uid", "用户不存在"));
            if (person == null) {
                throw ApiError.bad("用户不存在");
            }
            JsonObject greeting = new JsonObject();
            greeting.addProperty("mid", mid);
            greeting.addProperty("peer_uid", Store.text(person, "mid"));
            greeting.addProperty("create_time", today());
            store.add("couple_stirup", greeting);
            return Reply.ok("打招呼成功");
        });

        // What sharing the city friends home shows; the share sits beside the code, not in info.
        server.on("coupling/shares", req -> {
            JsonObject share = new JsonObject();
            share.addProperty("title", "同城交友");
            share.addProperty("content", "认识身边有趣的人");
            share.addProperty("image", "");
            share.addProperty("link", "https://portal.app.example/couple");
            JsonObject reply = Reply.ok("");
            reply.add("share", share);
            return reply;
        });

        // The occupations to choose from and the questions a person page answers with tags.
        server.on("couple/couple/question", req -> {
            JsonObject info = new JsonObject();
            info.add("occupation", occupations(store));
            info.add("list", Reply.array(store.all("couple_question")));
            return Reply.ok(info);
        });

        server.on("couple/couple/insert", req -> {
            JsonObject user = req.user();
            if (store.first("couple", "mid", Store.text(user, "mid")) != null) {
                throw ApiError.bad("您已创建过个人主页");
            }
            JsonObject person = new JsonObject();
            person.addProperty("mid", Store.text(user, "mid"));
            person.addProperty("status", "1");
            person.addProperty("likes", "0");
            person.addProperty("last_login_time", "刚刚");
            fillPerson(server, req, person);
            store.add("couple", person);
            return Reply.ok("创建成功");
        });

        // The user's own page to edit (pictures as web addresses): every question with the chosen tags marked.
        server.on("couple/couple/detail", req -> {
            JsonObject person = store.first("couple", "mid", Store.text(req.user(), "mid"));
            if (person == null) {
                throw ApiError.bad("您还没有创建个人主页");
            }
            JsonObject data = person.deepCopy();
            data.addProperty("avatar", server.web(Store.text(person, "avatar")));
            JsonArray images = new JsonArray();
            person.getAsJsonArray("images").forEach(image -> images.add(server.web(image.getAsString())));
            data.add("images", images);
            JsonArray questions = new JsonArray();
            for (JsonObject question : store.all("couple_question")) {
                JsonObject line = question.deepCopy();
                JsonArray chosen = chosenTags(person, Store.text(question, "id"));
                int selected = 0;
                for (JsonElement tag : line.getAsJsonArray("tag_list")) {
                    boolean on = chosen.contains(tag.getAsJsonObject().get("id"));
                    tag.getAsJsonObject().addProperty("is_select", on ? "1" : "2");
                    selected += on ? 1 : 0;
                }
                line.addProperty("select_num", String.valueOf(selected));
                questions.add(line);
            }
            data.add("question_list", questions);
            JsonObject info = new JsonObject();
            info.add("occupation", occupations(store));
            info.add("data", data);
            return Reply.ok(info);
        });

        server.on("couple/couple/update", req -> {
            JsonObject person = store.first("couple", "mid", Store.text(req.user(), "mid"));
            if (person == null) {
                throw ApiError.bad("您还没有创建个人主页");
            }
            fillPerson(server, req, person);
            return Reply.ok("修改成功");
        });

        // Hides the user's page from the lists, or shows it again.
        server.on("couple/couple/hide", req -> {
            JsonObject person = store.first("couple", "mid", Store.text(req.user(), "mid"));
            if (person == null) {
                throw ApiError.bad("您还没有创建个人主页");
            }
            boolean hidden = "2".equals(Store.text(person, "status"));
            person.addProperty("status", hidden ? "1" : "2");
            return Reply.ok(hidden ? "已显示个人主页" : "已隐藏个人主页");
        });
    }

    private static JsonObject liked(Store store, String mid, String likeMid) {
        List<JsonObject> likes = store.where("couple_like", like -> mid.equals(Store.text(like, "mid"))
                && likeMid.equals(Store.text(like, "like_mid")));
        return likes.isEmpty() ? null : likes.get(0);
    }

    private static JsonArray occupations(Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject occupation : store.all("couple_occupation")) {
            list.add(Store.text(occupation, "name"));
        }
        return list;
    }

    /** The tag ids the page chose for a question. */
    private static JsonArray chosenTags(JsonObject person, String questionId) {
        JsonArray ids = new JsonArray();
        JsonElement list = person.get("question_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement question : list.getAsJsonArray()) {
                if (questionId.equals(Store.text(question.getAsJsonObject(), "id"))) {
                    for (JsonElement tag : question.getAsJsonObject().getAsJsonArray("tag_list")) {
                        ids.add(tag.getAsJsonObject().get("id"));
                    }
                }
            }
        }
        return ids;
    }

    /** A page's fields from a create or edit form (pictures sent back kept as their paths); each question needs a chosen tag. */
    private static void fillPerson(ApiServer server, Req req, JsonObject person) throws ApiError {
        String name = req.need("cp_name", "请输入昵称");
        String avatar = req.need("avatar", "请上传头像");
        String year = req.need("year", "请选择生日");
        JsonElement questions = req.param.get("question_list");
        if (questions == null || !questions.isJsonArray() || questions.getAsJsonArray().size() == 0) {
            throw ApiError.bad("请选择您的专属标签");
        }
        JsonArray qa = new JsonArray();
        for (JsonElement question : questions.getAsJsonArray()) {
            JsonArray tags = question.getAsJsonObject().getAsJsonArray("tag_list");
            if (tags == null || tags.size() == 0) {
                throw ApiError.bad("请选择您的专属标签");
            }
            StringBuilder answer = new StringBuilder();
            for (JsonElement tag : tags) {
                answer.append(answer.length() == 0 ? "" : "、").append(Store.text(tag.getAsJsonObject(), "name"));
            }
            JsonObject line = new JsonObject();
            line.addProperty("question", Store.text(question.getAsJsonObject(), "name"));
            line.addProperty("answer", answer.toString());
            qa.add(line);
        }
        person.addProperty("cp_name", name);
        person.addProperty("cp_username", name);
        person.addProperty("avatar", CommonRoutes.path(server, avatar));
        for (String field : new String[]{"sex", "area_code", "address", "occupation", "month", "day", "lat", "lng"}) {
            person.addProperty(field, req.str(field));
        }
        person.addProperty("year", year);
        person.addProperty("birthday", year + "-" + req.str("month") + "-" + req.str("day"));
        try {
            person.addProperty("age", String.valueOf(LocalDate.now().getYear() - Integer.parseInt(year)));
        } catch (NumberFormatException e) {
            throw ApiError.bad("请选择生日");
        }
        person.addProperty("city_name", req.str("address"));
        JsonElement images = req.param.get("images");
        person.add("images", images != null && images.isJsonArray() ? CommonRoutes.paths(server, images.getAsJsonArray()) : new JsonArray());
        person.add("question_list", questions.deepCopy());
        person.add("qa", qa);
    }

    private static void registerGroups(ApiServer server, Store store) {
        // The groups of a kind (cid) in the area whose name or description holds the keyword, the
        // ones put on top first.
        server.on("group/group/lists", req -> {
            String cid = req.str("cid");
            String keyword = req.str("keyword");
            String area = req.str("area");
            List<JsonObject> groups = store.where("group", group -> (cid.isEmpty() || "0".equals(cid) || cid.equals(Store.text(group, "cid")))
                    && (area.isEmpty() || area.equals(Store.text(group, "area")))
                    && (Store.text(group, "group_name").contains(keyword) || Store.text(group, "group_desc").contains(keyword)));
            List<JsonObject> ordered = new ArrayList<>();
            for (JsonObject group : newest(groups, groups.size())) {
                if ("2".equals(Store.text(group, "status"))) {
                    ordered.add(group);
                }
            }
            for (JsonObject group : newest(groups, groups.size())) {
                if (!"2".equals(Store.text(group, "status"))) {
                    ordered.add(group);
                }
            }
            JsonObject info = new JsonObject();
            info.add("list", groupLines(server, Store.page(ordered, req.page(), 10)));
            return Reply.ok(info);
        });

        server.on("group/group/detail", req -> {
            JsonObject group = store.first("group", "info_id", req.need("info_id", "群不存在"));
            if (group == null) {
                throw ApiError.bad("群不存在");
            }
            JsonObject data = group.deepCopy();
            // The pictures go out as the web addresses the edit screen keeps as already uploaded.
            for (String field : new String[]{"group_qrcode", "group_owner_qrcode", "group_thumb"}) {
                JsonArray pictures = new JsonArray();
                for (JsonElement picture : group.getAsJsonArray(field)) {
                    String path = picture.getAsString();
                    pictures.add(server.web(path));
                }
                data.add(field, pictures);
            }
            JsonObject owner = store.first("user", "mid", Store.text(group, "mid"));
            JsonObject user = new JsonObject();
            user.addProperty("id", Store.text(group, "mid"));
            user.addProperty("avatar", owner == null ? "" : Store.text(owner, "avatar"));
            user.addProperty("username", owner == null ? Store.text(group, "username") : Store.text(owner, "username"));
            data.add("user", user);
            JsonObject share = new JsonObject();
            share.addProperty("share_title", Store.text(group, "group_name"));
            share.addProperty("share_desc", Store.text(group, "group_desc"));
            share.addProperty("share_cover", group.getAsJsonArray("group_thumb").size() > 0 ? server.web(group.getAsJsonArray("group_thumb").get(0).getAsString()) : "");
            share.addProperty("share_link", "https://portal.app.example/group?info_id=" + Store.text(group, "info_id"));
            share.addProperty("is_share", "0");
            JsonObject info = new JsonObject();
            info.add("data", data);
            info.add("share_data", share);
            return Reply.ok(info);
        });

        server.on("group/group/grouplistshare", req -> {
            JsonObject share = new JsonObject();
            share.addProperty("share_title", "同城群聊");
            share.addProperty("share_desc", "找到身边的群");
            share.addProperty("share_cover", "");
            share.addProperty("share_link", "https://portal.app.example/groups");
            JsonObject info = new JsonObject();
            info.add("share_data", share);
            return Reply.ok(info);
        });

        // What putting a group on top costs, by the day (yuan).
        server.on("group/group/price", req -> {
            JsonArray price = new JsonArray();
            for (int fee : new int[]{0, 5, 10, 20}) {
                price.add(fee);
            }
            JsonObject info = new JsonObject();
            info.add("price", price);
            return Reply.ok(info);
        });

        server.on("group/group/mine", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject info = new JsonObject();
            info.add("list", groupLines(server, Store.page(newest(store.where("group", group -> mid.equals(Store.text(group, "mid"))), Integer.MAX_VALUE), req.page(), 10)));
            return Reply.ok(info);
        });

        server.on("group/group/delete", req -> {
            JsonObject group = ownGroup(store, req);
            store.remove("group", Store.text(group, "id"));
            return Reply.ok("删除成功");
        });

        // A new group, or changes to one's own; a fee to put it on top makes an order to pay.
        Routes.Handler save = req -> {
            JsonObject user = req.user();
            boolean update = req.path.endsWith("update");
            JsonObject group = update ? ownGroup(store, req) : new JsonObject();
            String name = req.need("group_name", "请输入群名称");
            String cid = req.need("cid", "请选择群分类");
            if (nonEmpty(req.param.get("group_qrcode")) == null) {
                throw ApiError.bad("请上传群二维码");
            }
            group.addProperty("group_name", name);
            group.addProperty("cid", cid);
            JsonObject kind = store.byId("industry", cid);
            group.addProperty("c_name", kind == null ? "" : Store.text(kind, "name"));
            group.addProperty("group_owner_wechat", req.str("group_owner_wechat"));
            group.addProperty("group_desc", req.str("group_desc"));
            for (String field : new String[]{"group_qrcode", "group_owner_qrcode", "group_thumb"}) {
                JsonArray list = nonEmpty(req.param.get(field));
                group.add(field, list == null ? new JsonArray() : CommonRoutes.paths(server, list));
            }
            group.addProperty("area", req.str("area"));
            group.addProperty("lat", req.str("lat"));
            group.addProperty("lng", req.str("lng"));
            if (!update) {
                group.addProperty("mid", Store.text(user, "mid"));
                group.addProperty("status", "1");
                group.addProperty("top_time", "");
                group.addProperty("publish_time", today());
                // its QR code holds seven days from the upload
                group.addProperty("expire_time", LocalDate.parse(Store.text(group, "publish_time").substring(0, 10)).plusDays(7).toString());
                store.add("group", group);
                group.addProperty("info_id", Store.text(group, "id"));
            }
            BigDecimal fee = number(req.str("amount").isEmpty() ? "0" : req.str("amount"));
            JsonObject info = new JsonObject();
            info.addProperty("id", Integer.parseInt(Store.text(group, "id")));
            info.addProperty("info_id", Store.text(group, "info_id"));
            info.addProperty("order_id", 0);
            if (fee.signum() > 0) {
                JsonObject order = new JsonObject();
                order.addProperty("mid", Store.text(user, "mid"));
                order.addProperty("info_id", Store.text(group, "info_id"));
                order.addProperty("amount", fee.toPlainString());
                order.addProperty("status", "0");
                store.add("group_order", order);
                info.addProperty("order_id", Integer.parseInt(Store.text(order, "id")));
                info.addProperty("title", "群置顶");
                info.addProperty("amount", fee.toPlainString());
            }
            return Reply.ok(info);
        };
        server.on("group/group/insert", save);
        server.on("group/group/update", save);
    }

    /** Groups as the lists show them: their pictures as web addresses, the QR code for a group without a thumbnail. */
    private static JsonArray groupLines(ApiServer server, JsonArray groups) {
        JsonArray lines = new JsonArray();
        for (JsonElement element : groups) {
            JsonObject line = element.getAsJsonObject().deepCopy();
            for (String field : new String[]{"group_qrcode", "group_owner_qrcode", "group_thumb"}) {
                JsonArray pictures = new JsonArray();
                for (JsonElement picture : line.getAsJsonArray(field)) {
                    pictures.add(server.web(picture.getAsString()));
                }
                line.add(field, pictures);
            }
            if (line.getAsJsonArray("group_thumb").size() == 0) {
                line.add("group_thumb", line.getAsJsonArray("group_qrcode").deepCopy());
            }
            lines.add(line);
        }
        return lines;
    }

    private static JsonObject ownGroup(Store store, Req req) throws ApiError {
        String mid = Store.text(req.user(), "mid");
        JsonObject group = store.byId("group", req.need("id", "群不存在"));
        if (group == null || !mid.equals(Store.text(group, "mid"))) {
            throw ApiError.bad("群不存在");
        }
        return group;
    }

    /** A JSON array with at least one non-empty text, else null. */
    private static JsonArray nonEmpty(JsonElement value) {
        if (value == null || !value.isJsonArray()) {
            return null;
        }
        JsonArray kept = new JsonArray();
        for (JsonElement item : value.getAsJsonArray()) {
            if (item.isJsonPrimitive() && !item.getAsString().isEmpty()) {
                kept.add(item);
            }
        }
        return kept.size() == 0 ? null : kept;
    }

    private static boolean received(Store store, String mid, String materialId) {
        return !store.where("league_material_log", log -> mid.equals(Store.text(log, "mid"))
                && materialId.equals(Store.text(log, "material_id"))).isEmpty();
    }

    private static boolean isMember(Store store, String mid) {
        return !store.where("league_member", member -> mid.equals(Store.text(member, "mid"))
                && "1".equals(Store.text(member, "status"))).isEmpty();
    }

    /** The user's shop, which must exist. */
    private static String ownShop(Req req) throws ApiError {
        String shopId = Store.text(req.user(), "shop_id");
        if (shopId.isEmpty() || "0".equals(shopId)) {
            throw ApiError.bad("您还没有店铺");
        }
        return shopId;
    }

    private static List<JsonObject> coupons(Store store, String shopId) {
        return store.where("league_coupon", coupon -> shopId.equals(Store.text(coupon, "shop_id")));
    }

    private static JsonObject stepping(Store store, String shopId) {
        for (JsonObject coupon : coupons(store, shopId)) {
            if ("3".equals(Store.text(coupon, "type"))) {
                return coupon;
            }
        }
        return null;
    }

    private static int paidOrders(Store store, String shopId, String mid) {
        return store.where("league_order", order -> shopId.equals(Store.text(order, "shop_id"))
                && mid.equals(Store.text(order, "mid")) && "1".equals(Store.text(order, "status"))).size();
    }

    private static String currentStep(JsonObject stepping, int paid) {
        JsonArray levels = stepping.getAsJsonArray("levels");
        return levels.get(Math.min(paid, levels.size() - 1)).getAsString();
    }

    /** A shop as the lists read it, with its first coupon's type, amount and discount. */
    private static JsonObject shopLine(Store store, JsonObject shop) {
        JsonObject line = shop.deepCopy();
        List<JsonObject> coupons = coupons(store, Store.text(shop, "shop_id"));
        JsonObject coupon = coupons.isEmpty() ? new JsonObject() : coupons.get(0);
        for (String field : new String[]{"type", "amount", "discount"}) {
            line.addProperty(field, Store.text(coupon, field));
        }
        return line;
    }

    private static void checkDiscount(String discount) throws ApiError {
        BigDecimal value = number(discount);
        if (value.signum() <= 0 || value.compareTo(BigDecimal.TEN) >= 0) {
            throw ApiError.bad("折扣须在0到10之间");
        }
    }

    private static BigDecimal number(String text) throws ApiError {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw ApiError.bad("请输入正确的金额");
        }
    }

    private static String last(JsonArray array) {
        return array.get(array.size() - 1).getAsString();
    }

    private static JsonObject first(Store store, String kind) throws ApiError {
        List<JsonObject> all = store.all(kind);
        if (all.isEmpty()) {
            throw ApiError.bad("暂无数据");
        }
        return all.get(0);
    }

    private static List<JsonObject> newest(List<JsonObject> records, int count) {
        List<JsonObject> copy = new ArrayList<>(records);
        Collections.reverse(copy);
        return copy.subList(0, Math.min(count, copy.size()));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
