// Stand-in for the app's API server (can't be had): the paths of the house release
// (ui.activity.release: tags, post, edit, detail), of the city car rides (ui.activity.citycar: the
// list, a ride's detail, posting a ride as a user or an authorised owner, the records of both, an
// owner's papers) and
// of the evaluations (ui.activity.evaluation: writing one, the comments on it and their likes); and
// the paths that these posting screens share: the top prices of a category, the commission
// settings of posting, a post's or store's top and commission bought later, moving a post to
// another area, and the shops shown after posting.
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
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReleaseRoutes implements Routes {

    /** The house fields a post or an edit sends, kept under "house" of the detail. */
    private static final String[] HOUSE_FIELDS = {"rent_type", "types", "decoration", "features", "configuration",
            "rental_requirements", "space", "room_number", "hall_number", "toilet_number", "face", "floor", "all_floor",
            "panorama", "price", "max_price", "rental_mode"};
    private static final String[] DETAIL_FIELDS = {"title", "cate_id", "area", "description", "mobile", "address",
            "contacts", "lat", "lng", "address_detail", "video_cover", "video", "open_commission", "commands",
            "share_prov_code", "share_city_code", "share_area_code", "share_prov_name", "share_city_name",
            "share_area_name", "peer_exposure_fee"};

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The house tag groups, each with its tags (son).
        server.on("v1/house/attribute", req -> {
            JsonArray groups = new JsonArray();
            for (JsonObject group : store.where("house_tag", tag -> "0".equals(Store.text(tag, "pid")))) {
                JsonObject line = group.deepCopy();
                line.add("son", Reply.array(store.where("house_tag", tag -> Store.text(tag, "pid").equals(Store.text(group, "id")))));
                groups.add(line);
            }
            return Reply.ok(groups);
        });

        // Posting a house info: title, description, contact and phone are required. What the form
        // costs (top, VIP, the whole country's fee) becomes an order to pay as an info post's does
        // (TopRoutes.infoOrder), else the reply's order ids are 0 and the post is published at once. It takes
        // the next house id, which stays apart from the posts' (the seed's houses start at 7001), as
        // information/detail_v5 finds a house by it.
        server.on("v1/house/insert", req -> {
            JsonObject user = req.user();
            JsonObject house = new JsonObject();
            house.addProperty("mid", Store.text(user, "mid"));
            house.addProperty("create_time", now());
            house.addProperty("views", "0");
            fill(server, house, req);
            store.add("house", house);
            return Reply.ok(TopRoutes.infoOrder(store, user, house, req, null));
        });

        // Editing one's own house info, with the same checks as posting; more top or VIP is charged
        // as a post's is, the whole country's fee not again.
        server.on("v1/house/update", req -> {
            JsonObject user = req.user();
            JsonObject house = house(store, req.need("info_id", "缺少信息id"));
            if (!Store.text(house, "mid").equals(Store.text(user, "mid"))) {
                throw ApiError.bad("只能修改自己发布的信息");
            }
            JsonObject before = house.deepCopy();
            fill(server, house, req);
            return Reply.ok(TopRoutes.infoOrder(store, user, house, req, before));
        });

        // One house info: its poster, the detail (house data under "house", the days its top has
        // left, tags under "attr" with the chosen ones marked: an edit sends them as "5, 6"),
        // follow state, share link and other houses (like).
        server.on("v1/house/detail", req -> {
            JsonObject house = house(store, req.need("info_id", "缺少信息id"));
            store.bump(house, "views", 1);
            JsonObject detail = new JsonObject();
            for (String field : DETAIL_FIELDS) {
                detail.addProperty(field, Store.text(house, field));
            }
            JsonArray images = new JsonArray();
            if (house.has("images") && house.get("images").isJsonArray()) {
                for (JsonElement image : house.getAsJsonArray("images")) {
                    images.add(server.web(image.getAsString()));
                }
            }
            detail.add("images", images);
            detail.addProperty("video_cover", server.web(Store.text(house, "video_cover")));
            detail.addProperty("video", server.web(Store.text(house, "video")));
            detail.addProperty("left", String.valueOf(number(house, "left")));
            JsonObject data = new JsonObject();
            for (String field : HOUSE_FIELDS) {
                data.addProperty(field, Store.text(house, field));
            }
            detail.add("house", data);
            List<String> chosen = new ArrayList<>();
            for (String field : new String[]{"decoration", "features", "configuration", "rental_requirements"}) {
                Collections.addAll(chosen, Store.text(house, field).split("\\s*,\\s*"));
            }
            JsonArray attr = new JsonArray();
            for (JsonObject group : store.where("house_tag", tag -> "0".equals(Store.text(tag, "pid")))) {
                JsonObject line = group.deepCopy();
                JsonArray son = new JsonArray();
                for (JsonObject tag : store.where("house_tag", tag -> Store.text(tag, "pid").equals(Store.text(group, "id")))) {
                    JsonObject one = tag.deepCopy();
                    one.addProperty("selected", chosen.contains(Store.text(tag, "id")) ? "1" : "0");
                    son.add(one);
                }
                line.add("son", son);
                attr.add(line);
            }
            detail.add("attr", attr);
            JsonObject info = new JsonObject();
            JsonObject poster = store.first("user", "mid", Store.text(house, "mid"));
            JsonObject user = new JsonObject();
            user.addProperty("mid", Store.text(house, "mid"));
            user.addProperty("avatar", poster == null ? "" : server.web(Store.text(poster, "avatar")));
            user.addProperty("nickname", poster == null ? Store.text(house, "contacts") : Store.text(poster, "username"));
            info.add("user", user);
            info.add("info_detail", detail);
            info.addProperty("share_commission_link", "");
            info.addProperty("is_follow", "0");
            JsonArray like = new JsonArray();
            for (JsonObject other : store.where("house", h -> !Store.text(h, "id").equals(Store.text(house, "id")) && !h.has("unlisted"))) {
                JsonObject line = new JsonObject();
                line.addProperty("id", Store.text(other, "id"));
                line.addProperty("title", Store.text(other, "title"));
                line.addProperty("is_job", "7");
                like.add(line);
            }
            info.add("like", like);
            return Reply.ok(info);
        });

        // The rides from one area to another (codes optional), of one kind (type; "0" for all),
        // newest first, each with its start in seconds (start_time_unix), by which a ride shows as left.
        server.on("lift/lists_v2", req -> {
            String start = req.str("start_area_code");
            String end = req.str("end_area_code");
            String type = req.str("type");
            List<JsonObject> rides = store.where("lift", ride -> "0".equals(Store.text(ride, "status"))
                    && (start.isEmpty() || start.equals(Store.text(ride, "start_area_code")))
                    && (end.isEmpty() || end.equals(Store.text(ride, "end_area_code")))
                    && (type.isEmpty() || "0".equals(type) || type.equals(Store.text(ride, "type"))));
            Collections.reverse(rides);
            JsonArray lines = new JsonArray();
            for (JsonElement element : Store.page(rides, req.page(), req.pageSize())) {
                JsonObject ride = element.getAsJsonObject().deepCopy();
                ride.addProperty("start_end_area", Store.text(ride, "start_area") + "-" + Store.text(ride, "end_area"));
                ride.addProperty("start_time_unix", startSeconds(Store.text(ride, "start_time")));
                lines.add(ride);
            }
            return Reply.ok(lines);
        });

        // One ride; a look counts as a view. What to share goes beside info.
        server.on("lift/detail", req -> {
            JsonObject ride = store.byId("lift", req.need("info_id", "缺少信息id"));
            if (ride == null) {
                throw ApiError.bad("该信息不存在");
            }
            store.bump(ride, "views", 1);
            JsonObject reply = Reply.ok(ride.deepCopy());
            JsonObject share = new JsonObject();
            share.addProperty("shareTitle", Store.text(ride, "start_area") + "-" + Store.text(ride, "end_area"));
            share.addProperty("shareDes", Store.text(ride, "note"));
            share.addProperty("shareURL", "");
            share.addProperty("sharePic", "");
            reply.add("share", share);
            return reply;
        });

        // A user posts (or, with id, edits) a ride request for people (add) or goods (addLogistics).
        server.on("liftRequest/add", req -> Reply.ok(ride(store, req, "1")));
        server.on("liftRequest/addLogistics", req -> Reply.ok(ride(store, req, "5")));

        // The signed-in user's ride posts, newest first, paged.
        server.on("LiftRequest/requests", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> rides = store.where("lift", ride -> Store.text(ride, "mid").equals(mid));
            Collections.reverse(rides);
            return Reply.ok(Store.page(rides, req.page(), req.pageSize()));
        });

        // Stops (type 1) or deletes (any other type) the user's own ride posts.
        server.on("LiftRequest/updatestatus", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonElement ids = req.param.get("request_ids");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                throw ApiError.bad("请选择要操作的记录");
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject ride = store.byId("lift", id.getAsString());
                if (ride == null || !Store.text(ride, "mid").equals(mid)) {
                    throw ApiError.bad("记录不存在");
                }
                if ("1".equals(req.str("type"))) {
                    ride.addProperty("status", "1");
                } else {
                    store.remove("lift", id.getAsString());
                }
            }
            return Reply.ok("操作成功");
        });

        // Whether the signed-in user has an approved driver (status 2) and so is an authorised car
        // owner (identify 1), or not yet (0).
        server.on("lift/checkIdentify", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject reply = Reply.ok("成功");
            reply.addProperty("identify", approved(store, "driver", mid).isEmpty() ? 0 : 1);
            return reply;
        });

        // The owner's approved cars and drivers to publish a ride with.
        server.on("lift/getCarDriver", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject info = new JsonObject();
            info.add("cars", Reply.array(approved(store, "car", mid)));
            info.add("drivers", Reply.array(approved(store, "driver", mid)));
            return Reply.ok(info);
        });

        // An authorised owner publishes (or, with id, edits their own) ride: the same checks as a
        // user's post, and a car.
        server.on("lift/driverCar_2", req -> {
            JsonObject user = req.user();
            String mid = Store.text(user, "mid");
            if (approved(store, "driver", mid).isEmpty()) {
                throw ApiError.bad("请先完成车主认证");
            }
            String id = req.str("id");
            JsonObject ride;
            if (id.isEmpty()) {
                ride = new JsonObject();
                ride.addProperty("mid", mid);
                ride.addProperty("avatar", Store.text(user, "avatar"));
                ride.addProperty("identify", "2");
                ride.addProperty("status", "0");
                ride.addProperty("views", "0");
                ride.addProperty("create_time", now());
            } else {
                ride = ownRide(store, id, mid);
            }
            ride.addProperty("type", req.need("type", "请选择类型"));
            ride.addProperty("driver_name", req.need("driver_name", "请输入联系人"));
            ride.addProperty("mobile", req.need("mobile", "请输入联系电话"));
            ride.addProperty("capacity", req.need("capacity", "请输入人数或重量"));
            ride.addProperty("start_area", req.need("start_area", "请选择出发地"));
            ride.addProperty("end_area", req.need("end_area", "请选择目的地"));
            ride.addProperty("start_time", req.need("start_time", "请选择出发时间"));
            ride.addProperty("licence_plate", req.need("licence_plate", "请选择车辆"));
            ride.addProperty("start_area_code", req.str("start_area_code"));
            ride.addProperty("end_area_code", req.str("end_area_code"));
            ride.addProperty("note", req.str("note"));
            ride.addProperty("commands", req.str("commands"));
            if (id.isEmpty()) {
                store.add("lift", ride);
            }
            JsonObject info = new JsonObject();
            info.addProperty("ride_id", Store.text(ride, "id"));
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", "发布成功");
            return reply;
        });

        // The owner's published rides, newest first, paged.
        server.on("lift/driverCarLog", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> rides = store.where("lift", r -> Store.text(r, "mid").equals(mid) && "2".equals(Store.text(r, "identify")));
            Collections.reverse(rides);
            JsonArray lines = new JsonArray();
            for (JsonElement element : Store.page(rides, req.page(), req.pageSize())) {
                JsonObject line = new JsonObject();
                for (String field : new String[]{"id", "start_area", "end_area", "driver_name", "licence_plate", "create_time", "type", "status"}) {
                    line.addProperty(field, Store.text(element.getAsJsonObject(), field));
                }
                lines.add(line);
            }
            return Reply.ok(lines);
        });

        // One owner's ride, to show (a look counts as a view) or to edit.
        server.on("lift/driverCarDetail", req -> {
            JsonObject ride = ride(store, req.need("dc_id", "缺少信息id"));
            store.bump(ride, "views", 1);
            return rideReply(ride);
        });
        server.on("lift/driverCarLogDetail", req -> rideReply(ride(store, req.need("dc_id", "缺少信息id"))));

        // The owner ends a running ride (status 1).
        server.on("lift/finishTrip", req -> {
            JsonObject ride = ownRide(store, req.need("dc_id", "缺少信息id"), Store.text(req.user(), "mid"));
            if (!"0".equals(Store.text(ride, "status"))) {
                throw ApiError.bad("行程已结束");
            }
            ride.addProperty("status", "1");
            return Reply.ok("行程已结束");
        });

        // The owner deletes some of their rides.
        server.on("lift/deleteDriverCarLog", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonElement ids = req.param.get("dc_ids");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                throw ApiError.bad("请选择要删除的记录");
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                ownRide(store, id.getAsString(), mid);
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                store.remove("lift", id.getAsString());
            }
            return Reply.ok("删除成功");
        });

        // A comment on an evaluation, or a reply in its thread (evaluate_id, pid, origin_id).
        server.on("market/comment/insert", req -> VoteRoutes.insertComment(store, req));

        // The commentator deletes their comment on an evaluation, with the replies under it.
        server.on("market/comment/deleteComment", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject comment = store.byId("local_comment", req.need("comment_id", "缺少评论id"));
            if (comment == null || !Store.text(comment, "mid").equals(mid)) {
                throw ApiError.bad("评论不存在");
            }
            for (JsonObject reply : store.where("local_comment", c -> Store.text(c, "origin_id").equals(Store.text(comment, "id")))) {
                store.remove("local_comment", Store.text(reply, "id"));
            }
            store.remove("local_comment", Store.text(comment, "id"));
            return Reply.ok("删除成功");
        });

        // An evaluation of one goods item of an order (its goods_spec_id as attr_id): stars and
        // words are required.
        server.on("market/comment/evaluate", req -> {
            JsonObject user = req.user();
            String content = req.need("content", "请输入评价内容");
            JsonObject comment = new JsonObject();
            comment.addProperty("order_id", req.need("order_id", "缺少订单id"));
            comment.addProperty("goods_id", req.need("goods_id", "缺少商品id"));
            comment.addProperty("attr_id", req.str("attr_id"));
            comment.addProperty("star", req.need("star", "请选择评分"));
            comment.addProperty("content", content);
            comment.addProperty("mid", Store.text(user, "mid"));
            comment.addProperty("commentator", Store.text(user, "username"));
            comment.addProperty("avatar", Store.text(user, "avatar"));
            comment.addProperty("create_time", now());
            String images = req.str("images");
            comment.add("images", images.startsWith("[") ? JsonParser.parseString(images) : new JsonArray());
            store.add("goods_comment", comment);
            // the store order's goods is evaluated, and the order once all its goods are
            JsonObject order = store.byId("shop_order", Store.text(comment, "order_id"));
            if (order != null) {
                boolean all = true;
                for (JsonElement line : order.getAsJsonArray("goods")) {
                    JsonObject goods = line.getAsJsonObject();
                    if (Store.text(goods, "id").equals(Store.text(comment, "goods_id"))
                            && Store.text(goods, "goods_spec_id").equals(Store.text(comment, "attr_id"))) {
                        goods.addProperty("has_comment", 1);
                    }
                    all &= number(goods, "has_comment") > 0;
                }
                order.addProperty("has_comment", all ? 1 : 0);
            }
            JsonObject info = new JsonObject();
            info.addProperty("comment_id", Store.text(comment, "id"));
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", "评价成功");
            return reply;
        });

        // Liking a comment on an evaluation, or taking the like back.
        server.on("market/comment/praise", req -> VoteRoutes.praiseComment(store, req));

        // ID card and driving (or vehicle) licence recognition: no recognition service can be had
        // here, so every picture answers "not recognised" and the screens let the user type the
        // fields in; the picture must be given.
        server.on("lift/identAndSaveDriverInfo", req -> {
            req.user();
            if (req.str("id_card").isEmpty() && req.str("driving_licence").isEmpty() && req.str("drive_licence").isEmpty()) {
                throw ApiError.bad("请上传证件照片");
            }
            throw ApiError.bad("证件识别失败");
        });

        // The top prices of a category in an area (30 days, 6 months, 1 year, and a day of a
        // custom count): the closest "top_price" record (category and area, then either, then
        // the default one), or none.
        server.on("information/getRealInfoAmount", req -> Reply.ok(topPrices(store, req)));
        // A store's top prices, the same four, under "shop".
        server.on("information/getRealShopAmount", req -> {
            JsonObject info = new JsonObject();
            info.add("shop", topPrices(store, req));
            return Reply.ok(info);
        });

        // The commission, VIP and exposure settings of posting in an area (or the default ones).
        server.on("ShareCommisson/publishConfig", req -> {
            JsonObject config = publishConfig(store, req.str("area_code"));
            if (config == null) {
                throw ApiError.bad("暂无发布配置");
            }
            JsonObject info = config.deepCopy();
            info.remove("area_code");
            return Reply.ok(info);
        });

        // A top or a commission of one's post (我的帖子, 我的发布: a tribe post, else an info) or
        // store (店铺红包), as an order to pay: {order_id, title, amount}.
        server.on("v1/ShareCommission/payCommssion", req -> commissionOrder(store, req, false));
        server.on("v1/ShareShopCommission/payCommssion", req -> commissionOrder(store, req, true));

        // Moving one's info (a house, job or post) to another area: while it is topped (left days)
        // and the new area's daily top price is higher, the difference for those days is an order
        // to pay first; otherwise amount 0, and the edit sends the new area.
        server.on("user/personal/ChangeInfoArea", req -> {
            JsonObject user = req.user();
            String id = req.need("info_id", "缺少信息id");
            String area = req.need("area_code", "请选择区域");
            JsonObject post = null;
            for (String kind : new String[]{"house", "job", "info"}) {
                JsonObject found = store.byId(kind, id);
                if (post == null && found != null && Store.text(found, "mid").equals(Store.text(user, "mid"))) {
                    post = found;
                }
            }
            if (post == null) {
                throw ApiError.bad("该信息不存在");
            }
            String cate = Store.text(post, "cate_id");
            int unit = dailyTopPrice(store, cate, area);
            String before = Store.text(post, post.has("area") ? "area" : "area_code");
            int more = Math.max(0, unit - dailyTopPrice(store, cate, before));
            int amount = more * number(post, "left");
            JsonObject info = new JsonObject();
            info.addProperty("amount", amount);
            info.addProperty("unit", String.valueOf(unit));
            info.addProperty("title", "修改区域补差价");
            info.addProperty("order_id", "0");
            if (amount > 0) {
                JsonObject order = new JsonObject();
                order.addProperty("mid", Store.text(user, "mid"));
                order.addProperty("type", "100");
                order.addProperty("title", "修改区域补差价");
                order.addProperty("pay_type", "");
                order.addProperty("amount", String.valueOf(amount));
                order.addProperty("status", "1");
                order.addProperty("create_time", now());
                store.add("pay_order", order);
                info.addProperty("order_id", Store.text(order, "id"));
            }
            return Reply.ok(info);
        });

        // The shops shown after a post or an evaluation: the area's shops, topped ones first, paged.
        server.on("shop/shopCallBack", req -> {
            List<JsonObject> shops = store.where("shop", req::inArea);
            shops.sort(Comparator.comparing((JsonObject shop) -> !"1".equals(Store.text(shop, "is_top"))));
            JsonArray lines = new JsonArray();
            for (JsonElement element : Store.page(shops, req.page(), req.pageSize())) {
                JsonObject shop = element.getAsJsonObject();
                JsonObject line = new JsonObject();
                line.addProperty("id", Store.text(shop, "id"));
                line.addProperty("logo", Store.text(shop, Store.text(shop, "logo").isEmpty() ? "thumb" : "logo"));
                for (String field : new String[]{"address", "mobile", "description"}) {
                    line.addProperty(field, Store.text(shop, field));
                }
                line.addProperty("views", Store.text(shop, "view").isEmpty() ? "0" : Store.text(shop, "view"));
                line.addProperty("hot", Store.text(shop, "hot").isEmpty() ? "0" : Store.text(shop, "hot"));
                line.addProperty("is_top", "1".equals(Store.text(shop, "is_top")) ? "1" : "0");
                lines.add(line);
            }
            return Reply.ok(lines);
        });
    }

    private static List<JsonObject> approved(Store store, String kind, String mid) {
        return store.where(kind, r -> Store.text(r, "mid").equals(mid) && "2".equals(Store.text(r, "status")));
    }

    private static JsonObject ride(Store store, String id) throws ApiError {
        JsonObject ride = store.byId("lift", id);
        if (ride == null) {
            throw ApiError.bad("该信息不存在");
        }
        return ride;
    }

    private static JsonObject ownRide(Store store, String id, String mid) throws ApiError {
        JsonObject ride = store.byId("lift", id);
        if (ride == null || !Store.text(ride, "mid").equals(mid)) {
            throw ApiError.bad("记录不存在");
        }
        return ride;
    }

    private static JsonObject rideReply(JsonObject ride) {
        JsonObject reply = Reply.ok(ride.deepCopy());
        JsonObject share = new JsonObject();
        share.addProperty("shareTitle", Store.text(ride, "start_area") + "-" + Store.text(ride, "end_area"));
        share.addProperty("shareDes", Store.text(ride, "note"));
        share.addProperty("shareURL", "");
        share.addProperty("sharePic", "");
        reply.add("share", share);
        return reply;
    }

    private static JsonObject house(Store store, String id) throws ApiError {
        JsonObject house = store.byId("house", id);
        if (house == null) {
            throw ApiError.bad("该信息不存在");
        }
        return house;
    }

    /** Takes the sent fields into a house; the pictures that an edit sends back are kept as their paths. */
    private static void fill(ApiServer server, JsonObject house, Req req) throws ApiError {
        req.need("title", "请输入标题");
        req.need("description", "请输入描述");
        req.need("contacts", "请输入联系人");
        req.need("mobile", "请输入联系电话");
        for (String field : DETAIL_FIELDS) {
            if (req.param.has(field)) {
                house.addProperty(field, field.startsWith("video") ? CommonRoutes.path(server, req.str(field)) : req.str(field));
            }
        }
        for (String field : HOUSE_FIELDS) {
            if (req.param.has(field)) {
                house.addProperty(field, req.str(field));
            }
        }
        String images = req.str("images");
        house.add("images", images.startsWith("[") ? CommonRoutes.paths(server, JsonParser.parseString(images).getAsJsonArray()) : new JsonArray());
    }

    /** Posts or edits a ride request: name, count, phone, time and both places are required. */
    private static JsonObject ride(Store store, Req req, String type) throws ApiError {
        JsonObject user = req.user();
        String id = req.str("id");
        JsonObject ride;
        if (id.isEmpty()) {
            ride = new JsonObject();
            ride.addProperty("mid", Store.text(user, "mid"));
            ride.addProperty("type", type);
            ride.addProperty("identify", "1");
            ride.addProperty("status", "0");
            ride.addProperty("views", "0");
            ride.addProperty("create_time", now());
        } else {
            ride = store.byId("lift", id);
            if (ride == null || !Store.text(ride, "mid").equals(Store.text(user, "mid"))) {
                throw ApiError.bad("记录不存在");
            }
        }
        ride.addProperty("driver_name", req.need("username", "请输入联系人"));
        ride.addProperty("capacity", req.need("num", "请输入人数或重量"));
        ride.addProperty("mobile", req.need("mobile", "请输入联系电话"));
        ride.addProperty("start_time", req.need("depart_time", "请选择出发时间"));
        ride.addProperty("start_area", req.need("start_area", "请选择出发地"));
        ride.addProperty("end_area", req.need("end_area", "请选择目的地"));
        ride.addProperty("start_area_code", req.str("start_area_code"));
        ride.addProperty("end_area_code", req.str("end_area_code"));
        ride.addProperty("note", req.str("note"));
        ride.addProperty("commands", req.str("commands"));
        if (id.isEmpty()) {
            store.add("lift", ride);
        }
        JsonObject info = new JsonObject();
        info.addProperty("ride_id", Store.text(ride, "id"));
        return info;
    }

    /** The commission, VIP and exposure settings of posting in an area, else the default ones, or null. */
    static JsonObject publishConfig(Store store, String area) {
        JsonObject config = null;
        for (JsonObject one : store.all("publish_config")) {
            String own = Store.text(one, "area_code");
            if (own.equals(area) || (own.isEmpty() && config == null)) {
                config = one;
            }
        }
        return config;
    }

    /**
     * What a post's or store's top and commission cost: top_fee days at its area's top price (30天,
     * 6个月, 1年, else by the day; the top sheets ask for cate 65), the service fee that the
     * commission sheet shows (shares x each one's commission x publish_config's exposure_fee %, none
     * with VIP) and the VIP fee; an order to pay when it costs anything.
     */
    private static JsonObject commissionOrder(Store store, Req req, boolean isShop) throws ApiError {
        JsonObject user = req.user();
        String mid = Store.text(user, "mid");
        String id = req.str(isShop ? "shop_id" : "info_id");
        JsonObject own = isShop ? store.byId("shop", id) : store.first("topic", "info_id", id);
        if (!isShop && (own == null || !mid.equals(Store.text(own, "mid")))) {
            own = store.byId("info", id);
        }
        if (own == null || !(isShop ? id.equals(Store.text(user, "shop_id")) : mid.equals(Store.text(own, "mid")))) {
            throw ApiError.bad(isShop ? "店铺不存在" : "信息不存在");
        }
        int days = number(req.param, "top_fee");
        BigDecimal amount = decimal(req.str("vip_fee"));
        if (days > 0) {
            JsonObject price = topPrice(store, "65", Store.text(own, own.has("area") ? "area" : "area_code"));
            JsonArray prices = price == null ? new JsonArray() : price.getAsJsonArray("prices");
            int at = Arrays.asList(30, 183, 365).indexOf(days);
            amount = amount.add(at >= 0 && at < prices.size() ? prices.get(at).getAsBigDecimal()
                    : prices.size() > 3 ? prices.get(3).getAsBigDecimal().multiply(BigDecimal.valueOf(days)) : BigDecimal.ZERO);
        }
        JsonObject config = publishConfig(store, req.str("area_code"));
        if (config != null && req.str("vip_fee").isEmpty() && !"1".equals(Store.text(user, "is_vip"))) {
            amount = amount.add(decimal(req.str("share_number")).multiply(decimal(req.str("peer_exposure_fee")))
                    .multiply(decimal(Store.text(config, "exposure_fee"))).divide(BigDecimal.valueOf(100)));
        }
        String title = (days > 0 ? "置顶 " : "红包 ") + Store.text(own, isShop ? "name" : "title");
        String fee = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        JsonObject info = new JsonObject();
        info.addProperty("order_id", amount.signum() > 0 ? Integer.parseInt(Store.text(TopRoutes.newOrder(store, user, "commission", title, fee), "oid")) : 0);
        info.addProperty("title", title);
        info.addProperty("amount", fee);
        return Reply.ok(info);
    }

    private static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The closest "top_price" record to a category and an area: both, then either, then neither. */
    private static JsonObject topPrice(Store store, String cate, String area) {
        JsonObject best = null;
        int bestScore = -1;
        for (JsonObject price : store.all("top_price")) {
            String ownCate = Store.text(price, "cate_id");
            String ownArea = Store.text(price, "area_code");
            if ((ownCate.isEmpty() || ownCate.equals(cate)) && (ownArea.isEmpty() || ownArea.equals(area))) {
                int score = (ownCate.isEmpty() ? 0 : 2) + (ownArea.isEmpty() ? 0 : 1);
                if (score > bestScore) {
                    best = price;
                    bestScore = score;
                }
            }
        }
        return best;
    }

    /** The four top prices of the closest "top_price" record to the request's category and area; none without one. */
    private static JsonArray topPrices(Store store, Req req) {
        JsonObject price = topPrice(store, req.str("cate_id"), req.str("area_code"));
        return price == null ? new JsonArray() : price.getAsJsonArray("prices").deepCopy();
    }

    /** The price of a day's top of a custom count (the fourth price), 0 when none is set. */
    private static int dailyTopPrice(Store store, String cate, String area) {
        JsonObject price = topPrice(store, cate, area);
        return price == null || price.getAsJsonArray("prices").size() < 4 ? 0 : price.getAsJsonArray("prices").get(3).getAsInt();
    }

    private static int number(JsonObject record, String field) {
        try {
            return Integer.parseInt(Store.text(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A ride's start ("yyyy-MM-dd HH:mm", or a bus's daily "HH:mm", today's) in seconds; 0 when it can't be read. */
    private static long startSeconds(String time) {
        try {
            if (time.matches("\\d{1,2}:\\d{2}")) {
                time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + " " + time;
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
