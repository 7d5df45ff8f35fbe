// Stand-in for the app's API server (can't be had): online-shop cash back (CashBackCenterActivity,
// the order lists CommissionOrderFragment/CommissionFragment, the withdrawals
// CommissionCompleteFragment, withdraw CommisstionTaokeTxActivity, Taobao authorisation
// CommissionNetShopBuyActivity/CommissionAuthActivity). A user's Taobao orders are "taoke_order"
// records (tk_status 3 settled, 13 void, else waiting); a withdrawal is a "taoke_withdraw"
// (status 1 applied, 2 paid out). Red envelopes (EnvelopeReceiveTimeActivity and the info, record
// and withdraw screens): one "envelope_slot" a day for each of its hours, open during that hour
// and grabbed once per user ("envelope_grab"); with 15 yuan or more, an amount may be withdrawn once a day. Also the
// net-shop goods queries and tutorial, share to earn, coupon activities and ad extension (each
// described where it is registered).
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Req;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonArray;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommissionRoutes implements Routes {

    private static final String SETTLED = "3";
    private static final String VOID = "13";

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The cash-back centre: what may be withdrawn, what waits to be settled, what was withdrawn.
        server.on("taoke/index/index", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject info = new JsonObject();
            info.addProperty("balance", balance(store, mid));
            info.addProperty("wait_calc", sum(store.where("taoke_order", order -> mid.equals(Store.text(order, "mid"))
                    && !SETTLED.equals(Store.text(order, "tk_status")) && !VOID.equals(Store.text(order, "tk_status"))),
                    "total_commission_fee"));
            info.addProperty("all_calc", sum(withdrawals(store, mid), "amount"));
            return Reply.ok(info);
        });

        // A withdrawal of at least 1 yuan and at most the balance.
        server.on("taoke/index/withdraw", req -> {
            String mid = Store.text(req.user(), "mid");
            BigDecimal amount = withdrawAmount(req, BigDecimal.valueOf(balance(store, mid)));
            JsonObject withdraw = new JsonObject();
            withdraw.addProperty("mid", mid);
            withdraw.addProperty("amount", amount.toPlainString());
            withdraw.addProperty("status", "1");
            withdraw.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            store.add("taoke_withdraw", withdraw);
            return Reply.ok("提现申请已提交");
        });

        // The user's withdrawals, newest first.
        server.on("taoke/Taoke/tixian", req -> {
            List<JsonObject> list = withdrawals(store, Store.text(req.user(), "mid"));
            Collections.reverse(list);
            JsonObject info = new JsonObject();
            info.add("lists", Store.page(list, req.page(), 10));
            return Reply.ok(info);
        });

        // The user's orders: status 0 all, 1 valid, 2 void; newest first.
        server.on("taoke/Taoke/lists", req -> {
            String mid = Store.text(req.user(), "mid");
            String status = req.str("status");
            List<JsonObject> orders = store.where("taoke_order", order -> mid.equals(Store.text(order, "mid"))
                    && ("1".equals(status) ? !VOID.equals(Store.text(order, "tk_status"))
                    : !"2".equals(status) || VOID.equals(Store.text(order, "tk_status"))));
            Collections.reverse(orders);
            JsonObject info = new JsonObject();
            info.add("orders", Store.page(orders, req.page(), 10));
            return Reply.ok(info);
        });

        // Whether the user must first authorise the Taobao account (auth 1), and the page to.
        server.on("taoke/Auth/getAuthUrl", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            boolean bound = !Store.text(user, "relation_id").isEmpty();
            info.addProperty("auth", bound ? 0 : 1);
            info.addProperty("auth_url", bound ? "" : "https://oauth.taobao.example/authorize?state=" + Store.text(user, "mid"));
            return Reply.ok(info);
        });

        // The authorisation page's return address carries the relation_id (and special_id) that
        // binds the account.
        server.on("taoke/auth/bindRelationId", req -> {
            JsonObject user = req.user();
            String url = req.need("url", "授权失败");
            java.util.regex.Matcher relation = java.util.regex.Pattern.compile("[?&]relation_id=([^&#]+)").matcher(url);
            java.util.regex.Matcher special = java.util.regex.Pattern.compile("[?&]special_id=([^&#]*)").matcher(url);
            JsonObject info = new JsonObject();
            if (!relation.find()) {
                info.addProperty("success", "0");
            } else {
                user.addProperty("relation_id", relation.group(1));
                user.addProperty("special_id", special.find() ? special.group(1) : "");
                info.addProperty("success", "1");
            }
            return Reply.ok(info);
        });

        // The online-shop tutorial videos.
        server.on("taoke/Taoke/jiaocheng", req -> {
            JsonObject video = store.all("taoke_tutorial").isEmpty() ? null : store.all("taoke_tutorial").get(0);
            if (video == null) {
                throw ApiError.bad("暂无教程");
            }
            return Reply.ok(video);
        });
        // The goods offered when the user opens the net-shop page: its Taobao password.
        server.on("taoke/index/default", req -> {
            req.user();
            JsonObject info = new JsonObject();
            JsonObject goods = store.first("tkl_goods", "is_default", "1");
            info.addProperty("tkl", goods == null ? "" : Store.text(goods, "tkl"));
            return Reply.ok(info);
        });
        // A Taobao password or goods link turned into the goods, its coupon and what the user earns.
        server.on("taoke/index/gaoyongzhuanlian", req -> {
            req.user();
            JsonObject info = new JsonObject();
            info.add("data", taokeGoods(store, req.need("tkl", "请输入淘口令或商品链接")));
            return Reply.ok(info);
        });
        // The share text of a goods: its price, its coupon price, the order link and the password.
        server.on("taoke/index/openTklCreate", req -> {
            req.user();
            JsonObject data = taokeGoods(store, req.need("url", "缺少商品链接"));
            data.addProperty("tao_url", Store.text(data, "item_url"));
            data.addProperty("text", Store.text(data, "item_title") + "\n【在售价】" + Store.text(data, "zk_final_price")
                    + "元\n【券后价】" + Store.text(data, "real_pay") + "元\n【下单链接】" + Store.text(data, "item_url")
                    + "\n复制这条信息，" + Store.text(data, "tao_key") + "，到【手机淘宝】即可查看");
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Reply.ok(info);
        });
        // Local stores' goods on sale in the area, recommended under the net-shop page.
        server.on("mall/goods/localGoods", req -> {
            List<JsonObject> goods = store.where("shop_goods", good -> "1".equals(Store.text(good, "is_active")));
            JsonArray list = new JsonArray();
            for (com.google.gson.JsonElement element : Store.page(goods, req.page(), 10)) {
                JsonObject good = element.getAsJsonObject();
                JsonObject out = new JsonObject();
                for (String field : new String[]{"id", "name", "price", "stock", "is_active"}) {
                    out.addProperty(field, Store.text(good, field));
                }
                com.google.gson.JsonElement images = good.get("images");
                out.addProperty("images", images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0
                        ? images.getAsJsonArray().get(0).getAsString() : Store.text(good, "images"));
                list.add(out);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return Reply.ok(info);
        });

        registerEnvelopes(server, store);
        registerShareEarn(server, store);
        registerCoupons(server, store);
        registerExposure(server, store);
    }

    // Ad extension (AdExtensionActivity's AdExtensionFragment, ExposureInfoView,
    // ExposurePostInfoView): paid posts to be forwarded are "premium_exposure" (expire_time in Unix
    // seconds); each forward is a "premium_transmit" of a user, counting the views it brought.
    private static void registerExposure(ApiServer server, Store store) {
        // A page of the area's posts: type 2 not yet forwarded by me, 1 forwarded, 3 run out, 0 all;
        // pass "1" once a post's expire_time has passed.
        server.on("PremiumExposure/transmits", req -> {
            String mid = Store.text(req.user(), "mid");
            String type = req.str("type");
            String keyword = req.str("keyword");
            long now = System.currentTimeMillis() / 1000;
            List<JsonObject> lines = new java.util.ArrayList<>();
            for (JsonObject post : store.where("premium_exposure", req::inArea)) {
                JsonObject mine = transmit(store, Store.text(post, "id"), mid);
                long expire = Long.parseLong(Store.text(post, "expire_time"));
                boolean over = expire <= now;
                boolean wanted = "1".equals(type) ? mine != null : "2".equals(type) ? mine == null && !over
                        : !"3".equals(type) || mine == null && over;
                if (!wanted || !keyword.isEmpty() && !Store.text(post, "title").contains(keyword)) {
                    continue;
                }
                JsonObject line = post.deepCopy();
                line.addProperty("pass", over ? "1" : "0");
                line.addProperty("left_time", over ? "" : (expire - now) / 3600 + "小时");
                line.addProperty("transmit_time", mine == null ? "" : Store.text(mine, "time"));
                lines.add(line);
            }
            JsonObject info = new JsonObject();
            info.add("list", Store.page(lines, req.page(), 10));
            return Reply.ok(info);
        });
        // Forwarding a post: the user's link to it (a second forward keeps the first).
        server.on("PremiumExposure/setTransmit", req -> {
            JsonObject user = req.user();
            String id = req.need("info_id", "信息不存在");
            if (store.byId("premium_exposure", id) == null) {
                throw ApiError.bad("信息不存在");
            }
            if (transmit(store, id, Store.text(user, "mid")) == null) {
                JsonObject forward = new JsonObject();
                forward.addProperty("info_id", id);
                forward.addProperty("mid", Store.text(user, "mid"));
                forward.addProperty("username", Store.text(user, "username"));
                forward.addProperty("exposure_num", "0");
                forward.addProperty("time", now());
                store.add("premium_transmit", forward);
            }
            JsonObject info = new JsonObject();
            info.addProperty("link", "https://h5.lexbst.example/exposure?info_id=" + id + "&mid=" + Store.text(user, "mid"));
            return Reply.ok(info);
        });
        // Who forwarded a post and the views each brought, with the totals.
        server.on("PremiumExposure/exposureDetail", req -> {
            req.user();
            JsonObject post = store.byId("premium_exposure", req.need("info_id", "信息不存在"));
            if (post == null) {
                throw ApiError.bad("信息不存在");
            }
            List<JsonObject> forwards = store.where("premium_transmit", forward -> Store.text(post, "id").equals(Store.text(forward, "info_id")));
            JsonArray list = new JsonArray();
            for (JsonElement element : Store.page(forwards, req.page(), 10)) {
                JsonObject forward = element.getAsJsonObject();
                JsonObject line = new JsonObject();
                line.addProperty("username", Store.text(forward, "username"));
                line.addProperty("transmit_num", "1");
                line.addProperty("exposure_num", Store.text(forward, "exposure_num"));
                list.add(line);
            }
            JsonObject info = new JsonObject();
            info.addProperty("total_transmit", forwards.size());
            info.addProperty("platform_expousre", Store.text(post, "platform_exposure"));
            info.add("list", list);
            return Reply.ok(info);
        });
    }

    /**
     * The user's coupons of a status ("" all): those taken at stores ("coupon_receive", StoreRoutes),
     * each as its store's coupon, titled with the store's name, in the status of the taking.
     */
    private static List<JsonObject> myCoupons(Store store, String mid, String status) {
        List<JsonObject> coupons = new java.util.ArrayList<>();
        for (JsonObject taken : store.where("coupon_receive", r -> mid.equals(Store.text(r, "mid"))
                && (status.isEmpty() || status.equals(Store.text(r, "status"))))) {
            JsonObject coupon = store.byId("shop_coupon", Store.text(taken, "coupon_id"));
            if (coupon != null) {
                JsonObject line = coupon.deepCopy();
                JsonObject shop = store.byId("shop", Store.text(coupon, "shop_id"));
                line.addProperty("title", shop == null ? "" : Store.text(shop, "name"));
                line.add("status", taken.get("status"));
                coupons.add(line);
            }
        }
        return coupons;
    }

    private static JsonObject transmit(Store store, String infoId, String mid) {
        List<JsonObject> found = store.where("premium_transmit", forward -> infoId.equals(Store.text(forward, "info_id"))
                && mid.equals(Store.text(forward, "mid")));
        return found.isEmpty() ? null : found.get(0);
    }

    // Coupon activities (CouponActivitiesNewActivity, MyCouponFragment, CouponRelaFragment,
    // CouponReceiveFragment, LeagueVerificaSendActivity, BrandActActivity): the user's coupons are
    // those taken at stores (myCoupons; status 0 unused, 1 used, 2 expired); a league gift (a
    // "league_material") given to a user is a "league_material_log" (status 0 waiting, 1 handed
    // over by the shop); the shops' activities are "shop_activity" (type 1 cash coupons, 2
    // discounts, 3 gifts).
    private static void registerCoupons(ApiServer server, Store store) {
        server.on("mall/coupon/myCoupons_list", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> unused = myCoupons(store, mid, "0");
            JsonObject info = new JsonObject();
            info.addProperty("count", unused.size());
            info.add("data", Store.page(unused, 1, 3));
            return Reply.ok(info);
        });
        server.on("mall/coupon/myCoupons_more", req -> {
            String mid = Store.text(req.user(), "mid");
            String status = req.str("status");
            List<JsonObject> list = myCoupons(store, mid, status);
            JsonObject info = new JsonObject();
            info.add("data", Store.page(list, req.page(), 10));
            return Reply.ok(info);
        });
        server.on("league/material/myMaterial", req -> {
            List<JsonObject> gifts = myGifts(store, Store.text(req.user(), "mid"), "0");
            JsonObject info = new JsonObject();
            info.addProperty("count", gifts.size());
            info.add("data", Store.page(gifts, 1, 3));
            return Reply.ok(info);
        });
        server.on("league/material/myMaterialMore", req ->
                Reply.ok(Store.page(myGifts(store, Store.text(req.user(), "mid"), req.str("type")), req.page(), 10)));
        // The gifts of a shop given to users, waiting (status 0) or handed over (1).
        server.on("league/materialLog/lists", req -> {
            req.user();
            String shop = req.need("shop_id", "请先开通店铺");
            String status = req.str("status");
            List<JsonObject> lines = new java.util.ArrayList<>();
            for (JsonObject log : store.where("league_material_log", log -> shop.equals(Store.text(log, "shop_id"))
                    && (status.isEmpty() || status.equals(Store.text(log, "status"))))) {
                JsonObject material = store.byId("league_material", Store.text(log, "material_id"));
                JsonObject line = log.deepCopy();
                line.addProperty("title", material == null ? "" : Store.text(material, "title"));
                lines.add(line);
            }
            return Reply.ok(Store.page(lines, req.page(), 10));
        });
        server.on("league/materialLog/details", req -> {
            JsonObject log = store.byId("league_material_log", req.need("id", "礼品不存在"));
            if (log == null) {
                throw ApiError.bad("礼品不存在");
            }
            JsonObject material = store.byId("league_material", Store.text(log, "material_id"));
            JsonObject info = new JsonObject();
            info.addProperty("avatar", Store.text(log, "avatar"));
            info.addProperty("username", Store.text(log, "username"));
            for (String field : new String[]{"image", "title", "amount", "start_time", "end_time"}) {
                info.addProperty(field, material == null ? "" : Store.text(material, field));
            }
            return Reply.ok(info);
        });
        // The shop hands a waiting gift over.
        server.on("league/materialLog/updatestatus", req -> {
            JsonObject user = req.user();
            JsonObject log = store.byId("league_material_log", req.need("id", "礼品不存在"));
            if (log == null || !Store.text(user, "shop_id").equals(Store.text(log, "shop_id"))) {
                throw ApiError.bad("该礼品不是本店的");
            }
            if (!"0".equals(Store.text(log, "status"))) {
                throw ApiError.bad("该礼品已发放");
            }
            log.addProperty("status", "1");
            return Reply.ok("发放成功");
        });
        server.on("mall/coupon/shopActivityByCate", req -> {
            String type = req.str("type");
            String city = req.str("city_code");
            List<JsonObject> list = store.where("shop_activity", activity -> type.equals(Store.text(activity, "type"))
                    && (city.isEmpty() || Store.text(activity, "area_code").isEmpty() || city.equals(Store.text(activity, "area_code"))));
            return Reply.ok(Store.page(list, req.page(), 10));
        });
    }

    /** The user's league gifts of a status (all when empty), as PhysicalGiftsBean rows. */
    private static List<JsonObject> myGifts(Store store, String mid, String status) {
        List<JsonObject> gifts = new java.util.ArrayList<>();
        for (JsonObject log : store.where("league_material_log", log -> mid.equals(Store.text(log, "mid"))
                && (status.isEmpty() || status.equals(Store.text(log, "status"))))) {
            JsonObject material = store.byId("league_material", Store.text(log, "material_id"));
            if (material == null) {
                continue;
            }
            JsonObject shop = store.first("league_shop", "shop_id", Store.text(material, "shop_id"));
            JsonObject gift = new JsonObject();
            gift.addProperty("id", Store.text(log, "id"));
            gift.addProperty("shop_id", Store.text(material, "shop_id"));
            gift.addProperty("name", shop == null ? "" : Store.text(shop, "name"));
            for (String field : new String[]{"title", "image", "amount", "start_time", "end_time"}) {
                gift.addProperty(field, Store.text(material, field));
            }
            gift.addProperty("has_receive", Store.text(log, "status"));
            gifts.add(gift);
        }
        return gifts;
    }

    /** The four share-to-earn tasks: type (0 分享给好友, 1 分享到朋友圈, 2 分享三个群, 3 邀请好友下载), times to do it. */
    private static final String[][] SHARE_TASKS = {{"0", "1"}, {"1", "1"}, {"2", "3"}, {"3", "3"}};
    private static final BigDecimal SHARE_REWARD = new BigDecimal("10.00");

    // Share to earn (ShareEarnActivity, its lists ShareEarnFragment, the money ranking
    // ShareMoneyRankFragment): a user's task run is a "share_task" (status 0 its red packet not yet
    // opened (NewUser/task/setRedPacket opens it), 1 doing, 4 all done and
    // waiting to be drawn, 2 drawn; count_N the times task N was done), the articles that pay for
    // shares are "profit_share" (type 0 local to an area, 1 whole city), and earnings are
    // "profit_log" records (kind "分享" for shares, else how it was earned).
    private static void registerShareEarn(ApiServer server, Store store) {
        server.on("NewUser/task/taskStatus", req -> {
            JsonObject user = req.user();
            JsonObject task = shareTask(store, user);
            JsonArray steps = new JsonArray();
            int done = 0;
            for (String[] kind : SHARE_TASKS) {
                JsonObject step = new JsonObject();
                step.addProperty("type", kind[0]);
                step.addProperty("total", kind[1]);
                boolean finished = AdvertisementRoutes.number(task, "count_" + kind[0]) >= Integer.parseInt(kind[1]);
                step.addProperty("status", finished ? 1 : 0);
                steps.add(step);
                done += finished ? 1 : 0;
            }
            String mid = Store.text(user, "mid");
            String today = LocalDate.now().toString();
            JsonObject header = new JsonObject();
            header.addProperty("read_person", store.where("profit_share_read", read -> mid.equals(Store.text(read, "mid"))).size());
            header.addProperty("today_income", sum(store.where("profit_log", log -> mid.equals(Store.text(log, "mid"))
                    && today.equals(Store.text(log, "date"))), "amount"));
            header.addProperty("today_bean", AdvertisementRoutes.number(user, "bean"));
            JsonArray notices = new JsonArray();
            for (JsonObject log : store.where("profit_log", log -> !Store.text(log, "username").isEmpty())) {
                notices.add(Store.text(log, "username") + Store.text(log, "kind") + "赚了" + Store.text(log, "amount") + "元");
            }
            header.add("notice_list", notices);
            JsonObject userData = new JsonObject();
            userData.addProperty("status", AdvertisementRoutes.number(task, "status"));
            userData.addProperty("end_time", AdvertisementRoutes.number(task, "end_time"));
            JsonObject info = new JsonObject();
            info.add("header", header);
            info.addProperty("total", SHARE_REWARD.toPlainString());
            info.addProperty("left", SHARE_REWARD.multiply(new BigDecimal(SHARE_TASKS.length - done))
                    .divide(new BigDecimal(SHARE_TASKS.length), 2, RoundingMode.DOWN).toPlainString());
            info.add("user_data", userData);
            info.add("task_status", steps);
            return Reply.ok(info);
        });
        // One more time of a task; when every task is done the reward waits to be drawn.
        server.on("NewUser/task/doTask", req -> {
            JsonObject task = shareTask(store, req.user());
            if (AdvertisementRoutes.number(task, "status") != 1) {
                throw ApiError.bad("任务已结束");
            }
            String type = req.need("type", "缺少任务类型");
            boolean known = false;
            boolean all = true;
            for (String[] kind : SHARE_TASKS) {
                if (kind[0].equals(type)) {
                    known = true;
                    if (AdvertisementRoutes.number(task, "count_" + type) < Integer.parseInt(kind[1])) {
                        store.bump(task, "count_" + type, 1);
                    }
                }
                all &= AdvertisementRoutes.number(task, "count_" + kind[0]) >= Integer.parseInt(kind[1]);
            }
            if (!known) {
                throw ApiError.bad("任务不存在");
            }
            if (all) {
                task.addProperty("status", 4);
            }
            return Reply.ok("任务完成");
        });
        // Drawing the reward of a finished run: it is earned today.
        server.on("NewUser/task/draw", req -> {
            JsonObject user = req.user();
            JsonObject task = shareTask(store, user);
            if (AdvertisementRoutes.number(task, "status") != 4) {
                throw ApiError.bad("任务还未完成");
            }
            task.addProperty("status", 2);
            JsonObject log = new JsonObject();
            log.addProperty("mid", Store.text(user, "mid"));
            log.addProperty("username", Store.text(user, "username"));
            log.addProperty("avatar", Store.text(user, "avatar"));
            log.addProperty("kind", "分享任务");
            log.addProperty("amount", SHARE_REWARD.toPlainString());
            log.addProperty("date", LocalDate.now().toString());
            store.add("profit_log", log);
            return Reply.ok("领取成功");
        });
        // A page of the articles that pay for shares: type 0 those of the area, 1 the whole city's.
        server.on("profit/commission", req -> {
            req.user();
            String type = req.str("type");
            String area = req.str("area");
            List<JsonObject> list = store.where("profit_share", share -> type.equals(Store.text(share, "type"))
                    && (!"0".equals(type) || area.equals(Store.text(share, "area_code"))));
            return Reply.ok(Store.page(list, req.page(), 10));
        });
        // The article a task shares: the area's first, else the city's.
        server.on("profit/getOneCommission", req -> {
            req.user();
            String area = req.area();
            List<JsonObject> list = store.where("profit_share", share -> area.equals(Store.text(share, "area_code")));
            if (list.isEmpty()) {
                list = store.where("profit_share", share -> "1".equals(Store.text(share, "type")));
            }
            if (list.isEmpty()) {
                throw ApiError.bad("暂无可分享的内容");
            }
            return Reply.ok(list.get(0));
        });
        // Who earned most today (type 0) or in the last seven days (type 1), and where I stand.
        server.on("profit/rank", req -> {
            JsonObject user = req.user();
            LocalDate from = LocalDate.now().minusDays("1".equals(req.str("type")) ? 6 : 0);
            java.util.Map<String, JsonObject> rows = new java.util.LinkedHashMap<>();
            for (JsonObject log : store.all("profit_log")) {
                String date = Store.text(log, "date");
                if (date.isEmpty() || LocalDate.parse(date).isBefore(from)) {
                    continue;
                }
                JsonObject row = rows.computeIfAbsent(Store.text(log, "mid"), mid -> {
                    JsonObject out = new JsonObject();
                    out.addProperty("mid", mid);
                    out.addProperty("username", Store.text(log, "username"));
                    out.addProperty("avatar", Store.text(log, "avatar"));
                    out.addProperty("area_name", Store.text(log, "area_name"));
                    out.addProperty("amount", "0");
                    out.addProperty("commission", "0");
                    out.addProperty("other_amount", "0");
                    out.add("type", new JsonArray());
                    return out;
                });
                BigDecimal amount = new BigDecimal(Store.text(log, "amount"));
                String field = "分享".equals(Store.text(log, "kind")) ? "commission" : "other_amount";
                row.addProperty(field, new BigDecimal(Store.text(row, field)).add(amount).toPlainString());
                row.addProperty("amount", new BigDecimal(Store.text(row, "amount")).add(amount).toPlainString());
                if ("other_amount".equals(field) && !row.getAsJsonArray("type").contains(log.get("kind"))) {
                    row.getAsJsonArray("type").add(Store.text(log, "kind"));
                }
            }
            List<JsonObject> list = new java.util.ArrayList<>(rows.values());
            list.sort((a, b) -> new BigDecimal(Store.text(b, "amount")).compareTo(new BigDecimal(Store.text(a, "amount"))));
            JsonObject mine = new JsonObject();
            mine.addProperty("rank_sort", "未上榜");
            mine.addProperty("avatar", Store.text(user, "avatar"));
            mine.addProperty("amount", "0");
            for (int i = 0; i < list.size(); i++) {
                list.get(i).addProperty("rank_sort", i + 1);
                if (Store.text(user, "mid").equals(Store.text(list.get(i), "mid"))) {
                    mine.addProperty("rank_sort", String.valueOf(i + 1));
                    mine.addProperty("amount", Store.text(list.get(i), "amount"));
                }
            }
            JsonObject info = new JsonObject();
            info.add("list", Reply.array(list));
            info.add("mine", mine);
            return Reply.ok(info);
        });
    }

    /** The user's task run, begun at the first look with its red packet not yet opened (status 0). */
    private static JsonObject shareTask(Store store, JsonObject user) {
        String mid = Store.text(user, "mid");
        List<JsonObject> found = store.where("share_task", task -> mid.equals(Store.text(task, "mid")));
        if (!found.isEmpty()) {
            return found.get(0);
        }
        JsonObject task = new JsonObject();
        task.addProperty("mid", mid);
        task.addProperty("status", 0);
        task.addProperty("end_time", 0);
        return store.add("share_task", task);
    }

    /** The goods whose password or link the text holds, with its price after the coupon and the user's earning. */
    private static JsonObject taokeGoods(Store store, String text) throws ApiError {
        for (JsonObject goods : store.all("tkl_goods")) {
            if (text.contains(Store.text(goods, "tkl")) || text.contains(Store.text(goods, "item_url"))) {
                JsonObject data = goods.deepCopy();
                BigDecimal pay = new BigDecimal(Store.text(goods, "zk_final_price")).subtract(new BigDecimal(Store.text(goods, "coupon_amount")));
                BigDecimal earn = pay.multiply(new BigDecimal(Store.text(goods, "max_commission_rate")))
                        .multiply(new BigDecimal(Store.text(goods, "percent"))).divide(new BigDecimal(10000), 2, RoundingMode.DOWN);
                data.addProperty("real_pay", pay.toPlainString());
                data.addProperty("earn_commission", earn.toPlainString());
                return data;
            }
        }
        throw ApiError.bad("未查询到该商品的优惠信息");
    }

    private static final BigDecimal ENVELOPE_WITHDRAW = new BigDecimal("15.00");

    private static void registerEnvelopes(ApiServer server, Store store) {
        // Today's envelopes: 1 open now and not yet grabbed, 2 grabbed, 3 not started, 4 over.
        server.on("AdvRedPacket/packets", req -> {
            String mid = Store.text(req.user(), "mid");
            LocalDateTime now = LocalDateTime.now();
            JsonArray data = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            JsonObject next = null;
            for (JsonObject slot : store.all("envelope_slot")) {
                int hour = Integer.parseInt(Store.text(slot, "hour"));
                int flag = grabbed(store, mid, hour) != null ? 2 : hour == now.getHour() ? 1 : hour > now.getHour() ? 3 : 4;
                if (hour > now.getHour() && next == null) {
                    next = slot;
                }
                JsonObject line = new JsonObject();
                line.addProperty("hour", String.valueOf(hour));
                line.addProperty("hi", String.format(Locale.CHINA, "%02d:00", hour));
                line.addProperty("flag", flag);
                line.addProperty("cny", Store.text(slot, "cny"));
                data.add(line);
                total = total.add(new BigDecimal(Store.text(slot, "cny")));
            }
            JsonObject info = new JsonObject();
            LocalDateTime nextTime = next == null
                    ? LocalDate.now().plusDays(1).atTime(Integer.parseInt(Store.text(store.all("envelope_slot").get(0), "hour")), 0)
                    : LocalDate.now().atTime(Integer.parseInt(Store.text(next, "hour")), 0);
            info.addProperty("next_int_time", nextTime.atZone(ZoneId.systemDefault()).toEpochSecond());
            info.addProperty("next_time_amount", next == null ? Store.text(store.all("envelope_slot").get(0), "cny") : Store.text(next, "cny"));
            info.addProperty("total", total.toPlainString());
            info.add("data", data);
            return Reply.ok(info);
        });

        // Grabs the envelope of the hour, once.
        server.on("AdvRedPacket/click", req -> {
            JsonObject user = req.user();
            String mid = Store.text(user, "mid");
            int hour = LocalDateTime.now().getHour();
            JsonObject slot = store.first("envelope_slot", "hour", String.valueOf(hour));
            if (slot == null) {
                throw ApiError.bad("红包还未开始");
            }
            if (grabbed(store, mid, hour) != null) {
                throw ApiError.bad("您已经抢过了");
            }
            JsonObject grab = new JsonObject();
            grab.addProperty("mid", mid);
            grab.addProperty("username", Store.text(user, "username"));
            grab.addProperty("avatar", Store.text(user, "avatar"));
            grab.addProperty("hour", String.valueOf(hour));
            grab.addProperty("date", LocalDate.now().toString());
            grab.addProperty("cny", Store.text(slot, "cny"));
            grab.addProperty("amount", Store.text(slot, "cny"));
            grab.addProperty("create_time", now());
            store.add("envelope_grab", grab);
            return Reply.ok("抢到红包" + Store.text(slot, "cny") + "元");
        });

        // Who grabbed the envelope of an hour today, and what the user got of it.
        server.on("AdvRedPacket/packetDeatail", req -> {
            String mid = Store.text(req.user(), "mid");
            String hour = req.need("hour", "红包不存在");
            JsonObject mine = grabbed(store, mid, Integer.parseInt(hour));
            List<JsonObject> grabs = store.where("envelope_grab", grab -> hour.equals(Store.text(grab, "hour"))
                    && LocalDate.now().toString().equals(Store.text(grab, "date")));
            Collections.reverse(grabs);
            JsonObject info = new JsonObject();
            info.addProperty("amount", mine == null ? "0" : Store.text(mine, "cny"));
            info.add("list", Store.page(grabs, req.page(), 10));
            return Reply.ok(info);
        });

        // The newest grabs of anyone, for the marquee.
        server.on("AdvRedPacket/last", req -> {
            List<JsonObject> grabs = store.all("envelope_grab");
            Collections.reverse(grabs);
            JsonObject info = new JsonObject();
            info.add("list", Store.page(grabs, 1, 20));
            return Reply.ok(info);
        });

        // The user's grabs, balance, what is being withdrawn, and whether today's withdrawal is used.
        server.on("AdvRedPacket/userPacket", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> grabs = store.where("envelope_grab", grab -> mid.equals(Store.text(grab, "mid")));
            List<JsonObject> taken = store.where("envelope_withdraw", withdraw -> mid.equals(Store.text(withdraw, "mid")));
            BigDecimal history = BigDecimal.valueOf(sum(grabs, "cny"));
            BigDecimal applying = BigDecimal.valueOf(sum(taken, "amount"));
            boolean today = taken.stream().anyMatch(withdraw -> LocalDate.now().toString().equals(Store.text(withdraw, "date")));
            Collections.reverse(grabs);
            JsonObject info = new JsonObject();
            info.addProperty("withdraw_status", today ? "1" : "0");
            info.addProperty("history", history.setScale(2, RoundingMode.HALF_UP).toPlainString());
            info.addProperty("balance", history.subtract(applying).setScale(2, RoundingMode.HALF_UP).toPlainString());
            info.addProperty("applying", applying.setScale(2, RoundingMode.HALF_UP).toPlainString());
            info.add("list", Store.page(grabs, req.page(), 10));
            return Reply.ok(info);
        });

        // Withdraws the amount asked, once a day: the balance must hold 15 yuan and the amount.
        server.on("AdvRedPacket/withdraw", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> taken = store.where("envelope_withdraw", withdraw -> mid.equals(Store.text(withdraw, "mid")));
            if (taken.stream().anyMatch(withdraw -> LocalDate.now().toString().equals(Store.text(withdraw, "date")))) {
                throw ApiError.bad("一天只能提一次!");
            }
            BigDecimal balance = BigDecimal.valueOf(sum(store.where("envelope_grab", grab -> mid.equals(Store.text(grab, "mid"))), "cny"))
                    .subtract(BigDecimal.valueOf(sum(taken, "amount")));
            if (balance.compareTo(ENVELOPE_WITHDRAW) < 0) {
                throw ApiError.bad("当前余额小于15元，不能提现");
            }
            BigDecimal amount = withdrawAmount(req, balance);
            JsonObject withdraw = new JsonObject();
            withdraw.addProperty("mid", mid);
            withdraw.addProperty("amount", amount.toPlainString());
            withdraw.addProperty("date", LocalDate.now().toString());
            store.add("envelope_withdraw", withdraw);
            return Reply.ok("提现申请已提交");
        });
    }

    /** The amount a withdrawal asks for: a number of at least 1 yuan and at most the balance. */
    private static BigDecimal withdrawAmount(Req req, BigDecimal balance) throws ApiError {
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.need("amount", "请输入提现金额"));
        } catch (NumberFormatException e) {
            throw ApiError.bad("请输入正确的提现金额");
        }
        if (amount.compareTo(BigDecimal.ONE) < 0) {
            throw ApiError.bad("提现金额不能少于1元");
        }
        if (amount.compareTo(balance) > 0) {
            throw ApiError.bad("可提现余额不足");
        }
        return amount;
    }

    private static JsonObject grabbed(Store store, String mid, int hour) {
        List<JsonObject> found = store.where("envelope_grab", grab -> mid.equals(Store.text(grab, "mid"))
                && String.valueOf(hour).equals(Store.text(grab, "hour")) && LocalDate.now().toString().equals(Store.text(grab, "date")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static List<JsonObject> withdrawals(Store store, String mid) {
        return store.where("taoke_withdraw", withdraw -> mid.equals(Store.text(withdraw, "mid")));
    }

    /** Settled commissions less every withdrawal, applied or paid. */
    private static double balance(Store store, String mid) {
        double settled = sum(store.where("taoke_order", order -> mid.equals(Store.text(order, "mid"))
                && SETTLED.equals(Store.text(order, "tk_status"))), "total_commission_fee");
        return BigDecimal.valueOf(settled).subtract(BigDecimal.valueOf(sum(withdrawals(store, mid), "amount"))).doubleValue();
    }

    private static double sum(List<JsonObject> records, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject record : records) {
            total = total.add(new BigDecimal(Store.text(record, field)));
        }
        return total.doubleValue();
    }
}
