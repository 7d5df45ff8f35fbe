// Stand-in for the app's API server (can't be had): online-shop cash back (CashBackCenterActivity,
// the order lists CommissionOrderFragment/CommissionFragment, the withdrawals
// CommissionCompleteFragment, withdraw CommisstionTaokeTxActivity, Taobao authorisation
// CommissionNetShopBuyActivity/CommissionAuthActivity). A user's Taobao orders are "taoke_order"
// records (tk_status 3 settled, 13 void, else waiting); a withdrawal is a "taoke_withdraw"
// (status 1 applied, 2 paid out).
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Req;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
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
