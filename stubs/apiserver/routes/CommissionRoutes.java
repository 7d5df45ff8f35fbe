// Stand-in for the app's API server (can't be had): online-shop cash back (CashBackCenterActivity,
// the order lists CommissionOrderFragment/CommissionFragment, the withdrawals
// CommissionCompleteFragment, withdraw CommisstionTaokeTxActivity, Taobao authorisation
// CommissionNetShopBuyActivity/CommissionAuthActivity). A user's Taobao orders are "taoke_order"
// records (tk_status 3 settled, 13 void, else waiting); a withdrawal is a "taoke_withdraw"
// (status 1 applied, 2 paid out). Red envelopes (EnvelopeReceiveTimeActivity and the info, record
// and withdraw screens): one "envelope_slot" a day for each of its hours, open during that hour
// and grabbed once per user ("envelope_grab"); 15 yuan may be withdrawn once a day.
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Req;
import apiserver.Routes;
import apiserver.Store;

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
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.need("amount", "请输入提现金额"));
            } catch (NumberFormatException e) {
                throw ApiError.bad("请输入正确的提现金额");
            }
            if (amount.compareTo(BigDecimal.ONE) < 0) {
                throw ApiError.bad("提现金额不能少于1元");
            }
            if (amount.compareTo(BigDecimal.valueOf(balance(store, mid))) > 0) {
                throw ApiError.bad("可提现余额不足");
            }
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

        // The authorisation page's return address carries the code that binds the account.
        server.on("taoke/auth/bindRelationId", req -> {
            JsonObject user = req.user();
            String url = req.need("url", "授权失败");
            int at = url.indexOf("code=");
            JsonObject info = new JsonObject();
            if (at < 0 || url.substring(at + 5).isEmpty()) {
                info.addProperty("success", "0");
            } else {
                user.addProperty("relation_id", url.substring(at + 5).split("&")[0]);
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
            JsonObject goods = store.first("taoke_goods", "is_default", "1");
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
    }

    /** The goods whose password or link the text holds, with its price after the coupon and the user's earning. */
    private static JsonObject taokeGoods(Store store, String text) throws ApiError {
        for (JsonObject goods : store.all("taoke_goods")) {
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

        // Withdraws 15 yuan: the balance must hold it, once a day.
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
            JsonObject withdraw = new JsonObject();
            withdraw.addProperty("mid", mid);
            withdraw.addProperty("amount", ENVELOPE_WITHDRAW.toPlainString());
            withdraw.addProperty("date", LocalDate.now().toString());
            store.add("envelope_withdraw", withdraw);
            return Reply.ok("提现申请已提交");
        });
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
