// Stand-in for the app's API server (can't be had): the paths of the app's top-level screens
// (ui.activity): CP pairing (CPEnterActivity, CPWriteInfoActivity, CPEnterSuccessActivity,
// CPPairSucActivity), props and the props shop (PropsShopsActivity, PropsIntroduceActivity,
// MyPropsActivity, ChoiceActivity, ChoiceAreaActivity, CustomerRecordActivity), feedback and
// reports, the Alipay account and withdrawals, the settings and the city lists, a user's store
// card (HisBrandFragment, MyBrandChoiceFragment) and the new user's red packet (DaySignedActivity).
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
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class TopRoutes implements Routes {

    /** The profile fields of a CP sign-up, as CPWriteInfoActivity sends and reads them. */
    private static final String[] CP_FIELDS = {"nickname", "sex", "birthday", "pro_code", "city_code",
            "wechat_code", "school", "record", "cp_sex", "cp_from", "photos_url", "merit", "skill"};

    @Override
    public void register(ApiServer server) {
        Store store = server.store();
        registerCp(server, store);
        registerProps(server, store);
        registerMoney(server, store);
        registerPersonal(server, store);
        registerPersonalShop(server, store);
        registerCities(server, store);
        registerPartners(server, store);
        registerCars(server, store);
        registerSignIn(server, store);
        registerNotices(server, store);
        registerComments(server, store);
        registerCards(server, store);
        registerInfo(server, store);
        registerMerchants(server, store);
        registerLists(server, store);
        registerStores(server, store);
    }

    // ---- CP pairing: the codes are those the CP screens read ("1" = done) ----

    private void registerCp(ApiServer server, Store store) {
        // Where the user stands: 1 not signed up (with what to share), 2 signed up and waiting,
        // 3 paired, 4 no pair found.
        server.on("Coupling/isEnroll", req -> {
            JsonObject cp = store.first("cp", "m_id", mid(req));
            String state = cp == null ? "1" : !Store.text(cp, "pair_mid").isEmpty() ? "3"
                    : "failed".equals(Store.text(cp, "pair_state")) ? "4" : "2";
            JsonObject reply = cpReply(state, "成功");
            if (cp == null) {
                reply.add("share", cpShare(store));
            }
            return reply;
        });

        // Signs up or edits the profile; a sign-up is paired with the first waiting user whose
        // sex it hopes for (cp_sex: the other sex, the same or either) and who hopes for its sex.
        server.on("Coupling/insertData", req -> {
            String mid = mid(req);
            req.need("nickname", "请填写昵称");
            req.need("wechat_code", "请填写微信号");
            req.need("photos_url", "请上传照片");
            String birthday = req.need("birthday", "请选择生日");
            JsonObject cp = store.first("cp", "m_id", mid);
            boolean added = cp == null;
            if (added) {
                cp = new JsonObject();
                cp.addProperty("m_id", mid);
                cp.addProperty("pair_mid", "");
                cp.addProperty("pair_state", "");
            }
            for (String field : CP_FIELDS) {
                cp.addProperty(field, req.str(field));
            }
            cp.addProperty("zodiac", zodiac(birthday));
            cp.addProperty("province", areaName(store, req.str("pro_code")));
            cp.addProperty("city", areaName(store, req.str("city_code")));
            if (added) {
                store.add("cp", cp);
                pair(store, cp);
            }
            return cpReply("1", added ? "报名成功" : "修改成功");
        });

        // The profile for editing, empty fields before a sign-up, with what to share.
        server.on("Coupling/getUserDataInfo", req -> {
            JsonObject cp = store.first("cp", "m_id", mid(req));
            JsonObject info = new JsonObject();
            for (String field : new String[]{"nickname", "sex", "birthday", "pro_code", "city_code",
                    "wechat_code", "school", "record", "cp_sex", "cp_from", "photos_url", "merit",
                    "skill", "province", "city"}) {
                info.addProperty(field, cp == null ? "" : Store.text(cp, field));
            }
            info.add("share", cpShare(store));
            JsonObject reply = cpReply("1", "成功");
            reply.add("info", info);
            return reply;
        });

        // The user's place among the sign-ups of the same sex (by how complete the profile is),
        // and the chance of a pair (the other sex's sign-ups against this sex's, at most 100).
        server.on("Coupling/getRank", req -> {
            JsonObject cp = store.first("cp", "m_id", mid(req));
            if (cp == null) {
                return cpReply("0", "您还未报名");
            }
            String sex = Store.text(cp, "sex");
            List<JsonObject> same = store.where("cp", other -> sex.equals(Store.text(other, "sex")));
            int opposite = store.where("cp", other -> !sex.equals(Store.text(other, "sex"))).size();
            int mission = mission(cp);
            int top = 0;
            int rank = 1;
            for (JsonObject other : same) {
                top = Math.max(top, mission(other));
                if (other != cp && mission(other) > mission) {
                    rank++;
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("totalRank", String.valueOf(same.size()));
            info.addProperty("top_mission", String.valueOf(top));
            info.addProperty("userRank", String.valueOf(rank));
            info.addProperty("mission", String.valueOf(mission));
            info.addProperty("rate", String.valueOf(Math.min(100, opposite * 100 / same.size())));
            info.addProperty("sex", sex);
            info.add("share", cpShare(store));
            JsonObject reply = cpReply("1", "成功");
            reply.add("info", info);
            return reply;
        });

        // The pair: the other's sex, WeChat, zodiac and photo, and the user's own.
        server.on("Coupling/getCpInfo", req -> {
            JsonObject cp = store.first("cp", "m_id", mid(req));
            JsonObject pair = cp == null ? null : store.first("cp", "m_id", Store.text(cp, "pair_mid"));
            if (pair == null) {
                return cpReply("0", "暂未匹配成功");
            }
            JsonObject info = new JsonObject();
            info.addProperty("sex", Store.text(pair, "sex"));
            info.addProperty("wechat_code", Store.text(pair, "wechat_code"));
            info.addProperty("zodiac", Store.text(pair, "zodiac"));
            info.addProperty("photos_url", Store.text(pair, "photos_url"));
            info.addProperty("my_sex", Store.text(cp, "sex"));
            info.addProperty("my_photo", Store.text(cp, "photos_url"));
            info.addProperty("my_zodiac", Store.text(cp, "zodiac"));
            info.addProperty("is_predoom", "1");
            JsonObject reply = cpReply("1", "成功");
            reply.add("info", info);
            return reply;
        });
    }

    private static JsonObject cpReply(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject cpShare(Store store) {
        List<JsonObject> shares = store.all("cp_share");
        return shares.isEmpty() ? new JsonObject() : shares.get(0).deepCopy();
    }

    /** Pairs a new sign-up with the first unpaired one whose sex it wants and who wants its sex. */
    private static void pair(Store store, JsonObject cp) {
        for (JsonObject other : store.all("cp")) {
            if (other != cp && Store.text(other, "pair_mid").isEmpty()
                    && wants(cp, other) && wants(other, cp)) {
                cp.addProperty("pair_mid", Store.text(other, "m_id"));
                other.addProperty("pair_mid", Store.text(cp, "m_id"));
                return;
            }
        }
    }

    /** Whether a's wish (cp_sex as the form sends it: 1 the other sex, 2 the same sex, else either) takes b's sex. */
    private static boolean wants(JsonObject a, JsonObject b) {
        String wish = Store.text(a, "cp_sex");
        return !("1".equals(wish) || "2".equals(wish)) || "2".equals(wish) == Store.text(a, "sex").equals(Store.text(b, "sex"));
    }

    /** How complete a profile is, in percent of its fields. */
    private static int mission(JsonObject cp) {
        int filled = 0;
        for (String field : CP_FIELDS) {
            if (!Store.text(cp, field).isEmpty()) {
                filled++;
            }
        }
        return filled * 100 / CP_FIELDS.length;
    }

    /** The zodiac sign of a birthday (yyyy-MM-dd), numbered as the CP screens draw them: 1 Aquarius ... 12 Capricorn. */
    static String zodiac(String birthday) {
        String[] parts = birthday.split("-");
        if (parts.length < 3) {
            return "";
        }
        int month = Integer.parseInt(parts[1].trim());
        int day = Integer.parseInt(parts[2].trim());
        // the first day of each sign, from Aquarius (January 20) on
        int[] starts = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
        int date = month * 100 + day;
        int sign = 12;
        for (int i = 0; i < starts.length; i++) {
            if (date >= starts[i]) {
                sign = i + 1;
            }
        }
        return String.valueOf(sign);
    }

    private static String areaName(Store store, String code) {
        JsonObject area = store.first("region", "area_code", code);
        return area == null ? "" : Store.text(area, "area_name");
    }

    // ---- props: the shop, the user's props, buying and using them ----

    private void registerProps(ApiServer server, Store store) {
        // The shop's props; the packages of a prop (parent_id) are listed by tool/childCards.
        server.on("tool/lists_1", req -> Reply.ok(Store.page(store.where("tool",
                tool -> Store.text(tool, "parent_id").isEmpty()), req.page(), 10)));
        server.on("tool/childCards", req -> {
            String tid = req.need("tid", "请选择道具");
            return Reply.ok(Reply.array(store.where("tool", tool -> tid.equals(Store.text(tool, "parent_id")))));
        });

        // A prop of the shop (tid), or of the user's (with type = the kind it was bought for);
        // qj = 1 when the user's store already shows a panorama.
        server.on("tool/detail", req -> {
            JsonObject tool = tool(store, req.need("tid", "请选择道具"));
            JsonObject info = tool.deepCopy();
            JsonObject user = req.userOrNull();
            info.addProperty("qj", user != null && "1".equals(Store.text(user, "panoramic")) ? "1" : "0");
            return Reply.ok(info);
        });

        // Buying makes an order to pay (CustomerChoiceActivity, a "pay_order" of type tool); the
        // amount must be count x price.
        server.on("tool/addTool", req -> {
            JsonObject user = req.user();
            JsonObject tool = tool(store, req.need("tid", "请选择道具"));
            int count = number(req.need("count", "请选择数量"));
            if (count <= 0) {
                throw ApiError.bad("请选择数量");
            }
            BigDecimal amount = new BigDecimal(Store.text(tool, "price")).multiply(BigDecimal.valueOf(count));
            if (amount.compareTo(decimal(req.need("amount", "金额有误"))) != 0) {
                throw ApiError.bad("金额有误");
            }
            JsonObject order = newOrder(store, user, "tool", Store.text(tool, "name") + " x" + count,
                    amount.setScale(2).toPlainString());
            JsonObject kept = store.byId("pay_order", Store.text(order, "oid"));
            kept.addProperty("tid", Store.text(tool, "id"));
            kept.addProperty("count", String.valueOf(count));
            kept.addProperty("area_code", req.str("area_code"));
            kept.addProperty("description", Store.text(kept, "title"));
            JsonObject info = new JsonObject();
            info.addProperty("order_id", number(Store.text(order, "oid")));
            info.addProperty("amount", Store.text(order, "amount"));
            return Reply.ok(info);
        });

        // The user's props with the shop's name, text and picture; counts = how many in all.
        server.on("tool/mytools_1", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonArray info = new JsonArray();
            int counts = 0;
            for (JsonObject owned : store.where("user_tool", owned -> mid.equals(Store.text(owned, "mid"))
                    && number(Store.text(owned, "count")) > 0)) {
                JsonObject tool = store.byId("tool", Store.text(owned, "tid"));
                JsonObject line = owned.deepCopy();
                line.addProperty("id", Store.text(owned, "tid"));
                for (String field : new String[]{"name", "description", "images"}) {
                    line.addProperty(field, tool == null ? "" : Store.text(tool, field));
                }
                counts += number(Store.text(owned, "count"));
                info.add(line);
            }
            JsonObject reply = Reply.ok(info);
            reply.addProperty("counts", counts);
            return reply;
        });

        // What the user paid for props, newest first.
        server.on("tool/myToolsPayLog", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> orders = store.where("pay_order", order -> mid.equals(Store.text(order, "mid"))
                    && "tool".equals(Store.text(order, "type")) && "2".equals(Store.text(order, "status")));
            Collections.reverse(orders);
            return Reply.ok(Store.page(orders, req.page(), 10));
        });

        // The props the user has used (UseRecordActivity), the latest first.
        server.on("tool/myToolsUseLog", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> logs = store.where("tool_use_log", log -> mid.equals(Store.text(log, "mid")));
            Collections.reverse(logs);
            return Reply.ok(Store.page(logs, req.page(), 10));
        });

        // The member card: num uses in the areas chosen (area_code, comma-separated).
        server.on("tool/useInterruptCard", req -> {
            JsonObject user = req.user();
            req.need("area_code", "请选择区域");
            use(store, user, req.need("tid", "请选择道具"), req.str("sku"), number(req.str("num")));
            return Reply.ok("使用成功");
        });

        // The broadcast card (tid 3): an info (type 1) or a store (type 2) is pushed in an area.
        server.on("tool/useBroadcastCard", req -> {
            JsonObject user = req.user();
            req.need("id", "1".equals(req.str("type")) ? "请选择信息" : "请选择商户");
            req.need("area_code", "请选择区域");
            use(store, user, "3", req.str("sku"), number(req.str("number")));
            return Reply.ok("使用成功");
        });

        // The panorama card: the user's store shows a panorama from now on.
        server.on("tool/usePanoramicCard", req -> {
            JsonObject user = req.user();
            if ("0".equals(Store.text(user, "shop_id")) || Store.text(user, "shop_id").isEmpty()) {
                throw ApiError.bad("当前还未有入驻商户");
            }
            use(store, user, req.need("tid", "请选择道具"), null, 1);
            user.addProperty("panoramic", "1");
            return Reply.ok("使用成功");
        });
    }

    private static JsonObject tool(Store store, String tid) throws ApiError {
        JsonObject tool = store.byId("tool", tid);
        if (tool == null) {
            throw ApiError.bad("道具不存在");
        }
        return tool;
    }

    /** Takes count of a prop (of the kind sku, when given) from the user's. */
    private static void use(Store store, JsonObject user, String tid, String sku, int count) throws ApiError {
        if (count <= 0) {
            throw ApiError.bad("请选择使用数量");
        }
        String mid = Store.text(user, "mid");
        for (JsonObject owned : store.where("user_tool", owned -> mid.equals(Store.text(owned, "mid"))
                && tid.equals(Store.text(owned, "tid")) && (sku == null || sku.isEmpty() || sku.equals(Store.text(owned, "type"))))) {
            if (number(Store.text(owned, "count")) >= count) {
                store.bump(owned, "count", -count);
                JsonObject log = new JsonObject();
                log.addProperty("mid", mid);
                log.addProperty("description", "使用" + Store.text(tool(store, tid), "name") + " x" + count);
                log.addProperty("create_time", now());
                store.add("tool_use_log", log);
                return;
            }
        }
        throw ApiError.bad("道具数量不足");
    }


    // ---- the Alipay account, balances and withdrawals ----

    /** The balances a withdrawal takes from, by the screen's limitType: 1 partner, 2 spread, 3 mall. */
    private static final String[][] WITHDRAWALS = {
            {"partner/withdraw_v4", "amount", "partner_money", "partner", "合伙人提现"},
            {"partner/spreadWithdraw", "money", "spread_money", "laxin", "推广提现"},
            {"mall/home/withdraw", "money", "shop_money", "shop", "商城提现"}};

    private void registerMoney(ApiServer server, Store store) {
        server.on("alipay/getBindAlipayVerfiyCode", req -> {
            req.user();
            String phone = req.str("mobile");
            if (!phone.matches("1\\d{10}")) {
                throw ApiError.bad("请输入正确的手机号");
            }
            String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("code", code);
            store.add("sms", sms);
            System.out.println("[sms] " + phone + ": " + code);
            return Reply.ok("验证码已发送");
        });

        server.on("alipay/bindAlipay", req -> {
            JsonObject user = req.user();
            String account = req.need("account", "请输入支付宝账号");
            String name = req.need("true_name", "请输入真实姓名");
            String mobile = req.need("mobile", "请输入手机号");
            JsonObject sms = null;
            for (JsonObject sent : store.where("sms", sent -> mobile.equals(Store.text(sent, "phone")))) {
                sms = sent;
            }
            if (sms == null || !Store.text(sms, "code").equals(req.need("code", "请输入验证码"))) {
                throw ApiError.bad("验证码错误");
            }
            store.remove("sms", Store.text(sms, "id"));
            user.addProperty("alipay_account", account);
            user.addProperty("alipay_name", name);
            user.addProperty("is_on_alipay", "1");
            return Reply.ok("绑定成功");
        });

        // The bound account (if any) and the limits of each kind of withdrawal.
        server.on("alipay/userAlipay", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            boolean bound = !Store.text(user, "alipay_account").isEmpty();
            info.addProperty("bind", bound ? 1 : 0);
            if (bound) {
                JsonObject data = new JsonObject();
                data.addProperty("account", Store.text(user, "alipay_account"));
                data.addProperty("true_name", Store.text(user, "alipay_name"));
                info.add("data", data);
            }
            JsonObject limits = new JsonObject();
            for (String[] kind : WITHDRAWALS) {
                JsonObject limit = store.first("withdraw_limit", "kind", kind[3]);
                limits.addProperty(kind[3] + "_min_withdraw", limit == null ? "1" : Store.text(limit, "min"));
                limits.addProperty(kind[3] + "_max_withdraw", limit == null ? "5000" : Store.text(limit, "max"));
            }
            info.add("withdraw", limits);
            return Reply.ok(info);
        });

        for (String[] kind : WITHDRAWALS) {
            server.on(kind[0], req -> {
                JsonObject user = req.user();
                BigDecimal amount = decimal(req.need(kind[1], "请输入提现金额"));
                JsonObject limit = store.first("withdraw_limit", "kind", kind[3]);
                BigDecimal min = new BigDecimal(limit == null ? "1" : Store.text(limit, "min"));
                BigDecimal max = new BigDecimal(limit == null ? "5000" : Store.text(limit, "max"));
                if (amount.compareTo(min) < 0) {
                    throw ApiError.bad("提现金额不能低于" + min.toPlainString() + "元");
                }
                if (amount.compareTo(max) > 0) {
                    throw ApiError.bad("提现金额不能高于" + max.toPlainString() + "元");
                }
                if ("1".equals(req.str("account_type")) && Store.text(user, "alipay_account").isEmpty()) {
                    throw ApiError.bad("请先绑定支付宝账号");
                }
                take(user, kind[2], amount);
                JsonObject log = new JsonObject();
                log.addProperty("mid", Store.text(user, "mid"));
                log.addProperty("kind", kind[3]);
                log.addProperty("amount", amount.setScale(2).toPlainString());
                log.addProperty("cn", kind[4] + ("1".equals(req.str("account_type")) ? "(支付宝)" : "(微信)") + " 审核中");
                log.addProperty("create_time", now());
                store.add("withdraw_log", log);
                return Reply.ok("提现申请已提交");
            });
        }

        // The partner and spread withdrawals (WithdrawalRecordActivity type 0), and the mall's.
        server.on("partner/withdrawList", req -> withdrawList(store, req, "partner", "laxin"));
        server.on("mall/home/withdrawList", req -> withdrawList(store, req, "shop", "shop"));

        // Points and the money they are worth (DaySignedActivity), withdrawn by PartnerTxActivity.
        server.on("UserPoint/balance", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            info.addProperty("user_point", number(Store.text(user, "point")));
            info.addProperty("balance", money(user, "balance").toPlainString());
            return Reply.ok(info);
        });
        server.on("UserPoint/withdraw", req -> {
            JsonObject user = req.user();
            BigDecimal amount = decimal(req.need("money", "请输入需要提现的金额"));
            if (amount.signum() <= 0) {
                throw ApiError.bad("请输入需要提现的金额");
            }
            take(user, "balance", amount);
            JsonObject log = new JsonObject();
            log.addProperty("mid", Store.text(user, "mid"));
            log.addProperty("kind", "point");
            log.addProperty("amount", amount.setScale(2).toPlainString());
            log.addProperty("cn", "积分提现 审核中");
            log.addProperty("create_time", now());
            store.add("withdraw_log", log);
            return Reply.ok("提现申请已提交");
        });
    }

    private static JsonObject withdrawList(Store store, Req req, String kind, String otherKind) throws ApiError {
        String mid = Store.text(req.user(), "mid");
        List<JsonObject> logs = store.where("withdraw_log", log -> mid.equals(Store.text(log, "mid"))
                && (kind.equals(Store.text(log, "kind")) || otherKind.equals(Store.text(log, "kind"))));
        Collections.reverse(logs);
        return Reply.ok(Store.page(logs, req.page(), 10));
    }

    private static BigDecimal money(JsonObject user, String field) {
        String text = Store.text(user, field);
        return text.isEmpty() ? BigDecimal.ZERO.setScale(2) : new BigDecimal(text).setScale(2);
    }

    /** Takes an amount from a balance of the user; more than it holds is refused. */
    private static void take(JsonObject user, String field, BigDecimal amount) throws ApiError {
        BigDecimal balance = money(user, field);
        if (amount.compareTo(balance) > 0) {
            throw ApiError.bad("可提现余额不足");
        }
        user.addProperty(field, balance.subtract(amount).toPlainString());
    }

    // ---- the person: settings, feedback, reports ----

    private void registerPersonal(ApiServer server, Store store) {
        server.on("user/personal/updateUserInfo", req -> {
            JsonObject user = req.user();
            user.addProperty("username", req.need("username", "请输入昵称"));
            if (!req.str("avatar").isEmpty()) {
                user.addProperty("avatar", req.str("avatar"));
            }
            if (!req.str("sex").isEmpty()) {
                user.addProperty("sex", req.str("sex"));
            }
            return Reply.ok("修改成功");
        });

        // Logging out ends the token.
        server.on("user/login/logout", req -> {
            req.user().addProperty("token", "");
            return Reply.ok("退出成功");
        });

        server.on("user/personal/accountdelete", req -> {
            store.remove("user", Store.text(req.user(), "id"));
            return Reply.ok("账号已注销");
        });

        server.on("feedback/insert", req -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("mid", req.str("mid"));
            feedback.addProperty("username", req.str("username"));
            feedback.addProperty("mobile", req.str("mobile"));
            feedback.addProperty("dsc", req.need("dsc", "请输入您的意见或建议"));
            feedback.addProperty("create_time", now());
            store.add("feedback", feedback);
            return Reply.ok("感谢您的反馈");
        });

        // The phone number that takes reports about minors, and the reports.
        server.on("MinorReport/config", req -> {
            List<JsonObject> config = store.all("report_config");
            if (config.isEmpty()) {
                throw ApiError.bad("暂无举报电话");
            }
            return Reply.ok(config.get(0));
        });
        server.on("MinorReport/report", req -> {
            JsonObject user = req.user();
            String mobile = req.need("mobile", "请输入有效的手机号");
            if (!mobile.matches("1\\d{10}")) {
                throw ApiError.bad("请输入有效的手机号");
            }
            JsonObject report = new JsonObject();
            report.addProperty("mid", Store.text(user, "mid"));
            report.addProperty("mobile", mobile);
            report.addProperty("content", req.need("content", "请输入举报内容"));
            report.addProperty("create_time", now());
            store.add("minor_report", report);
            return Reply.ok("举报成功");
        });
    }

    // ---- a user's store card (HisBrandFragment, MyBrandChoiceFragment): the store record, or an
    // empty list for a user with none ----

    private static void registerPersonalShop(ApiServer server, Store store) {
        server.on("user/personal/shop", req -> personalShop(server, store, req.user()));
        server.on("user/personal/hershop", req -> personalShop(server, store, store.first("user", "mid", req.need("mid", "缺少用户id"))));
    }

    private static JsonObject personalShop(ApiServer server, Store store, JsonObject user) {
        JsonObject shop = user == null ? null : store.byId("shop", Store.text(user, "shop_id"));
        if (shop == null) {
            return Reply.ok(new JsonArray());
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "name", "thumb", "address", "mobile", "description", "activity",
                "interrupting", "is_league", "open_commission", "panorama", "video"}) {
            info.addProperty(field, Store.text(shop, field));
        }
        info.addProperty("thumb", server.web(picture(shop)));
        return Reply.ok(info);
    }

    // ---- cities: the lists of SelectCityActivity and SecondCityLevel2Activity ----

    private void registerCities(ApiServer server, Store store) {
        // Every city (level 2), those the app has joined, and the hot ones, under "res".
        server.on("user/city/cityAndroid", req -> {
            JsonObject res = new JsonObject();
            res.add("citys", Reply.array(cityItems(store, store.where("region", r -> "2".equals(Store.text(r, "level"))))));
            res.add("join", Reply.array(cityItems(store, store.where("region", r -> "1".equals(Store.text(r, "join"))))));
            res.add("hot", Reply.array(cityItems(store, store.where("region", r -> "1".equals(Store.text(r, "hot"))))));
            return resReply(res);
        });

        // Cities and districts whose name holds the words.
        server.on("user/city/search", req -> {
            String words = req.need("area_name", "请输入城市名称");
            JsonObject res = new JsonObject();
            res.add("list", Reply.array(cityItems(store, store.where("region",
                    r -> !"1".equals(Store.text(r, "level")) && Store.text(r, "area_name").contains(words)))));
            return resReply(res);
        });

        // The districts of a city.
        server.on("user/city/getRegion", req -> {
            String code = req.need("area_code", "请选择城市");
            JsonObject res = new JsonObject();
            res.add("list", Reply.array(cityItems(store, store.where("region", r -> code.equals(Store.text(r, "parent_code"))))));
            return resReply(res);
        });
    }

    /** The regions as the city lists read them, each with the name of the city it is in. */
    private static List<JsonObject> cityItems(Store store, List<JsonObject> regions) {
        List<JsonObject> items = new java.util.ArrayList<>();
        for (JsonObject region : regions) {
            JsonObject item = region.deepCopy();
            JsonObject parent = store.first("region", "area_code", Store.text(region, "parent_code"));
            item.addProperty("city_name", "3".equals(Store.text(region, "level")) && parent != null
                    ? Store.text(parent, "area_name") : Store.text(region, "area_name"));
            items.add(item);
        }
        return items;
    }

    /** The reply BaseResBean reads: {"code", "message", "res"}. */
    private static JsonObject resReply(JsonObject res) {
        JsonObject reply = Reply.ok("成功");
        reply.add("res", res);
        return reply;
    }


    // ---- partners and promoters, and the user's paid orders ----

    private void registerPartners(ApiServer server, Store store) {
        // What a promoter earns, what the upgrade costs, and what to share (PartnerLevelUpActivity).
        server.on("partner/upgradeData", req -> {
            req.user();
            return Reply.ok(partnerConfig(store));
        });

        // Becoming a promoter: an order of the upgrade fee, paid through PayOrderActivity (type 6).
        server.on("partner/payforagent", req -> {
            JsonObject user = req.user();
            if ("1".equals(Store.text(user, "is_promoter"))) {
                throw ApiError.bad("您已经是推广员了");
            }
            String fee = Store.text(partnerConfig(store), "upgrade_fee");
            JsonObject info = newOrder(store, user, "6", "推广员升级", fee);
            return Reply.ok(info);
        });

        // The user's partner account (PartnerManagerActivity, DaySignedActivity): the balances,
        // what was earned in all and today from the partner orders, the withdrawals under review,
        // the latest earnings for the marquee, what to share and the partners' introduction video.
        server.on("partner/detail_v5", req -> {
            JsonObject user = req.user();
            String mid = Store.text(user, "mid");
            JsonObject config = partnerConfig(store);
            String today = now().substring(0, 10);
            BigDecimal total = BigDecimal.ZERO.setScale(2);
            BigDecimal todayMoney = BigDecimal.ZERO.setScale(2);
            JsonArray message = new JsonArray();
            for (JsonObject order : store.where("partner_order", order -> mid.equals(Store.text(order, "partner_mid")))) {
                BigDecimal amount = new BigDecimal(Store.text(order, "amount"));
                total = total.add(amount);
                if (Store.text(order, "create_time").startsWith(today)) {
                    todayMoney = todayMoney.add(amount);
                }
                JsonObject line = new JsonObject();
                line.addProperty("mid", mid);
                line.addProperty("username", Store.text(order, "username"));
                line.addProperty("amount", amount.toPlainString());
                line.addProperty("total", total.toPlainString());
                message.add(line);
            }
            BigDecimal freeze = BigDecimal.ZERO.setScale(2);
            for (JsonObject log : store.where("withdraw_log", log -> mid.equals(Store.text(log, "mid"))
                    && "partner".equals(Store.text(log, "kind")) && Store.text(log, "cn").endsWith("审核中"))) {
                freeze = freeze.add(new BigDecimal(Store.text(log, "amount")));
            }
            JsonObject laxin = store.first("withdraw_limit", "kind", "laxin");
            String url = Store.text(config, "share_url") + "?agentId=" + mid;
            JsonObject info = new JsonObject();
            info.addProperty("username", Store.text(user, "username"));
            info.addProperty("avatar", Store.text(user, "avatar"));
            info.addProperty("is_partner", Store.text(user, "is_partner"));
            info.addProperty("vip_type", "1".equals(Store.text(user, "is_partner")) ? "合伙人" : "普通用户");
            info.addProperty("left", money(user, "partner_money").toPlainString());
            info.addProperty("withdrawable", money(user, "partner_money").toPlainString());
            info.addProperty("freeze", freeze.toPlainString());
            info.addProperty("total_money", total.toPlainString());
            info.addProperty("today_money", todayMoney.toPlainString());
            info.addProperty("spread_left_money", money(user, "spread_money").toPlainString());
            info.addProperty("spread_left_text", "推广收益余额");
            info.addProperty("spread_min_withdraw", laxin == null ? "1" : Store.text(laxin, "min"));
            info.addProperty("laxin_amount", Store.text(config, "novice_promoter_yield"));
            info.addProperty("is_free", "1".equals(Store.text(user, "is_promoter")) ? "0" : "1");
            info.addProperty("upgrade_fee", Store.text(config, "upgrade_fee"));
            info.addProperty("instructions", Store.text(config, "share_text"));
            info.addProperty("spread_url", url);
            info.addProperty("spread_link", url);
            info.addProperty("spread_title", Store.text(config, "share_title"));
            info.addProperty("spread_desc", Store.text(config, "share_text"));
            info.addProperty("spread_post", Store.text(config, "share_img"));
            info.addProperty("spread_image", Store.text(config, "share_img"));
            info.addProperty("spread_code", mid);
            info.addProperty("spread_code_qrcode", server.qrCode(url));
            info.addProperty("video_intro", server.web(Store.text(config, "video_intro")));
            info.add("message", message);
            JsonObject share = new JsonObject();
            share.addProperty("share_title", Store.text(config, "share_title"));
            share.addProperty("share_desc", Store.text(config, "share_text"));
            share.addProperty("share_url", url);
            share.addProperty("share_img", Store.text(config, "share_img"));
            info.add("alliance_share_data", share);
            return Reply.ok(info);
        });

        // The promoters under the user, each on (status 1) or off (2).
        server.on("partner/spreadList", req -> {
            String mid = Store.text(req.user(), "mid");
            return Reply.ok(Reply.array(store.where("promoter", p -> mid.equals(Store.text(p, "parent_mid")))));
        });
        server.on("partner/forbiden", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject promoter = store.byId("promoter", req.need("id", "请选择推广员"));
            if (promoter == null || !mid.equals(Store.text(promoter, "parent_mid"))) {
                throw ApiError.bad("推广员不存在");
            }
            String type = req.str("type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw ApiError.bad("操作有误");
            }
            promoter.addProperty("status", type);
            return Reply.ok("1".equals(type) ? "已启用" : "已禁用");
        });

        // The user's own promotion QR code and share (PromoterPlanActivity).
        server.on("market/commission/commissionShare", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject config = partnerConfig(store);
            String url = Store.text(config, "share_url") + "?agentId=" + mid;
            JsonObject share = new JsonObject();
            share.addProperty("share_title", Store.text(config, "share_title"));
            share.addProperty("share_content", Store.text(config, "share_text"));
            share.addProperty("share_url", url);
            share.addProperty("share_images", Store.text(config, "share_img"));
            JsonObject info = new JsonObject();
            info.addProperty("qrcode_url", url);
            info.add("share_data", share);
            return Reply.ok(info);
        });

        server.on("market/Commission/goodsList", req -> promoteGoods(store, req));
        server.on("TXLive/Commission/areaGoods", req -> promoteGoods(store, req));

        // Paying an unpaid order of the user: WeChat's prepay (order/payOrder) or Alipay's order
        // string (alipay/pay). The payment itself is the pay SDKs' (stand-ins that answer unpaid),
        // so the order stays unpaid here.
        server.on("order/payOrder", req -> {
            JsonObject order = unpaid(store, req);
            JsonObject config = payConfig(store);
            JsonObject info = new JsonObject();
            info.addProperty("appid", Store.text(config, "appid"));
            info.addProperty("partnerid", Store.text(config, "partnerid"));
            info.addProperty("prepayid", "prepay" + Store.text(order, "id") + System.currentTimeMillis());
            info.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            info.addProperty("timestamp", System.currentTimeMillis() / 1000);
            info.addProperty("package", "Sign=WXPay");
            info.addProperty("sign", md5(info.toString()));
            return Reply.ok(info);
        });
        server.on("alipay/pay", req -> {
            JsonObject order = unpaid(store, req);
            JsonObject config = payConfig(store);
            JsonObject reply = Reply.ok("成功");
            reply.addProperty("info", "app_id=" + Store.text(config, "alipay_appid") + "&out_trade_no=" + Store.text(order, "id")
                    + "&total_amount=" + Store.text(order, "amount") + "&subject=" + Store.text(order, "title"));
            return reply;
        });

        // The user's orders of a status (2 = paid), newest first (MyOrderActivity), each named
        // (type) by what was paid, its title.
        server.on("order/OrderLists", req -> {
            String mid = Store.text(req.user(), "mid");
            String status = req.str("status");
            List<JsonObject> orders = store.where("pay_order", order -> mid.equals(Store.text(order, "mid"))
                    && (status.isEmpty() || status.equals(Store.text(order, "status"))));
            Collections.reverse(orders);
            JsonArray list = new JsonArray();
            for (JsonElement order : Store.page(orders, req.page(), 10)) {
                JsonObject line = order.getAsJsonObject().deepCopy();
                line.addProperty("type", Store.text(line, "title"));
                list.add(line);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return Reply.ok(info);
        });
    }

    /**
     * The goods a promoter may share (PromoterGoodsActivity): type 0 all over the country, 1 of the
     * area, 2 those the user picked ("promote_pick"); by sort 2 sales, 3 price high to low, 4 low
     * to high, else newest; with the user's share link.
     */
    private static JsonObject promoteGoods(Store store, Req req) throws ApiError {
        String mid = Store.text(req.user(), "mid");
        String type = req.str("type");
        String words = req.str("keyword");
        List<JsonObject> goods = store.where("promote_goods", item -> {
            if (!words.isEmpty() && !Store.text(item, "name").contains(words)) {
                return false;
            }
            if ("1".equals(type)) {
                return !Store.text(item, "area_code").isEmpty() && req.inArea(item);
            }
            if ("2".equals(type)) {
                return !store.where("promote_pick", pick -> mid.equals(Store.text(pick, "mid"))
                        && Store.text(item, "id").equals(Store.text(pick, "goods_id"))).isEmpty();
            }
            return Store.text(item, "area_code").isEmpty();
        });
        String sort = req.str("sort");
        if ("2".equals(sort)) {
            goods.sort((a, b) -> number(Store.text(b, "sales")) - number(Store.text(a, "sales")));
        } else if ("3".equals(sort) || "4".equals(sort)) {
            goods.sort((a, b) -> new BigDecimal(Store.text(a, "price")).compareTo(new BigDecimal(Store.text(b, "price"))));
            if ("3".equals(sort)) {
                Collections.reverse(goods);
            }
        } else {
            Collections.reverse(goods);
        }
        JsonObject info = new JsonObject();
        info.addProperty("share_url", Store.text(partnerConfig(store), "share_url") + "?agentId=" + mid);
        info.add("list", Store.page(goods, req.page(), 10));
        return Reply.ok(info);
    }

    private static JsonObject unpaid(Store store, Req req) throws ApiError {
        JsonObject user = req.user();
        JsonObject order = store.byId("pay_order", req.need("order_id", "订单不存在"));
        if (order == null || !Store.text(user, "mid").equals(Store.text(order, "mid"))) {
            throw ApiError.bad("订单不存在");
        }
        if (!"1".equals(Store.text(order, "status"))) {
            throw ApiError.bad("订单已支付");
        }
        return order;
    }

    private static JsonObject payConfig(Store store) throws ApiError {
        List<JsonObject> config = store.all("pay_config");
        if (config.isEmpty()) {
            throw ApiError.bad("暂不支持支付");
        }
        return config.get(0);
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject partnerConfig(Store store) throws ApiError {
        List<JsonObject> config = store.all("partner_config");
        if (config.isEmpty()) {
            throw ApiError.bad("暂无推广员信息");
        }
        return config.get(0);
    }

    /**
     * An unpaid order (status 1) of the user, to be paid through PayOrderActivity (or another pay
     * screen of the areas, which keep its oid on their own order): {oid, title, amount}.
     */
    static JsonObject newOrder(Store store, JsonObject user, String type, String title, String amount) {
        JsonObject order = new JsonObject();
        order.addProperty("mid", Store.text(user, "mid"));
        order.addProperty("type", type);
        order.addProperty("title", title);
        order.addProperty("pay_type", "");
        order.addProperty("amount", amount);
        order.addProperty("status", "1");
        order.addProperty("create_time", now());
        store.add("pay_order", order);
        JsonObject info = new JsonObject();
        info.addProperty("oid", Store.text(order, "id"));
        info.addProperty("title", title);
        info.addProperty("amount", amount);
        return info;
    }

    /**
     * What a detail with commission shows of it: the shares left (its share_number, as no share is
     * paid out here) and the area's publish_config description, where the record keeps neither.
     */
    static void shareLeft(Store store, JsonObject data, String area) {
        if (!data.has("share_left_number")) {
            data.addProperty("share_left_number", Store.text(data, "share_number").isEmpty() ? "0" : Store.text(data, "share_number"));
        }
        String desc = null;
        for (JsonObject config : store.all("publish_config")) {
            String own = Store.text(config, "area_code");
            if (own.equals(area) || own.isEmpty() && desc == null) {
                desc = Store.text(config, "share_commission_desc");
            }
        }
        if (!data.has("share_commission_desc") && desc != null) {
            data.addProperty("share_commission_desc", desc);
        }
    }

    // ---- car owners: vehicles and drivers, checked by the server (status 0 checking, 1 refused, 2 passed) ----

    private static final String[] CAR_FIELDS = {"real_name", "id_card", "drive_licence", "licence_plate",
            "car_models", "seats_num", "images"};
    private static final String[] DRIVER_FIELDS = {"hand_card_front", "hand_card_back", "id_card",
            "driving_licence", "real_name", "mobile", "sex", "address", "id_card_no", "drive_type", "birthday"};

    private void registerCars(ApiServer server, Store store) {
        // A new car (or a refused one sent again, by id) goes to be checked, with a fee to pay.
        server.on("lift/identCar", req -> {
            JsonObject user = req.user();
            req.need("real_name", "请输入车主姓名");
            req.need("licence_plate", "请输入车牌号");
            req.need("drive_licence", "请上传行驶证");
            req.need("images", "请上传汽车照片");
            JsonObject car = submit(server, store, "car", user, req, CAR_FIELDS);
            return Reply.ok(newOrder(store, user, req.str("id").isEmpty() ? "2" : "3",
                    "车主认证 " + Store.text(car, "licence_plate"), fee(store, "car")));
        });
        server.on("lift/identDriver", req -> {
            JsonObject user = req.user();
            req.need("real_name", "请输入真实姓名");
            req.need("id_card_no", "请输入身份证号");
            req.need("mobile", "请输入手机号");
            req.need("id_card", "请上传身份证正面");
            req.need("driving_licence", "请上传驾驶证");
            JsonObject driver = submit(server, store, "driver", user, req, DRIVER_FIELDS);
            return Reply.ok(newOrder(store, user, "1", "司机认证 " + Store.text(driver, "real_name"), fee(store, "driver")));
        });

        // Their photos as the addresses they are served at, which the edit screens keep as uploaded.
        server.on("lift/carIdentDetail", req -> Reply.ok(pictured(server, found(store, "car", req.need("c_id", "请选择车辆")),
                "drive_licence", "images")));
        server.on("lift/driverIdentDetail", req -> Reply.ok(pictured(server, found(store, "driver", req.need("d_id", "请选择司机")),
                "hand_card_front", "hand_card_back", "id_card", "driving_licence")));

        // The lists; the car list also says how many.
        server.on("lift/myCarsLists", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> cars = store.where("car", car -> mid.equals(Store.text(car, "mid")));
            JsonObject reply = Reply.ok(Reply.array(cars));
            reply.addProperty("count", String.valueOf(cars.size()));
            return reply;
        });
        server.on("lift/myDriversLists", req -> {
            String mid = Store.text(req.user(), "mid");
            return Reply.ok(Reply.array(store.where("driver", driver -> mid.equals(Store.text(driver, "mid")))));
        });

        // The screens send only the ids chosen.
        server.on("lift/deleteCars", req -> delete(store, "car", req, "c_ids"));
        server.on("lift/deleteDrivers", req -> delete(store, "driver", req, "d_ids"));
    }

    private static JsonObject submit(ApiServer server, Store store, String kind, JsonObject user, Req req, String[] fields) throws ApiError {
        String id = req.str("id");
        JsonObject record;
        if (id.isEmpty()) {
            record = new JsonObject();
            record.addProperty("mid", Store.text(user, "mid"));
            store.add(kind, record);
        } else {
            record = found(store, kind, id);
            if (!Store.text(user, "mid").equals(Store.text(record, "mid"))) {
                throw ApiError.bad("无权修改");
            }
        }
        for (String field : fields) {
            record.addProperty(field, CommonRoutes.path(server, req.str(field)));
        }
        record.addProperty("status", "0");
        record.addProperty("reason", "");
        return record;
    }

    /** A copy of the record with its picture fields as web addresses. */
    private static JsonObject pictured(ApiServer server, JsonObject record, String... fields) {
        JsonObject copy = record.deepCopy();
        for (String field : fields) {
            copy.addProperty(field, server.web(Store.text(record, field)));
        }
        return copy;
    }

    private static JsonObject found(Store store, String kind, String id) throws ApiError {
        JsonObject record = store.byId(kind, id);
        if (record == null) {
            throw ApiError.bad("car".equals(kind) ? "车辆不存在" : "司机不存在");
        }
        return record;
    }

    private static String fee(Store store, String kind) {
        JsonObject fee = store.first("auth_fee", "kind", kind);
        return fee == null ? "0.01" : Store.text(fee, "amount");
    }

    private static JsonObject delete(Store store, String kind, Req req, String field) throws ApiError {
        if (!req.param.has(field) || !req.param.get(field).isJsonArray() || req.param.getAsJsonArray(field).size() == 0) {
            throw ApiError.bad("请选择要删除的项");
        }
        for (com.google.gson.JsonElement id : req.param.getAsJsonArray(field)) {
            store.remove(kind, id.getAsString());
        }
        return Reply.ok("删除成功");
    }


    // ---- daily sign-in, tasks and the ranking (DaySignedActivity, TaskRankActivity) ----

    /** Points for the 1st to 7th day running of a sign-in week. */
    private static final int[] SIGN_POINTS = {5, 5, 10, 10, 15, 15, 20};
    /** The tasks by the type that signed/getpoints takes (1 to 8), as signed/taskStatus names them. */
    private static final String[] TASKS = {"info_view", "info_comment", "shop_view", "shop_follow",
            "info_publish", "shop_publish", "bind_phone", "download_app"};
    /** Their points, as the screen shows them on claiming. */
    private static final int[] TASK_POINTS = {5, 5, 5, 10, 15, 25, 25, 30};

    private void registerSignIn(ApiServer server, Store store) {
        // The new user's red packet on the sign-in page: opening it starts the user's
        // share-to-earn run ("share_task", status 0 = not opened yet) for seven days; once only.
        server.on("NewUser/task/setRedPacket", req -> {
            JsonObject user = req.user();
            JsonObject task = store.first("share_task", "mid", Store.text(user, "mid"));
            if (task != null && !"0".equals(Store.text(task, "status"))) {
                throw ApiError.bad("红包已领取");
            }
            if (task == null) {
                task = new JsonObject();
                task.addProperty("mid", Store.text(user, "mid"));
                store.add("share_task", task);
            }
            task.addProperty("status", 1);
            task.addProperty("end_time", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
            JsonObject info = new JsonObject();
            info.addProperty("status", 1);
            info.addProperty("end_time", Store.text(task, "end_time"));
            return Reply.ok(info);
        });

        server.on("signed/sign", req -> {
            JsonObject user = req.user();
            java.time.LocalDate today = java.time.LocalDate.now();
            if (signed(store, user, today)) {
                throw ApiError.bad("今日已签到");
            }
            int day = (streak(store, user, today.minusDays(1)) % 7) + 1;
            JsonObject sign = new JsonObject();
            sign.addProperty("mid", Store.text(user, "mid"));
            sign.addProperty("date", today.toString());
            sign.addProperty("points", String.valueOf(SIGN_POINTS[day - 1]));
            store.add("sign", sign);
            store.bump(user, "point", SIGN_POINTS[day - 1]);
            return Reply.ok("签到成功，获得" + SIGN_POINTS[day - 1] + "积分");
        });

        // The week running: how many days in a row, and the seven days of this round (MM-dd).
        server.on("signed/weekSign", req -> {
            JsonObject user = req.user();
            java.time.LocalDate today = java.time.LocalDate.now();
            int streak = streak(store, user, today);
            boolean signedToday = signed(store, user, today);
            int done = signedToday ? (streak - 1) % 7 : streak % 7;
            java.time.LocalDate first = today.minusDays(done);
            JsonArray days = new JsonArray();
            for (int i = 0; i < 7; i++) {
                java.time.LocalDate date = first.plusDays(i);
                JsonObject day = new JsonObject();
                day.addProperty("date", String.format(Locale.CHINA, "%02d-%02d", date.getMonthValue(), date.getDayOfMonth()));
                day.addProperty("sign", signed(store, user, date) ? "1" : "0");
                day.addProperty("points", String.valueOf(SIGN_POINTS[i]));
                days.add(day);
            }
            JsonObject info = new JsonObject();
            info.addProperty("continue", String.valueOf(streak));
            info.add("date", days);
            return Reply.ok(info);
        });

        // This month: the weekday of the 1st (1 = Sunday) and each day signed or not.
        server.on("signed/monthSign", req -> {
            JsonObject user = req.user();
            java.time.LocalDate first = java.time.LocalDate.now().withDayOfMonth(1);
            JsonArray days = new JsonArray();
            for (int d = 1; d <= first.lengthOfMonth(); d++) {
                JsonObject day = new JsonObject();
                day.addProperty("date", String.valueOf(d));
                day.addProperty("sign", signed(store, user, first.withDayOfMonth(d)) ? "1" : "0");
                days.add(day);
            }
            JsonObject info = new JsonObject();
            info.addProperty("first", String.valueOf(first.getDayOfWeek().getValue() % 7 + 1));
            info.add("date", days);
            return Reply.ok(info);
        });

        // Each task: 1 not done, 2 done and its points not yet taken, 3 taken.
        server.on("signed/taskStatus", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            for (int type = 1; type <= TASKS.length; type++) {
                info.addProperty(TASKS[type - 1], taskState(store, user, type));
            }
            return Reply.ok(info);
        });
        server.on("signed/getpoints", req -> {
            JsonObject user = req.user();
            int type = number(req.need("type", "请选择任务"));
            if (type < 1 || type > TASKS.length) {
                throw ApiError.bad("任务不存在");
            }
            String state = taskState(store, user, type);
            if ("1".equals(state)) {
                throw ApiError.bad("任务还未完成");
            }
            if ("3".equals(state)) {
                throw ApiError.bad("奖励已领取");
            }
            JsonObject taken = new JsonObject();
            taken.addProperty("mid", Store.text(user, "mid"));
            taken.addProperty("type", String.valueOf(type));
            taken.addProperty("date", taskDay(type));
            store.add("task_taken", taken);
            store.bump(user, "point", TASK_POINTS[type - 1]);
            return Reply.ok("领取成功");
        });

        // Users by points, and the asking user's place.
        server.on("signed/ranking", req -> {
            JsonObject user = req.user();
            List<JsonObject> users = store.all("user");
            users.sort((a, b) -> number(Store.text(b, "point")) - number(Store.text(a, "point")));
            JsonArray list = new JsonArray();
            JsonObject self = null;
            for (int i = 0; i < users.size(); i++) {
                JsonObject line = rankLine(users.get(i), i + 1);
                if (i < 50) {
                    list.add(line);
                }
                if (users.get(i) == user) {
                    self = line;
                }
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            info.add("self", self);
            return Reply.ok(info);
        });
    }

    static boolean signed(Store store, JsonObject user, java.time.LocalDate date) {
        String mid = Store.text(user, "mid");
        return !store.where("sign", sign -> mid.equals(Store.text(sign, "mid"))
                && date.toString().equals(Store.text(sign, "date"))).isEmpty();
    }

    /** Days signed in a row up to and including the day (none if that day isn't signed). */
    private static int streak(Store store, JsonObject user, java.time.LocalDate day) {
        int streak = 0;
        while (signed(store, user, day.minusDays(streak))) {
            streak++;
        }
        return streak;
    }

    /** The first four tasks are daily; the others are done once. */
    private static String taskDay(int type) {
        return type <= 4 ? java.time.LocalDate.now().toString() : "";
    }

    private static String taskState(Store store, JsonObject user, int type) {
        String mid = Store.text(user, "mid");
        String day = taskDay(type);
        java.util.function.Predicate<JsonObject> mine = record -> mid.equals(Store.text(record, "mid"))
                && String.valueOf(type).equals(Store.text(record, "type")) && day.equals(Store.text(record, "date"));
        if (!store.where("task_taken", mine).isEmpty()) {
            return "3";
        }
        boolean done = type == 7 ? "1".equals(Store.text(user, "is_bind")) : !store.where("task_done", mine).isEmpty();
        return done ? "2" : "1";
    }

    private static JsonObject rankLine(JsonObject user, int ranking) {
        JsonObject line = new JsonObject();
        line.addProperty("mid", Store.text(user, "mid"));
        line.addProperty("username", Store.text(user, "username"));
        line.addProperty("avatar", Store.text(user, "avatar"));
        line.addProperty("ranking", String.valueOf(ranking));
        JsonObject level = user.has("sign") && user.get("sign").isJsonObject()
                ? user.getAsJsonObject("sign").deepCopy() : new JsonObject();
        // a user without a level has the first, as a login gives it
        if (Store.text(level, "level").isEmpty()) {
            level.addProperty("level", "1");
            level.addProperty("name", "新手");
        }
        level.addProperty("point", Store.text(user, "point"));
        line.add("userLevel", level);
        return line;
    }


    // ---- notices: who looked at the user's posts and store, and the system's notices ----

    private void registerNotices(ApiServer server, Store store) {
        // type 1: looks at the user's rides (type 1) and infos (2) (BrowseToRemindActivity);
        // type 2: looks at the user's store (type 3) (StoreBrowseActivity). Newest first.
        server.on("notice/listing", req -> {
            String mid = Store.text(req.user(), "mid");
            boolean storeBrowse = "2".equals(req.str("type"));
            List<JsonObject> notices = store.where("notice", notice -> mid.equals(Store.text(notice, "to_mid"))
                    && "3".equals(Store.text(notice, "type")) == storeBrowse);
            Collections.reverse(notices);
            JsonObject info = new JsonObject();
            info.add("list", Store.page(notices, req.page(), 10));
            return Reply.ok(info);
        });

        // One notice: type 1 read, 2 deleted.
        server.on("notice/setInfo", req -> {
            JsonObject notice = ownNotice(store, "notice", "to_mid", req);
            if ("2".equals(req.str("type"))) {
                store.remove("notice", Store.text(notice, "id"));
            } else {
                notice.addProperty("status", "1");
            }
            return Reply.ok("操作成功");
        });

        // All of a list (delete_type 1 browse reminders, 2 store browse): type 1 read, 2 deleted.
        server.on("notice/batchHandle", req -> {
            String mid = Store.text(req.user(), "mid");
            boolean storeBrowse = "2".equals(req.str("delete_type"));
            for (JsonObject notice : store.where("notice", notice -> mid.equals(Store.text(notice, "to_mid"))
                    && "3".equals(Store.text(notice, "type")) == storeBrowse)) {
                if ("2".equals(req.str("type"))) {
                    store.remove("notice", Store.text(notice, "id"));
                } else {
                    notice.addProperty("status", "1");
                }
            }
            return Reply.ok("操作成功");
        });

        // The unread counts of the assistant (MyNewsActivity).
        server.on("notice/helper", req -> {
            String mid = Store.text(req.user(), "mid");
            int shop = 0;
            int person = 0;
            for (JsonObject notice : store.where("notice", notice -> mid.equals(Store.text(notice, "to_mid"))
                    && "0".equals(Store.text(notice, "status")))) {
                if ("3".equals(Store.text(notice, "type"))) {
                    shop++;
                } else {
                    person++;
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("total", shop + person);
            info.addProperty("totalInfo", person);
            info.addProperty("shopTotal", shop);
            info.addProperty("totalInfoPerson", person);
            info.addProperty("infoTime", "");
            info.addProperty("shopTime", "");
            return Reply.ok(info);
        });

        // The unread system notices and comments.
        server.on("comment/noticeTips", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject info = new JsonObject();
            for (String[] kind : new String[][]{{"sys_notice", "sys_notice"}, {"comment", "comment_notice"}}) {
                JsonObject count = new JsonObject();
                count.addProperty("total", store.where(kind[1], notice -> mid.equals(Store.text(notice, "mid"))
                        && "0".equals(Store.text(notice, "status"))).size());
                info.add(kind[0], count);
            }
            return Reply.ok(info);
        });

        // The user's system notices, newest first; one is read (type 1) or deleted (2).
        server.on("comment/sysNotice", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> notices = store.where("sys_notice", notice -> mid.equals(Store.text(notice, "mid")));
            Collections.reverse(notices);
            return Reply.ok(Reply.array(notices));
        });
        server.on("comment/readNotice", req -> {
            JsonObject notice = ownNotice(store, "sys_notice", "mid", req);
            if ("2".equals(req.str("type"))) {
                store.remove("sys_notice", Store.text(notice, "id"));
            } else {
                notice.addProperty("status", "1");
            }
            return Reply.ok("操作成功");
        });
    }

    /** The comments and replies on the user's posts ("comment_notice", MessageNotifyActivity). */
    private static void registerComments(ApiServer server, Store store) {
        server.on("comment/userCommentAndReply", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> comments = store.where("comment_notice", comment -> mid.equals(Store.text(comment, "mid")));
            Collections.reverse(comments);
            JsonObject info = new JsonObject();
            info.add("list", Store.page(comments, req.page(), 10));
            return Reply.ok(info);
        });

        // type 1 read one, 2 delete one, 3 delete all, 4 read all.
        server.on("comment/readComment", req -> {
            String type = req.need("type", "操作有误");
            if ("3".equals(type) || "4".equals(type)) {
                String mid = Store.text(req.user(), "mid");
                for (JsonObject comment : store.where("comment_notice", comment -> mid.equals(Store.text(comment, "mid")))) {
                    if ("3".equals(type)) {
                        store.remove("comment_notice", Store.text(comment, "id"));
                    } else {
                        comment.addProperty("status", "1");
                    }
                }
                return Reply.ok("操作成功");
            }
            JsonObject comment = ownNotice(store, "comment_notice", "mid", req);
            if ("2".equals(type)) {
                store.remove("comment_notice", Store.text(comment, "id"));
            } else {
                comment.addProperty("status", "1");
            }
            return Reply.ok("操作成功");
        });
    }

    private static JsonObject ownNotice(Store store, String kind, String ownerField, Req req) throws ApiError {
        String mid = Store.text(req.user(), "mid");
        JsonObject notice = store.byId(kind, req.need("id", "消息不存在"));
        if (notice == null || !mid.equals(Store.text(notice, ownerField))) {
            throw ApiError.bad("消息不存在");
        }
        return notice;
    }


    // ---- the business card of the person centre (PersonCenterActivity, UploadBusinessCardView) ----

    private static final String[] CARD_FIELDS = {"username", "job", "mobile", "email", "address"};

    private void registerCards(ApiServer server, Store store) {
        // ok = 1 and the card's fields once the user has made one.
        server.on("cards/userInfo", req -> {
            JsonObject card = store.first("card", "mid", Store.text(req.user(), "mid"));
            JsonObject info = new JsonObject();
            info.addProperty("ok", card == null ? 0 : 1);
            if (card != null) {
                info.add("data", card.deepCopy());
            }
            return Reply.ok(info);
        });

        server.on("cards/updateuserInfo", req -> {
            JsonObject user = req.user();
            req.need("username", "请输入姓名");
            String mobile = req.need("mobile", "请输入联系方式");
            if (!mobile.matches("[0-9+\\-]{5,20}")) {
                throw ApiError.bad("请输入正确的联系方式");
            }
            JsonObject card = store.first("card", "mid", Store.text(user, "mid"));
            boolean added = card == null;
            if (added) {
                card = new JsonObject();
                card.addProperty("mid", Store.text(user, "mid"));
                store.add("card", card);
            }
            for (String field : CARD_FIELDS) {
                card.addProperty(field, req.str(field));
            }
            return Reply.ok(added ? "名片创建成功" : "名片修改成功");
        });

        // Where the card is shown: the card page of the user on the share host.
        server.on("cards/usercard", req -> {
            JsonObject user = req.user();
            if (store.first("card", "mid", Store.text(user, "mid")) == null) {
                throw ApiError.bad("您还未创建名片");
            }
            List<JsonObject> config = store.all("card_page");
            JsonObject info = new JsonObject();
            info.addProperty("url", (config.isEmpty() ? "" : Store.text(config.get(0), "url")) + Store.text(user, "mid"));
            return Reply.ok(info);
        });
    }


    // ---- local info: categories, posting, editing and the details (ReleaseActivity,
    // ReleaseInfoActivity through ReleaseInfoBiz, ReleaseInfolEditActivity, InfoDetailActivity,
    // ReleaseSuccessActivity). Posts are the "info" records that the home tab lists. ----

    /** The fields of a post as the posting screens send them. */
    private static final String[] INFO_FIELDS = {"title", "cate_id", "area", "description", "mobile",
            "address", "address_detail", "contacts", "lat", "lng", "cate_attr", "video", "video_cover",
            "open_commission", "commands", "share_number", "yz_exposure_type", "is_top", "top_time"};

    private void registerInfo(ApiServer server, Store store) {
        // The categories one may post in (top level), each with its sub-categories (child).
        server.on("cate/selectCate", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject top : store.where("cate", cate -> Store.text(cate, "parent_id").isEmpty())) {
                JsonObject line = top.deepCopy();
                line.add("child", Reply.array(store.where("cate", cate -> Store.text(top, "id").equals(Store.text(cate, "parent_id")))));
                list.add(line);
            }
            JsonObject info = new JsonObject();
            info.addProperty("is_on", "1");
            info.add("list", list);
            return Reply.ok(info);
        });

        // The sub-categories of a category (list) and its attributes (attribute).
        server.on("cate/childCate", req -> {
            String id = req.need("id", "请选择分类");
            JsonObject info = new JsonObject();
            info.add("list", Reply.array(store.where("cate", cate -> id.equals(Store.text(cate, "parent_id")))));
            info.add("attribute", Reply.array(store.where("cate_attr", attr -> id.equals(Store.text(attr, "cate_id")))));
            return Reply.ok(info);
        });

        // A new post; what it costs (top, VIP, the whole country's fee) becomes an order to pay, else it is out at once.
        server.on("v1/information/addInformation", req -> {
            JsonObject user = req.user();
            checkInfo(store, req, req.str("cate_id"));
            JsonObject post = new JsonObject();
            post.addProperty("mid", Store.text(user, "mid"));
            post.addProperty("area_code", req.str("area"));
            post.addProperty("create_time", now());
            post.addProperty("view", "0");
            post.addProperty("review_status", "1");
            fillInfo(server, store, post, req);
            store.add("info", post);
            taskDone(store, user, 5);
            return Reply.ok(infoOrder(store, user, post, req, null));
        });

        // Editing one's own post, which keeps its category; what it costs (more top, VIP) becomes
        // an order to pay (order_id, info as in addInformation), else the reply's info is the post's id.
        server.on("v1/information/editInformation", req -> {
            JsonObject user = req.user();
            JsonObject post = store.byId("info", req.need("id", "信息不存在"));
            if (post == null || !Store.text(user, "mid").equals(Store.text(post, "mid"))) {
                throw ApiError.bad("信息不存在");
            }
            checkInfo(store, req, Store.text(post, "cate_id"));
            JsonObject before = post.deepCopy();
            fillInfo(server, store, post, req);
            if (!req.str("area").isEmpty()) {
                post.addProperty("area_code", req.str("area"));
            }
            JsonObject info = infoOrder(store, user, post, req, before);
            if (info.get("oid").getAsInt() != 0) {
                JsonObject reply = Reply.ok(info);
                reply.add("order_id", info.get("oid"));
                return reply;
            }
            JsonObject reply = Reply.ok("修改成功");
            reply.addProperty("info", Store.text(post, "id"));
            return reply;
        });

        // The marketing tools of the posting screen (ReleaseActivity), and whether the user's
        // store licence is verified (its status; "" with no store or licence).
        server.on("icon/marketing", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            info.add("data", Reply.array(store.all("marketing_icon")));
            info.addProperty("verify", licenceStatus(store, Store.text(user, "shop_id")));
            return Reply.ok(info);
        });
        // A store's licence state as above (info.status), for 联盟商家's 商家入驻 (LeagueVipHomeActivity).
        server.on("shop/license", req -> {
            JsonObject info = new JsonObject();
            info.addProperty("status", licenceStatus(store, req.str("shop_id")));
            return Reply.ok(info);
        });

        // The user's own posts, house posts (is_job 7) among them, the newest first (MyInfoActivity,
        // MyInfoChoiceFragment).
        server.on("user/personal/information", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> posts = store.where("info", post -> mid.equals(Store.text(post, "mid")));
            for (JsonObject house : store.where("house", house -> mid.equals(Store.text(house, "mid")))) {
                JsonObject post = house.deepCopy();
                post.addProperty("is_job", "7");
                post.addProperty("view", Store.text(house, "views"));
                posts.add(post);
            }
            Collections.reverse(posts);
            posts.sort((a, b) -> Store.text(b, "create_time").compareTo(Store.text(a, "create_time")));
            JsonArray list = new JsonArray();
            for (JsonElement post : Store.page(posts, req.page(), 10)) {
                JsonObject line = infoLine(store, post.getAsJsonObject());
                line.addProperty("status", Store.text(post.getAsJsonObject(), "review_status"));
                if (Store.text(line, "open_commission").isEmpty()) { // not opened: "0", as 红包's sheet reads it
                    line.addProperty("open_commission", "0");
                }
                list.add(line);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return Reply.ok(info);
        });

        // Another user's posts (mid), the newest first, as the feed's rows (HisIndoFragment).
        server.on("v1/information/userPublish", req -> {
            String mid = req.need("mid", "缺少用户id");
            List<JsonObject> posts = store.where("info", post -> mid.equals(Store.text(post, "mid")) && !post.has("unlisted"));
            Collections.reverse(posts);
            JsonArray list = new JsonArray();
            for (JsonElement post : Store.page(posts, req.page(), 10)) {
                list.add(infoLine(store, post.getAsJsonObject()));
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return Reply.ok(info);
        });

        // The posts of a category and its sub-categories in the area, house posts (is_job 7)
        // among them, by sort: 1 most viewed, else newest (RecruitmentActivity).
        server.on("information/getListByCate", req -> {
            String cateId = req.str("cate_id");
            java.util.function.Predicate<JsonObject> inCate = post -> {
                JsonObject cate = store.byId("cate", Store.text(post, "cate_id"));
                return req.inArea(post) && !post.has("unlisted") && (cateId.isEmpty() || cateId.equals(Store.text(post, "cate_id"))
                        || cate != null && cateId.equals(Store.text(cate, "parent_id")));
            };
            List<JsonObject> lines = new java.util.ArrayList<>();
            for (JsonObject post : store.where("info", inCate)) {
                lines.add(infoLine(store, post));
            }
            for (JsonObject house : store.all("house")) {
                JsonObject post = house.deepCopy();
                post.addProperty("area_code", Store.text(house, "area")); // a house keeps its area as area
                post.addProperty("is_job", "7");
                post.addProperty("view", Store.text(house, "views"));
                if (inCate.test(post)) {
                    lines.add(infoLine(store, post));
                }
            }
            Collections.reverse(lines);
            if ("1".equals(req.str("sort"))) {
                lines.sort((a, b) -> number(Store.text(b, "hot")) - number(Store.text(a, "hot")));
            } else {
                lines.sort((a, b) -> Store.text(b, "create_time").compareTo(Store.text(a, "create_time")));
            }
            return Reply.ok(Store.page(lines, req.page(), 10));
        });

        // The posts the user read, the latest read first, each once (BrowseHistoryActivity).
        server.on("v2/information/history", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> views = store.where("info_view", view -> mid.equals(Store.text(view, "mid")));
            Collections.reverse(views);
            List<JsonObject> posts = new java.util.ArrayList<>();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (JsonObject view : views) {
                JsonObject post = store.byId("info", Store.text(view, "info_id"));
                if (post != null && seen.add(Store.text(post, "id"))) {
                    posts.add(infoLine(store, post));
                }
            }
            JsonObject info = new JsonObject();
            info.add("list", Store.page(posts, req.page(), 10));
            return Reply.ok(info);
        });

        // A post with its poster; each read counts a view, and a signed-in reader's history. A
        // house post (is_job 7, its ids apart from the posts') answers as the house list rows show
        // it; its own detail (v1/house/detail) counts its views.
        server.on("information/detail_v5", req -> {
            String infoId = req.need("info_id", "信息不存在");
            JsonObject post = store.byId("info", infoId);
            JsonObject house = store.byId("house", infoId);
            if (post == null && house != null) {
                post = house.deepCopy();
                post.addProperty("is_job", "7");
                post.addProperty("view", Store.text(house, "views"));
            }
            if (post == null) {
                throw ApiError.bad("信息不存在");
            }
            store.bump(post, "view", 1);
            JsonObject viewer = req.userOrNull();
            if (viewer != null) {
                JsonObject view = new JsonObject();
                view.addProperty("mid", Store.text(viewer, "mid"));
                view.addProperty("info_id", Store.text(post, "id"));
                view.addProperty("time", now());
                store.add("info_view", view);
                taskDone(store, viewer, 1);
                browsed(store, viewer, Store.text(post, "mid"), "2", Store.text(post, "id"),
                        Store.text(post, "title"), Store.text(post, "is_job"));
            }
            JsonObject detail = post.deepCopy();
            for (String field : INFO_FIELDS) {
                if (!detail.has(field)) {
                    detail.addProperty(field, "");
                }
            }
            if (!detail.has("images") || !detail.get("images").isJsonArray()) {
                detail.add("images", new JsonArray());
            }
            if (Store.text(detail, "area").isEmpty()) {
                detail.addProperty("area", Store.text(post, "area_code"));
            }
            JsonArray attributes = new JsonArray();
            for (String id : Store.text(post, "cate_attr").split(",")) {
                JsonObject attribute = store.byId("cate_attr", id.trim());
                if (attribute != null) {
                    JsonObject name = new JsonObject();
                    name.addProperty("name", Store.text(attribute, "name"));
                    attributes.add(name);
                }
            }
            detail.add("cate_attr", attributes);
            detail.addProperty("has_images", detail.getAsJsonArray("images").size() > 0 ? "1" : "0");
            detail.addProperty("views", Store.text(post, "view"));
            List<JsonObject> links = store.all("info_share");
            detail.addProperty("share_link", (links.isEmpty() ? "" : Store.text(links.get(0), "url")) + Store.text(post, "id"));
            JsonObject poster = store.first("user", "mid", Store.text(post, "mid"));
            JsonObject member = new JsonObject();
            for (String field : new String[]{"mid", "username", "avatar", "mobile"}) {
                member.addProperty(field, poster == null ? "" : Store.text(poster, field));
            }
            JsonObject info = new JsonObject();
            info.add("info_detail", detail);
            info.add("member_info", member);
            return Reply.ok(info);
        });
    }

    /** Posts as the info lists read them (HomeInfoItemBean): the first image, and all as gallery. */
    static JsonObject infoLine(Store store, JsonObject post) {
        JsonObject line = new JsonObject();
        // a post kept without a feed type is an info post (type 1)
        line.addProperty("type", Store.text(post, "type").isEmpty() ? "1" : Store.text(post, "type"));
        for (String field : new String[]{"id", "is_job", "mid", "title", "description", "address",
                "create_time", "is_top", "open_commission", "video_cover"}) {
            line.addProperty(field, Store.text(post, field));
        }
        if (!Store.text(post, "job_id").isEmpty()) { // a job post opens the job screens, which know it by its job's id
            line.addProperty("id", Store.text(post, "job_id"));
        }
        JsonArray images = post.has("images") && post.get("images").isJsonArray() ? post.getAsJsonArray("images") : new JsonArray();
        line.addProperty("images", images.size() > 0 ? images.get(0).getAsString() : "");
        line.add("gallery", images.deepCopy());
        line.addProperty("views", Store.text(post, "view"));
        line.addProperty("hot", number(Store.text(post, "view")));
        JsonObject cate = store.byId("cate", Store.text(post, "cate_id"));
        line.addProperty("cate", cate == null ? "" : Store.text(cate, "name"));
        JsonObject poster = store.first("user", "mid", Store.text(post, "mid"));
        line.addProperty("username", poster == null ? "" : Store.text(poster, "username"));
        line.addProperty("avatar", poster == null ? "" : Store.text(poster, "avatar"));
        return line;
    }

    private static void checkInfo(Store store, Req req, String cateId) throws ApiError {
        req.need("title", "请输入标题");
        req.need("description", "请输入信息描述");
        if (store.byId("cate", cateId) == null) {
            throw ApiError.bad("请选择分类");
        }
        req.need("mobile", "请输入联系电话");
    }

    /** Takes the sent fields into a post; images come as a list or a JSON list in a string, kept as web addresses. */
    private static void fillInfo(ApiServer server, Store store, JsonObject post, Req req) {
        for (String field : INFO_FIELDS) {
            if (req.param.has(field)) {
                post.addProperty(field, field.startsWith("video") ? server.web(req.str(field)) : req.str(field));
            }
        }
        if (req.param.has("images")) {
            post.add("images", server.webList(req.param.get("images").isJsonArray() ? req.param.get("images") : stringList(req.str("images"))));
        }
        JsonObject cate = store.byId("cate", Store.text(post, "cate_id"));
        JsonObject top = cate == null || Store.text(cate, "parent_id").isEmpty() ? cate : store.byId("cate", Store.text(cate, "parent_id"));
        post.addProperty("is_job", top == null ? "0" : Store.text(top, "is_job"));
    }

    /**
     * What a post's form costs (top, VIP, and publishConfig's publish_national_fee when a new post goes to the
     * whole country, area 100000; an edit is not charged it again): {info_id, title, amount, oid, order_id}, oid
     * a new order to pay or 0. An info, a house or a job post is charged so. A post that owes an order keeps the top
     * (is_top, top_time) it had before the edit (before, null for a new post, which has none), and a new one to the
     * whole country is also unlisted: only its poster's own lists show it.
     */
    static JsonObject infoOrder(Store store, JsonObject user, JsonObject post, Req req, JsonObject before) {
        boolean fresh = before == null;
        BigDecimal fee = optional(req.str("amount")).add(optional(req.str("vip_fee")));
        boolean wholeCountry = fresh && "100000".equals(req.str("area"));
        JsonObject config = wholeCountry ? ReleaseRoutes.publishConfig(store, "100000") : null;
        if (config != null) {
            fee = fee.add(optional(Store.text(config, "publish_national_fee")));
        }
        JsonObject info = new JsonObject();
        info.addProperty("info_id", number(Store.text(post, "id")));
        info.addProperty("title", Store.text(post, "title"));
        info.addProperty("amount", fee.setScale(2).toPlainString());
        int oid = 0;
        if (fee.signum() > 0) {
            oid = number(Store.text(newOrder(store, user, "1", "信息发布 " + Store.text(post, "title"),
                    fee.setScale(2).toPlainString()), "oid"));
        }
        if (oid != 0) {
            for (String field : new String[]{"is_top", "top_time"}) {
                post.remove(field);
                if (!fresh && before.has(field)) {
                    post.add(field, before.get(field));
                }
            }
            if (wholeCountry) {
                post.addProperty("unlisted", "1");
            }
        }
        info.addProperty("oid", oid);
        info.addProperty("order_id", oid);
        return info;
    }

    private static BigDecimal optional(String text) {
        try {
            return text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }


    // ---- merchants' entry: industries, a new store, the business licence (SelectIndustryActivity,
    // MerchantsInActivity, BstStoreAuthActivity). Stores are the "shop" records the home tab counts. ----

    private static final String[] SHOP_FIELDS = {"name", "cate_id", "special", "description", "mobile",
            "address", "address_detail", "open_time", "close_time", "logo", "thumb", "lat", "lng",
            "video", "cover", "circle_id", "wx_account", "wx_qrcode", "gzh_account", "gzh_qrcode",
            "dy_account", "dy_qrcode", "wb_account", "wb_qrcode", "commands", "open_commission"};

    private void registerMerchants(ApiServer server, Store store) {
        // The industries under pid ("" for the top level), as sub-categories with no attributes.
        server.on("industry/lists", req -> {
            // pid "0" (or none) asks for the top-level kinds
            String pid = "0".equals(req.str("pid")) ? "" : req.str("pid");
            JsonObject info = new JsonObject();
            info.add("list", Reply.array(store.where("industry", industry -> pid.equals(Store.text(industry, "pid")))));
            info.add("attribute", new JsonArray());
            return Reply.ok(info);
        });

        // The user's own store (the first one makes the user a merchant), or one set up for
        // someone else (ShopPreset); a fee (top, VIP) becomes an order to pay.
        server.on("v1/shop/insert", req -> addShop(store, req, false));
        server.on("v1/ShopPreset/insert", req -> addShop(store, req, true));
        // The stores I set up for others: type 0 not yet claimed (no keeper), 1 claimed; keyword by name.
        server.on("v1/ShopPreset/lists", req -> {
            JsonObject user = req.user();
            JsonArray lines = new JsonArray();
            for (JsonObject shop : store.where("shop", shop -> Store.text(user, "mid").equals(Store.text(shop, "preset_mid"))
                    && Store.text(shop, "mid").isEmpty() == "0".equals(req.str("type")) && Store.text(shop, "name").contains(req.str("keyword")))) {
                JsonObject line = new JsonObject();
                String[][] fields = {{"id", Store.text(shop, "id")}, {"name", Store.text(shop, "name")}, {"thumb", server.web(picture(shop))},
                        {"username", Store.text(user, "username")}, {"time", Store.text(shop, "create_time")}};
                for (String[] field : fields) {
                    line.addProperty(field[0], field[1]);
                }
                lines.add(line);
            }
            return Reply.ok(lines);
        });

        // The keeper edits the store; a fee (top, VIP) becomes an order to pay.
        server.on("v1/shop/update", req -> {
            JsonObject user = req.user();
            JsonObject shop = ownShop(store, req, "id");
            req.need("name", "请输入店铺名称");
            req.need("mobile", "请输入联系电话");
            // the pictures come back as the detail gave them, and are kept as their paths
            for (String field : SHOP_FIELDS) {
                if (req.param.has(field)) {
                    shop.addProperty(field, CommonRoutes.path(server, req.str(field)));
                }
            }
            for (String field : new String[]{"shop_banner", "images"}) {
                if (req.param.has(field)) {
                    shop.add(field, CommonRoutes.paths(server, stringList(req.str(field))));
                }
            }
            BigDecimal fee = optional(req.str("amount"));
            JsonObject info = new JsonObject();
            info.addProperty("shop_id", Store.text(shop, "id"));
            info.addProperty("title", "店铺编辑 " + Store.text(shop, "name"));
            info.addProperty("amount", fee.setScale(2).toPlainString());
            info.addProperty("order_id", fee.signum() > 0
                    ? number(Store.text(newOrder(store, user, "3", "店铺编辑 " + Store.text(shop, "name"), fee.setScale(2).toPlainString()), "oid"))
                    : 0);
            return Reply.ok(info);
        });

        // The store moves to another area and address; moving costs nothing here (amount 0).
        server.on("user/personal/ChangeShopArea", req -> {
            JsonObject shop = ownShop(store, req);
            shop.addProperty("area_code", req.need("area_code", "请选择地区"));
            shop.addProperty("address", req.need("address", "请选择地址"));
            shop.addProperty("lat", req.str("lat"));
            shop.addProperty("lng", req.str("lng"));
            JsonObject info = new JsonObject();
            info.addProperty("amount", 0);
            info.addProperty("order_id", "0");
            info.addProperty("unit", "元");
            info.addProperty("title", "店铺地区变更");
            return Reply.ok(info);
        });

        // The licence of a store, empty before one is sent; the screen asks by the store alone.
        server.on("license/detail_v2", req -> {
            JsonObject shop = store.byId("shop", req.need("shop_id", "店铺不存在"));
            if (shop == null) {
                throw ApiError.bad("店铺不存在");
            }
            JsonObject licence = store.first("licence", "shop_id", Store.text(shop, "id"));
            JsonObject info = licence == null ? new JsonObject() : licence.deepCopy();
            for (String field : new String[]{"id", "status", "reason", "legal_person", "company", "license", "hygienic"}) {
                if (!info.has(field)) {
                    info.addProperty(field, "");
                }
            }
            JsonObject industry = store.byId("industry", Store.text(shop, "cate_id"));
            info.addProperty("is_food_cate", industry == null ? "0" : Store.text(industry, "is_food"));
            return Reply.ok(info);
        });
        server.on("license/addOrEditLicense_v2", req -> {
            JsonObject shop = ownShop(store, req);
            req.need("license", "请上传营业执照");
            req.need("legal_person", "请输入法人姓名");
            req.need("company", "请输入公司名称");
            JsonObject industry = store.byId("industry", Store.text(shop, "cate_id"));
            if (industry != null && "1".equals(Store.text(industry, "is_food"))) {
                req.need("hygienic", "请上传卫生许可证");
            }
            JsonObject licence = store.first("licence", "shop_id", Store.text(shop, "id"));
            if (licence == null) {
                licence = new JsonObject();
                licence.addProperty("shop_id", Store.text(shop, "id"));
                store.add("licence", licence);
            }
            for (String field : new String[]{"license", "legal_person", "company", "hygienic"}) {
                licence.addProperty(field, req.str(field));
            }
            licence.addProperty("status", "0");
            return Reply.ok("提交成功，请等待审核");
        });
    }

    /** A store's licence state: its status (1 verified), "" with no store or licence. */
    private static String licenceStatus(Store store, String shopId) {
        JsonObject licence = store.first("licence", "shop_id", shopId);
        return licence == null ? "" : Store.text(licence, "status");
    }

    private static JsonObject addShop(Store store, Req req, boolean preset) throws ApiError {
        JsonObject user = req.user();
        req.need("name", "请输入店铺名称");
        if (store.byId("industry", req.need("cate_id", "请选择行业")) == null) {
            throw ApiError.bad("请选择行业");
        }
        req.need("mobile", "请输入联系电话");
        req.need("address", "请选择店铺地址");
        if (!preset && !"0".equals(Store.text(user, "shop_id")) && !Store.text(user, "shop_id").isEmpty()) {
            throw ApiError.bad("您已入驻过店铺");
        }
        JsonObject shop = new JsonObject();
        shop.addProperty("mid", preset ? "" : Store.text(user, "mid"));
        shop.addProperty("preset_mid", preset ? Store.text(user, "mid") : "");
        shop.addProperty("area_code", req.str("area_code").isEmpty() ? req.str("area") : req.str("area_code"));
        for (String field : SHOP_FIELDS) {
            shop.addProperty(field, req.str(field));
        }
        for (String field : new String[]{"shop_banner", "images"}) {
            shop.add(field, stringList(req.str(field)));
        }
        shop.addProperty("create_time", now());
        store.add("shop", shop);
        String shopId = Store.text(shop, "id");
        if (!preset) {
            user.addProperty("shop_id", shopId);
            taskDone(store, user, 6);
            // the keeper's account of the store (mall/home/index, shop/verify): unverified, no money yet
            JsonObject account = new JsonObject();
            JsonObject industry = store.byId("industry", Store.text(shop, "cate_id"));
            JsonObject limit = store.first("withdraw_limit", "kind", "shop");
            String[][] fields = {{"shop_id", shopId}, {"name", Store.text(shop, "name")}, {"mid", Store.text(user, "mid")},
                    {"logo", Store.text(shop, "logo")}, {"avatar", Store.text(user, "avatar")}, {"role", "店长"},
                    {"is_vip", "0"}, {"vip_end_time", ""}, {"is_verify", "3"},
                    {"is_food_cate", industry == null ? "0" : Store.text(industry, "is_food")}, {"expire_time", ""},
                    {"balance", "0.00"}, {"withdraw_amount", "0.00"}, {"freeze", "0.00"}, {"poundage", "0.006"},
                    {"min_amount", limit == null ? "0" : Store.text(limit, "min")}, {"is_bind_shop", "0"}, {"left_send_number", "3"}};
            for (String[] field : fields) {
                account.addProperty(field[0], field[1]);
            }
            store.add("shop_account", account);
        }
        BigDecimal fee = optional(req.str("amount"));
        JsonObject info = new JsonObject();
        info.addProperty("shop_id", shopId);
        info.addProperty("title", "商户入驻 " + Store.text(shop, "name"));
        info.addProperty("amount", fee.setScale(2).toPlainString());
        info.addProperty("order_id", fee.signum() > 0
                ? number(Store.text(newOrder(store, user, "2", "商户入驻 " + Store.text(shop, "name"), fee.setScale(2).toPlainString()), "oid"))
                : 0);
        return Reply.ok(info);
    }

    /** A list sent as JSON text (["a","b"]), or one value; empty for none. */
    private static JsonArray stringList(String text) {
        if (text.trim().startsWith("[")) {
            return com.google.gson.JsonParser.parseString(text).getAsJsonArray();
        }
        JsonArray list = new JsonArray();
        if (!text.trim().isEmpty()) {
            list.add(text.trim());
        }
        return list;
    }

    /** The user's store: the one its profile's shop_id names (as the app sends it); another is refused. */
    private static JsonObject ownShop(Store store, Req req) throws ApiError {
        return ownShop(store, req, "shop_id");
    }

    /** The same, its id sent in the field named (编辑店铺 sends it as id). */
    private static JsonObject ownShop(Store store, Req req, String field) throws ApiError {
        JsonObject user = req.user();
        JsonObject shop = store.byId("shop", req.need(field, "店铺不存在"));
        if (shop == null || !Store.text(user, "shop_id").equals(Store.text(shop, "id"))) {
            throw ApiError.bad("店铺不存在");
        }
        return shop;
    }

    /** Marks a task of signed/taskStatus done for the user (today, for the daily ones). */
    private static void taskDone(Store store, JsonObject user, int type) {
        JsonObject done = new JsonObject();
        done.addProperty("mid", Store.text(user, "mid"));
        done.addProperty("type", String.valueOf(type));
        done.addProperty("date", taskDay(type));
        store.add("task_done", done);
    }


    // ---- more lists: people the user brought in, a partner's earnings, lucky stores ----

    private void registerLists(ApiServer server, Store store) {
        // The users the user invited (inviter_mid), each with how many they invited in turn;
        // fans = all of them, one level further down included.
        server.on("partner/bindLists", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> invited = store.where("user", user -> mid.equals(Store.text(user, "inviter_mid")));
            int fans = invited.size();
            List<JsonObject> lines = new java.util.ArrayList<>();
            for (JsonObject user : invited) {
                String theirs = Store.text(user, "mid");
                int sum = store.where("user", other -> theirs.equals(Store.text(other, "inviter_mid"))).size();
                fans += sum;
                JsonObject line = new JsonObject();
                line.addProperty("id", theirs);
                line.addProperty("username", Store.text(user, "username"));
                line.addProperty("avatar", Store.text(user, "avatar"));
                line.addProperty("start_time", Store.text(user, "create_time"));
                line.addProperty("sum", String.valueOf(sum));
                lines.add(line);
            }
            JsonObject reply = Reply.ok(Store.page(lines, req.page(), 10));
            reply.addProperty("code", "0");
            reply.addProperty("download_num", String.valueOf(invited.size()));
            reply.addProperty("fs_num", String.valueOf(fans));
            return reply;
        });

        // What the partner earned, newest first (PartnerOrderDetailActivity).
        server.on("partner/orderLists", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> orders = store.where("partner_order", order -> mid.equals(Store.text(order, "partner_mid")));
            Collections.reverse(orders);
            return Reply.ok(Store.page(orders, req.page(), 10));
        });

        // The stores of the area with a lucky draw, and what to share of them.
        server.on("mall/prize/prizeShops", req -> {
            List<JsonObject> shops = store.where("shop", shop -> "1".equals(Store.text(shop, "prize")) && req.inArea(shop));
            JsonObject info = new JsonObject();
            info.add("list", Store.page(shops, req.page(), 10));
            List<JsonObject> shares = store.all("luck_share");
            info.add("share", shares.isEmpty() ? new JsonObject() : shares.get(0));
            return Reply.ok(info);
        });
    }


    // ---- finding stores: the trade areas of a city ("trade_circle" records; BrandTradAreaActivity)
    // and the stores of an industry (MerchantsScreeningActivity) ----

    private void registerStores(ApiServer server, Store store) {
        // Collecting a job or a local activity (type 1, info_id: what their details send) or a
        // store (type 3, shop_id: its collectors are its fans, "shop_fans"), its undoing, and the
        // user's collections of a type, the latest first (MyCollectActivity's lists).
        server.on("user/follow/add", req -> {
            JsonObject user = req.user();
            String type = req.need("type", "收藏类型有误");
            String key = "3".equals(type) ? "shop_id" : "info_id";
            String id = req.need(key, "收藏对象不存在");
            if (("3".equals(type) ? store.byId("shop", id) : collected(store, id)) == null) {
                throw ApiError.bad("收藏对象不存在");
            }
            collect(store, user, type, key, id);
            return Reply.ok("收藏成功");
        });
        server.on("user/follow/cancel", req -> {
            JsonObject user = req.user();
            String type = req.need("type", "收藏类型有误");
            String key = "3".equals(type) ? "shop_id" : "info_id";
            JsonObject follow = follow(store, Store.text(user, "mid"), type, key, req.need(key, "收藏对象不存在"));
            if (follow == null) {
                throw ApiError.bad("您还未收藏");
            }
            store.remove(followKind(type), Store.text(follow, "id"));
            return Reply.ok("已取消收藏");
        });
        server.on("user/follow/lists", req -> {
            String mid = Store.text(req.user(), "mid");
            String type = req.str("type");
            boolean shops = "3".equals(type);
            List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonObject follow : store.where(followKind(type), follow -> mid.equals(Store.text(follow, "mid"))
                    && (shops || type.equals(Store.text(follow, "type"))))) {
                JsonObject item = shops ? store.byId("shop", Store.text(follow, "shop_id")) : collected(store, Store.text(follow, "info_id"));
                if (item != null) {
                    found.add(item);
                }
            }
            Collections.reverse(found);
            JsonArray page = Store.page(found, req.page(), 10);
            JsonObject info = new JsonObject();
            info.add("list", shops ? shopLines(server, page) : page);
            return Reply.ok(info);
        });

        // The trade areas of the area (also the home tabs'); selJoin marks the one the user's
        // store is in.
        server.on("circle/circle/cityCircle", req -> {
            JsonObject user = req.userOrNull();
            JsonObject own = user == null ? null : store.byId("shop", Store.text(user, "shop_id"));
            JsonArray circles = new JsonArray();
            for (JsonObject circle : store.where("trade_circle", req::inArea)) {
                JsonObject line = circle.deepCopy();
                line.addProperty("selJoin", own != null && Store.text(circle, "id").equals(Store.text(own, "circle_id")));
                circles.add(line);
            }
            return Reply.ok(circles);
        });

        // The user's store joins a trade area.
        server.on("circle/circle/joinCircle", req -> {
            JsonObject user = req.user();
            JsonObject shop = store.byId("shop", Store.text(user, "shop_id"));
            if (shop == null) {
                throw ApiError.bad("您还未入驻商户");
            }
            JsonObject circle = store.byId("trade_circle", req.need("circle_id", "请选择商圈"));
            if (circle == null) {
                throw ApiError.bad("商圈不存在");
            }
            if (Store.text(circle, "id").equals(Store.text(shop, "circle_id"))) {
                throw ApiError.bad("您已加入该商圈");
            }
            shop.addProperty("circle_id", Store.text(circle, "id"));
            return Reply.ok("加入成功");
        });

        // The stores of a trade area (circle_id 0 = all of the area's), by sort: 1 most viewed,
        // 2 nearest; with what to share.
        server.on("circle/circle/lists", req -> {
            String circle = req.str("circle_id");
            String words = req.str("keyword");
            List<JsonObject> shops = store.where("shop", shop -> req.inArea(shop)
                    && (circle.isEmpty() || "0".equals(circle) || circle.equals(Store.text(shop, "circle_id")))
                    && (words.isEmpty() || Store.text(shop, "name").contains(words)));
            sortShops(shops, "2".equals(req.str("sort")), req);
            JsonObject info = new JsonObject();
            info.add("list", shopLines(server, Store.page(shops, req.page(), 10)));
            List<JsonObject> shares = store.all("circle_share");
            info.add("share", shares.isEmpty() ? new JsonObject() : shares.get(0));
            return Reply.ok(info);
        });

        // A store's page (HomeStoreDetailActivity_New, EditStroreDataActivity).
        server.on("shop/details_v1", req -> storeDetail(server, store, req));
        // Its card from its page's 简介: its picture in front, its first banner behind, its page to
        // share; and its poster, its first banner.
        server.on("cards/shopcard", req -> {
            JsonObject shop = shown(store, req);
            JsonObject info = new JsonObject();
            info.addProperty("front_path", server.web(picture(shop)));
            info.addProperty("back_path", banner(server, shop));
            info.addProperty("url", shareLink(store, shop));
            return Reply.ok(info);
        });
        server.on("user/personal/poster", req -> Reply.ok(new JsonPrimitive(banner(server, shown(store, req)))));

        // The stores of an industry and its sub-industries, by sort: 0 nearest, 1 most viewed,
        // else newest.
        server.on("shop/shops", req -> {
            String industry = req.str("industry_id");
            String words = req.str("keyword");
            List<JsonObject> shops = store.where("shop", shop -> {
                JsonObject own = store.byId("industry", Store.text(shop, "cate_id"));
                return req.inArea(shop) && (words.isEmpty() || Store.text(shop, "name").contains(words))
                        && (industry.isEmpty() || industry.equals(Store.text(shop, "cate_id"))
                        || own != null && industry.equals(Store.text(own, "pid")));
            });
            String sort = req.str("sort");
            if ("0".equals(sort) || "1".equals(sort)) {
                sortShops(shops, "0".equals(sort), req);
            } else {
                Collections.reverse(shops);
            }
            JsonObject info = new JsonObject();
            info.add("list", shopLines(server, Store.page(shops, req.page(), 10)));
            return Reply.ok(info);
        });
    }

    /** A store's page: the store, its keeper, its posts; a signed-in visitor's view is told to the keeper. */
    private static JsonObject storeDetail(ApiServer server, Store store, Req req) throws ApiError {
        JsonObject shop = shown(store, req);
        store.bump(shop, "views", 1);
        store.bump(shop, "hot", 1);
        JsonObject viewer = req.userOrNull();
        if (viewer != null) {
            taskDone(store, viewer, 3);
            browsed(store, viewer, Store.text(shop, "mid"), "3", Store.text(shop, "id"), Store.text(shop, "name"), "0");
        }
        JsonObject detail = shop.deepCopy();
        for (String field : SHOP_FIELDS) {
            if (!detail.has(field)) {
                detail.addProperty(field, "");
            }
        }
        for (String field : new String[]{"images", "shop_banner"}) {
            detail.add(field, server.webList(detail.get(field)));
        }
        for (String field : new String[]{"logo", "thumb", "video", "cover", "wx_qrcode", "gzh_qrcode", "dy_qrcode", "wb_qrcode"}) {
            detail.addProperty(field, server.web(Store.text(detail, field)));
        }
        detail.addProperty("area", Store.text(shop, "area_code"));
        // a store with no panorama has "0", as the store page reads it
        if (Store.text(shop, "panorama").isEmpty()) {
            detail.addProperty("panorama", "0");
        }
        // and one that has not opened commission "0" (店铺红包 opens its fee field for "0" alone)
        if (Store.text(shop, "open_commission").isEmpty()) {
            detail.addProperty("open_commission", "0");
        }
        shareLeft(store, detail, Store.text(shop, "area_code"));
        if (Store.text(shop, "star").isEmpty()) {
            detail.addProperty("star", "0");
        }
        JsonObject circle = store.byId("trade_circle", Store.text(shop, "circle_id"));
        JsonObject circleInfo = new JsonObject();
        circleInfo.addProperty("id", circle == null ? "" : Store.text(circle, "id"));
        circleInfo.addProperty("name", circle == null ? "" : Store.text(circle, "name"));
        detail.add("circle_info", circleInfo);
        String visitor = viewer == null ? "" : Store.text(viewer, "mid");
        detail.addProperty("isFollow", follow(store, visitor, "3", "shop_id", Store.text(shop, "id")) == null ? "0" : "1");
        detail.addProperty("follows_num", String.valueOf(store.where("shop_fans", fan -> Store.text(shop, "id").equals(Store.text(fan, "shop_id"))).size()));
        detail.addProperty("forward_num", String.valueOf(number(Store.text(shop, "forward"))));
        JsonObject licence = store.first("licence", "shop_id", Store.text(shop, "id"));
        detail.addProperty("license", licence == null ? "" : server.web(Store.text(licence, "license")));
        detail.addProperty("share_link", shareLink(store, shop));
        JsonObject keeper = store.first("user", "mid", Store.text(shop, "mid"));
        JsonObject member = new JsonObject();
        for (String field : new String[]{"mid", "username", "avatar"}) {
            member.addProperty(field, keeper == null ? "" : Store.text(keeper, field));
        }
        member.addProperty("avatar", server.web(Store.text(member, "avatar")));
        JsonObject info = new JsonObject();
        info.addProperty("live_status", "0");
        info.add("info_detail", detail);
        info.add("member", member);
        info.add("information_list", new JsonArray());
        info.add("wechat_group", new JsonArray());
        return Reply.ok(info);
    }

    /** The store that a page asks for (shop_id). */
    private static JsonObject shown(Store store, Req req) throws ApiError {
        JsonObject shop = store.byId("shop", req.need("shop_id", "店铺不存在"));
        if (shop == null) {
            throw ApiError.bad("店铺不存在");
        }
        return shop;
    }

    /** The address of a store's page to share. */
    private static String shareLink(Store store, JsonObject shop) {
        List<JsonObject> links = store.all("shop_share");
        return (links.isEmpty() ? "" : Store.text(links.get(0), "url")) + Store.text(shop, "id");
    }

    /** A store's first banner as it is served, "" with none. */
    private static String banner(ApiServer server, JsonObject shop) {
        JsonArray banners = server.webList(shop.get("shop_banner"));
        return banners.size() == 0 ? "" : banners.get(0).getAsString();
    }

    /** Tells the owner of a post (type 2) or store (3) that the viewer looked at it (BrowseToRemindActivity, StoreBrowseActivity). */
    private static void browsed(Store store, JsonObject viewer, String owner, String type, String id, String title, String isJob) {
        if (owner.isEmpty() || owner.equals(Store.text(viewer, "mid"))) {
            return;
        }
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        JsonObject notice = new JsonObject();
        notice.addProperty("to_mid", owner);
        notice.addProperty("mid", Store.text(viewer, "mid"));
        notice.addProperty("username", Store.text(viewer, "username"));
        notice.addProperty("avatar", Store.text(viewer, "avatar"));
        notice.addProperty("type", type);
        notice.addProperty("notice_type", "1");
        notice.addProperty("info_id", id);
        notice.addProperty("shop_id", "3".equals(type) ? id : "");
        notice.addProperty("is_job", isJob);
        notice.addProperty("title", title);
        notice.addProperty("status", "0");
        notice.addProperty("md", String.format(Locale.CHINA, "%02d-%02d", now.getMonthValue(), now.getDayOfMonth()));
        notice.addProperty("sm", String.format(Locale.CHINA, "%02d:%02d", now.getHour(), now.getMinute()));
        store.add("notice", notice);
    }

    /** Nearest first from the request's lat/lng, or most viewed (hot) first. */
    private static void sortShops(List<JsonObject> shops, boolean nearest, Req req) {
        if (nearest) {
            double lat = coordinate(req.str("lat"));
            double lng = coordinate(req.str("lng"));
            shops.sort(java.util.Comparator.comparingDouble(shop -> Math.hypot(
                    coordinate(Store.text(shop, "lat")) - lat, coordinate(Store.text(shop, "lng")) - lng)));
        } else {
            shops.sort((a, b) -> number(Store.text(b, "hot")) - number(Store.text(a, "hot")));
        }
    }

    /** The user collects it (once; a store collected is the day's task 4): taking a store's coupon also follows it. */
    static void collect(Store store, JsonObject user, String type, String key, String id) {
        if (follow(store, Store.text(user, "mid"), type, key, id) == null) {
            JsonObject follow = new JsonObject();
            follow.addProperty("mid", Store.text(user, "mid"));
            follow.addProperty("type", type);
            follow.addProperty(key, id);
            follow.addProperty("create_time", now());
            store.add(followKind(type), follow);
            if ("3".equals(type)) {
                taskDone(store, user, 4);
            }
        }
    }

    /** The record of the user's collection of a type, or null. */
    static JsonObject follow(Store store, String mid, String type, String key, String id) {
        for (JsonObject follow : store.where(followKind(type), follow -> mid.equals(Store.text(follow, "mid"))
                && ("3".equals(type) || type.equals(Store.text(follow, "type"))) && id.equals(Store.text(follow, key)))) {
            return follow;
        }
        return null;
    }

    /** Where collections of a type are kept: a store's collectors are its fans. */
    private static String followKind(String type) {
        return "3".equals(type) ? "shop_fans" : "follow";
    }

    /**
     * What a collection of type 1 is, as the info lists read it: the job of the id (is_job 1), else
     * the local activity (is_job 2), under the info category of that is_job; null for neither.
     */
    private static JsonObject collected(Store store, String id) {
        for (String[] kind : new String[][]{{"job", "1"}, {"local_activity", "2"}}) {
            JsonObject record = store.byId(kind[0], id);
            if (record != null) {
                JsonObject post = record.deepCopy();
                post.addProperty("is_job", kind[1]);
                post.addProperty("view", Store.text(record, "views"));
                JsonObject line = infoLine(store, post);
                JsonObject cate = store.first("cate", "is_job", kind[1]);
                line.addProperty("cate", cate == null ? "" : Store.text(cate, "name"));
                return line;
            }
        }
        return null;
    }

    /** Stores as the store lists read them (HomeBrandInfoItemBean): hot and left are numbers. */
    private static JsonArray shopLines(ApiServer server, JsonArray shops) {
        JsonArray lines = new JsonArray();
        for (com.google.gson.JsonElement element : shops) {
            JsonObject shop = element.getAsJsonObject();
            JsonObject line = new JsonObject();
            for (String field : new String[]{"id", "name", "thumb", "address", "mobile", "description",
                    "level", "video", "panorama", "is_top", "is_league", "open_commission"}) {
                line.addProperty(field, Store.text(shop, field));
            }
            line.addProperty("thumb", server.web(picture(shop)));
            line.addProperty("hot", number(Store.text(shop, "hot")));
            line.addProperty("left", 0);
            lines.add(line);
        }
        return lines;
    }

    /** A store's picture on its row and card: its cover, else (a store with none) its logo. */
    static String picture(JsonObject shop) {
        return Store.text(shop, Store.text(shop, "thumb").isEmpty() ? "logo" : "thumb");
    }

    private static double coordinate(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- shared helpers ----

    private static String mid(Req req) throws ApiError {
        return Store.text(req.user(), "mid");
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal decimal(String text) throws ApiError {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw ApiError.bad("金额有误");
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
