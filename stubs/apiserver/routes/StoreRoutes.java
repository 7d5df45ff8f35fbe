// Stand-in for the app's API server (can't be had): the paths of the store area: the specialty mall
// (categories, recommended, search, goods detail and specs, its cart and checkout), ordering at a
// desk (a store's desks, the goods to order, a desk's cart) and the member's delivery addresses.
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StoreRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // ---- specialty mall ----

        // The specialty categories: id, name.
        server.on("market/SpecialtyGoods/specialtyCate", req -> Reply.ok(Reply.array(store.all("specialty_cate"))));

        // The recommended goods of each category, with the page's share.
        server.on("market/SpecialtyGoods/specialtyRecommend", req -> {
            JsonArray info = new JsonArray();
            for (JsonObject cate : store.all("specialty_cate")) {
                String cid = Store.text(cate, "id");
                JsonArray data = new JsonArray();
                for (JsonObject goods : store.where("specialty_goods",
                        g -> cid.equals(Store.text(g, "s_id")) && "1".equals(Store.text(g, "recommend")))) {
                    data.add(goodsLine(goods));
                }
                if (data.size() > 0) {
                    JsonObject line = new JsonObject();
                    line.addProperty("specialty_cid", cid);
                    line.addProperty("cate_name", Store.text(cate, "name"));
                    line.add("data", data);
                    info.add(line);
                }
            }
            JsonObject reply = Reply.ok(info);
            JsonObject share = store.first("share", "type", "specialty");
            if (share != null) {
                reply.add("share", share);
            }
            return reply;
        });

        // A category's goods (s_id), matching keyword, sorted (1 newest, 2 best selling, 3 as
        // listed, 4 the ones the user viewed last first), 10 a page.
        server.on("market/specialtyGoods/getSpecialtyGoodsByCate", req -> {
            String cid = req.str("s_id");
            String keyword = req.str("keyword");
            List<JsonObject> found = store.where("specialty_goods", g ->
                    (cid.isEmpty() || cid.equals(Store.text(g, "s_id"))) && Store.text(g, "goodsName").contains(keyword));
            switch (req.str("sort")) {
                case "1":
                    found.sort(Comparator.comparingLong((JsonObject g) -> number(g, "create_time")).reversed());
                    break;
                case "2":
                    found.sort(Comparator.comparingLong((JsonObject g) -> number(g, "sales_num")).reversed());
                    break;
                case "4":
                    JsonObject user = req.user();
                    List<JsonObject> viewed = store.where("specialty_view", v -> Store.text(v, "mid").equals(Store.text(user, "mid")));
                    List<JsonObject> ordered = new ArrayList<>();
                    for (int i = viewed.size() - 1; i >= 0; i--) {
                        JsonObject goods = store.byId("specialty_goods", Store.text(viewed.get(i), "goods_id"));
                        if (goods != null && found.contains(goods) && !ordered.contains(goods)) {
                            ordered.add(goods);
                        }
                    }
                    found = ordered;
                    break;
                default:
                    break;
            }
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject goods : found) {
                lines.add(goodsLine(goods));
            }
            return Reply.ok(Store.page(lines, req.page(), 10));
        });

        // A goods' detail: the goods, its seller, paid orders, viewers, and whether the user
        // follows it; each look counts as a view.
        server.on("market/goods/goodDetail", req -> {
            JsonObject goods = store.byId("specialty_goods", req.need("good_id", "缺少商品id"));
            if (goods == null) {
                throw new ApiError(1, "商品不存在或已下架");
            }
            JsonObject user = req.userOrNull();
            String mid = user == null ? "" : Store.text(user, "mid");
            if (user != null) {
                JsonObject view = new JsonObject();
                view.addProperty("mid", mid);
                view.addProperty("goods_id", Store.text(goods, "id"));
                store.add("specialty_view", view);
            }
            String goodsId = Store.text(goods, "id");
            JsonObject info = new JsonObject();
            JsonObject good = goods.deepCopy();
            good.addProperty("buy_num", bought(store, mid, goodsId) >= number(goods, "limit") && number(goods, "limit") > 0 ? -1 : 0);
            good.addProperty("is_follow", following(store, mid, goodsId) ? "1" : "0");
            info.add("good", good);
            JsonObject seller = store.first("user", "mid", Store.text(goods, "mid"));
            JsonObject member = new JsonObject();
            member.addProperty("mid", Store.text(goods, "mid"));
            member.addProperty("nickname", seller == null ? Store.text(goods, "shopName") : Store.text(seller, "username"));
            member.addProperty("avatar", seller == null ? "" : Store.text(seller, "avatar"));
            info.add("member", member);
            List<JsonObject> orders = store.where("specialty_order_goods", o -> goodsId.equals(Store.text(o, "goods_id")));
            JsonObject order = new JsonObject();
            order.addProperty("total", String.valueOf(orders.size()));
            order.add("order", Reply.array(orders));
            info.add("order", order);
            JsonObject skim = new JsonObject();
            List<JsonObject> views = store.where("specialty_view", v -> goodsId.equals(Store.text(v, "goods_id")));
            skim.addProperty("joinNum", String.valueOf(views.size()));
            JsonArray avatars = new JsonArray();
            for (JsonObject view : views) {
                JsonObject viewer = store.first("user", "mid", Store.text(view, "mid"));
                if (viewer != null && avatars.size() < 5) {
                    avatars.add(Store.text(viewer, "avatar"));
                }
            }
            skim.add("avatars", avatars);
            info.add("skimRecords", skim);
            info.addProperty("share_link", "share/goods?id=" + goodsId);
            info.addProperty("is_follow", good.get("is_follow").getAsString());
            return Reply.ok(info);
        });

        // A goods' spec categories (cate_list) and its spec combinations by key (attr_goods).
        server.on("market/goods/spec", req -> {
            JsonObject spec = store.first("specialty_spec", "goods_id", req.need("goods_id", "缺少商品id"));
            JsonObject info = new JsonObject();
            info.add("cate_list", spec == null ? new JsonArray() : spec.get("cate_list"));
            info.add("attr_goods", spec == null ? new JsonObject() : spec.get("attr_goods"));
            return Reply.ok(info);
        });

        // Follows a goods or stops following it: info.flag 1 followed, 2 not.
        server.on("mall/follow/set", req -> {
            JsonObject user = req.user();
            String goodsId = req.need("id", "缺少商品id");
            String mid = Store.text(user, "mid");
            JsonObject info = new JsonObject();
            if (following(store, mid, goodsId)) {
                for (JsonObject follow : store.where("goods_follow", f -> mid.equals(Store.text(f, "mid")) && goodsId.equals(Store.text(f, "goods_id")))) {
                    store.remove("goods_follow", Store.text(follow, "id"));
                }
                info.addProperty("flag", "2");
                JsonObject reply = Reply.ok(info);
                reply.addProperty("message", "已取消收藏");
                return reply;
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("mid", mid);
            follow.addProperty("goods_id", goodsId);
            store.add("goods_follow", follow);
            info.addProperty("flag", "1");
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", "收藏成功");
            return reply;
        });

        // Puts goods (with a spec, or "0") in the user's cart; the same goods and spec adds up.
        server.on("market/cart/insert", req -> {
            JsonObject user = req.user();
            JsonObject goods = store.byId("specialty_goods", req.need("goods_id", "缺少商品id"));
            if (goods == null) {
                throw ApiError.bad("商品不存在或已下架");
            }
            int number = (int) number(req.param, "number");
            if (number <= 0) {
                throw ApiError.bad("请选择商品数量");
            }
            String spec = req.str("goods_spec_id").isEmpty() ? "0" : req.str("goods_spec_id");
            String mid = Store.text(user, "mid");
            JsonObject line = null;
            for (JsonObject cart : store.where("market_cart", c -> mid.equals(Store.text(c, "mid")))) {
                if (Store.text(cart, "goods_id").equals(Store.text(goods, "id")) && Store.text(cart, "goods_spec_id").equals(spec)) {
                    line = cart;
                }
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("mid", mid);
                line.addProperty("goods_id", Store.text(goods, "id"));
                line.addProperty("goods_spec_id", spec);
                store.add("market_cart", line);
            }
            if (number(line, "number") + number > stock(store, goods, spec)) {
                if (!line.has("number")) {
                    store.remove("market_cart", Store.text(line, "id"));
                }
                throw ApiError.bad("库存不足");
            }
            store.bump(line, "number", number);
            return Reply.ok("加入购物车成功");
        });

        // The user's cart by store.
        server.on("market/cart/lists", req -> {
            JsonObject user = req.user();
            List<JsonObject> lines = store.where("market_cart", c -> Store.text(user, "mid").equals(Store.text(c, "mid")));
            JsonArray list = new JsonArray();
            for (JsonObject line : lines) {
                JsonObject goods = store.byId("specialty_goods", Store.text(line, "goods_id"));
                if (goods == null) {
                    continue;
                }
                JsonObject shopLine = null;
                for (JsonElement element : list) {
                    if (Store.text(element.getAsJsonObject(), "shop_id").equals(Store.text(goods, "shop_id"))) {
                        shopLine = element.getAsJsonObject();
                    }
                }
                if (shopLine == null) {
                    shopLine = new JsonObject();
                    shopLine.addProperty("shop_id", Store.text(goods, "shop_id"));
                    shopLine.addProperty("shop_name", Store.text(goods, "shopName"));
                    shopLine.add("goods_list", new JsonArray());
                    list.add(shopLine);
                }
                shopLine.getAsJsonArray("goods_list").add(cartGoods(store, line, goods));
            }
            JsonObject info = new JsonObject();
            info.addProperty("number", String.valueOf(lines.size()));
            info.add("list", list);
            return Reply.ok(info);
        });

        // One more (type 2) or one less (type 1) of a cart line; info.total is its new number.
        server.on("market/cart/operate", req -> {
            JsonObject line = cartLine(store, req);
            long total = number(line, "number") + ("2".equals(req.str("type")) ? 1 : -1);
            return setCartNumber(store, line, total);
        });

        // A cart line's number as typed.
        server.on("market/cart/op", req -> setCartNumber(store, cartLine(store, req), number(req.param, "number")));

        // Takes the lines (data: their ids) out of the user's cart.
        server.on("market/cart/delete", req -> {
            JsonObject user = req.user();
            JsonElement data = req.param.get("data");
            if (data == null || !data.isJsonArray() || data.getAsJsonArray().size() == 0) {
                throw ApiError.bad("请选择要删除的商品");
            }
            for (JsonElement id : data.getAsJsonArray()) {
                JsonObject line = store.byId("market_cart", id.getAsString());
                if (line != null && Store.text(line, "mid").equals(Store.text(user, "mid"))) {
                    store.remove("market_cart", id.getAsString());
                }
            }
            return Reply.ok("删除成功");
        });

        // Orders the cart lines (goods: cart_id, good_id, number, goods_spec_id) to an address:
        // the lines leave the cart, the stock goes down; info: order_id, title, amount to pay.
        server.on("mall/morder/cartOrderSubmit", req -> {
            JsonObject user = req.user();
            JsonObject address = store.byId("address", req.need("address_id", "请选择收货地址"));
            if (address == null || !Store.text(address, "mid").equals(Store.text(user, "mid"))) {
                throw ApiError.bad("请选择收货地址");
            }
            JsonElement goodsList = req.param.get("goods");
            if (goodsList == null || !goodsList.isJsonArray() || goodsList.getAsJsonArray().size() == 0) {
                throw ApiError.bad("请选择商品");
            }
            BigDecimal amount = BigDecimal.ZERO;
            JsonObject order = new JsonObject();
            order.addProperty("mid", Store.text(user, "mid"));
            order.addProperty("address_id", Store.text(address, "id"));
            order.addProperty("remarks", req.str("remarks"));
            order.addProperty("status", "0");
            order.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            store.add("specialty_order", order);
            String title = "";
            for (JsonElement element : goodsList.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                JsonObject line = store.byId("market_cart", Store.text(item, "cart_id"));
                JsonObject goods = store.byId("specialty_goods", Store.text(item, "good_id"));
                if (line == null || goods == null || !Store.text(line, "mid").equals(Store.text(user, "mid"))) {
                    throw ApiError.bad("购物车已变动,请返回刷新");
                }
                String spec = Store.text(line, "goods_spec_id");
                long number = number(line, "number");
                amount = amount.add(new BigDecimal(price(store, goods, spec)).multiply(BigDecimal.valueOf(number)));
                title = title.isEmpty() ? Store.text(goods, "goodsName") : title;
                store.bump(goods, "left", (int) -number);
                store.bump(goods, "sales_num", (int) number);
                JsonObject orderGoods = new JsonObject();
                orderGoods.addProperty("order_id", Store.text(order, "id"));
                orderGoods.addProperty("goods_id", Store.text(goods, "id"));
                orderGoods.addProperty("number", String.valueOf(number));
                orderGoods.addProperty("avatar", Store.text(user, "avatar"));
                orderGoods.addProperty("username", Store.text(user, "username"));
                orderGoods.addProperty("amount", new BigDecimal(price(store, goods, spec)).multiply(BigDecimal.valueOf(number)).toPlainString());
                orderGoods.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                store.add("specialty_order_goods", orderGoods);
                store.remove("market_cart", Store.text(line, "id"));
            }
            String total = amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            order.addProperty("amount", total);
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(order, "id"));
            info.addProperty("title", title);
            info.addProperty("amount", total);
            return Reply.ok(info);
        });

        // The member's delivery addresses, the newest first.
        server.on("mall/address/memberAddressList", req -> {
            JsonObject user = req.user();
            List<JsonObject> list = store.where("address", a -> Store.text(a, "mid").equals(Store.text(user, "mid")));
            java.util.Collections.reverse(list);
            return Reply.ok(Reply.array(list));
        });

        // ---- ordering at a desk ----

        // The store's desks: id, name, status (0 free, 1 taken, 2 ordering), qrcode, cart_id.
        server.on("mall/shopTable/shopTableList", req -> {
            req.user();
            String shopId = req.need("shop_id", "缺少店铺id");
            return Reply.ok(Reply.array(store.where("shop_table", t -> shopId.equals(Store.text(t, "shop_id")))));
        });

        // A new desk of the user's store, named.
        server.on("mall/shopTable/addTable", req -> {
            JsonObject user = req.user();
            String name = req.need("name", "请输入台桌号");
            String shopId = Store.text(user, "shop_id");
            if (shopId.isEmpty() || "0".equals(shopId)) {
                throw ApiError.bad("您还没有店铺");
            }
            if (!store.where("shop_table", t -> shopId.equals(Store.text(t, "shop_id")) && name.equals(Store.text(t, "name"))).isEmpty()) {
                throw ApiError.bad("台桌号已存在");
            }
            JsonObject table = new JsonObject();
            table.addProperty("shop_id", shopId);
            table.addProperty("name", name);
            table.addProperty("status", "0");
            table.addProperty("cart_id", "0");
            store.add("shop_table", table);
            table.addProperty("qrcode", "desk?table_id=" + Store.text(table, "id"));
            return Reply.ok("添加成功");
        });

        // Deletes a free desk of the user's store.
        server.on("mall/shopTable/deleteShopTable", req -> {
            JsonObject table = ownTable(store, req);
            if (!"0".equals(Store.text(table, "status"))) {
                throw ApiError.bad("台桌正在使用中,不能删除");
            }
            store.remove("shop_table", Store.text(table, "id"));
            return Reply.ok("删除成功");
        });

        // Frees a desk: its cart ends.
        server.on("mall/shopTable/setFree", req -> {
            JsonObject table = ownTable(store, req);
            table.addProperty("status", "0");
            table.addProperty("cart_id", "0");
            return Reply.ok("设置成功");
        });

        // The goods a diner can order at a desk, by the store's categories; with cart_id, each
        // goods carries the number the desk's cart already holds.
        server.on("mall/ShoppingCart/tableGoods", req -> {
            String shopId = req.need("shop_id", "缺少店铺id");
            JsonObject table = store.byId("shop_table", req.need("table_id", "缺少台桌id"));
            if (table == null || !shopId.equals(Store.text(table, "shop_id"))) {
                throw ApiError.bad("台桌不存在");
            }
            JsonObject cart = store.byId("desk_cart", Store.text(table, "cart_id"));
            JsonArray list = new JsonArray();
            for (JsonObject cate : store.where("shop_cate", c -> shopId.equals(Store.text(c, "shop_id")))) {
                JsonArray goodsList = new JsonArray();
                for (JsonObject goods : store.where("shop_goods", g -> Store.text(cate, "id").equals(Store.text(g, "cate_id")))) {
                    JsonObject line = goods.deepCopy();
                    line.addProperty("real_price", "1".equals(Store.text(goods, "is_active")) ? Store.text(goods, "activity_price") : Store.text(goods, "price"));
                    line.addProperty("number", cart == null ? 0 : cartNumber(cart, Store.text(goods, "id")));
                    goodsList.add(line);
                }
                JsonObject cateLine = new JsonObject();
                cateLine.addProperty("cate_name", Store.text(cate, "cate_name"));
                cateLine.add("list", goodsList);
                list.add(cateLine);
            }
            JsonObject info = new JsonObject();
            info.addProperty("table_name", Store.text(table, "name"));
            info.add("list", list);
            return Reply.ok(info);
        });

        // Orders at a desk: the goods (goods_id, number, name, price) become the desk's cart (a
        // desk's open cart, cart_id, is replaced: the screens send all its goods); reply cart_id.
        server.on("mall/ShoppingCart/insert", req -> {
            JsonObject user = req.user();
            JsonObject table = store.byId("shop_table", req.need("table_id", "缺少台桌id"));
            if (table == null) {
                throw ApiError.bad("台桌不存在");
            }
            JsonArray goods = new JsonArray();
            JsonElement list = req.param.get("list");
            if (list != null && list.isJsonArray()) {
                for (JsonElement element : list.getAsJsonArray()) {
                    if (number(element.getAsJsonObject(), "number") > 0) {
                        goods.add(element);
                    }
                }
            }
            if (goods.size() == 0) {
                throw ApiError.bad("请选择商品");
            }
            JsonObject cart = store.byId("desk_cart", req.str("cart_id"));
            if (cart == null) {
                if (!"0".equals(Store.text(table, "status")) && !Store.text(table, "status").isEmpty()) {
                    throw ApiError.bad("台桌正在使用中");
                }
                cart = new JsonObject();
                cart.addProperty("mid", Store.text(user, "mid"));
                cart.addProperty("shop_id", Store.text(table, "shop_id"));
                cart.addProperty("table_id", Store.text(table, "id"));
                cart.addProperty("table_name", Store.text(table, "name"));
                cart.addProperty("status", "0");
                cart.addProperty("order_id", "0");
                cart.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                store.add("desk_cart", cart);
                cart.addProperty("order_sn", "D" + System.currentTimeMillis() + Store.text(cart, "id"));
            }
            cart.add("goods", goods);
            cart.addProperty("remark", req.str("remark"));
            table.addProperty("status", "2");
            table.addProperty("cart_id", Store.text(cart, "id"));
            JsonObject reply = Reply.ok("下单成功");
            reply.addProperty("cart_id", Store.text(cart, "id"));
            return reply;
        });

        // A desk's cart: state, money and goods.
        server.on("mall/ShoppingCart/detail", req -> {
            JsonObject cart = store.byId("desk_cart", req.need("cart_id", "缺少订单id"));
            if (cart == null) {
                throw ApiError.bad("订单不存在");
            }
            JsonObject info = new JsonObject();
            for (String field : new String[]{"order_id", "order_sn", "shop_id", "table_id", "table_name", "status", "create_time", "remark"}) {
                info.addProperty(field, Store.text(cart, field));
            }
            BigDecimal money = BigDecimal.ZERO;
            JsonArray list = new JsonArray();
            for (JsonElement element : cart.getAsJsonArray("goods")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject goods = store.byId("shop_goods", Store.text(item, "goods_id"));
                JsonObject line = goods == null ? new JsonObject() : goods.deepCopy();
                line.addProperty("id", Store.text(item, "goods_id"));
                line.addProperty("name", Store.text(item, "name"));
                line.addProperty("number", Store.text(item, "number"));
                line.addProperty("real_price", Store.text(item, "price"));
                list.add(line);
                money = money.add(new BigDecimal(Store.text(item, "price")).multiply(new BigDecimal(Store.text(item, "number"))));
            }
            String total = money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            info.addProperty("money", total);
            info.addProperty("real_amount", cart.has("real_amount") ? Store.text(cart, "real_amount") : total);
            info.addProperty("coupon_money", Store.text(cart, "coupon_money"));
            info.add("list", list);
            return Reply.ok(info);
        });
    }

    /** A goods as the mall's lists show it: its first image. */
    private static JsonObject goodsLine(JsonObject goods) {
        JsonObject line = new JsonObject();
        line.addProperty("id", Store.text(goods, "id"));
        line.addProperty("name", Store.text(goods, "goodsName"));
        line.addProperty("price", Store.text(goods, "price"));
        line.addProperty("start_commission", Store.text(goods, "start_commission"));
        JsonElement images = goods.get("images");
        line.addProperty("images", images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0
                ? images.getAsJsonArray().get(0).getAsString() : "");
        return line;
    }

    private static JsonObject cartGoods(Store store, JsonObject line, JsonObject goods) {
        String spec = Store.text(line, "goods_spec_id");
        JsonObject item = goodsLine(goods);
        item.addProperty("id", Store.text(line, "id"));
        item.addProperty("goods_id", Store.text(goods, "id"));
        item.addProperty("goods_spec_id", spec);
        item.addProperty("shop_id", Store.text(goods, "shop_id"));
        item.addProperty("shop_name", Store.text(goods, "shopName"));
        item.addProperty("delivery_type", Store.text(goods, "delivery_type"));
        item.addProperty("type", Store.text(goods, "type"));
        item.addProperty("number", Store.text(line, "number"));
        String price = price(store, goods, spec);
        item.addProperty("price", price);
        item.addProperty("amount", new BigDecimal(price).multiply(new BigDecimal(Store.text(line, "number"))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        JsonObject combination = combination(store, goods, spec);
        item.addProperty("attr_name", combination == null ? "" : Store.text(combination, "attr_name_list"));
        return item;
    }

    /** A goods' spec combination by its id, or null (spec "0" or unknown). */
    private static JsonObject combination(Store store, JsonObject goods, String spec) {
        JsonObject specs = store.first("specialty_spec", "goods_id", Store.text(goods, "id"));
        if (specs == null || !specs.has("attr_goods")) {
            return null;
        }
        for (java.util.Map.Entry<String, JsonElement> entry : specs.getAsJsonObject("attr_goods").entrySet()) {
            if (Store.text(entry.getValue().getAsJsonObject(), "id").equals(spec)) {
                return entry.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private static String price(Store store, JsonObject goods, String spec) {
        JsonObject combination = combination(store, goods, spec);
        return combination == null ? Store.text(goods, "price") : Store.text(combination, "price");
    }

    private static long stock(Store store, JsonObject goods, String spec) {
        JsonObject combination = combination(store, goods, spec);
        return combination == null ? number(goods, "left") : number(combination, "stock");
    }

    private static JsonObject cartLine(Store store, Req req) throws ApiError {
        JsonObject user = req.user();
        JsonObject line = store.byId("market_cart", req.need("cart_goods_id", "缺少购物车商品id"));
        if (line == null || !Store.text(line, "mid").equals(Store.text(user, "mid"))) {
            throw ApiError.bad("购物车已变动,请返回刷新");
        }
        return line;
    }

    private static JsonObject setCartNumber(Store store, JsonObject line, long total) throws ApiError {
        if (total < 1) {
            throw ApiError.bad("商品数量不能少于1");
        }
        JsonObject goods = store.byId("specialty_goods", Store.text(line, "goods_id"));
        if (goods == null || total > stock(store, goods, Store.text(line, "goods_spec_id"))) {
            throw ApiError.bad("库存不足");
        }
        line.addProperty("number", String.valueOf(total));
        JsonObject info = new JsonObject();
        info.addProperty("total", String.valueOf(total));
        return Reply.ok(info);
    }

    private static JsonObject ownTable(Store store, Req req) throws ApiError {
        JsonObject user = req.user();
        JsonObject table = store.byId("shop_table", req.need("table_id", "缺少台桌id"));
        if (table == null || !Store.text(table, "shop_id").equals(Store.text(user, "shop_id"))) {
            throw ApiError.bad("台桌不存在");
        }
        return table;
    }

    private static long cartNumber(JsonObject cart, String goodsId) {
        for (JsonElement element : cart.getAsJsonArray("goods")) {
            if (Store.text(element.getAsJsonObject(), "goods_id").equals(goodsId)) {
                return number(element.getAsJsonObject(), "number");
            }
        }
        return 0;
    }

    private static boolean following(Store store, String mid, String goodsId) {
        return !store.where("goods_follow", f -> mid.equals(Store.text(f, "mid")) && goodsId.equals(Store.text(f, "goods_id"))).isEmpty();
    }

    private static long bought(Store store, String mid, String goodsId) {
        long count = 0;
        for (JsonObject order : store.where("specialty_order", o -> mid.equals(Store.text(o, "mid")))) {
            for (JsonObject goods : store.where("specialty_order_goods", g -> Store.text(order, "id").equals(Store.text(g, "order_id"))
                    && goodsId.equals(Store.text(g, "goods_id")))) {
                count += number(goods, "number");
            }
        }
        return count;
    }

    private static long number(JsonObject record, String field) {
        try {
            return new BigDecimal(Store.text(record, field)).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
