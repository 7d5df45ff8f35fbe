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

        // Goods types of the mall; the app puts "全部" (id 0) first itself.
        server.on("PointMall/goodsTypeList", req -> Reply.ok(Reply.array(store.all("mall_goods_type"))));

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
        line.addProperty("amount", ("1".equals(type) ? "+" : "-") + amount);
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
