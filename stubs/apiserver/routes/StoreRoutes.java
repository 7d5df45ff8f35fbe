// Stand-in for the app's API server (can't be had): the paths of the store area: the specialty mall
// (categories, recommended, search, goods detail and specs, its cart and checkout), ordering at a
// desk (a store's desks, the goods to order, a desk's cart), a store's goods, categories and freight
// templates, orders
// of a store's goods (submit, the buyer's and the store's lists, detail, status, write-offs and
// taking them back), a panic-buy goods' detail and the member's delivery addresses.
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

        // The recommended goods of each category, with the page's share. The mall's goods are the
        // stores' goods of a specialty category (specialty_cid), one id from the lists through
        // the detail to the order.
        server.on("market/SpecialtyGoods/specialtyRecommend", req -> {
            JsonArray info = new JsonArray();
            for (JsonObject cate : store.all("specialty_cate")) {
                String cid = Store.text(cate, "id");
                JsonArray data = new JsonArray();
                for (JsonObject goods : store.where("shop_goods",
                        g -> cid.equals(Store.text(g, "specialty_cid")) && "1".equals(Store.text(g, "recommend")))) {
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
            List<JsonObject> found = store.where("shop_goods", g -> !Store.text(g, "specialty_cid").matches("0?")
                    && (cid.isEmpty() || cid.equals(Store.text(g, "specialty_cid"))) && Store.text(g, "name").contains(keyword));
            switch (req.str("sort")) {
                case "1":
                    found.sort(Comparator.comparingLong((JsonObject g) -> number(g, "create_time")).reversed());
                    break;
                case "2":
                    found.sort(Comparator.comparingLong((JsonObject g) -> number(g, "sales_volume")).reversed());
                    break;
                case "4":
                    JsonObject user = req.user();
                    List<JsonObject> viewed = store.where("specialty_view", v -> Store.text(v, "mid").equals(Store.text(user, "mid")));
                    List<JsonObject> ordered = new ArrayList<>();
                    for (int i = viewed.size() - 1; i >= 0; i--) {
                        JsonObject goods = store.byId("shop_goods", Store.text(viewed.get(i), "goods_id"));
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

        // A goods' detail (a store's goods: the store page and the mall open it, and its order is
        // submitted by the same id): the goods at the price it sells at, its seller, paid orders,
        // viewers, whether the user follows it (good.is_follow 1, else 2) and its store (info.is_follow
        // 1, else 0, collected as the store page collects it); each look counts as a view.
        server.on("market/goods/goodDetail", req -> {
            JsonObject goods = store.byId("shop_goods", req.need("good_id", "缺少商品id"));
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
            good.addProperty("goodsName", Store.text(goods, "name"));
            good.addProperty("shopName", shopName(store, goods));
            good.addProperty("price", price(store, goods, "0"));
            good.addProperty("sales_num", String.valueOf(number(goods, "sales_volume")));
            good.addProperty("left", number(goods, "stock"));
            good.addProperty("buy_num", bought(store, mid, goodsId) >= number(goods, "buy_num") && number(goods, "buy_num") > 0 ? -1 : 0);
            good.addProperty("is_follow", following(store, mid, goodsId) ? "1" : "2");
            info.add("good", good);
            JsonObject shop = store.byId("shop", Store.text(goods, "shop_id"));
            JsonObject seller = shop == null ? null : store.first("user", "mid", Store.text(shop, "mid"));
            good.addProperty("logo", shop == null ? "" : Store.text(shop, "logo"));
            good.addProperty("mobile", shop != null && !Store.text(shop, "mobile").isEmpty() ? Store.text(shop, "mobile")
                    : seller == null ? "" : Store.text(seller, "mobile"));
            JsonObject member = new JsonObject();
            member.addProperty("mid", shop == null ? "" : Store.text(shop, "mid"));
            member.addProperty("nickname", seller == null ? shopName(store, goods) : Store.text(seller, "username"));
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
            info.addProperty("is_follow", TopRoutes.follow(store, mid, "3", "shop_id", Store.text(goods, "shop_id")) == null ? "0" : "1");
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

        // The goods the user follows (shop_goods), the newest follow first, 10 a page (我的收藏 →
        // 收藏的商品): name, served pictures, the price it sells at and what is left of it.
        server.on("mall/follow/lists", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject follow : store.where("goods_follow", f -> mid.equals(Store.text(f, "mid")))) {
                JsonObject one = store.byId("shop_goods", Store.text(follow, "goods_id"));
                if (one != null) {
                    goods.add(0, one);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement element : Store.page(goods, req.page(), 10)) {
                JsonObject one = element.getAsJsonObject();
                boolean active = "1".equals(Store.text(one, "is_active"));
                JsonObject line = new JsonObject();
                line.addProperty("id", Store.text(one, "id"));
                line.addProperty("name", Store.text(one, "name"));
                line.add("images", server.webList(one.get("images")));
                line.addProperty("price", price(store, one, "0"));
                line.addProperty("stock", String.valueOf(active ? activityLeft(one) : number(one, "stock")));
                line.addProperty("is_active", Store.text(one, "is_active"));
                list.add(line);
            }
            return Reply.ok(list);
        });

        // Puts goods (with a spec, or "0") in the user's cart; the same goods and spec adds up.
        server.on("market/cart/insert", req -> {
            JsonObject user = req.user();
            JsonObject goods = store.byId("shop_goods", req.need("goods_id", "缺少商品id"));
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
                JsonObject goods = store.byId("shop_goods", Store.text(line, "goods_id"));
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
                    shopLine.addProperty("shop_name", shopName(store, goods));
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

        // Orders the cart lines (goods: cart_id, good_id, number, goods_spec_id) to an address, as
        // an order of the first goods' store that 我的订单 lists: the lines leave the cart, the
        // stock goes down; info: order_id (its pay order), title, amount to pay.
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
            order.addProperty("name", Store.text(address, "name"));
            order.addProperty("mobile", Store.text(address, "mobile"));
            order.addProperty("address", Store.text(address, "place") + Store.text(address, "address"));
            order.addProperty("nickname", Store.text(user, "username"));
            order.addProperty("avatar", Store.text(user, "avatar"));
            order.addProperty("delivery", "2");
            order.addProperty("delivery_fee", "0.00");
            order.addProperty("remarks", req.str("remarks"));
            order.addProperty("status", "0");
            order.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            order.addProperty("end_stamp", System.currentTimeMillis() / 1000 + 15 * 60);
            order.addProperty("cart_id", 0);
            order.addProperty("has_comment", 0);
            JsonArray lines = new JsonArray();
            order.add("goods", lines);
            // paid by its own id from 我的订单 too: the id of its pay order (title, amount below)
            JsonObject payOrder = store.byId("pay_order", Store.text(TopRoutes.newOrder(store, user, "specialty", "", ""), "oid"));
            order.addProperty("id", Store.text(payOrder, "id"));
            store.add("shop_order", order);
            String title = "";
            for (JsonElement element : goodsList.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                JsonObject line = store.byId("market_cart", Store.text(item, "cart_id"));
                JsonObject goods = store.byId("shop_goods", Store.text(item, "good_id"));
                if (line == null || goods == null || !Store.text(line, "mid").equals(Store.text(user, "mid"))) {
                    throw ApiError.bad("购物车已变动,请返回刷新");
                }
                String spec = Store.text(line, "goods_spec_id");
                long number = number(line, "number");
                amount = amount.add(new BigDecimal(price(store, goods, spec)).multiply(BigDecimal.valueOf(number)));
                title = title.isEmpty() ? Store.text(goods, "name") : title;
                if (lines.size() == 0) {
                    order.addProperty("shop_id", Store.text(goods, "shop_id"));
                }
                JsonObject ordered = new JsonObject();
                ordered.addProperty("id", Store.text(goods, "id"));
                ordered.addProperty("name", Store.text(goods, "name"));
                ordered.addProperty("goods_spec_id", number(line, "goods_spec_id"));
                ordered.addProperty("images", Store.text(goods, "images").isEmpty() || goods.getAsJsonArray("images").size() == 0
                        ? "" : goods.getAsJsonArray("images").get(0).getAsString());
                ordered.addProperty("number", String.valueOf(number));
                ordered.addProperty("price", price(store, goods, spec));
                ordered.addProperty("has_comment", 0);
                lines.add(ordered);
                store.bump(goods, "stock", (int) -number);
                store.bump(goods, "sales_volume", (int) number);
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
            order.addProperty("order_id", Store.text(order, "id"));
            order.addProperty("order_sn", "M" + System.currentTimeMillis() / 1000 + Store.text(order, "id"));
            payOrder.addProperty("title", title);
            payOrder.addProperty("amount", total);
            order.addProperty("pay_order_id", Store.text(payOrder, "id"));
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(order, "pay_order_id"));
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

        // A new delivery address of the member (name, mobile, place, address, province_id,
        // city_id, area_id, type 2: the visiting address, which needs no place nor address) or
        // (id) a changed one.
        server.on("mall/address/addOrEditMemberAddress", req -> {
            JsonObject user = req.user();
            String name = req.need("name", "请输入收货人");
            String mobile = req.need("mobile", "请输入手机号");
            if (!mobile.matches("1\\d{10}")) {
                throw ApiError.bad("请输入正确的手机号");
            }
            JsonObject address;
            if (req.str("id").isEmpty()) {
                address = new JsonObject();
                address.addProperty("mid", Store.text(user, "mid"));
            } else {
                address = store.byId("address", req.str("id"));
                if (address == null || !Store.text(address, "mid").equals(Store.text(user, "mid"))) {
                    throw ApiError.bad("地址不存在");
                }
            }
            address.addProperty("name", name);
            address.addProperty("mobile", mobile);
            boolean visit = "2".equals(req.str("type"));
            address.addProperty("place", visit ? req.str("place") : req.need("place", "请选择所在地区"));
            address.addProperty("address", visit ? req.str("address") : req.need("address", "请输入详细地址"));
            for (String field : new String[]{"province_id", "city_id", "area_id", "type"}) {
                address.addProperty(field, req.str(field));
            }
            if (!address.has("id")) {
                store.add("address", address);
            }
            return Reply.ok("保存成功");
        });

        // Deletes a delivery address (a_id) of the member.
        server.on("mall/address/deleteAddress", req -> {
            JsonObject user = req.user();
            JsonObject address = store.byId("address", req.need("a_id", "缺少地址id"));
            if (address == null || !Store.text(address, "mid").equals(Store.text(user, "mid"))) {
                throw ApiError.bad("地址不存在");
            }
            store.remove("address", Store.text(address, "id"));
            return Reply.ok("删除成功");
        });

        // ---- a store's goods and categories ----

        // The user's store's categories, in their order.
        server.on("mall/shopcate/shopCateLists", req -> {
            String shopId = ownShop(req);
            return Reply.ok(Reply.array(sorted(store.where("shop_cate", c -> shopId.equals(Store.text(c, "shop_id"))))));
        });

        // Adds a category (cate_name) to the user's store, or renames one (id).
        server.on("mall/shopcate/editOrAddShopCate", req -> {
            String shopId = ownShop(req);
            String name = req.need("cate_name", "请输入分类名称");
            JsonObject cate = store.byId("shop_cate", req.str("id"));
            if (!store.where("shop_cate", c -> shopId.equals(Store.text(c, "shop_id")) && name.equals(Store.text(c, "cate_name"))
                    && !Store.text(c, "id").equals(req.str("id"))).isEmpty()) {
                throw ApiError.bad("分类名称已存在");
            }
            if (cate == null) {
                cate = new JsonObject();
                cate.addProperty("shop_id", shopId);
                store.add("shop_cate", cate);
            } else if (!shopId.equals(Store.text(cate, "shop_id"))) {
                throw ApiError.bad("分类不存在");
            }
            cate.addProperty("cate_name", name);
            return Reply.ok("保存成功");
        });

        // Deletes an empty category of the user's store.
        server.on("mall/shopcate/deleteShopCate", req -> {
            String shopId = ownShop(req);
            JsonObject cate = store.byId("shop_cate", req.need("cate_id", "缺少分类id"));
            if (cate == null || !shopId.equals(Store.text(cate, "shop_id"))) {
                throw ApiError.bad("分类不存在");
            }
            if (!store.where("shop_goods", g -> Store.text(cate, "id").equals(Store.text(g, "cate_id"))).isEmpty()) {
                throw ApiError.bad("该分类下还有商品,不能删除");
            }
            store.remove("shop_cate", Store.text(cate, "id"));
            return Reply.ok("删除成功");
        });

        // The order of the user's store's categories (sort: their ids, first first).
        server.on("mall/shopcate/sortShopCate", req -> sort(store, "shop_cate", ownShop(req), req));

        // A store's goods by category: id, shop_id, cate_name, is_active_cate and the goods (list).
        // For its buyers (no is_backend) its panic-buy goods come first, in a category of their own
        // (id 0, is_active_cate 1: shown at their panic-buy price, opening their panic-buy page),
        // and not in their categories.
        server.on("mall/goods/getGoodsByCateV3", req -> {
            String shopId = req.need("shop_id", "缺少店铺id");
            boolean buyers = !"1".equals(req.str("is_backend"));
            List<JsonObject> cates = sorted(store.where("shop_cate", c -> shopId.equals(Store.text(c, "shop_id"))));
            if (buyers && !store.where("shop_goods", g -> shopId.equals(Store.text(g, "shop_id")) && "1".equals(Store.text(g, "is_active"))).isEmpty()) {
                JsonObject rush = new JsonObject();
                rush.addProperty("id", "0");
                rush.addProperty("cate_name", "限时抢购");
                cates.add(0, rush);
            }
            JsonArray info = new JsonArray();
            for (JsonObject cate : cates) {
                boolean rush = "0".equals(Store.text(cate, "id"));
                JsonObject line = new JsonObject();
                line.addProperty("id", Store.text(cate, "id"));
                line.addProperty("shop_id", shopId);
                line.addProperty("cate_name", Store.text(cate, "cate_name"));
                line.addProperty("is_active_cate", rush ? "1" : "0");
                JsonArray list = new JsonArray();
                for (JsonObject goods : sorted(store.where("shop_goods", g -> rush ? shopId.equals(Store.text(g, "shop_id")) && "1".equals(Store.text(g, "is_active"))
                        : Store.text(cate, "id").equals(Store.text(g, "cate_id")) && !(buyers && "1".equals(Store.text(g, "is_active")))))) {
                    JsonObject item = goods.deepCopy();
                    item.addProperty("cate_name", Store.text(cate, "cate_name"));
                    item.addProperty("share_url", "share/storeGoods?id=" + Store.text(goods, "id"));
                    list.add(item);
                }
                line.add("list", list);
                info.add(line);
            }
            return Reply.ok(info);
        });

        // Deletes goods (id: their ids joined by commas) of the user's store.
        server.on("mall/goods/delete", req -> {
            String shopId = ownShop(req);
            for (String id : req.need("id", "请选择要删除的商品").split(",")) {
                JsonObject goods = store.byId("shop_goods", id.trim());
                if (goods == null || !shopId.equals(Store.text(goods, "shop_id"))) {
                    throw ApiError.bad("商品不存在");
                }
            }
            for (String id : req.str("id").split(",")) {
                store.remove("shop_goods", id.trim());
            }
            return Reply.ok("删除成功");
        });

        // A store's goods for its buyers and for its editor: the goods with its category, store
        // name, freight (its template's first-piece fee, "0" without one) and the goods types.
        server.on("mall/goods/detail", req -> {
            JsonObject goods = store.byId("shop_goods", req.need("id", "缺少商品id"));
            if (goods == null) {
                throw new ApiError(1, "商品不存在或已下架");
            }
            JsonObject info = goods.deepCopy();
            // the pictures as the addresses they are served at, which the editor keeps as uploaded
            info.add("images", server.webList(goods.get("images")));
            for (String field : new String[]{"video", "video_cover"}) {
                info.addProperty(field, server.web(Store.text(goods, field)));
            }
            JsonObject cate = store.byId("shop_cate", Store.text(goods, "cate_id"));
            info.addProperty("cate_name", cate == null ? "" : Store.text(cate, "cate_name"));
            JsonObject account = store.first("shop_account", "shop_id", Store.text(goods, "shop_id"));
            info.addProperty("shop_name", account == null ? "" : Store.text(account, "name"));
            JsonObject template = store.byId("freight_template", Store.text(goods, "templet_id"));
            info.addProperty("shipping_fee", template == null ? "0" : Store.text(template, "default_amount"));
            info.addProperty("templet_name", template == null ? "包邮" : Store.text(template, "name"));
            info.addProperty("is_limit", Store.text(goods, "stock").isEmpty() ? "0" : "1");
            info.addProperty("share_url", "share/storeGoods?id=" + Store.text(goods, "id"));
            info.add("type_list", Reply.array(store.all("goods_type")));
            return Reply.ok(info);
        });

        // A new goods of the user's store (insert; addActGoods: a panic-buy one, is_active 1, with
        // activity_price/num/name and its time) or (id) a changed one (update, updateActGoods):
        // name, price, images (a JSON list, or its text), cate_id, unit, stock, delivery_type, ...
        for (String path : new String[]{"mall/goods/insert", "mall/goods/addActGoods", "mall/goods/update", "mall/goods/updateActGoods"}) {
            server.on(path, req -> {
                String shopId = ownShop(req);
                JsonObject goods;
                if (path.contains("update")) {
                    goods = store.byId("shop_goods", req.need("id", "缺少商品id"));
                    if (goods == null || !shopId.equals(Store.text(goods, "shop_id"))) {
                        throw ApiError.bad("商品不存在");
                    }
                } else {
                    goods = new JsonObject();
                    goods.addProperty("sales_volume", "0");
                }
                String name = req.need("name", "请输入商品名称");
                if (decimal(req.need("price", "请输入商品价格")).signum() <= 0) {
                    throw ApiError.bad("商品价格须大于0");
                }
                String cateId = req.need("cate_id", "请选择商品分类");
                JsonObject cate = store.byId("shop_cate", cateId);
                if (cate == null || !shopId.equals(Store.text(cate, "shop_id"))) {
                    throw ApiError.bad("请选择商品分类");
                }
                JsonArray images = new JsonArray();
                JsonElement given = req.param.get("images");
                if (given != null && given.isJsonPrimitive()) {
                    given = com.google.gson.JsonParser.parseString(given.getAsString());
                }
                if (given != null && given.isJsonArray()) {
                    images = CommonRoutes.paths(server, given.getAsJsonArray());
                }
                if (images.size() == 0) {
                    throw ApiError.bad("请上传商品图片");
                }
                boolean active = path.contains("Act");
                if (active) {
                    if (decimal(req.need("activity_price", "请输入抢购价")).compareTo(decimal(req.str("price"))) >= 0) {
                        throw ApiError.bad("抢购价须低于原价");
                    }
                    for (String field : new String[]{"activity_price", "activity_num", "activity_name", "start_time", "end_time",
                            "buy_num", "video", "video_cover", "audio_id"}) {
                        goods.addProperty(field, field.startsWith("video") ? CommonRoutes.path(server, req.str(field)) : req.str(field));
                    }
                }
                goods.addProperty("is_active", active ? "1" : "0");
                goods.addProperty("name", name);
                goods.addProperty("shop_id", shopId);
                goods.add("images", images);
                for (String field : new String[]{"price", "description", "cate_id", "unit", "stock", "type", "delivery_type",
                        "templet_id", "start_commission", "commission_ratio", "specialty_cid", "commands"}) {
                    goods.addProperty(field, req.str(field));
                }
                if (!goods.has("id")) {
                    store.add("shop_goods", goods);
                }
                if (!active) {
                    return Reply.ok("发布成功");
                }
                // a panic-buy one answers what it costs (info: order_id, 0 when free, title, amount):
                // the VIP it takes (vip_fee), else the service fee that the form shows for the
                // commission: shares x each one's commission x publish_config's exposure_fee %
                BigDecimal fee = decimal0(req.str("vip_fee"));
                if (fee.signum() == 0 && "1".equals(req.str("open_commission"))) {
                    JsonObject config = store.first("publish_config", "area_code", "");
                    fee = decimal0(req.str("share_number")).multiply(decimal0(req.str("peer_exposure_fee")))
                            .multiply(decimal0(config == null ? "" : Store.text(config, "exposure_fee"))).divide(new BigDecimal(100));
                }
                String amount = fee.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                String title = "抢购商品 " + name;
                JsonObject info = new JsonObject();
                info.addProperty("order_id", fee.signum() > 0
                        ? Integer.parseInt(Store.text(TopRoutes.newOrder(store, req.user(), "shop_goods", title, amount), "oid")) : 0);
                info.addProperty("title", title);
                info.addProperty("amount", amount);
                JsonObject reply = Reply.ok(info);
                reply.addProperty("message", "发布成功");
                return reply;
            });
        }

        // The panic-buy goods of the user's store: those still on (rush) and those ended or sold
        // out (complete), with what is left of each.
        server.on("mall/rushGoods/activityList", req -> {
            String shopId = ownShop(req);
            long now = System.currentTimeMillis() / 1000;
            JsonArray rush = new JsonArray();
            JsonArray complete = new JsonArray();
            for (JsonObject goods : store.where("shop_goods", g -> shopId.equals(Store.text(g, "shop_id")) && "1".equals(Store.text(g, "is_active")))) {
                JsonObject line = new JsonObject();
                for (String field : new String[]{"id", "is_active", "activity_name", "activity_price", "activity_num", "open_commission"}) {
                    line.addProperty(field, Store.text(goods, field));
                }
                long left = activityLeft(goods);
                line.addProperty("sales_num", String.valueOf(number(goods, "activity_sales")));
                line.addProperty("left", left);
                JsonElement images = goods.get("images");
                line.addProperty("images", images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0
                        ? images.getAsJsonArray().get(0).getAsString() : "");
                String end = Store.text(goods, "end_time");
                (left > 0 && (end.isEmpty() || seconds(end) > now) ? rush : complete).add(line);
            }
            JsonObject info = new JsonObject();
            info.add("rush", rush);
            info.add("complete", complete);
            return Reply.ok(info);
        });

        // Ends a panic-buy goods (id) of the user's store: it is sold as a plain goods again.
        server.on("mall/rushGoods/deleteActivity", req -> {
            String shopId = ownShop(req);
            JsonObject goods = store.byId("shop_goods", req.need("id", "缺少商品id"));
            if (goods == null || !shopId.equals(Store.text(goods, "shop_id")) || !"1".equals(Store.text(goods, "is_active"))) {
                throw ApiError.bad("活动不存在");
            }
            goods.addProperty("is_active", "0");
            return Reply.ok("删除成功");
        });

        // A store's verification (status 1 verified, 0 under review, 2 refused, else none).
        server.on("shop/verify", req -> {
            JsonObject account = store.first("shop_account", "shop_id", req.need("shop_id", "缺少店铺id"));
            JsonObject info = new JsonObject();
            info.addProperty("status", account == null ? "" : Store.text(account, "is_verify"));
            return Reply.ok(info);
        });

        // The music a panic-buy goods' video may use (name matching keyword), 10 a page.
        server.on("mall/goods/audioList", req -> {
            String keyword = req.str("keyword");
            JsonObject info = new JsonObject();
            info.add("list", Store.page(store.where("goods_audio", a -> Store.text(a, "name").contains(keyword)), req.page(), 10));
            return Reply.ok(info);
        });

        // The order of a category's goods (sort: their ids, first first).
        server.on("mall/goods/goodsSort", req -> sort(store, "shop_goods", ownShop(req), req));

        // ---- freight templates ----

        // The store's freight templates (info.list), and what a goods of it may take (the goods
        // editor): units, the store's categories, the goods types and the specialty categories.
        server.on("mall/template/lists", req -> {
            String shopId = ownShop(req);
            JsonObject info = new JsonObject();
            info.add("list", Reply.array(store.where("freight_template", t -> shopId.equals(Store.text(t, "shop_id")))));
            JsonArray units = new JsonArray();
            for (JsonObject unit : store.all("goods_unit")) {
                units.add(Store.text(unit, "name"));
            }
            info.add("unit_list", units);
            info.add("cate_list", Reply.array(sorted(store.where("shop_cate", c -> shopId.equals(Store.text(c, "shop_id"))))));
            info.add("type_list", Reply.array(store.all("goods_type")));
            info.add("specialty_cate_list", Reply.array(store.all("specialty_cate")));
            return Reply.ok(info);
        });

        // A new template of the user's store, or (id) a changed one: name, free_amount (orders
        // from it ship free), default_number/default_amount (the first pieces and their freight),
        // peer_number/peer_number_amount (each further pieces and theirs).
        for (String path : new String[]{"mall/template/insert", "mall/template/update"}) {
            server.on(path, req -> {
                String shopId = ownShop(req);
                JsonObject template;
                if (path.endsWith("update")) {
                    template = store.byId("freight_template", req.need("id", "缺少模板id"));
                    if (template == null || !shopId.equals(Store.text(template, "shop_id"))) {
                        throw ApiError.bad("模板不存在");
                    }
                } else {
                    template = new JsonObject();
                }
                String name = req.need("name", "请输入模板名称");
                for (String field : new String[]{"free_amount", "default_number", "default_amount", "peer_number", "peer_number_amount"}) {
                    try {
                        new BigDecimal(req.need(field, "请填写完整的运费规则"));
                    } catch (NumberFormatException e) {
                        throw ApiError.bad("请填写正确的运费规则");
                    }
                    template.addProperty(field, req.str(field));
                }
                template.addProperty("name", name);
                template.addProperty("shop_id", shopId);
                if (!template.has("id")) {
                    store.add("freight_template", template);
                }
                return Reply.ok("保存成功");
            });
        }

        // Deletes a template of the user's store that no goods uses.
        server.on("mall/template/delete", req -> {
            String shopId = ownShop(req);
            JsonObject template = store.byId("freight_template", req.need("id", "缺少模板id"));
            if (template == null || !shopId.equals(Store.text(template, "shop_id"))) {
                throw ApiError.bad("模板不存在");
            }
            if (!store.where("shop_goods", g -> Store.text(template, "id").equals(Store.text(g, "templet_id"))).isEmpty()) {
                throw ApiError.bad("有商品正在使用该模板,不能删除");
            }
            store.remove("freight_template", Store.text(template, "id"));
            return Reply.ok("删除成功");
        });

        // ---- orders of a store's goods ----

        // Orders a store's goods (goods: good_id, number), picked up (delivery 1: username,
        // mobile) or delivered (2: address_id, delivery_fee); the stock goes down; info: order_id,
        // title, amount to pay.
        server.on("mall/morder/OrderSubmit", req -> {
            JsonObject user = req.user();
            String shopId = req.need("shop_id", "缺少店铺id");
            JsonObject shop = store.byId("shop", shopId);
            String delivery = req.need("delivery", "请选择配送方式");
            JsonObject order = new JsonObject();
            if ("2".equals(delivery)) {
                JsonObject address = store.byId("address", req.need("address_id", "请选择收货地址"));
                if (address == null || !Store.text(address, "mid").equals(Store.text(user, "mid"))) {
                    throw ApiError.bad("请选择收货地址");
                }
                order.addProperty("name", Store.text(address, "name"));
                order.addProperty("mobile", Store.text(address, "mobile"));
                order.addProperty("address", Store.text(address, "place") + Store.text(address, "address"));
            } else {
                order.addProperty("name", req.need("username", "请输入联系人"));
                order.addProperty("mobile", req.need("mobile", "请输入联系电话"));
                order.addProperty("address", "");
            }
            JsonElement goodsList = req.param.get("goods");
            if (goodsList == null || !goodsList.isJsonArray() || goodsList.getAsJsonArray().size() == 0) {
                throw ApiError.bad("请选择商品");
            }
            BigDecimal amount = BigDecimal.ZERO;
            JsonArray lines = new JsonArray();
            for (JsonElement element : goodsList.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                JsonObject goods = store.byId("shop_goods", Store.text(item, "good_id"));
                long number = number(item, "number");
                if (goods == null || !shopId.equals(Store.text(goods, "shop_id")) || number <= 0) {
                    throw ApiError.bad("商品已变动,请返回刷新");
                }
                String spec = Store.text(item, "goods_spec_id");
                if (number > stock(store, goods, spec)) {
                    throw ApiError.bad(Store.text(goods, "name") + "库存不足");
                }
                String price = price(store, goods, spec);
                amount = amount.add(new BigDecimal(price).multiply(BigDecimal.valueOf(number)));
                JsonObject line = new JsonObject();
                for (String field : new String[]{"id", "name"}) {
                    line.addProperty(field, Store.text(goods, field));
                }
                line.addProperty("goods_spec_id", number(item, "goods_spec_id"));
                line.addProperty("images", Store.text(goods, "images").isEmpty() || goods.getAsJsonArray("images").size() == 0
                        ? "" : goods.getAsJsonArray("images").get(0).getAsString());
                line.addProperty("number", String.valueOf(number));
                line.addProperty("price", price);
                line.addProperty("has_comment", 0);
                lines.add(line);
            }
            for (JsonElement line : lines) {
                store.bump(store.byId("shop_goods", Store.text(line.getAsJsonObject(), "id")), "stock", (int) -number(line.getAsJsonObject(), "number"));
            }
            String couponId = req.str("use_coupon_id");
            if (!couponId.isEmpty()) {
                amount = amount.subtract(couponMoney(store, user, shopId, couponId, amount, false));
                order.addProperty("use_coupon_id", couponId);
            }
            if ("2".equals(delivery)) {
                amount = amount.add(new BigDecimal(req.str("delivery_fee").isEmpty() ? "0" : req.str("delivery_fee")));
            }
            long now = System.currentTimeMillis() / 1000;
            order.addProperty("mid", Store.text(user, "mid"));
            order.addProperty("nickname", Store.text(user, "username"));
            order.addProperty("avatar", Store.text(user, "avatar"));
            order.addProperty("shop_id", shopId);
            order.addProperty("delivery", delivery);
            order.addProperty("delivery_fee", "2".equals(delivery) ? req.str("delivery_fee") : "0.00");
            order.addProperty("amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            order.addProperty("status", "0");
            order.addProperty("remarks", req.str("remarks"));
            order.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            order.addProperty("end_stamp", now + 15 * 60);
            order.addProperty("cart_id", 0);
            order.addProperty("has_comment", 0);
            order.add("goods", lines);
            // 我的订单 and the order's detail pay it by its own id: it is the id of its pay order.
            String title = (shop == null ? "" : Store.text(shop, "name")) + Store.text(lines.get(0).getAsJsonObject(), "name");
            order.addProperty("id", Store.text(TopRoutes.newOrder(store, user, "shop", title, Store.text(order, "amount")), "oid"));
            order.addProperty("pay_order_id", Store.text(order, "id"));
            store.add("shop_order", order);
            order.addProperty("order_id", Store.text(order, "id"));
            order.addProperty("order_sn", "M" + now + Store.text(order, "id"));
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(order, "id"));
            info.addProperty("title", title);
            info.addProperty("amount", Store.text(order, "amount"));
            return Reply.ok(info);
        });

        // How many of the user's orders wait in each tab: unpaid, to ship, to receive, to
        // comment (done, not commented) and refunds.
        server.on("order/userOrderNumber", req -> {
            JsonObject user = req.user();
            int[] counts = new int[5];
            for (JsonObject order : store.where("shop_order", o -> Store.text(user, "mid").equals(Store.text(o, "mid")))) {
                int status = (int) number(order, "status");
                if (status <= 2) {
                    counts[status]++;
                } else if (status == 3) {
                    counts[3] += number(order, "has_comment") == 0 ? 1 : 0;
                } else {
                    counts[4]++;
                }
            }
            JsonObject info = new JsonObject();
            String[] names = {"no_pay", "wait_send", "wait_get", "comment", "refound"};
            for (int i = 0; i < names.length; i++) {
                info.addProperty(names[i], counts[i]);
            }
            return Reply.ok(info);
        });

        // The user's orders by tab (status 1 unpaid, 2 paid, 3 to receive, 4 done, 5 refunds), 10
        // a page, the newest first.
        server.on("mall/morder/memberorders_v3", req -> {
            JsonObject user = req.user();
            String[] tab = {"", "0", "1", "2", "3", "4,5,6,7,8,9"};
            List<JsonObject> orders = ordersOf(store, o -> Store.text(user, "mid").equals(Store.text(o, "mid")), tab, req.str("status"));
            JsonArray list = new JsonArray();
            for (JsonElement element : Store.page(orders, req.page(), 10)) {
                JsonObject order = element.getAsJsonObject().deepCopy();
                JsonObject shop = store.byId("shop", Store.text(order, "shop_id"));
                JsonObject shopLine = new JsonObject();
                shopLine.addProperty("mid", shop == null ? "" : Store.text(shop, "mid"));
                shopLine.addProperty("name", shop == null ? "" : Store.text(shop, "name"));
                shopLine.addProperty("avatar", shop == null ? "" : Store.text(shop, "logo"));
                order.add("shop", shopLine);
                order.addProperty("total", goodsCount(order));
                list.add(order);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return Reply.ok(info);
        });

        // The orders of the user's store by tab (status 1 paid, 2 shipped, 3 done, 4 refunds), 10
        // a page, the newest first; name is the first goods'.
        server.on("mall/morder/orderList", req -> {
            String shopId = ownShop(req);
            String[] tab = {"", "1", "2", "3", "4,5,6,7,8,9"};
            List<JsonObject> orders = ordersOf(store, o -> shopId.equals(Store.text(o, "shop_id")), tab, req.str("status"));
            JsonArray info = new JsonArray();
            for (JsonElement element : Store.page(orders, req.page(), 10)) {
                JsonObject order = element.getAsJsonObject().deepCopy();
                order.addProperty("name", Store.text(order.getAsJsonArray("goods").get(0).getAsJsonObject(), "name"));
                order.addProperty("total", goodsCount(order));
                order.remove("goods");
                info.add(order);
            }
            return Reply.ok(info);
        });

        // An order's detail for its buyer or its store: record, shop, goods.
        server.on("mall/morder/details_v2", req -> {
            JsonObject user = req.user();
            JsonObject order = store.byId("shop_order", req.need("order_id", "缺少订单id"));
            if (order == null || !(Store.text(user, "mid").equals(Store.text(order, "mid"))
                    || Store.text(user, "shop_id").equals(Store.text(order, "shop_id")))) {
                throw ApiError.bad("订单不存在");
            }
            JsonObject record = order.deepCopy();
            record.remove("goods");
            record.addProperty("app_qrcode", server.qrCode("order/verify?order_id=" + Store.text(order, "id")));
            JsonObject shop = store.byId("shop", Store.text(order, "shop_id"));
            JsonObject info = new JsonObject();
            info.addProperty("flag", 0);
            info.add("record", record);
            info.add("shop", shop == null ? new JsonObject() : shop);
            JsonArray goods = new JsonArray();
            for (JsonElement element : order.getAsJsonArray("goods")) {
                JsonObject line = element.getAsJsonObject().deepCopy();
                long confirmed = number(line, "confirmed_amount");
                line.addProperty("confirmed_amount", String.valueOf(confirmed));
                line.addProperty("confirm_cancel", confirmed > 0 ? "1" : "0");
                goods.add(line);
            }
            record.addProperty("original_username", Store.text(order, "nickname"));
            // what the store keeps: the amount less the commissions paid out of it
            BigDecimal income = decimal0(Store.text(order, "amount"));
            for (String field : new String[]{"agent_commission", "rush_commission", "coupon_amount"}) {
                BigDecimal part = decimal0(Store.text(order, field));
                record.addProperty(field, part.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                income = field.equals("coupon_amount") ? income : income.subtract(part);
            }
            record.addProperty("real_income", income.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            info.add("goods", goods);
            return Reply.ok(info);
        });

        // What a buyer or a store does to an order (type): 1 cancel (the buyer an unpaid order,
        // the store refunds a paid one), 3 the buyer has received it, 4 the buyer asks for a
        // refund (cancel_reason), 5 the store refunds, 6 the store refuses.
        server.on("mall/morder/updateStatus", req -> {
            JsonObject user = req.user();
            JsonObject order = store.byId("shop_order", req.need("order_id", "缺少订单id"));
            if (order == null) {
                throw ApiError.bad("订单不存在");
            }
            boolean buyer = Store.text(user, "mid").equals(Store.text(order, "mid"));
            boolean seller = Store.text(user, "shop_id").equals(Store.text(order, "shop_id"));
            String status = Store.text(order, "status");
            String now = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
            switch (req.need("type", "缺少操作类型")) {
                case "1":
                    if (buyer && "0".equals(status)) {
                        store.remove("shop_order", Store.text(order, "id"));
                        return Reply.ok("订单已取消");
                    }
                    if (seller && ("1".equals(status) || "2".equals(status))) {
                        order.addProperty("status", "9");
                        order.addProperty("refund_amount", Store.text(order, "amount"));
                        order.addProperty("refund_time", now);
                        return Reply.ok("订单已取消");
                    }
                    break;
                case "3":
                    if (buyer && "2".equals(status)) {
                        order.addProperty("status", "3");
                        return Reply.ok("已确认收货");
                    }
                    break;
                case "4":
                    if (buyer && ("1".equals(status) || "2".equals(status))) {
                        order.addProperty("status", "4");
                        order.addProperty("cancel_reason", req.need("cancel_reason", "请填写退款原因"));
                        order.addProperty("refund_amount", Store.text(order, "amount"));
                        order.addProperty("refund_time", now);
                        return Reply.ok("已申请退款");
                    }
                    break;
                case "5":
                case "6":
                    if (seller && ("4".equals(status) || "5".equals(status))) {
                        order.addProperty("status", "5".equals(req.str("type")) ? "7" : "6");
                        return Reply.ok("操作成功");
                    }
                    break;
                default:
                    break;
            }
            throw ApiError.bad("订单状态已变更,请刷新后再试");
        });

        // The store ships a paid order (express_company, express_sn) or, with neither, hands it
        // over at the counter (written off: done), or some of one goods of it.
        server.on("mall/morder/delivery", req -> {
            JsonObject user = req.user();
            JsonObject order = store.byId("shop_order", req.need("order_id", "缺少订单id"));
            if (order == null || !Store.text(user, "shop_id").equals(Store.text(order, "shop_id")) || !"1".equals(Store.text(order, "status"))) {
                throw ApiError.bad("订单状态已变更,请刷新后再试");
            }
            if ("2".equals(Store.text(order, "delivery"))) {
                order.addProperty("express_company", req.need("express_company", "请输入快递公司"));
                order.addProperty("express_sn", req.need("express_sn", "请输入快递单号"));
                order.addProperty("status", "2");
                return Reply.ok("发货成功");
            }
            if (!req.str("goods_id").isEmpty()) {
                // a write-off of some of one goods (goods_id, amount): done when every goods is
                JsonObject line = orderLine(order, req.str("goods_id"));
                long amount = number(req.param, "amount");
                if (amount <= 0 || number(line, "confirmed_amount") + amount > number(line, "number")) {
                    throw ApiError.bad("核销数量超出可核销数");
                }
                line.addProperty("confirmed_amount", String.valueOf(number(line, "confirmed_amount") + amount));
                for (JsonElement other : order.getAsJsonArray("goods")) {
                    if (number(other.getAsJsonObject(), "confirmed_amount") < number(other.getAsJsonObject(), "number")) {
                        return Reply.ok("核销成功");
                    }
                }
            }
            order.addProperty("status", "3");
            order.addProperty("verify_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            return Reply.ok("核销成功");
        });

        // The store takes back a write-off of some of one goods (goods_id, amount) of its order:
        // a done order is to be used again, and with nothing written off it has no write-off time.
        server.on("mall/morder/confirmationCancel", req -> {
            JsonObject user = req.user();
            JsonObject order = store.byId("shop_order", req.need("order_id", "缺少订单id"));
            if (order == null || !Store.text(user, "shop_id").equals(Store.text(order, "shop_id"))
                    || !("1".equals(Store.text(order, "status")) || "3".equals(Store.text(order, "status")))) {
                throw ApiError.bad("订单状态已变更,请刷新后再试");
            }
            JsonObject line = orderLine(order, req.need("goods_id", "缺少商品id"));
            long amount = number(req.param, "amount");
            if (amount <= 0 || amount > number(line, "confirmed_amount")) {
                throw ApiError.bad("取消数量超出已核销数");
            }
            line.addProperty("confirmed_amount", String.valueOf(number(line, "confirmed_amount") - amount));
            order.addProperty("status", "1");
            boolean none = true;
            for (JsonElement other : order.getAsJsonArray("goods")) {
                none &= number(other.getAsJsonObject(), "confirmed_amount") == 0;
            }
            if (none) {
                order.remove("verify_time");
            }
            return Reply.ok("取消核销成功");
        });

        // The buyer reminds a store (peer_uid, its owner) to ship: the buyer's paid orders to be
        // delivered from that store record the reminder's time; the app then opens the store's chat.
        server.on("api/SendShippingReminder", req -> {
            JsonObject user = req.user();
            String owner = req.need("peer_uid", "缺少商家id");
            List<JsonObject> shops = store.where("shop", shop -> owner.equals(Store.text(shop, "mid")));
            List<JsonObject> orders = store.where("shop_order", o -> Store.text(user, "mid").equals(Store.text(o, "mid"))
                    && "1".equals(Store.text(o, "status")) && "2".equals(Store.text(o, "delivery"))
                    && shops.contains(store.byId("shop", Store.text(o, "shop_id"))));
            if (orders.isEmpty()) {
                throw ApiError.bad("没有待发货的订单");
            }
            String now = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
            for (JsonObject order : orders) {
                order.addProperty("remind_time", now);
            }
            return Reply.ok("已提醒商家发货");
        });

        // ---- ordering at a desk ----

        // The store's desks: id, name, status (0 free, 1 taken, 2 ordering), qrcode, cart_id.
        server.on("mall/shopTable/shopTableList", req -> {
            req.user();
            String shopId = req.need("shop_id", "缺少店铺id");
            JsonArray tables = new JsonArray();
            // each desk with the dishes and the time of its open cart (none on a free desk)
            for (JsonObject table : store.where("shop_table", t -> shopId.equals(Store.text(t, "shop_id")))) {
                JsonObject line = table.deepCopy();
                JsonObject cart = "0".equals(Store.text(table, "status")) ? null : store.byId("desk_cart", Store.text(table, "cart_id"));
                long dishes = 0;
                if (cart != null && cart.has("goods")) {
                    for (JsonElement item : cart.getAsJsonArray("goods")) {
                        dishes += number(item.getAsJsonObject(), "number");
                    }
                }
                line.addProperty("dish_num", String.valueOf(dishes));
                line.addProperty("order_time", cart == null ? "" : Store.text(cart, "create_time"));
                tables.add(line);
            }
            return Reply.ok(tables);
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
                cart.addProperty("status", "1");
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

        // The user's store's desk orders of a tab (type 1 all, 2 to pay, 3 paid, 4 withdrawn),
        // newest first, 10 a page: the cart's id, its desk's name, status, order_sn, create_time,
        // amount (what is or was paid) and type (2 paid in cash, as paid() pays, else 1).
        server.on("mall/ShoppingCart/cartList", req -> {
            String shopId = ownShop(req);
            String status = java.util.Map.of("2", "1", "3", "2", "4", "0").getOrDefault(req.str("type"), "");
            List<JsonObject> carts = store.where("desk_cart", c -> shopId.equals(Store.text(c, "shop_id"))
                    && (status.isEmpty() || status.equals(Store.text(c, "status"))));
            java.util.Collections.reverse(carts);
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject cart : carts) {
                JsonObject line = new JsonObject();
                for (String field : new String[]{"id", "status", "order_sn", "create_time"}) {
                    line.addProperty(field, Store.text(cart, field));
                }
                line.addProperty("name", Store.text(cart, "table_name"));
                line.addProperty("amount", (cart.has("real_amount") ? new BigDecimal(Store.text(cart, "real_amount"))
                        : cartMoney(store, cart)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                line.addProperty("type", cart.has("pay_time") ? "2" : "1");
                lines.add(line);
            }
            return Reply.ok(Store.page(lines, req.page(), 10));
        });

        registerCoupons(server, store);
        registerPricing(server, store);
        registerMerchant(server, store);
        registerDeskPay(server, store);
        registerRushGoods(server, store);
    }

    // ---- a panic-buy goods as its buyers see it ----
    private static void registerRushGoods(ApiServer server, Store store) {
        // A panic-buy goods (id) with its store's place, times in seconds, what is left, what the
        // user may still buy of the per-person limit (buy_num: 0 no limit, -1 none left), its paid
        // orders, the store's other panic-buy goods and who looked at it; each look of a signed-in
        // user is a view.
        server.on("mall/rushGoods/goodDetail", req -> {
            JsonObject goods = store.byId("shop_goods", req.need("id", "缺少商品id"));
            if (goods == null || !"1".equals(Store.text(goods, "is_active"))) {
                throw ApiError.bad("活动不存在或已结束");
            }
            String goodsId = Store.text(goods, "id");
            String shopId = Store.text(goods, "shop_id");
            JsonObject user = req.userOrNull();
            String mid = user == null ? "" : Store.text(user, "mid");
            if (user != null) {
                JsonObject view = new JsonObject();
                view.addProperty("mid", mid);
                view.addProperty("goods_id", goodsId);
                store.add("rush_view", view);
            }
            long bought = 0;
            JsonArray orders = new JsonArray();
            for (JsonObject order : store.where("shop_order", o -> java.util.Arrays.asList("1", "2", "3").contains(Store.text(o, "status")))) {
                boolean has = false;
                for (JsonElement line : order.getAsJsonArray("goods")) {
                    if (goodsId.equals(Store.text(line.getAsJsonObject(), "id"))) {
                        has = true;
                        bought += mid.equals(Store.text(order, "mid")) ? number(line.getAsJsonObject(), "number") : 0;
                    }
                }
                if (has) {
                    JsonObject buyer = new JsonObject();
                    buyer.addProperty("avatar", Store.text(order, "avatar"));
                    buyer.addProperty("username", Store.text(order, "nickname"));
                    buyer.addProperty("amount", Store.text(order, "amount"));
                    buyer.addProperty("create_time", Store.text(order, "create_time"));
                    orders.add(buyer);
                }
            }
            JsonObject shop = store.byId("shop", shopId);
            JsonObject account = store.first("shop_account", "shop_id", shopId);
            JsonObject good = goods.deepCopy();
            long limit = number(goods, "buy_num");
            good.addProperty("mid", account == null ? "" : Store.text(account, "mid"));
            good.addProperty("sales_num", String.valueOf(number(goods, "activity_sales")));
            good.addProperty("left", String.valueOf(activityLeft(goods)));
            good.addProperty("buy_num", String.valueOf(limit <= 0 ? 0 : bought >= limit ? -1 : limit - bought));
            good.addProperty("start_time", String.valueOf(seconds(Store.text(goods, "start_time"))));
            good.addProperty("end_time", String.valueOf(seconds(Store.text(goods, "end_time"))));
            good.addProperty("is_follow", following(store, mid, goodsId) ? "1" : "0");
            good.addProperty("live_status", "0");
            for (String field : new String[]{"address", "mobile"}) {
                good.addProperty(field, shop == null ? "" : Store.text(shop, field));
            }
            for (String field : new String[]{"lat", "lng"}) {
                good.addProperty(field, shop == null || Store.text(shop, field).isEmpty() ? "0" : Store.text(shop, field));
            }
            JsonArray recommended = new JsonArray();
            for (JsonObject other : store.where("shop_goods", g -> shopId.equals(Store.text(g, "shop_id"))
                    && "1".equals(Store.text(g, "is_active")) && !goodsId.equals(Store.text(g, "id")))) {
                JsonObject line = new JsonObject();
                for (String field : new String[]{"id", "activity_name", "activity_price"}) {
                    line.addProperty(field, Store.text(other, field));
                }
                line.add("images", other.get("images"));
                recommended.add(line);
            }
            List<JsonObject> views = store.where("rush_view", v -> goodsId.equals(Store.text(v, "goods_id")));
            JsonArray avatars = new JsonArray();
            JsonArray viewers = new JsonArray();
            for (JsonObject view : views) {
                JsonObject viewer = store.first("user", "mid", Store.text(view, "mid"));
                if (viewer != null && avatars.size() < 5) {
                    avatars.add(Store.text(viewer, "avatar"));
                    JsonObject name = new JsonObject();
                    name.addProperty("username", Store.text(viewer, "username"));
                    viewers.add(name);
                }
            }
            JsonObject info = new JsonObject();
            info.add("good", good);
            info.addProperty("share_link", "share/rushGoods?id=" + goodsId);
            info.addProperty("joinNum", String.valueOf(views.size()));
            info.add("avatars", avatars);
            info.add("order", orders);
            info.add("commission", new JsonArray());
            info.add("recom_goods", recommended);
            info.add("recent_viewers", viewers);
            return Reply.ok(info);
        });
    }

    /** A time in seconds: as the app sends it (seconds) or as "yyyy-MM-dd HH:mm:ss"; 0 when there is none. */
    private static long seconds(String time) {
        return time.isEmpty() ? 0 : time.matches("\\d+") ? Long.parseLong(time) : java.time.LocalDateTime.parse(time.replace(' ', 'T'))
                .atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    // ---- paying a desk's cart: the diner online, the store in cash or by its payment code ----
    private static void registerDeskPay(ApiServer server, Store store) {
        // The diner pays the desk's cart (cart_id; use_coupon_id): an order to pay (order_id,
        // title, amount).
        server.on("mall/morder/cartSubmit", req -> {
            JsonObject user = req.user();
            JsonObject cart = openCart(store, req.need("cart_id", "缺少订单id"));
            BigDecimal amount = cartMoney(store, cart);
            String couponId = req.str("use_coupon_id");
            if (!couponId.isEmpty()) {
                amount = amount.subtract(couponMoney(store, user, Store.text(cart, "shop_id"), couponId, amount, false));
            }
            // an unpaid pay order (TopRoutes.newOrder), which the cart keeps as its order_id
            JsonObject order = store.byId("pay_order", Store.text(TopRoutes.newOrder(store, user, "desk",
                    Store.text(cart, "table_name") + "桌点餐", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()), "oid"));
            order.addProperty("shop_id", Store.text(cart, "shop_id"));
            order.addProperty("cart_id", Store.text(cart, "id"));
            order.addProperty("use_coupon_id", couponId);
            cart.addProperty("order_id", Store.text(order, "id"));
            cart.addProperty("real_amount", Store.text(order, "amount"));
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(order, "id"));
            info.addProperty("title", Store.text(cart, "table_name") + "桌点餐");
            info.addProperty("amount", Store.text(order, "amount"));
            return Reply.ok(info);
        });

        // The store takes the desk's bill in cash (amount): the cart is paid, the desk free.
        server.on("mall/morder/cartMoney", req -> {
            JsonObject cart = openCart(store, req.need("cart_id", "缺少订单id"));
            JsonObject user = req.user();
            if (!Store.text(user, "shop_id").equals(Store.text(cart, "shop_id"))) {
                throw ApiError.bad("订单不存在");
            }
            if (decimal(req.need("amount", "请输入实收金额")).signum() < 0) {
                throw ApiError.bad("请输入正确的金额");
            }
            paid(store, cart, req.str("amount"));
            JsonObject info = new JsonObject();
            info.addProperty("time", Store.text(cart, "pay_time"));
            info.addProperty("name", Store.text(cart, "table_name"));
            return Reply.ok(info);
        });

        // Whether the desk's cart is paid (is_pay), its money, the desk and the code to pay it.
        server.on("mall/ShoppingCart/checkPayStatus", req -> {
            JsonObject cart = store.byId("desk_cart", req.need("cart_id", "缺少订单id"));
            if (cart == null) {
                throw ApiError.bad("订单不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("is_pay", "2".equals(Store.text(cart, "status")) ? "1" : "0");
            info.addProperty("total", cartMoney(store, cart).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            info.addProperty("real_amount", cart.has("real_amount") ? Store.text(cart, "real_amount") : Store.text(info, "total"));
            info.addProperty("table_name", Store.text(cart, "table_name"));
            info.addProperty("time", cart.has("pay_time") ? Store.text(cart, "pay_time") : Store.text(cart, "create_time"));
            info.addProperty("qrcode", "desk/pay?cart_id=" + Store.text(cart, "id"));
            return Reply.ok(info);
        });

        // The store withdraws an unpaid desk order: the cart is withdrawn, the desk free.
        server.on("mall/ShoppingCart/revoke", req -> {
            JsonObject table = ownTable(store, req);
            JsonObject cart = openCart(store, req.need("cart_id", "缺少订单id"));
            if (!Store.text(cart, "table_id").equals(Store.text(table, "id"))) {
                throw ApiError.bad("订单不存在");
            }
            cart.addProperty("status", "0");
            table.addProperty("status", "0");
            table.addProperty("cart_id", "0");
            return Reply.ok("撤单成功");
        });
    }

    private static JsonObject openCart(Store store, String cartId) throws ApiError {
        JsonObject cart = store.byId("desk_cart", cartId);
        if (cart == null) {
            throw ApiError.bad("订单不存在");
        }
        if (!"1".equals(Store.text(cart, "status"))) {
            throw ApiError.bad("2".equals(Store.text(cart, "status")) ? "订单已支付" : "订单已撤销");
        }
        return cart;
    }

    private static BigDecimal cartMoney(Store store, JsonObject cart) {
        BigDecimal money = BigDecimal.ZERO;
        for (JsonElement element : cart.getAsJsonArray("goods")) {
            JsonObject item = element.getAsJsonObject();
            money = money.add(decimal0(Store.text(item, "price")).multiply(decimal0(Store.text(item, "number"))));
        }
        return money;
    }

    /** A desk's cart (status 0 withdrawn, 1 to pay, 2 paid) is paid with real_amount; its desk is free. */
    private static void paid(Store store, JsonObject cart, String realAmount) {
        cart.addProperty("status", "2");
        cart.addProperty("real_amount", realAmount);
        cart.addProperty("pay_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        JsonObject table = store.byId("shop_table", Store.text(cart, "table_id"));
        if (table != null && Store.text(cart, "id").equals(Store.text(table, "cart_id"))) {
            table.addProperty("status", "0");
            table.addProperty("cart_id", "0");
        }
    }

    // ---- a merchant's own store: its home page, fans and their messages ----
    private static void registerMerchant(ApiServer server, Store store) {
        // The store's home: shop_info, income_detail (paid orders make the incomes), the fee
        // (poundage), the least withdrawal, the QR codes and who paid lately (consume_list).
        server.on("mall/home/index", req -> {
            String shopId = ownShop(req);
            JsonObject account = shopAccount(store, shopId);
            JsonObject shopInfo = account.deepCopy();
            shopInfo.addProperty("id", shopId);
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal today = BigDecimal.ZERO;
            String day = java.time.LocalDate.now().toString();
            JsonArray consumers = new JsonArray();
            for (JsonObject order : store.where("shop_order", o -> shopId.equals(Store.text(o, "shop_id"))
                    && java.util.Arrays.asList("1", "2", "3").contains(Store.text(o, "status")))) {
                BigDecimal amount = decimal(Store.text(order, "amount"));
                total = total.add(amount);
                if (Store.text(order, "create_time").startsWith(day)) {
                    today = today.add(amount);
                }
                JsonObject consumer = new JsonObject();
                consumer.addProperty("username", Store.text(order, "nickname"));
                consumer.addProperty("mid", Store.text(order, "mid"));
                consumer.addProperty("amount", Store.text(order, "amount"));
                consumers.add(consumer);
            }
            JsonObject income = new JsonObject();
            income.addProperty("balance", Store.text(account, "balance"));
            income.addProperty("withdraw_amount", Store.text(account, "withdraw_amount"));
            income.addProperty("freeze", Store.text(account, "freeze"));
            income.addProperty("total_income", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            income.addProperty("today_income", today.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            JsonObject info = new JsonObject();
            info.add("shop_info", shopInfo);
            info.add("income_detail", income);
            info.add("consume_list", consumers);
            info.addProperty("poundage", Store.text(account, "poundage"));
            info.addProperty("min_amount", Store.text(account, "min_amount"));
            info.addProperty("qrcode", "shop/goods?shop_id=" + shopId);
            info.addProperty("favourable", "shop/coupons?shop_id=" + shopId);
            info.addProperty("is_bind_shop", Store.text(account, "is_bind_shop"));
            return Reply.ok(info);
        });

        // The merchant closes the store: the user has no store any more.
        server.on("user/personal/deleteShop", req -> {
            JsonObject user = req.user();
            String shopId = ownShop(req);
            if (!shopId.equals(req.str("shop_id"))) {
                throw ApiError.bad("店铺不存在");
            }
            user.addProperty("shop_id", "0");
            store.remove("shop_account", Store.text(shopAccount(store, shopId), "id"));
            return Reply.ok("店铺已删除");
        });

        // The store's fans (who follow it), 10 a page, with how many have a mobile and how many
        // one-key sends are left.
        server.on("mall/home/fans", req -> {
            String shopId = ownShop(req);
            List<JsonObject> lines = new ArrayList<>();
            int mobiles = 0;
            for (JsonObject fan : store.where("shop_fans", f -> shopId.equals(Store.text(f, "shop_id")))) {
                JsonObject member = store.first("user", "mid", Store.text(fan, "mid"));
                JsonObject line = new JsonObject();
                line.addProperty("username", member == null ? "" : Store.text(member, "username"));
                line.addProperty("avatar", member == null ? "" : Store.text(member, "avatar"));
                line.addProperty("mobile", member == null ? "" : Store.text(member, "mobile"));
                line.addProperty("format_time", Store.text(fan, "create_time"));
                JsonElement sign = member == null ? null : member.get("sign");
                line.add("levelName", sign != null && sign.isJsonObject() ? sign : new JsonObject());
                if (!Store.text(line, "mobile").isEmpty()) {
                    mobiles++;
                }
                lines.add(0, line);
            }
            JsonObject info = new JsonObject();
            info.addProperty("total", lines.size());
            info.addProperty("mobile_number", String.valueOf(mobiles));
            info.addProperty("left_send_number", Store.text(shopAccount(store, shopId), "left_send_number"));
            info.add("list", Store.page(lines, req.page(), 10));
            return Reply.ok(info);
        });

        // One-key message (content) to all fans; each store has a few a month.
        server.on("mall/home/groupsend", req -> {
            JsonObject account = shopAccount(store, ownShop(req));
            req.need("content", "请输入发送内容");
            if (number(account, "left_send_number") <= 0) {
                throw ApiError.bad("本月发送次数已用完");
            }
            JsonObject info = new JsonObject();
            info.addProperty("left_send_number", String.valueOf(store.bump(account, "left_send_number", -1)));
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", "发送成功");
            return reply;
        });

        // The SMS templates: content (the text with ___ for each blank), template (its parts,
        // "XX" where a blank goes).
        server.on("mall/home/messageTemplate", req -> {
            req.user();
            JsonObject info = new JsonObject();
            info.add("templates", Reply.array(store.all("message_template")));
            return Reply.ok(info);
        });

        // An SMS to fans (all "1", or the mobiles listed) with a template's text: an order to pay,
        // 0.1 a message.
        server.on("mall/home/createOrder", req -> {
            String shopId = ownShop(req);
            String template = req.need("template", "请选择短信模板");
            int count;
            if ("1".equals(req.str("all"))) {
                count = 0;
                for (JsonObject fan : store.where("shop_fans", f -> shopId.equals(Store.text(f, "shop_id")))) {
                    JsonObject member = store.first("user", "mid", Store.text(fan, "mid"));
                    count += member == null || Store.text(member, "mobile").isEmpty() ? 0 : 1;
                }
            } else {
                JsonElement mobiles = req.param.get("mobile");
                count = mobiles != null && mobiles.isJsonArray() ? mobiles.getAsJsonArray().size() : 0;
            }
            if (count == 0) {
                throw ApiError.bad("请选择有手机号的粉丝");
            }
            JsonObject order = new JsonObject();
            order.addProperty("shop_id", shopId);
            order.addProperty("template", template);
            order.addProperty("number", count);
            order.addProperty("money", new BigDecimal("0.10").multiply(BigDecimal.valueOf(count)).toPlainString());
            order.addProperty("status", "0");
            store.add("sms_order", order);
            JsonObject info = new JsonObject();
            info.addProperty("oid", Store.text(order, "id"));
            info.addProperty("title", "粉丝短信" + count + "条");
            info.addProperty("money", Store.text(order, "money"));
            return Reply.ok(info);
        });
    }

    private static JsonObject shopAccount(Store store, String shopId) throws ApiError {
        JsonObject account = store.first("shop_account", "shop_id", shopId);
        if (account == null) {
            throw ApiError.bad("店铺不存在");
        }
        return account;
    }

    // ---- a store's coupons (type 1 cash, 2 discount) and activities (type 3) ----
    private static void registerCoupons(ApiServer server, Store store) {
        // The user's store's coupons, newest first.
        server.on("mall/coupon/shopCouponsManagement", req -> {
            String shopId = ownShop(req);
            List<JsonObject> coupons = store.where("shop_coupon", c -> shopId.equals(Store.text(c, "shop_id")) && !"3".equals(Store.text(c, "type")));
            java.util.Collections.reverse(coupons);
            return Reply.ok(Reply.array(coupons));
        });

        // The user's store's activities (content and dates), newest first.
        server.on("mall/coupon/shopActivityList", req -> {
            String shopId = ownShop(req);
            List<JsonObject> activities = store.where("shop_coupon", c -> shopId.equals(Store.text(c, "shop_id")) && "3".equals(Store.text(c, "type")));
            java.util.Collections.reverse(activities);
            return Reply.ok(Reply.array(activities));
        });

        // A new coupon (type 1: amount = spend limit, discount = money off; type 2: discount =
        // tenths; total, limits per user, support = usable for discounted pay) or activity (type 3:
        // content; id = the one to change) of the user's store.
        server.on("mall/coupon/addCoupons", req -> {
            String shopId = ownShop(req);
            String type = req.need("type", "请选择类型");
            String start = req.need("start_time", "请选择开始时间");
            String end = req.need("end_time", "请选择结束时间");
            if (end.compareTo(start) < 0) {
                throw ApiError.bad("结束时间不能早于开始时间");
            }
            JsonObject coupon;
            if ("3".equals(type)) {
                coupon = req.str("id").isEmpty() ? new JsonObject() : ownCoupon(store, shopId, req.str("id"));
                coupon.addProperty("content", req.need("content", "请输入活动内容"));
            } else {
                coupon = new JsonObject();
                BigDecimal amount = decimal(req.need("amount", "请输入使用限额"));
                BigDecimal discount = decimal(req.need("discount", "请输入优惠"));
                if ("1".equals(type) && amount.compareTo(discount) < 0) {
                    throw ApiError.bad("优惠券面额不能大于使用限额");
                }
                if ("2".equals(type) && (discount.signum() <= 0 || discount.compareTo(BigDecimal.TEN) >= 0)) {
                    throw ApiError.bad("请输入正确的折扣");
                }
                String total = req.need("total", "请输入发放张数");
                coupon.addProperty("amount", req.str("amount"));
                coupon.addProperty("discount", req.str("discount"));
                coupon.addProperty("total", total);
                coupon.addProperty("last_num", total);
                coupon.addProperty("limits", req.str("limits"));
                coupon.addProperty("title", "满" + req.str("amount") + "元可用");
            }
            coupon.addProperty("shop_id", shopId);
            coupon.addProperty("type", type);
            coupon.addProperty("start_time", start);
            coupon.addProperty("end_time", end);
            coupon.addProperty("support", req.str("support").isEmpty() ? "0" : req.str("support"));
            coupon.addProperty("status", 1);
            if (!coupon.has("id")) {
                store.add("shop_coupon", coupon);
            }
            return Reply.ok("保存成功");
        });

        // An activity of the user's store, to edit.
        server.on("mall/coupon/editShopActivity", req -> Reply.ok(ownCoupon(store, ownShop(req), req.need("a_id", "缺少活动id"))));

        // Deletes coupons (c_ids) or activities (a_ids), comma separated, of the user's store.
        for (String[] path : new String[][]{{"mall/coupon/deleteShopCoupons", "c_ids"}, {"mall/coupon/deleteActivity", "a_ids"}}) {
            server.on(path[0], req -> {
                String shopId = ownShop(req);
                for (String id : req.need(path[1], "请选择要删除的项").split(",")) {
                    store.remove("shop_coupon", ownCoupon(store, shopId, id.trim()).get("id").getAsString());
                }
                return Reply.ok("删除成功");
            });
        }

        // Who received a coupon (c_id) of the user's store, newest first, 10 a page.
        server.on("mall/coupon/receiveCouponLog", req -> {
            String couponId = ownCoupon(store, ownShop(req), req.need("c_id", "缺少优惠券id")).get("id").getAsString();
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject log : store.where("coupon_receive", r -> couponId.equals(Store.text(r, "coupon_id")))) {
                JsonObject member = store.first("user", "mid", Store.text(log, "mid"));
                JsonObject line = new JsonObject();
                line.addProperty("username", member == null ? "" : Store.text(member, "username"));
                line.addProperty("avatar", member == null ? "" : Store.text(member, "avatar"));
                line.addProperty("create_time", Store.text(log, "create_time"));
                lines.add(0, line);
            }
            return Reply.ok(Store.page(lines, req.page(), 10));
        });

        // A store's coupons (isReceive 1: the user has one) and activities, for its buyers, with
        // the store (shop_info: its keeper's mid, name, logo, isFollow 1 when the user follows it).
        server.on("mall/coupon/shopCouponsList", req -> {
            String shopId = req.need("shop_id", "缺少店铺id");
            JsonObject user = req.userOrNull();
            JsonArray coupons = new JsonArray();
            JsonArray activities = new JsonArray();
            for (JsonObject coupon : store.where("shop_coupon", c -> shopId.equals(Store.text(c, "shop_id")))) {
                JsonObject line = coupon.deepCopy();
                line.addProperty("isReceive", user != null && received(store, user, Store.text(coupon, "id")) ? "1" : "0");
                ("3".equals(Store.text(coupon, "type")) ? activities : coupons).add(line);
            }
            JsonObject info = new JsonObject();
            info.add("coupon", coupons);
            info.add("activity", activities);
            JsonObject shop = store.byId("shop", shopId);
            JsonObject shopInfo = new JsonObject();
            for (String field : new String[]{"mid", "name"}) {
                shopInfo.addProperty(field, shop == null ? "" : Store.text(shop, field));
            }
            shopInfo.addProperty("logo", shop == null ? "" : server.web(Store.text(shop, "logo")));
            shopInfo.addProperty("isFollow", user != null && TopRoutes.follow(store, Store.text(user, "mid"), "3", "shop_id", shopId) != null ? 1 : 0);
            info.add("shop_info", shopInfo);
            return Reply.ok(info);
        });

        // The user takes a coupon (coupon_id) of a store (shop_id) and follows the store (as the
        // taking dialog says); code 2: none left.
        server.on("mall/coupon/receiveCoupon", req -> {
            JsonObject user = req.user();
            JsonObject coupon = store.byId("shop_coupon", req.need("coupon_id", "缺少优惠券id"));
            if (coupon == null || "3".equals(Store.text(coupon, "type"))) {
                throw ApiError.bad("优惠券不存在");
            }
            if (received(store, user, Store.text(coupon, "id"))) {
                throw ApiError.bad("您已经领取过了");
            }
            if (number(coupon, "last_num") <= 0) {
                return Reply.error(2, "优惠券已领完");
            }
            store.bump(coupon, "last_num", -1);
            JsonObject log = new JsonObject();
            log.addProperty("coupon_id", Store.text(coupon, "id"));
            log.addProperty("shop_id", Store.text(coupon, "shop_id"));
            log.addProperty("mid", Store.text(user, "mid"));
            log.addProperty("status", "0");
            log.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            store.add("coupon_receive", log);
            TopRoutes.collect(store, user, "3", "shop_id", Store.text(coupon, "shop_id"));
            return Reply.ok("领取成功");
        });
    }

    // ---- what a buyer pays a store: goods, freight, coupons ----
    private static void registerPricing(ApiServer server, Store store) {
        // The user's coupons of the store for the goods (goods: good_id, number): those the
        // order's amount reaches and whose dates hold (available) and the rest (unavailable).
        server.on("mall/morder/getCouponByGoodCate", req -> {
            JsonObject user = req.user();
            String shopId = req.need("shop_id", "缺少店铺id");
            BigDecimal amount = goodsAmount(store, shopId, req);
            JsonArray available = new JsonArray();
            JsonArray unavailable = new JsonArray();
            for (JsonObject coupon : userCoupons(store, user, shopId)) {
                boolean usable = usable(coupon, amount);
                (usable ? available : unavailable).add(coupon);
            }
            JsonObject info = new JsonObject();
            info.add("available", couponGroup(available));
            info.add("unavailable", couponGroup(unavailable));
            return Reply.ok(info);
        });

        // What a coupon (use_coupon_id) takes off the goods' amount (info: the money).
        server.on("mall/morder/couponAmount", req -> {
            String shopId = req.need("shop_id", "缺少店铺id");
            BigDecimal money = couponMoney(store, req.user(), shopId, req.need("use_coupon_id", "请选择优惠券"), goodsAmount(store, shopId, req), false);
            JsonObject reply = Reply.ok("成功");
            reply.addProperty("info", money.toPlainString());
            return reply;
        });

        // The freight of the goods by their store's template: free from free_amount, else the
        // first default_number pieces cost default_amount and each further peer_number pieces
        // peer_number_amount; shot_of: what the order lacks to ship free.
        server.on("mall/morder/expressFee", req -> {
            String shopId = req.need("shop_id", "缺少店铺id");
            BigDecimal amount = goodsAmount(store, shopId, req);
            long pieces = 0;
            JsonObject template = null;
            for (JsonElement element : req.param.getAsJsonArray("goods")) {
                JsonObject goods = store.byId("shop_goods", Store.text(element.getAsJsonObject(), "good_id"));
                pieces += number(element.getAsJsonObject(), "number");
                JsonObject own = store.byId("freight_template", Store.text(goods, "templet_id"));
                template = own != null ? own : template;
            }
            BigDecimal fee = BigDecimal.ZERO;
            BigDecimal shortOf = BigDecimal.ZERO;
            if (template != null) {
                BigDecimal free = decimal(Store.text(template, "free_amount"));
                if (free.signum() > 0 && amount.compareTo(free) >= 0) {
                    fee = BigDecimal.ZERO;
                } else {
                    fee = decimal(Store.text(template, "default_amount"));
                    long more = pieces - number(template, "default_number");
                    long peer = Math.max(1, number(template, "peer_number"));
                    if (more > 0) {
                        fee = fee.add(decimal(Store.text(template, "peer_number_amount")).multiply(BigDecimal.valueOf((more + peer - 1) / peer)));
                    }
                    shortOf = free.signum() > 0 ? free.subtract(amount) : BigDecimal.ZERO;
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("fee", fee.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            info.addProperty("shot_of", shortOf.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            return Reply.ok(info);
        });

        // The user's coupons of a store that may be used to pay a sum there (support 1).
        server.on("mall/Coupon/youHuiPay", req -> {
            JsonObject user = req.user();
            JsonArray coupons = new JsonArray();
            for (JsonObject coupon : userCoupons(store, user, req.need("shop_id", "缺少店铺id"))) {
                if ("1".equals(Store.text(coupon, "support"))) {
                    coupons.add(coupon);
                }
            }
            return Reply.ok(coupons);
        });

        // Paying a sum at a store (goodAmount, less the coupon use_coupon_id): an order to pay
        // (info: order_id, title, amount).
        server.on("mall/morder/moneySubmit", req -> {
            JsonObject user = req.user();
            String shopId = req.need("shop_id", "缺少店铺id");
            JsonObject account = shopAccount(store, shopId);
            BigDecimal sum = decimal(req.need("goodAmount", "请输入消费金额"));
            if (sum.signum() <= 0) {
                throw ApiError.bad("请输入消费金额");
            }
            BigDecimal amount = sum;
            String couponId = req.str("use_coupon_id");
            if (!couponId.isEmpty()) {
                amount = amount.subtract(couponMoney(store, user, shopId, couponId, sum, true));
            }
            // an unpaid pay order (TopRoutes.newOrder) of the store
            JsonObject order = store.byId("pay_order", Store.text(TopRoutes.newOrder(store, user, "shop_pay",
                    Store.text(account, "name") + "优惠买单", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()), "oid"));
            order.addProperty("nickname", Store.text(user, "username"));
            order.addProperty("shop_id", shopId);
            order.addProperty("delivery", "0");
            order.addProperty("use_coupon_id", couponId);
            order.add("goods", new JsonArray());
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(order, "id"));
            info.addProperty("title", Store.text(account, "name") + "优惠买单");
            info.addProperty("amount", Store.text(order, "amount"));
            return Reply.ok(info);
        });
    }

    /** The goods' amount (goods: good_id, number; panic-buy ones at their price) of a store. */
    private static BigDecimal goodsAmount(Store store, String shopId, Req req) throws ApiError {
        JsonElement list = req.param.get("goods");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw ApiError.bad("请选择商品");
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonElement element : list.getAsJsonArray()) {
            JsonObject goods = store.byId("shop_goods", Store.text(element.getAsJsonObject(), "good_id"));
            if (goods == null || !shopId.equals(Store.text(goods, "shop_id"))) {
                throw ApiError.bad("商品已变动,请返回刷新");
            }
            String price = "1".equals(Store.text(goods, "is_active")) ? Store.text(goods, "activity_price") : Store.text(goods, "price");
            amount = amount.add(decimal(price).multiply(BigDecimal.valueOf(number(element.getAsJsonObject(), "number"))));
        }
        return amount;
    }

    /** The user's received, unused coupons of a store. */
    private static List<JsonObject> userCoupons(Store store, JsonObject user, String shopId) {
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonObject log : store.where("coupon_receive", r -> Store.text(user, "mid").equals(Store.text(r, "mid"))
                && shopId.equals(Store.text(r, "shop_id")) && "0".equals(Store.text(r, "status")))) {
            JsonObject coupon = store.byId("shop_coupon", Store.text(log, "coupon_id"));
            if (coupon != null) {
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    private static boolean usable(JsonObject coupon, BigDecimal amount) {
        String today = java.time.LocalDate.now().toString();
        return amount.compareTo(decimal0(Store.text(coupon, "amount"))) >= 0
                && today.compareTo(Store.text(coupon, "start_time")) >= 0 && today.compareTo(Store.text(coupon, "end_time")) <= 0;
    }

    /** What a coupon of the user takes off amount (type 1 its discount; 2 discount tenths kept). */
    private static BigDecimal couponMoney(Store store, JsonObject user, String shopId, String couponId, BigDecimal amount, boolean payBill) throws ApiError {
        JsonObject coupon = null;
        for (JsonObject own : userCoupons(store, user, shopId)) {
            coupon = couponId.equals(Store.text(own, "id")) ? own : coupon;
        }
        if (coupon == null || !usable(coupon, amount) || (payBill && !"1".equals(Store.text(coupon, "support")))) {
            throw ApiError.bad("此优惠券不可用");
        }
        BigDecimal discount = decimal(Store.text(coupon, "discount"));
        BigDecimal money = "1".equals(Store.text(coupon, "type")) ? discount
                : amount.subtract(amount.multiply(discount).divide(BigDecimal.TEN, 2, BigDecimal.ROUND_HALF_UP));
        return money.min(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private static JsonObject couponGroup(JsonArray coupons) {
        JsonObject group = new JsonObject();
        group.addProperty("count", coupons.size());
        group.add("data", coupons);
        return group;
    }

    private static BigDecimal decimal0(String value) {
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static JsonObject ownCoupon(Store store, String shopId, String id) throws ApiError {
        JsonObject coupon = store.byId("shop_coupon", id);
        if (coupon == null || !shopId.equals(Store.text(coupon, "shop_id"))) {
            throw ApiError.bad("优惠券或活动不存在");
        }
        return coupon;
    }

    private static boolean received(Store store, JsonObject user, String couponId) {
        return !store.where("coupon_receive", r -> couponId.equals(Store.text(r, "coupon_id"))
                && Store.text(user, "mid").equals(Store.text(r, "mid"))).isEmpty();
    }

    private static BigDecimal decimal(String value) throws ApiError {
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw ApiError.bad("请输入正确的金额");
        }
    }

    /** The orders that pass the test and whose status is one of the tab's (statuses[tab]), newest first. */
    private static List<JsonObject> ordersOf(Store store, java.util.function.Predicate<JsonObject> test, String[] statuses, String tab) {
        int index;
        try {
            index = Integer.parseInt(tab);
        } catch (NumberFormatException e) {
            index = 0;
        }
        String wanted = index > 0 && index < statuses.length ? statuses[index] : "";
        List<JsonObject> orders = store.where("shop_order", o -> test.test(o)
                && (wanted.isEmpty() || java.util.Arrays.asList(wanted.split(",")).contains(Store.text(o, "status"))));
        java.util.Collections.reverse(orders);
        return orders;
    }

    private static int goodsCount(JsonObject order) {
        int count = 0;
        for (JsonElement goods : order.getAsJsonArray("goods")) {
            count += number(goods.getAsJsonObject(), "number");
        }
        return count;
    }

    /** The user's store; a user without one is refused. */
    private static String ownShop(Req req) throws ApiError {
        String shopId = Store.text(req.user(), "shop_id");
        if (shopId.isEmpty() || "0".equals(shopId)) {
            throw ApiError.bad("您还没有店铺");
        }
        return shopId;
    }

    /** Records by their sort field (as numbers), then as added. */
    private static List<JsonObject> sorted(List<JsonObject> records) {
        records.sort(Comparator.comparingLong(record -> record.has("sort") ? number(record, "sort") : Long.MAX_VALUE));
        return records;
    }

    /** Numbers the records named in sort (ids, of the user's store) in that order. */
    private static JsonObject sort(Store store, String kind, String shopId, Req req) throws ApiError {
        JsonElement ids = req.param.get("sort");
        if (ids == null || !ids.isJsonArray()) {
            throw ApiError.bad("缺少排序");
        }
        int index = 0;
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject record = store.byId(kind, id.getAsString());
            if (record == null || !shopId.equals(Store.text(record, "shop_id"))) {
                throw ApiError.bad("排序已变动,请刷新后再试");
            }
            record.addProperty("sort", String.valueOf(index++));
        }
        return Reply.ok("排序成功");
    }

    /** A goods as the mall's lists show it: its first image. */
    private static JsonObject goodsLine(JsonObject goods) {
        JsonObject line = new JsonObject();
        line.addProperty("id", Store.text(goods, "id"));
        line.addProperty("name", Store.text(goods, "name"));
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
        item.addProperty("shop_name", shopName(store, goods));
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

    /** What a goods sells at: its spec's price, else its panic-buy price while it is on one, else its price. */
    private static String price(Store store, JsonObject goods, String spec) {
        JsonObject combination = combination(store, goods, spec);
        return combination != null ? Store.text(combination, "price")
                : "1".equals(Store.text(goods, "is_active")) ? Store.text(goods, "activity_price") : Store.text(goods, "price");
    }

    private static long stock(Store store, JsonObject goods, String spec) {
        JsonObject combination = combination(store, goods, spec);
        return combination == null ? number(goods, "stock") : number(combination, "stock");
    }

    /** The name of a goods' store ("" without one). */
    private static String shopName(Store store, JsonObject goods) {
        JsonObject shop = store.byId("shop", Store.text(goods, "shop_id"));
        return shop == null ? "" : Store.text(shop, "name");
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
        JsonObject goods = store.byId("shop_goods", Store.text(line, "goods_id"));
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
        for (JsonObject order : store.where("shop_order", o -> mid.equals(Store.text(o, "mid")))) {
            for (JsonObject goods : store.where("specialty_order_goods", g -> Store.text(order, "id").equals(Store.text(g, "order_id"))
                    && goodsId.equals(Store.text(g, "goods_id")))) {
                count += number(goods, "number");
            }
        }
        return count;
    }

    /** The line of an order's goods with that goods id. */
    private static JsonObject orderLine(JsonObject order, String goodsId) throws ApiError {
        for (JsonElement line : order.getAsJsonArray("goods")) {
            if (goodsId.equals(Store.text(line.getAsJsonObject(), "id"))) {
                return line.getAsJsonObject();
            }
        }
        throw ApiError.bad("商品不存在");
    }

    /** What is left of a panic-buy goods' activity: its number less what it sold, at least 0. */
    static long activityLeft(JsonObject goods) {
        return Math.max(0, number(goods, "activity_num") - number(goods, "activity_sales"));
    }

    private static long number(JsonObject record, String field) {
        try {
            return new BigDecimal(Store.text(record, field)).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
