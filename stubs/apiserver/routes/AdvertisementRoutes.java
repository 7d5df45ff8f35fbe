// Stand-in for the app's API server (can't be had): the paths of the points mall (goods, cart,
// exchange orders, addresses, point log) of ui.activity.advertisement.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdvertisementRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // Goods types of the mall, "全部" (id 0, the list's first and checked type) first.
        server.on("PointMall/goodsTypeList", req -> {
            JsonObject all = new JsonObject();
            all.addProperty("id", "0");
            all.addProperty("name", "全部");
            List<JsonObject> types = new ArrayList<>();
            types.add(all);
            types.addAll(store.all("mall_goods_type"));
            return Reply.ok(Reply.array(types));
        });

        // A page of goods of a type (0 = all); is_affordable 1 keeps those the user's points buy.
        server.on("PointMall/goodsList", req -> {
            JsonObject user = req.user();
            int points = number(user, "point");
            String type = req.str("goods_type_id");
            boolean affordable = "1".equals(req.str("is_affordable"));
            List<JsonObject> goods = store.where("mall_goods", good ->
                    (type.isEmpty() || "0".equals(type) || type.equals(Store.text(good, "goods_type_id")))
                            && (!affordable || number(good, "point") <= points));
            JsonObject info = new JsonObject();
            info.add("goods_list", Store.page(goods, req.page(), req.pageSize()));
            info.addProperty("user_point", points);
            return Reply.ok(info);
        });

        // One goods: its info and whether the user's points buy it.
        server.on("PointMall/goodsDetail", req -> {
            JsonObject user = req.user();
            JsonObject good = goods(store, req.need("goods_id", "缺少商品"));
            JsonObject info = new JsonObject();
            info.add("goods_info", good);
            info.addProperty("is_affordable", number(good, "point") <= number(user, "point"));
            return Reply.ok(info);
        });

        // The cart: adding a goods already in it counts it once more.
        server.on("PointMall/cartAdd", req -> {
            JsonObject user = req.user();
            JsonObject good = goods(store, req.need("goods_id", "缺少商品"));
            JsonObject line = cartLine(store, user, Store.text(good, "id"));
            if (line != null) {
                store.bump(line, "count", 1);
            } else {
                line = new JsonObject();
                line.addProperty("user_id", Store.text(user, "id"));
                line.addProperty("goods_id", number(good, "id"));
                line.addProperty("count", 1);
                store.add("mall_cart", line);
            }
            return Reply.ok("添加成功");
        });
        server.on("PointMall/cartList", req -> {
            JsonObject user = req.user();
            JsonArray lines = new JsonArray();
            for (JsonObject line : store.where("mall_cart", mine(user))) {
                lines.add(withGoods(store, line));
            }
            return Reply.ok(lines);
        });
        server.on("PointMall/cartEdit", req -> {
            JsonObject user = req.user();
            JsonObject line = store.byId("mall_cart", req.need("cart_id", "缺少购物车商品"));
            if (line == null || !mine(user).test(line)) {
                throw ApiError.bad("购物车商品不存在");
            }
            int count = number(req.param, "count");
            if (count < 1) {
                throw ApiError.bad("数量至少为1");
            }
            line.addProperty("count", count);
            return Reply.ok("修改成功");
        });
        server.on("PointMall/cartDelete", req -> {
            JsonObject user = req.user();
            JsonElement ids = req.param.get("cart_id_list");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                throw ApiError.bad("请选择商品");
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject line = store.byId("mall_cart", id.getAsString());
                if (line != null && mine(user).test(line)) {
                    store.remove("mall_cart", id.getAsString());
                }
            }
            return Reply.ok("删除成功");
        });

        // Exchange: goods_detail maps goods id to count; the points are taken from the user, the
        // exchanged goods leave the cart and the order and a point log line are kept.
        server.on("PointMall/order", req -> {
            JsonObject user = req.user();
            JsonObject address = store.byId("mall_address", req.need("address_id", "请选择收货地址"));
            if (address == null || !mine(user).test(address)) {
                throw ApiError.bad("请选择收货地址");
            }
            JsonElement detail = req.param.get("goods_detail");
            if (detail == null || !detail.isJsonObject() || detail.getAsJsonObject().size() == 0) {
                throw ApiError.bad("请选择商品");
            }
            JsonArray lines = new JsonArray();
            int total = 0;
            for (Map.Entry<String, JsonElement> entry : detail.getAsJsonObject().entrySet()) {
                JsonObject good = goods(store, entry.getKey());
                int count = entry.getValue().getAsInt();
                if (count < 1) {
                    throw ApiError.bad("数量至少为1");
                }
                JsonObject line = good.deepCopy();
                line.addProperty("goods_id", number(good, "id"));
                line.addProperty("count", count);
                line.addProperty("unit_price_point", number(good, "point"));
                lines.add(line);
                total += number(good, "point") * count;
            }
            int points = number(user, "point");
            if (total > points) {
                throw ApiError.bad("积分不足");
            }
            user.addProperty("point", String.valueOf(points - total));
            for (JsonElement line : lines) {
                JsonObject cart = cartLine(store, user, Store.text(line.getAsJsonObject(), "goods_id"));
                if (cart != null) {
                    store.remove("mall_cart", Store.text(cart, "id"));
                }
            }
            JsonObject order = new JsonObject();
            order.addProperty("user_id", Store.text(user, "id"));
            order.addProperty("address_id", Store.text(address, "id"));
            order.addProperty("create_time", now());
            order.addProperty("status", "未发货");
            order.addProperty("total_point", String.valueOf(total));
            order.add("detail", lines);
            store.add("mall_order", order);
            pointLog(store, user, "2", "积分兑换", total);
            return Reply.ok("兑换成功");
        });
        server.on("PointMall/orderList", req -> {
            List<JsonObject> orders = store.where("mall_order", mine(req.user()));
            Collections.reverse(orders);
            return Reply.ok(Store.page(orders, req.page(), req.pageSize()));
        });

        // Point log: type 1 income, 2 expenditure, newest first.
        server.on("PointMall/pointLogList", req -> {
            JsonObject user = req.user();
            String type = req.need("type", "缺少类型");
            List<JsonObject> log = store.where("point_log",
                    line -> mine(user).test(line) && type.equals(Store.text(line, "type")));
            Collections.reverse(log);
            return Reply.ok(Store.page(log, req.page(), req.pageSize()));
        });

        // Addresses: one default at most; the list has the default first.
        server.on("PointMall/addressList", req -> {
            List<JsonObject> list = new ArrayList<>(store.where("mall_address", mine(req.user())));
            list.sort((a, b) -> number(b, "is_default") - number(a, "is_default"));
            return Reply.ok(Reply.array(list));
        });
        server.on("PointMall/addressSave", req -> {
            JsonObject user = req.user();
            JsonObject address = new JsonObject();
            address.addProperty("user_id", Store.text(user, "id"));
            fillAddress(store, user, address, req);
            store.add("mall_address", address);
            return Reply.ok("保存成功");
        });
        server.on("PointMall/addressEdit", req -> {
            JsonObject user = req.user();
            JsonObject address = store.byId("mall_address", req.need("address_id", "缺少地址"));
            if (address == null || !mine(user).test(address)) {
                throw ApiError.bad("地址不存在");
            }
            fillAddress(store, user, address, req);
            return Reply.ok("修改成功");
        });
        // Declaration forms: a new one is checked as the form checks it and kept for the user.
        server.on("ReportForm/save", req -> {
            JsonObject user = req.user();
            JsonObject form = new JsonObject();
            form.addProperty("user_id", Store.text(user, "id"));
            form.addProperty("username", Store.text(user, "username"));
            form.addProperty("avatar", Store.text(user, "avatar"));
            form.addProperty("company_name", Store.text(user, "company_name"));
            form.addProperty("child_name", Store.text(user, "child_name"));
            form.addProperty("report_name", req.str("reporter_name"));
            String type = req.need("report_type", "请选择报单类型");
            form.addProperty("report_type", type);
            form.addProperty("content", req.need("content", "请输入广告内容"));
            form.addProperty("start_time", req.need("start_time", "请选择开始时间"));
            form.addProperty("end_time", req.need("end_time", "请选择结束时间"));
            form.addProperty("type", req.need("type", "请输入收款方式"));
            form.addProperty("amount", req.need("amount", "请输入收款金额"));
            form.addProperty("remarks", req.str("remarks"));
            if ("1".equals(type)) {
                form.addProperty("customer_name", req.need("customer_name", "请输入客户姓名"));
                form.addProperty("customer_phone", req.need("customer_phone", "请输入客户电话"));
            } else {
                form.addProperty("intro_person", req.need("intro_person", "2".equals(type) ? "请输入推单人员" : "请输入介绍人员"));
                form.addProperty("intro_city", req.need("intro_city", "2".equals(type) ? "请输入推单城市" : "请输入介绍城市"));
            }
            form.addProperty("city_name", req.area());
            form.addProperty("related_advertisement_team_id", "0");
            form.addProperty("is_evaluate", "0");
            form.addProperty("_timestamp", now());
            store.add("report_form", form);
            return Reply.ok("提交成功");
        });
        // The declaration feed (direction down: newer than current_id, up: older; newest first,
        // limit at a time) or, with page, a search by content, username or customer phone.
        server.on("ReportForm/lists", req -> {
            req.user();
            List<JsonObject> forms = store.where("report_form", form ->
                    Store.text(form, "content").contains(req.str("content"))
                            && Store.text(form, "username").contains(req.str("username"))
                            && Store.text(form, "customer_phone").contains(req.str("customer_phone")));
            Collections.reverse(forms);
            JsonArray list;
            if (req.param.has("direction")) {
                long current = (long) number(req.param, "current_id");
                boolean up = "up".equals(req.str("direction"));
                List<JsonObject> picked = new ArrayList<>();
                for (JsonObject form : forms) {
                    long id = (long) number(form, "id");
                    if (current == 0 || (up ? id < current : id > current)) {
                        picked.add(form);
                    }
                }
                list = Store.page(picked, 1, req.pageSize());
            } else {
                list = Store.page(forms, req.page(), req.pageSize());
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return Reply.ok(info);
        });
        // My declarations, tab 0 not yet evaluated, 1 evaluated; newest first.
        server.on("ReportForm/my", req -> {
            JsonObject user = req.user();
            String evaluated = "1".equals(req.str("type")) ? "1" : "0";
            List<JsonObject> forms = store.where("report_form",
                    form -> mine(user).test(form) && evaluated.equals(Store.text(form, "is_evaluate")));
            Collections.reverse(forms);
            JsonArray out = new JsonArray();
            for (JsonElement form : Store.page(forms, req.page(), req.pageSize())) {
                JsonObject line = form.getAsJsonObject().deepCopy();
                line.addProperty("reporter", Store.text(line, "report_name"));
                line.addProperty("detail", Store.text(line, "content"));
                out.add(line);
            }
            return Reply.ok(out);
        });
        registerAdvertising(server, store);
        registerCensus(server, store);
    }

    /**
     * Advertising: the user picks teams (companies of a province, each with price tiers and
     * customer services) to place an ad with, saves the ad as an order (status 1 to pay, 2 being
     * taken, 3 to comment, 4 complete); each team's line is pushed to its customer service, who
     * takes it; the advertiser then comments on each line.
     */
    private static void registerAdvertising(ApiServer server, Store store) {
        server.on("advertisement/provinceList", req -> {
            req.user();
            return Reply.ok(Reply.array(store.all("ad_province")));
        });
        // The teams of a province whose name holds the keywords, by achievement or praise (1 rising,
        // 2 falling) when asked, each with its price tiers and whether the user has already picked it.
        server.on("advertisement/areaList", req -> {
            req.user();
            String province = req.str("province_code");
            String keywords = req.str("keywords");
            List<JsonObject> teams = store.where("ad_team", team -> (province.isEmpty() || province.equals(Store.text(team, "province_code")))
                    && Store.text(team, "companyname").contains(keywords));
            for (String field : new String[]{"achievement", "well_received"}) {
                if ("1".equals(req.str(field))) {
                    teams.sort((a, b) -> number(a, field) - number(b, field));
                } else if ("2".equals(req.str(field))) {
                    teams.sort((a, b) -> number(b, field) - number(a, field));
                }
            }
            JsonObject info = new JsonObject();
            info.add("company_list", Store.page(teams, req.page(), 10));
            info.add("default_price_list", new JsonArray());
            return Reply.ok(info);
        });
        // The user's picks replace the earlier ones: a price tier of the team, or a custom amount.
        server.on("advertisement/areaSave", req -> {
            JsonObject user = req.user();
            JsonElement list = req.param.get("list");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                throw ApiError.bad("请先选择投放区域");
            }
            List<JsonObject> picks = new ArrayList<>();
            for (JsonElement element : list.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                JsonObject team = store.byId("ad_team", Store.text(item, "team_id"));
                if (team == null) {
                    throw ApiError.bad("投放区域不存在");
                }
                JsonObject pick = new JsonObject();
                pick.addProperty("user_id", Store.text(user, "id"));
                pick.addProperty("team_id", Store.text(team, "id"));
                pick.addProperty("team_name", Store.text(team, "companyname"));
                pick.addProperty("is_customize", Store.text(item, "is_customize"));
                pick.addProperty("advertisement_price_id", Store.text(item, "advertisement_price_id"));
                if ("1".equals(Store.text(item, "is_customize"))) {
                    if (decimal(Store.text(item, "customize_amount")) <= 0) {
                        throw ApiError.bad("请输入自定义金额");
                    }
                    pick.addProperty("price", Store.text(item, "customize_amount"));
                } else {
                    JsonObject tier = priceTier(team, Store.text(item, "advertisement_price_id"));
                    if (tier == null) {
                        throw ApiError.bad("请选择投放价格");
                    }
                    pick.addProperty("price", Store.text(tier, "amount"));
                }
                String serviceId = Store.text(item, "customer_service_id");
                JsonObject service = store.byId("ad_service", serviceId);
                pick.addProperty("customer_service_id", service == null ? "" : serviceId);
                pick.addProperty("customer_service_name", service == null ? "" : Store.text(service, "username"));
                picks.add(pick);
            }
            clearPicks(store, user);
            for (JsonObject pick : picks) {
                store.add("ad_pick", pick);
            }
            return Reply.ok("保存成功");
        });
        server.on("advertisement/clearCurrentSelected", req -> {
            clearPicks(store, req.user());
            return Reply.ok("已清空");
        });
        // The ad being put together: the picked teams and what they cost together.
        server.on("advertisement/currentAdInfo", req -> {
            List<JsonObject> picks = store.where("ad_pick", mine(req.user()));
            double total = 0;
            JsonArray list = new JsonArray();
            for (JsonObject pick : picks) {
                total += decimal(Store.text(pick, "price"));
                JsonObject line = pick.deepCopy();
                line.addProperty("discount_proportion", discount(pick));
                list.add(line);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            info.add("activity", new JsonArray());
            info.addProperty("activity_id_list", "");
            info.addProperty("total_amount", money(total));
            info.addProperty("actual_amount", money(total));
            info.addProperty("give_info", "");
            info.addProperty("show_more_link", "");
            return Reply.ok(info);
        });
        // Saves the ad as an order to pay, one line per picked team; the picks are cleared.
        server.on("advertisement/advertisementSave", req -> {
            JsonObject user = req.user();
            String content = req.need("content", "请输入广告内容");
            List<JsonObject> picks = store.where("ad_pick", mine(user));
            if (picks.isEmpty()) {
                throw ApiError.bad("请先选择投放区域");
            }
            double total = 0;
            for (JsonObject pick : picks) {
                total += decimal(Store.text(pick, "price"));
            }
            JsonObject order = new JsonObject();
            order.addProperty("user_id", Store.text(user, "id"));
            order.addProperty("order_user_username", Store.text(user, "username"));
            order.addProperty("order_user_avatar", Store.text(user, "avatar"));
            order.addProperty("content", content);
            order.add("image", array(req.param.get("image")));
            order.add("qrcode", array(req.param.get("qrcode")));
            order.addProperty("video", req.str("video"));
            order.addProperty("video_cover", req.str("video_cover"));
            order.addProperty("contact_phone", req.str("contact_phone"));
            order.addProperty("remark", req.str("remark"));
            order.addProperty("total_price", money(total));
            order.addProperty("actual_price", money(total));
            order.addProperty("give_info", "");
            order.addProperty("status", "1");
            order.addProperty("create_time", now());
            store.add("ad_order", order);
            for (JsonObject pick : picks) {
                JsonObject line = pick.deepCopy();
                line.remove("id");
                line.remove("user_id");
                line.addProperty("order_id", Store.text(order, "id"));
                line.addProperty("push_status", "0");
                line.addProperty("is_evaluate", "0");
                store.add("ad_line", line);
            }
            clearPicks(store, user);
            JsonObject info = new JsonObject();
            info.addProperty("id", number(order, "id"));
            info.addProperty("pay_order_id", number(order, "id"));
            return Reply.ok(info);
        });
        // My ads, status 0 all, else those of that status; newest first.
        server.on("advertisement/my", req -> {
            JsonObject user = req.user();
            String status = req.str("status");
            List<JsonObject> orders = store.where("ad_order", order -> mine(user).test(order)
                    && ("0".equals(status) || status.isEmpty() || status.equals(Store.text(order, "status"))));
            Collections.reverse(orders);
            JsonArray out = new JsonArray();
            for (JsonElement element : Store.page(orders, req.page(), 10)) {
                JsonObject order = orderView(store, element.getAsJsonObject());
                List<String> teams = new ArrayList<>();
                for (JsonElement line : order.getAsJsonArray("area_list")) {
                    teams.add(Store.text(line.getAsJsonObject(), "team_name"));
                }
                order.addProperty("team", String.join("、", teams));
                order.remove("area_list");
                out.add(order);
            }
            return Reply.ok(out);
        });
        server.on("advertisement/orderInfo", req -> Reply.ok(orderView(store, myOrder(store, req))));
        // What paying an order to pay costs; the payment itself goes through the pay screen, with
        // the order's pay order (TopRoutes.newOrder), made the first time.
        server.on("advertisement/pay", req -> {
            JsonObject order = myOrder(store, req);
            if (!"1".equals(Store.text(order, "status"))) {
                throw ApiError.bad("订单已支付");
            }
            if (Store.text(order, "pay_order_id").isEmpty()) {
                order.addProperty("pay_order_id", Store.text(TopRoutes.newOrder(store, req.user(), "advertisement",
                        "广告投放", Store.text(order, "actual_price")), "oid"));
            }
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(order, "pay_order_id"));
            info.addProperty("title", "广告投放");
            info.addProperty("amount", Store.text(order, "actual_price"));
            return Reply.ok(info);
        });
        // An order not yet paid may be cancelled: it goes with its lines.
        server.on("advertisement/advertisementCancel", req -> {
            JsonObject order = myOrder(store, req);
            if (!"1".equals(Store.text(order, "status"))) {
                throw ApiError.bad("订单已支付，不能取消");
            }
            for (JsonObject line : store.where("ad_line", line -> Store.text(order, "id").equals(Store.text(line, "order_id")))) {
                store.remove("ad_line", Store.text(line, "id"));
            }
            store.remove("ad_order", Store.text(order, "id"));
            return Reply.ok("取消成功");
        });
        // The lines of paid orders pushed to the signed-in customer service (or to every service
        // of the team when none was picked): status 0 not yet taken, 1 taken.
        server.on("advertisement/pushList", req -> {
            JsonObject user = req.user();
            String taken = "1".equals(req.str("status")) ? "1" : "0";
            List<JsonObject> lines = store.where("ad_line", line -> pushedTo(store, user, line)
                    && taken.equals(Store.text(line, "push_status")));
            Collections.reverse(lines);
            JsonArray out = new JsonArray();
            for (JsonElement element : Store.page(lines, req.page(), 10)) {
                JsonObject line = element.getAsJsonObject();
                JsonObject order = store.byId("ad_order", Store.text(line, "order_id"));
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.text(line, "id"));
                item.addProperty("content", Store.text(order, "content"));
                item.addProperty("video_cover", Store.text(order, "video_cover"));
                item.add("image", array(order.get("image")));
                item.addProperty("show_order", Store.text(line, "customer_service_id").isEmpty() ? 2 : 1);
                out.add(item);
            }
            return Reply.ok(out);
        });
        server.on("advertisement/pushOrderInfo", req -> {
            JsonObject user = req.user();
            JsonObject line = pushedLine(store, user, req);
            JsonObject order = store.byId("ad_order", Store.text(line, "order_id"));
            JsonObject info = new JsonObject();
            for (String field : new String[]{"content", "video", "video_cover", "remark", "total_price", "actual_price", "give_info", "contact_phone"}) {
                info.addProperty(field, Store.text(order, field));
            }
            info.add("image", array(order.get("image")));
            info.add("qrcode", array(order.get("qrcode")));
            info.addProperty("customer_name", Store.text(order, "order_user_username"));
            info.addProperty("customer_avatar", Store.text(order, "order_user_avatar"));
            info.addProperty("pay_user_username", Store.text(order, "order_user_username"));
            info.addProperty("pay_user_avatar", Store.text(order, "order_user_avatar"));
            info.addProperty("service_name", Store.text(user, "username"));
            info.addProperty("service_avatar", Store.text(user, "avatar"));
            info.addProperty("is_evaluate_available", Store.text(line, "is_evaluate"));
            for (String field : new String[]{"team_name", "is_customize", "price", "customer_service_name", "push_status"}) {
                info.addProperty(field, Store.text(line, field));
            }
            info.addProperty("discount_proportion", discount(line));
            return Reply.ok(info);
        });
        // The customer service takes a line; once every line is taken the order waits for comments.
        server.on("advertisement/pushOrderSubmit", req -> {
            JsonObject user = req.user();
            JsonObject line = pushedLine(store, user, req);
            if (!"0".equals(Store.text(line, "push_status"))) {
                throw ApiError.bad("该订单已被接单");
            }
            JsonObject service = store.first("ad_service", "user_id", Store.text(user, "id"));
            line.addProperty("push_status", "1");
            line.addProperty("customer_service_id", Store.text(service, "id"));
            line.addProperty("customer_service_name", Store.text(service, "username"));
            JsonObject order = store.byId("ad_order", Store.text(line, "order_id"));
            if (linesOf(store, order).stream().allMatch(other -> "1".equals(Store.text(other, "push_status")))) {
                order.addProperty("status", "3");
            }
            return Reply.ok("接单成功");
        });
        // The advertiser rates the customer service of a taken line; once every line is rated the
        // order is complete.
        server.on("advertisement/commentSubmit", req -> {
            JsonObject user = req.user();
            JsonObject line = store.byId("ad_line", req.need("id", "缺少投放区域"));
            JsonObject order = line == null ? null : store.byId("ad_order", Store.text(line, "order_id"));
            if (order == null || !mine(user).test(order)) {
                throw ApiError.bad("订单不存在");
            }
            if (!"1".equals(Store.text(line, "push_status")) || "1".equals(Store.text(line, "is_evaluate"))) {
                throw ApiError.bad("该订单不能评价");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("user_id", Store.text(user, "id"));
            comment.addProperty("username", Store.text(user, "username"));
            comment.addProperty("avatar", Store.text(user, "avatar"));
            comment.addProperty("customer_service_id", Store.text(line, "customer_service_id"));
            comment.addProperty("customer_service_name", Store.text(line, "customer_service_name"));
            comment.addProperty("content", Store.text(order, "content"));
            comment.add("image", array(order.get("image")));
            comment.addProperty("video_cover", Store.text(order, "video_cover"));
            for (String field : new String[]{"evaluate_service", "evaluate_speciality", "evaluate_speed"}) {
                int stars = number(req.param, field);
                if (stars < 1) {
                    throw ApiError.bad("请评分");
                }
                comment.addProperty(field, String.valueOf(stars));
            }
            comment.addProperty("feedback", req.str("feedback"));
            comment.addProperty("create_time", now());
            store.add("ad_comment", comment);
            line.addProperty("is_evaluate", "1");
            if (linesOf(store, order).stream().allMatch(other -> "1".equals(Store.text(other, "is_evaluate")))) {
                order.addProperty("status", "4");
            }
            return Reply.ok("评价成功");
        });
        server.on("advertisement/myCommentList", req -> {
            List<JsonObject> comments = store.where("ad_comment", mine(req.user()));
            Collections.reverse(comments);
            return Reply.ok(Store.page(comments, req.page(), 10));
        });
        // A team: what it offers and its customer services with their average ratings.
        server.on("advertisement/teamInfo", req -> {
            req.user();
            JsonObject team = store.byId("ad_team", req.need("id", "缺少团队"));
            if (team == null) {
                throw ApiError.bad("团队不存在");
            }
            JsonArray services = new JsonArray();
            for (JsonObject service : store.where("ad_service", service -> Store.text(team, "id").equals(Store.text(service, "team_id")))) {
                JsonObject item = service.deepCopy();
                for (String field : new String[]{"evaluate_service", "evaluate_speciality", "evaluate_speed"}) {
                    List<JsonObject> rated = store.where("ad_comment", comment -> Store.text(service, "id").equals(Store.text(comment, "customer_service_id")));
                    int sum = 0;
                    for (JsonObject comment : rated) {
                        sum += number(comment, field);
                    }
                    item.addProperty("average_" + field, rated.isEmpty() ? 0 : sum / rated.size());
                }
                services.add(item);
            }
            JsonObject info = new JsonObject();
            info.addProperty("introduction", Store.text(team, "introduction"));
            info.addProperty("service", Store.text(team, "service"));
            info.add("customer_list", services);
            return Reply.ok(info);
        });
    }

    /**
     * Declaration statistics over the forms kept by ReportForm/save, by the day or month of their
     * keeping (time) and the company (company_name) and branch (child_name) of who declared them:
     * type 1 every company of a month, 2 the day's forms by company, branch and person, 3 the
     * user's company on a day by branch, 4 the user's own forms of a month, 5 and 6 persons ranked
     * by amount in a month (6 in the user's company), 7 companies ranked today, 8 each company
     * month by month from start_time to end_time.
     */
    private static void registerCensus(ApiServer server, Store store) {
        server.on("ReportForm/census", req -> {
            JsonObject user = req.user();
            String type = req.need("type", "缺少统计类型");
            String time = req.str("time");
            String company = Store.text(user, "company_name");
            List<JsonObject> forms = store.where("report_form", form -> Store.text(form, "_timestamp").startsWith(time));
            JsonObject info = new JsonObject();
            switch (type) {
                case "1": {
                    info.addProperty("num", forms.size());
                    info.addProperty("total_amount", money(sum(forms)));
                    JsonArray list = new JsonArray();
                    for (Map.Entry<String, List<JsonObject>> group : ranked(forms, "company_name")) {
                        JsonObject item = new JsonObject();
                        item.addProperty("sort", list.size() + 1);
                        item.addProperty("company_name", group.getKey());
                        item.addProperty("num", group.getValue().size());
                        item.addProperty("total_amount", money(sum(group.getValue())));
                        list.add(item);
                    }
                    info.add("list", list);
                    return Reply.ok(info);
                }
                case "2": {
                    JsonArray list = new JsonArray();
                    for (Map.Entry<String, List<JsonObject>> byCompany : ranked(forms, "company_name")) {
                        JsonObject item = new JsonObject();
                        item.addProperty("companyname", byCompany.getKey());
                        item.addProperty("child_name", "");
                        item.addProperty("num", byCompany.getValue().size());
                        item.addProperty("amount", money(sum(byCompany.getValue())));
                        JsonArray children = new JsonArray();
                        for (Map.Entry<String, List<JsonObject>> byBranch : ranked(byCompany.getValue(), "child_name")) {
                            JsonObject child = new JsonObject();
                            child.addProperty("companyname", byBranch.getKey());
                            child.addProperty("num", byBranch.getValue().size());
                            child.addProperty("amount", (int) sum(byBranch.getValue()));
                            child.add("arr", members(byBranch.getValue()));
                            children.add(child);
                        }
                        item.add("child", children);
                        list.add(item);
                    }
                    info.add("list", list);
                    info.addProperty("now", time);
                    info.addProperty("num", forms.size());
                    info.addProperty("total_amount", money(sum(forms)));
                    return Reply.ok(info);
                }
                case "3": {
                    List<JsonObject> ours = filter(forms, "company_name", company);
                    info.addProperty("company_name", company);
                    info.addProperty("child_name", Store.text(user, "child_name"));
                    info.addProperty("num", ours.size());
                    info.addProperty("total_amount", (int) sum(ours));
                    info.addProperty("now", time);
                    JsonArray list = new JsonArray();
                    for (Map.Entry<String, List<JsonObject>> byBranch : ranked(ours, "child_name")) {
                        JsonObject item = new JsonObject();
                        item.addProperty("child_name", byBranch.getKey());
                        item.addProperty("num", String.valueOf(byBranch.getValue().size()));
                        item.addProperty("amount", money(sum(byBranch.getValue())));
                        item.add("child", members(byBranch.getValue()));
                        list.add(item);
                    }
                    info.add("list", list);
                    return Reply.ok(info);
                }
                case "4": {
                    List<JsonObject> own = filter(forms, "user_id", Store.text(user, "id"));
                    info.addProperty("count", own.size());
                    info.addProperty("amount", money(sum(own)));
                    String[] typeNames = {"", "客户报单", "推单", "介绍"};
                    JsonArray list = new JsonArray();
                    for (JsonObject form : own) {
                        JsonObject item = new JsonObject();
                        int reportType = number(form, "report_type");
                        item.addProperty("report_type_name", reportType > 0 && reportType < typeNames.length ? typeNames[reportType] : "");
                        for (String field : new String[]{"start_time", "end_time", "amount", "type", "intro_person", "intro_city"}) {
                            item.addProperty(field, Store.text(form, field));
                        }
                        item.addProperty("detail", Store.text(form, "content"));
                        list.add(item);
                    }
                    info.add("list", list);
                    return Reply.ok(info);
                }
                case "5":
                case "6": {
                    List<JsonObject> counted = "6".equals(type) ? filter(forms, "company_name", company) : forms;
                    List<JsonObject> persons = new ArrayList<>();
                    for (Map.Entry<String, List<JsonObject>> byUser : ranked(counted, "user_id")) {
                        JsonObject first = byUser.getValue().get(0);
                        JsonObject item = new JsonObject();
                        item.addProperty("sort", persons.size() + 1);
                        item.addProperty("companyname", Store.text(first, "company_name"));
                        item.addProperty("username", Store.text(first, "username"));
                        item.addProperty("total", String.valueOf(byUser.getValue().size()));
                        item.addProperty("sums", money(sum(byUser.getValue())));
                        persons.add(item);
                    }
                    info.add("list", Store.page(persons, req.page(), 10));
                    return Reply.ok(info);
                }
                case "7": {
                    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                    JsonArray list = new JsonArray();
                    for (Map.Entry<String, List<JsonObject>> group : ranked(
                            store.where("report_form", form -> Store.text(form, "_timestamp").startsWith(today)), "company_name")) {
                        JsonObject item = new JsonObject();
                        item.addProperty("sort", list.size() + 1);
                        item.addProperty("company_name", group.getKey());
                        item.addProperty("num", group.getValue().size());
                        item.addProperty("total_amount", (int) sum(group.getValue()));
                        list.add(item);
                    }
                    info.add("list", list);
                    info.addProperty("start_time", today);
                    info.addProperty("end_time", today);
                    return Reply.ok(info);
                }
                case "8": {
                    String start = req.need("start_time", "请选择开始时间");
                    String end = req.need("end_time", "请选择结束时间");
                    List<JsonObject> inRange = store.where("report_form", form -> {
                        String month = Store.text(form, "_timestamp").length() >= 7 ? Store.text(form, "_timestamp").substring(0, 7) : "";
                        return month.compareTo(start) >= 0 && month.compareTo(end) <= 0;
                    });
                    JsonArray list = new JsonArray();
                    for (Map.Entry<String, List<JsonObject>> group : ranked(inRange, "company_name")) {
                        Map<String, Double> byMonth = new java.util.TreeMap<>();
                        for (JsonObject form : group.getValue()) {
                            byMonth.merge(Store.text(form, "_timestamp").substring(0, 7), decimal(Store.text(form, "amount")), Double::sum);
                        }
                        JsonArray months = new JsonArray();
                        Double previous = null;
                        for (Map.Entry<String, Double> month : byMonth.entrySet()) {
                            JsonObject cell = new JsonObject();
                            cell.addProperty("month", month.getKey());
                            cell.addProperty("bodyTrTd", money(month.getValue()));
                            cell.addProperty("color_type", previous == null || previous.equals(month.getValue()) ? 0 : month.getValue() > previous ? 1 : 2);
                            months.add(cell);
                            previous = month.getValue();
                        }
                        double total = sum(group.getValue());
                        double first = byMonth.values().iterator().next();
                        JsonObject item = new JsonObject();
                        item.addProperty("sort", list.size() + 1);
                        item.addProperty("company_name", group.getKey());
                        item.addProperty("total", money(total));
                        item.addProperty("avg", money(total / byMonth.size()));
                        item.addProperty("add", money(previous - first));
                        item.add("month_data", months);
                        list.add(item);
                    }
                    return Reply.ok(list);
                }
                default:
                    throw ApiError.bad("统计类型不存在");
            }
        });
        // Who declared best by the average point their evaluated forms got: type 0 all time, 1
        // this month; personal is the signed-in user's place.
        server.on("ReportForm/rankingList", req -> {
            JsonObject user = req.user();
            String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
            List<JsonObject> forms = store.where("report_form", form -> "1".equals(Store.text(form, "is_evaluate"))
                    && (!"1".equals(req.str("type")) || Store.text(form, "_timestamp").startsWith(month)));
            Map<String, List<JsonObject>> byUser = new java.util.LinkedHashMap<>();
            for (JsonObject form : forms) {
                byUser.computeIfAbsent(Store.text(form, "user_id"), k -> new ArrayList<>()).add(form);
            }
            List<JsonObject> ranking = new ArrayList<>();
            for (List<JsonObject> own : byUser.values()) {
                int points = 0;
                for (JsonObject form : own) {
                    points += number(form, "evaluate_point");
                }
                JsonObject item = new JsonObject();
                item.addProperty("user_id", Store.text(own.get(0), "user_id"));
                item.addProperty("username", Store.text(own.get(0), "username"));
                item.addProperty("avatar", Store.text(own.get(0), "avatar"));
                item.addProperty("average_point", points / own.size());
                ranking.add(item);
            }
            ranking.sort((a, b) -> number(b, "average_point") - number(a, "average_point"));
            JsonObject personal = new JsonObject();
            personal.addProperty("level", "-");
            personal.addProperty("username", Store.text(user, "username"));
            personal.addProperty("avatar", Store.text(user, "avatar"));
            personal.addProperty("average_point", 0);
            for (int i = 0; i < ranking.size(); i++) {
                ranking.get(i).addProperty("level", String.valueOf(i + 1));
                if (Store.text(user, "id").equals(Store.text(ranking.get(i), "user_id"))) {
                    personal = ranking.get(i);
                }
            }
            JsonObject info = new JsonObject();
            info.add("list", Reply.array(ranking));
            info.add("personal", personal);
            return Reply.ok(info);
        });
    }

    private static double sum(List<JsonObject> forms) {
        double total = 0;
        for (JsonObject form : forms) {
            total += decimal(Store.text(form, "amount"));
        }
        return total;
    }

    private static List<JsonObject> filter(List<JsonObject> forms, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject form : forms) {
            if (value.equals(Store.text(form, field))) {
                out.add(form);
            }
        }
        return out;
    }

    /** The forms grouped by a field, the group of the largest amount first. */
    private static List<Map.Entry<String, List<JsonObject>>> ranked(List<JsonObject> forms, String field) {
        Map<String, List<JsonObject>> groups = new java.util.LinkedHashMap<>();
        for (JsonObject form : forms) {
            groups.computeIfAbsent(Store.text(form, field), k -> new ArrayList<>()).add(form);
        }
        List<Map.Entry<String, List<JsonObject>>> out = new ArrayList<>(groups.entrySet());
        out.sort((a, b) -> Double.compare(sum(b.getValue()), sum(a.getValue())));
        return out;
    }

    private static JsonArray members(List<JsonObject> forms) {
        JsonArray out = new JsonArray();
        for (JsonObject form : forms) {
            JsonObject member = new JsonObject();
            member.addProperty("username", Store.text(form, "username"));
            member.addProperty("detail", Store.text(form, "content"));
            member.addProperty("amount", Store.text(form, "amount"));
            out.add(member);
        }
        return out;
    }

    private static void clearPicks(Store store, JsonObject user) {
        for (JsonObject pick : store.where("ad_pick", mine(user))) {
            store.remove("ad_pick", Store.text(pick, "id"));
        }
    }

    private static JsonObject priceTier(JsonObject team, String priceId) {
        JsonElement prices = team.get("price");
        if (prices != null && prices.isJsonArray()) {
            for (JsonElement price : prices.getAsJsonArray()) {
                if (priceId.equals(Store.text(price.getAsJsonObject(), "id"))) {
                    return price.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject myOrder(Store store, Req req) throws ApiError {
        JsonObject user = req.user();
        JsonObject order = store.byId("ad_order", req.need("id", "缺少订单"));
        if (order == null || !mine(user).test(order)) {
            throw ApiError.bad("订单不存在");
        }
        return order;
    }

    private static List<JsonObject> linesOf(Store store, JsonObject order) {
        return store.where("ad_line", line -> Store.text(order, "id").equals(Store.text(line, "order_id")));
    }

    /** An order as the order screens read it: its status's name and its lines as area_list. */
    private static JsonObject orderView(Store store, JsonObject order) {
        JsonObject out = order.deepCopy();
        String status = Store.text(order, "status");
        String[] names = {"", "待付款", "接单中", "待评价", "已完成"};
        out.addProperty("status_name", names[Math.max(0, Math.min(4, number(order, "status")))]);
        List<JsonObject> lines = linesOf(store, order);
        JsonArray areas = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject area = line.deepCopy();
            area.addProperty("discount_proportion", discount(line));
            areas.add(area);
        }
        out.add("area_list", areas);
        out.addProperty("is_evaluate_available", "3".equals(status)
                && lines.stream().anyMatch(line -> "0".equals(Store.text(line, "is_evaluate"))) ? "1" : "0");
        out.addProperty("pay_user_username", Store.text(order, "order_user_username"));
        out.addProperty("pay_user_avatar", Store.text(order, "order_user_avatar"));
        return out;
    }

    /** A line's discount in 折: "10" (the full price) for a line without a discount of its own. */
    private static String discount(JsonObject line) {
        String discount = Store.text(line, "discount_proportion");
        return discount.isEmpty() ? "10" : discount;
    }

    /** Whether a paid order's line is for the user as a customer service. */
    private static boolean pushedTo(Store store, JsonObject user, JsonObject line) {
        JsonObject order = store.byId("ad_order", Store.text(line, "order_id"));
        if (order == null || "1".equals(Store.text(order, "status"))) {
            return false;
        }
        JsonObject service = store.first("ad_service", "user_id", Store.text(user, "id"));
        if (service == null) {
            return false;
        }
        String picked = Store.text(line, "customer_service_id");
        return picked.isEmpty() ? Store.text(service, "team_id").equals(Store.text(line, "team_id"))
                : picked.equals(Store.text(service, "id"));
    }

    private static JsonObject pushedLine(Store store, JsonObject user, Req req) throws ApiError {
        JsonObject line = store.byId("ad_line", req.need("id", "缺少订单"));
        if (line == null || !pushedTo(store, user, line)) {
            throw ApiError.bad("订单不存在");
        }
        return line;
    }

    private static JsonArray array(JsonElement value) {
        return value != null && value.isJsonArray() ? value.getAsJsonArray().deepCopy() : new JsonArray();
    }

    private static double decimal(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.CHINA, "%.2f", amount);
    }

    private static void fillAddress(Store store, JsonObject user, JsonObject address, Req req) throws ApiError {
        String name = req.need("name", "请输入收货人");
        String phone = req.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw ApiError.bad("请输入正确的手机号");
        }
        String area = req.need("address", "请选择所在地区");
        String detail = req.need("detail", "请输入详细地址");
        int isDefault = "1".equals(req.str("is_default")) ? 1 : 0;
        if (isDefault == 1) {
            for (JsonObject other : store.where("mall_address", mine(user))) {
                other.addProperty("is_default", 0);
            }
        }
        address.addProperty("name", name);
        address.addProperty("phone", phone);
        address.addProperty("address", area);
        address.addProperty("detail", detail);
        address.addProperty("is_default", isDefault);
    }

    private static JsonObject goods(Store store, String id) throws ApiError {
        JsonObject good = store.byId("mall_goods", id);
        if (good == null) {
            throw ApiError.bad("商品不存在");
        }
        return good;
    }

    private static JsonObject cartLine(Store store, JsonObject user, String goodsId) {
        for (JsonObject line : store.where("mall_cart", mine(user))) {
            if (goodsId.equals(Store.text(line, "goods_id"))) {
                return line;
            }
        }
        return null;
    }

    /** A cart line as GoodsCartBean reads it: the line with its goods' title, image and points. */
    private static JsonObject withGoods(Store store, JsonObject line) {
        JsonObject out = line.deepCopy();
        JsonObject good = store.byId("mall_goods", Store.text(line, "goods_id"));
        if (good != null) {
            out.addProperty("title", Store.text(good, "title"));
            out.addProperty("cover_image", Store.text(good, "cover_image"));
            out.addProperty("point", number(good, "point"));
            out.addProperty("unit_price_point", number(good, "point"));
        }
        return out;
    }

    private static void pointLog(Store store, JsonObject user, String type, String what, int amount) {
        JsonObject line = new JsonObject();
        line.addProperty("user_id", Store.text(user, "id"));
        line.addProperty("type", type);
        line.addProperty("operation_type", what);
        line.addProperty("amount", String.valueOf(amount));
        line.addProperty("create_time", now());
        store.add("point_log", line);
    }

    private static java.util.function.Predicate<JsonObject> mine(JsonObject user) {
        String id = Store.text(user, "id");
        return record -> id.equals(Store.text(record, "user_id"));
    }

    /** A field as a whole number (0 when missing or not a number). */
    static int number(JsonObject record, String field) {
        try {
            return (int) Double.parseDouble(Store.text(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
