// Stand-in for the app's API server (can't be had): the trusted-dish paths of ui.activity.dish
// (the area's merchant, its categories and goods, the cart) and the store-value cards (redeem a
// code, my cards, top up or give a card, the balance).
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class DishRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The area's merchant: name, avatar, pick-up address, free-shipping threshold.
        server.on("fxc/merchant/info", req -> Reply.ok(merchant(store, req)));

        // Top categories, each with its children.
        server.on("fxc/category/list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject top : store.where("fxc_category", c -> "0".equals(Store.text(c, "parent_id")))) {
                JsonObject out = top.deepCopy();
                out.add("children", Reply.array(store.where("fxc_category",
                        c -> Store.text(top, "id").equals(Store.text(c, "parent_id")))));
                list.add(out);
            }
            return Reply.ok(list);
        });

        // A page of the area merchant's goods of a category (its children included), matching the
        // keyword, sorted by price or sold quantity; each with the user's cart counts.
        server.on("fxc/goods/list", req -> {
            JsonObject shop = merchant(store, req);
            String category = req.str("category_id");
            String keyword = req.str("keyword");
            List<JsonObject> goods = store.where("fxc_goods", good ->
                    Store.text(shop, "id").equals(Store.text(good, "mall_merchant_id"))
                            && (category.isEmpty() || inCategory(store, good, category))
                            && (keyword.isEmpty() || Store.text(good, "title").contains(keyword)));
            String field = "sold_quantity".equals(req.str("order_field")) ? "sold_quantity" : "price";
            Comparator<JsonObject> order = Comparator.comparing(good -> new BigDecimal(Store.text(good, field)));
            goods.sort("desc".equals(req.str("sequence")) ? order.reversed() : order);
            JsonObject user = req.userOrNull();
            JsonArray page = new JsonArray();
            for (JsonElement good : Store.page(goods, req.page(), req.param.has("page_size") ? req.pageSize() : 30)) {
                JsonObject out = good.getAsJsonObject().deepCopy();
                out.remove("specification_list");
                JsonArray cart = new JsonArray();
                if (user != null) {
                    for (JsonObject line : store.where("fxc_cart", mine(user))) {
                        if (Store.text(out, "id").equals(Store.text(line, "goods_id"))) {
                            JsonObject count = new JsonObject();
                            count.addProperty("specification_id", Store.text(line, "specification_id"));
                            count.addProperty("amount", number(line, "amount"));
                            cart.add(count);
                        }
                    }
                }
                out.add("cart_list", cart);
                page.add(out);
            }
            return Reply.ok(page);
        });

        // One goods with its specifications and its merchant.
        server.on("fxc/goods/info", req -> {
            JsonObject good = goods(store, req.need("goods_id", "缺少商品"));
            JsonObject out = good.deepCopy();
            JsonObject shop = store.byId("fxc_merchant", Store.text(good, "mall_merchant_id"));
            if (shop != null) {
                out.add("merchant_info", shop);
            }
            return Reply.ok(out);
        });

        // Adds amount (negative takes away) of a specification to the cart.
        server.on("fxc/goods/cart", req -> {
            JsonObject user = req.user();
            String specId = req.need("goods_specification_id", "请选择商品规格");
            int amount = number(req.param, "amount");
            JsonObject good = null;
            for (JsonObject candidate : store.all("fxc_goods")) {
                if (spec(candidate, specId) != null) {
                    good = candidate;
                }
            }
            if (good == null) {
                throw ApiError.bad("商品不存在");
            }
            JsonObject line = null;
            for (JsonObject candidate : store.where("fxc_cart", mine(user))) {
                if (specId.equals(Store.text(candidate, "specification_id"))) {
                    line = candidate;
                }
            }
            int now = (line == null ? 0 : number(line, "amount")) + amount;
            if (now < 0) {
                throw ApiError.bad("购物车中没有该商品");
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("user_id", Store.text(user, "id"));
                line.addProperty("goods_id", Store.text(good, "id"));
                line.addProperty("specification_id", specId);
                store.add("fxc_cart", line);
            }
            if (now == 0) {
                store.remove("fxc_cart", Store.text(line, "id"));
            } else {
                line.addProperty("amount", now);
            }
            return Reply.ok("成功");
        });

        // The cart as DishMarketBean: its lines, the fees, the number of goods and today's delivery
        // windows (each by its start time).
        server.on("fxc/cart/list", req -> {
            JsonObject user = req.user();
            JsonObject shop = merchant(store, req);
            JsonArray lines = new JsonArray();
            int quantity = 0;
            for (JsonObject line : store.where("fxc_cart", mine(user))) {
                JsonObject good = store.byId("fxc_goods", Store.text(line, "goods_id"));
                JsonObject spec = good == null ? null : spec(good, Store.text(line, "specification_id"));
                if (spec == null) {
                    continue;
                }
                JsonObject out = new JsonObject();
                out.addProperty("id", Store.text(line, "id"));
                out.addProperty("mall_merchant_id", Store.text(shop, "id"));
                out.addProperty("mall_goods_id", Store.text(good, "id"));
                out.addProperty("mall_goods_specification_id", Store.text(spec, "id"));
                out.addProperty("amount", number(line, "amount"));
                out.addProperty("merchant_name", Store.text(shop, "name"));
                out.addProperty("merchant_avatar", Store.text(shop, "avatar"));
                out.addProperty("merchant_shipping_address", Store.text(shop, "shipping_address"));
                out.addProperty("goods_name", Store.text(good, "title"));
                out.addProperty("specification_name", Store.text(spec, "name"));
                out.addProperty("price", Store.text(spec, "price"));
                out.addProperty("goods_cover_photo", Store.text(good, "cover_photo"));
                lines.add(out);
                quantity += number(line, "amount");
            }
            JsonObject attr = new JsonObject();
            attr.addProperty("goods_quantity", quantity);
            attr.addProperty("package_fee", Store.text(shop, "package_fee"));
            attr.addProperty("delivery_fee", Store.text(shop, "delivery_fee"));
            JsonObject today = new JsonObject();
            today.addProperty("day", 1);
            today.add("data_list", Reply.array(store.all("fxc_delivery_time")));
            JsonArray delivery = new JsonArray();
            delivery.add(today);
            JsonObject info = new JsonObject();
            info.add("goods_list", lines);
            info.add("attr", attr);
            info.add("delivery_price_list", delivery);
            return Reply.ok(info);
        });
        server.on("fxc/cart/clear", req -> {
            JsonObject user = req.user();
            for (JsonObject line : store.where("fxc_cart", mine(user))) {
                store.remove("fxc_cart", Store.text(line, "id"));
            }
            return Reply.ok("已清空");
        });

        // A card by its redemption code, while it can still be redeemed.
        server.on("fxc/giftcard/info", req -> {
            req.user();
            return Reply.ok(cardByCode(store, req.need("code", "请输入兑换码")));
        });
        // Top up the balance with a card: type 1 by redemption code, type 2 one of my cards by id.
        server.on("fxc/giftcard/topup", req -> {
            JsonObject user = req.user();
            String code = req.need("code", "请输入兑换码");
            JsonObject card;
            if ("2".equals(req.str("type"))) {
                card = store.byId("fxc_giftcard", code);
                if (card == null || !mine(user).test(card)) {
                    throw ApiError.bad("购物卡不存在");
                }
                if (number(card, "status") != 1) {
                    throw ApiError.bad("该购物卡已使用");
                }
            } else {
                card = cardByCode(store, code);
                card.addProperty("user_id", Store.text(user, "id"));
            }
            card.addProperty("status", 2);
            card.addProperty("topup_time", now());
            BigDecimal balance = money(user, "balance").add(money(card, "face_value"));
            user.addProperty("balance", balance.toPlainString());
            JsonObject log = new JsonObject();
            log.addProperty("user_id", Store.text(user, "id"));
            log.addProperty("type", "income");
            log.addProperty("subtype_format", "购物卡充值");
            log.addProperty("amount", Store.text(card, "face_value"));
            log.addProperty("add_time", now());
            store.add("fxc_balance_log", log);
            return Reply.ok("已充值到余额");
        });
        // Give one of my unused cards to another user by mobile.
        server.on("fxc/giftcard/send", req -> {
            JsonObject user = req.user();
            JsonObject card = store.byId("fxc_giftcard", req.need("id", "请选择购物卡"));
            if (card == null || !mine(user).test(card) || number(card, "status") != 1) {
                throw ApiError.bad("该购物卡不可赠送");
            }
            JsonObject friend = store.first("user", "mobile", req.need("mobile", "请输入好友手机号"));
            if (friend == null) {
                throw ApiError.bad("该手机号未注册");
            }
            card.addProperty("status", 3);
            JsonObject gift = card.deepCopy();
            gift.remove("id");
            gift.addProperty("user_id", Store.text(friend, "id"));
            gift.addProperty("status", 1);
            gift.addProperty("benefactor_member_id", number(user, "id"));
            store.add("fxc_giftcard", gift);
            return Reply.ok("赠送成功");
        });
        // My cards of a status (1 unused, 2 topped up, 3 given), a page.
        server.on("fxc/giftcard/list", req -> {
            JsonObject user = req.user();
            String status = req.str("status");
            List<JsonObject> cards = store.where("fxc_giftcard", card -> mine(user).test(card)
                    && (status.isEmpty() || status.equals(Store.text(card, "status"))));
            return Reply.ok(Store.page(cards, req.page(), req.pageSize()));
        });
        // The balance and the face value of my unused cards.
        server.on("fxc/account/info", req -> {
            JsonObject user = req.user();
            BigDecimal cards = BigDecimal.ZERO;
            for (JsonObject card : store.where("fxc_giftcard", mine(user))) {
                if (number(card, "status") == 1) {
                    cards = cards.add(money(card, "face_value"));
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("balance", money(user, "balance").toPlainString());
            info.addProperty("gift_card_total", cards.toPlainString());
            return Reply.ok(info);
        });
        // The balance log of a type (all, cost, income), newest first.
        server.on("fxc/account/balancelog", req -> {
            String type = req.str("type");
            List<JsonObject> log = new ArrayList<>(store.where("fxc_balance_log", mine(req.user()).and(record
                    -> type.isEmpty() || "all".equals(type) || type.equals(Store.text(record, "type")))));
            java.util.Collections.reverse(log);
            return Reply.ok(Store.page(log, req.page(), req.pageSize()));
        });
        // Delivery times of the next days: day (1 today), with each window's id, time and fee.
        server.on("fxc/setting/deliveryTimeAndPrice", req -> {
            merchant(store, req);
            JsonArray days = new JsonArray();
            for (int day = 1; day <= 3; day++) {
                JsonObject out = new JsonObject();
                out.addProperty("day", day);
                out.add("data_list", Reply.array(store.all("fxc_delivery_time")));
                days.add(out);
            }
            return Reply.ok(days);
        });
        // Whether the merchant delivers to an area.
        server.on("fxc/merchant/canBuy", req -> {
            JsonObject shop = merchant(store, req);
            String area = req.need("delivery_area_code", "请选择收货地址");
            if (!area.startsWith(Store.text(shop, "area_code").substring(0, 4))) {
                throw ApiError.bad("该地址不在配送范围内");
            }
            return Reply.ok("可以配送");
        });

        // An order of the chosen cart lines; they leave the cart. Unpaid orders expire in 15 min.
        server.on("fxc/cart/order", req -> {
            JsonObject user = req.user();
            JsonObject shop = merchant(store, req);
            JsonElement ids = req.param.get("cart_goods_id_list");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                throw ApiError.bad("请选择商品");
            }
            JsonObject window = store.byId("fxc_delivery_time", req.str("expected_delivery_time_id"));
            JsonArray detail = new JsonArray();
            BigDecimal goodsFee = BigDecimal.ZERO;
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject line = store.byId("fxc_cart", id.getAsString());
                if (line == null || !mine(user).test(line)) {
                    throw ApiError.bad("购物车商品已变化，请刷新");
                }
                JsonObject good = store.byId("fxc_goods", Store.text(line, "goods_id"));
                JsonObject spec = spec(good, Store.text(line, "specification_id"));
                JsonObject item = new JsonObject();
                item.addProperty("mall_merchant_id", Store.text(shop, "id"));
                item.addProperty("mall_goods_id", Store.text(good, "id"));
                item.addProperty("mall_goods_name", Store.text(good, "title"));
                item.addProperty("mall_goods_specification_id", Store.text(spec, "id"));
                item.addProperty("mall_goods_specification_name", Store.text(spec, "name"));
                item.addProperty("mall_goods_cover_photo", Store.text(good, "cover_photo"));
                item.addProperty("amount", Store.text(line, "amount"));
                item.addProperty("price", Store.text(spec, "price"));
                item.addProperty("status", 1);
                item.addProperty("review_status", 1);
                item.addProperty("refundable_amount", Store.text(line, "amount"));
                detail.add(item);
                goodsFee = goodsFee.add(money(spec, "price").multiply(new BigDecimal(number(line, "amount"))));
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                store.remove("fxc_cart", id.getAsString());
            }
            // Picked up (a visiting address, type 2, or none) costs neither packing nor delivery,
            // as the app shows it.
            JsonObject chosen = store.byId("address", req.str("delivery_address_id"));
            boolean pickUp = chosen == null || "2".equals(Store.text(chosen, "type"));
            BigDecimal delivery = pickUp || window == null || goodsFee.compareTo(money(shop, "free_shipping_threshold")) >= 0
                    ? BigDecimal.ZERO : money(window, "price");
            BigDecimal packing = pickUp ? BigDecimal.ZERO : money(shop, "package_fee");
            BigDecimal total = goodsFee.add(packing).add(delivery);
            long now = System.currentTimeMillis() / 1000;
            JsonObject order = new JsonObject();
            order.addProperty("user_id", Store.text(user, "id"));
            order.addProperty("order_number", "FXC" + System.currentTimeMillis());
            order.addProperty("status", "1");
            order.addProperty("type", "1");
            order.addProperty("add_time", now());
            order.addProperty("pay_expire_time", now + 15 * 60);
            order.addProperty("refund_expire_time", 0);
            order.addProperty("review_status", 1);
            order.addProperty("has_refund", 0);
            order.addProperty("remark", window == null ? "" : "delivery_time:" + Store.text(window, "time"));
            String day = req.str("expected_delivery_date").isEmpty()
                    ? new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) : req.str("expected_delivery_date");
            String start = window == null ? new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date())
                    : Store.text(window, "time").split("-")[0];
            order.addProperty("expected_delivery_datetime", day + " " + start);
            order.addProperty("total_amount", total.toPlainString());
            order.add("merchant", shop);
            order.add("detail", detail);
            // Delivered to the chosen address, else picked up at the merchant's by the user.
            JsonObject address = store.byId("address", req.str("delivery_address_id"));
            if (address == null) {
                address = new JsonObject();
                address.addProperty("name", Store.text(user, "username"));
                address.addProperty("mobile", Store.text(user, "mobile"));
                address.addProperty("place", "");
                address.addProperty("address", Store.text(shop, "shipping_address"));
            }
            order.add("delivery_address", address.deepCopy());
            JsonObject pattern = new JsonObject();
            pattern.addProperty("amount_to_be_paid", total.toPlainString());
            pattern.addProperty("pay_by_balance", "0");
            pattern.addProperty("pay_by_payment_platform", "0");
            order.add("payment_pattern", pattern);
            JsonObject cost = new JsonObject();
            cost.addProperty("goods_fee", goodsFee.toPlainString());
            cost.addProperty("package_fee", packing.toPlainString());
            cost.addProperty("delivery_fee", delivery.toPlainString());
            cost.addProperty("total_fee", total.toPlainString());
            order.add("cost_pattern", cost);
            store.add("fxc_order", order);
            // WeChat and Alipay pay its pay order (TopRoutes.newOrder), the balance the order itself.
            String payOrder = Store.text(TopRoutes.newOrder(store, user, "fxc", "放心菜订单", total.toPlainString()), "oid");
            order.addProperty("pay_order_id", payOrder);
            JsonObject info = new JsonObject();
            info.addProperty("order_id", payOrder);
            info.addProperty("order_number", Store.text(order, "order_number"));
            info.addProperty("total_fee", total.toPlainString());
            return Reply.ok(info);
        });
        // Paying an unpaid order from the balance.
        server.on("fxc/order/payByBalance", req -> {
            JsonObject user = req.user();
            JsonObject order = order(store, user, req);
            if (!"1".equals(Store.text(order, "status"))) {
                throw ApiError.bad("订单状态已变化");
            }
            BigDecimal total = money(order, "total_amount");
            BigDecimal balance = money(user, "balance");
            if (balance.compareTo(total) < 0) {
                throw ApiError.bad("余额不足");
            }
            user.addProperty("balance", balance.subtract(total).toPlainString());
            order.addProperty("status", "2");
            JsonObject payOrder = store.byId("pay_order", Store.text(order, "pay_order_id"));
            if (payOrder != null) {
                payOrder.addProperty("status", "2");
                payOrder.addProperty("pay_type", "余额支付");
            }
            order.addProperty("payment_platform", "3");
            order.getAsJsonObject("payment_pattern").addProperty("pay_by_balance", total.toPlainString());
            order.addProperty("refund_expire_time", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
            JsonObject log = new JsonObject();
            log.addProperty("user_id", Store.text(user, "id"));
            log.addProperty("type", "cost");
            log.addProperty("subtype_format", "放心菜订单");
            log.addProperty("amount", total.toPlainString());
            log.addProperty("add_time", now());
            store.add("fxc_balance_log", log);
            return Reply.ok("支付成功");
        });
        // My orders of a tab (the order's status: 1 unpaid, 2 paid, 3 on the way, 4 done; 5 those
        // with a refund), newest first.
        server.on("fxc/order/list", req -> {
            JsonObject user = req.user();
            String tab = req.str("status");
            List<JsonObject> orders = store.where("fxc_order", order -> mine(user).test(order)
                    && ("5".equals(tab) ? number(order, "has_refund") == 1
                    : tab.isEmpty() || tab.equals(Store.text(order, "status"))));
            java.util.Collections.reverse(orders);
            return Reply.ok(Store.page(orders, req.page(), req.pageSize()));
        });
        server.on("fxc/order/info", req -> Reply.ok(order(store, req.user(), req)));
        // Cancel an unpaid order or confirm receiving one on the way.
        server.on("fxc/order/edit", req -> {
            JsonObject order = order(store, req.user(), req);
            String action = req.need("action", "缺少操作");
            String status = Store.text(order, "status");
            if ("cancel_order".equals(action) && "1".equals(status)) {
                order.addProperty("status", "5");
                return Reply.ok("订单已取消");
            }
            if ("confirm_delivery".equals(action) && "3".equals(status)) {
                order.addProperty("status", "4");
                return Reply.ok("已确认收货");
            }
            throw ApiError.bad("订单状态已变化");
        });

        // Refund some of a paid order's goods: each specification's amount leaves what may still
        // be refunded, the money (at the goods' price) goes back to the balance at once; the last
        // goods of an order not yet done take its packing and delivery fees with them, as the
        // refund page asks.
        server.on("fxc/order/refund", req -> {
            JsonObject user = req.user();
            JsonObject order = order(store, user, req);
            String status = Store.text(order, "status");
            if (!"2".equals(status) && !"3".equals(status) && !"4".equals(status)) {
                throw ApiError.bad("该订单不能申请退款");
            }
            JsonElement list = req.param.get("goods_specification_list");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                throw ApiError.bad("请选择退款商品");
            }
            String reason = req.need("reason", "请选择退款原因");
            JsonArray refunded = new JsonArray();
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonElement element : list.getAsJsonArray()) {
                JsonObject wanted = element.getAsJsonObject();
                JsonObject item = null;
                for (JsonElement candidate : order.getAsJsonArray("detail")) {
                    if (Store.text(wanted, "specification_id").equals(Store.text(candidate.getAsJsonObject(), "mall_goods_specification_id"))) {
                        item = candidate.getAsJsonObject();
                    }
                }
                int count = number(wanted, "amount");
                if (item == null || count <= 0 || count > number(item, "refundable_amount")) {
                    throw ApiError.bad("退款数量超出可退数量");
                }
                item.addProperty("refundable_amount", number(item, "refundable_amount") - count);
                BigDecimal fee = money(item, "price").multiply(new BigDecimal(count));
                JsonObject out = item.deepCopy();
                out.addProperty("amount", String.valueOf(count));
                out.addProperty("total_fee", fee.toPlainString());
                out.addProperty("type", 1);
                refunded.add(out);
                amount = amount.add(fee);
            }
            BigDecimal goodsFee = BigDecimal.ZERO;
            int left = 0;
            for (JsonElement candidate : order.getAsJsonArray("detail")) {
                goodsFee = goodsFee.add(money(candidate.getAsJsonObject(), "price").multiply(new BigDecimal(number(candidate.getAsJsonObject(), "amount"))));
                left += number(candidate.getAsJsonObject(), "refundable_amount");
            }
            if (left == 0 && !"4".equals(status)) {
                amount = amount.add(money(order, "total_amount").subtract(goodsFee));
            }
            order.addProperty("has_refund", 1);
            user.addProperty("balance", money(user, "balance").add(amount).toPlainString());
            JsonObject refund = new JsonObject();
            refund.addProperty("user_id", Store.text(user, "id"));
            refund.addProperty("order_number", Store.text(order, "order_number"));
            refund.addProperty("refund_type", req.str("refund_type"));
            refund.addProperty("refund_reason", reason);
            refund.addProperty("remark", req.str("remark"));
            refund.addProperty("refund_amount", amount.toPlainString());
            refund.addProperty("add_time", now());
            refund.add("detail", refunded);
            store.add("fxc_refund", refund);
            return Reply.ok("退款申请已提交");
        });
        // The refunds of one of my orders.
        server.on("fxc/refund/list", req -> {
            JsonObject order = order(store, req.user(), req);
            return Reply.ok(Reply.array(store.where("fxc_refund",
                    refund -> Store.text(order, "order_number").equals(Store.text(refund, "order_number")))));
        });
        // A review of one goods of my finished order, once.
        server.on("fxc/order/review", req -> {
            JsonObject user = req.user();
            JsonObject order = order(store, user, req);
            if (!"4".equals(Store.text(order, "status"))) {
                throw ApiError.bad("订单完成后才能评价");
            }
            String goodsId = req.need("goods_id", "缺少商品");
            String star = req.str("star");
            if (!star.matches("[1-5]")) {
                throw ApiError.bad("请选择评分");
            }
            boolean found = false;
            boolean all = true;
            for (JsonElement element : order.getAsJsonArray("detail")) {
                JsonObject item = element.getAsJsonObject();
                if (goodsId.equals(Store.text(item, "mall_goods_id"))) {
                    if (number(item, "review_status") == 2) {
                        throw ApiError.bad("该商品已评价");
                    }
                    item.addProperty("review_status", 2);
                    found = true;
                }
                all &= number(item, "review_status") == 2;
            }
            if (!found) {
                throw ApiError.bad("商品不存在");
            }
            if (all) {
                order.addProperty("review_status", 2);
            }
            JsonObject review = new JsonObject();
            review.addProperty("user_id", Store.text(user, "id"));
            review.addProperty("goods_id", goodsId);
            review.addProperty("order_number", Store.text(order, "order_number"));
            review.addProperty("star", star);
            review.addProperty("comment", req.str("comment"));
            review.addProperty("images", req.str("images"));
            review.addProperty("add_time", now());
            store.add("fxc_review", review);
            return Reply.ok("评价成功");
        });

        // The card specifications on sale of a type (1 physical, 2 electronic).
        server.on("fxc/giftcard/specification", req -> {
            merchant(store, req);
            String type = req.str("type");
            return Reply.ok(Reply.array(store.where("fxc_giftcard_specification",
                    spec -> type.isEmpty() || type.equals(Store.text(spec, "type")))));
        });
        // An order for cards (goods_map: specification id to number), to be paid by WeChat or
        // Alipay; physical cards keep the delivery address and date.
        server.on("fxc/order/order", req -> {
            JsonObject user = req.user();
            JsonObject shop = merchant(store, req);
            JsonElement map = req.param.get("goods_map");
            JsonArray detail = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            if (map != null && map.isJsonObject()) {
                for (java.util.Map.Entry<String, JsonElement> entry : map.getAsJsonObject().entrySet()) {
                    int count = entry.getValue().getAsInt();
                    if (count <= 0) {
                        continue;
                    }
                    JsonObject spec = store.first("fxc_giftcard_specification", "goods_specification_id", entry.getKey());
                    if (spec == null) {
                        throw ApiError.bad("购物卡不存在");
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("mall_merchant_id", Store.text(shop, "id"));
                    item.addProperty("mall_goods_specification_id", entry.getKey());
                    item.addProperty("mall_goods_name", Store.text(spec, "name"));
                    item.addProperty("mall_goods_cover_photo", Store.text(spec, "cover_photo"));
                    JsonObject data = new JsonObject();
                    data.addProperty("face_value", Store.text(spec, "face_value"));
                    item.add("mall_goods_specification_data", data);
                    item.addProperty("amount", String.valueOf(count));
                    item.addProperty("price", Store.text(spec, "price"));
                    item.addProperty("status", 1);
                    item.addProperty("review_status", 1);
                    detail.add(item);
                    total = total.add(money(spec, "price").multiply(new BigDecimal(count)));
                }
            }
            if (detail.size() == 0) {
                throw ApiError.bad("请选择购物卡");
            }
            JsonObject order = new JsonObject();
            order.addProperty("user_id", Store.text(user, "id"));
            order.addProperty("order_number", "FXK" + System.currentTimeMillis());
            order.addProperty("status", "1");
            order.addProperty("type", "2");
            order.addProperty("add_time", now());
            order.addProperty("pay_expire_time", System.currentTimeMillis() / 1000 + 15 * 60);
            order.addProperty("delivery_address_id", req.str("delivery_address_id"));
            order.addProperty("expected_delivery_datetime", req.str("expected_delivery_date"));
            order.addProperty("total_amount", total.toPlainString());
            order.add("merchant", shop);
            order.add("detail", detail);
            store.add("fxc_order", order);
            // WeChat and Alipay pay its pay order (TopRoutes.newOrder).
            order.addProperty("pay_order_id", Store.text(TopRoutes.newOrder(store, user, "fxc_card", "购物卡订单", total.toPlainString()), "oid"));
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(order, "pay_order_id"));
            info.addProperty("order_number", Store.text(order, "order_number"));
            info.addProperty("total_fee", total.toPlainString());
            return Reply.ok(info);
        });
        // What a page shares (goods_index, goods_detail, gift_card_index): the mini program page.
        server.on("fxc/setting/share", req -> {
            JsonObject share = store.first("fxc_share", "type", req.need("type", "缺少分享类型"));
            if (share == null) {
                throw ApiError.bad("暂无分享内容");
            }
            return Reply.ok(share);
        });
    }

    private static JsonObject order(Store store, JsonObject user, Req req) throws ApiError {
        JsonObject order = store.first("fxc_order", "order_number", req.need("order_number", "缺少订单号"));
        if (order == null || !mine(user).test(order)) {
            throw ApiError.bad("订单不存在");
        }
        return order;
    }

    private static JsonObject merchant(Store store, Req req) throws ApiError {
        JsonObject shop = store.first("fxc_merchant", "area_code", req.area());
        if (shop == null) {
            throw ApiError.bad("当前地区暂未开通放心菜商家");
        }
        return shop;
    }

    private static boolean inCategory(Store store, JsonObject good, String category) {
        String own = Store.text(good, "category_id");
        if (own.equals(category)) {
            return true;
        }
        JsonObject child = store.byId("fxc_category", own);
        return child != null && category.equals(Store.text(child, "parent_id"));
    }

    private static JsonObject goods(Store store, String id) throws ApiError {
        JsonObject good = store.byId("fxc_goods", id);
        if (good == null) {
            throw ApiError.bad("商品不存在");
        }
        return good;
    }

    private static JsonObject spec(JsonObject good, String specId) {
        JsonElement specs = good.get("specification_list");
        if (specs != null && specs.isJsonArray()) {
            for (JsonElement spec : specs.getAsJsonArray()) {
                if (specId.equals(Store.text(spec.getAsJsonObject(), "id"))) {
                    return spec.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject cardByCode(Store store, String code) throws ApiError {
        JsonObject card = store.first("fxc_giftcard", "code", code);
        if (card == null) {
            throw ApiError.bad("兑换码无效");
        }
        if (number(card, "status") != 1 || !Store.text(card, "user_id").isEmpty()) {
            throw ApiError.bad("该兑换码已使用");
        }
        return card;
    }

    private static Predicate<JsonObject> mine(JsonObject user) {
        String id = Store.text(user, "id");
        return record -> id.equals(Store.text(record, "user_id"));
    }

    private static int number(JsonObject record, String field) {
        return AdvertisementRoutes.number(record, field);
    }

    private static BigDecimal money(JsonObject record, String field) {
        String text = Store.text(record, field);
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
