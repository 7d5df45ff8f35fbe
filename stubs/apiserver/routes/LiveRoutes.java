// Stand-in for the app's API server (can't be had): the paths of live streaming (ui.activity.live):
// the live list (LiveFragment), the audience room (LiveAudienceActivity: the room, likes,
// follows, chat, gifts), booking a live (LiveOrderInfoActivity), the anchor's core screen and
// history (LiveAnchorCoreActivity, LiveHistoryActivity), booked lives (LiveOrderActivity,
// LiveMyOrderActivity), managers and banned viewers (LiveManagerListActivity,
// LiveForbiddenListActivity), the recharge centre (RechargeCenterActivity) and the red-envelope
// and lottery records (RedEnvelopeRecordActivity, LotteryRecordActivity). Rooms are "live_room"
// records (mid = the anchor; status "1" on air, "2" ended); also booked lives "live_appoint" and
// the viewers' bookings of them "live_booking", managers "live_manager", bans "live_ban", follows
// "live_follow", chat lines "live_chat", gifts "live_gift", coin amounts "recharge_item", coin
// orders "recharge_order", red envelopes "red_packet" and the users who took them
// "red_packet_user", lotteries "prize" and their winners "prize_user".
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Req;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LiveRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The live list of a category (cid, "" = all), filtered by a keyword in the title.
        server.on("TXLive/room/roomList", req -> {
            String cid = req.str("cid");
            String keyword = req.str("keyword");
            List<JsonObject> rooms = store.where("live_room", room -> req.inArea(room)
                    && (cid.isEmpty() || cid.equals(Store.text(room, "cid")))
                    && Store.text(room, "title").contains(keyword));
            JsonObject info = new JsonObject();
            info.add("list", Store.page(rooms, req.page(), req.pageSize()));
            return Reply.ok(info);
        });

        // A live room as a viewer sees it (LiveAudienceActivity, LiveAudiencePlayBackActivity):
        // the anchor's room, the viewer's state in it, and its counts.
        server.on("TXLive/room/roomDetail", req -> {
            JsonObject viewer = req.user();
            String live = req.need("live_mid", "缺少直播间");
            JsonObject room = liveRoom(store, live);
            JsonObject anchor = store.first("user", "mid", live);
            String mid = Store.text(viewer, "mid");
            JsonObject data = room.deepCopy();
            data.addProperty("username", anchor == null ? "" : Store.text(anchor, "username"));
            data.addProperty("avatar", anchor == null ? "" : Store.text(anchor, "avatar"));
            JsonObject counts = new JsonObject();
            counts.addProperty("viewers", Store.text(room, "viwers"));
            counts.addProperty("praises", Store.text(room, "praises"));
            JsonObject info = new JsonObject();
            info.add("data", data);
            info.add("room_data", counts);
            info.addProperty("room_status", "1".equals(Store.text(room, "status")) ? "1" : "3");
            info.addProperty("room_notice", Store.text(room, "room_notice"));
            info.addProperty("pull_stream_url", Store.text(room, "pull_stream_url"));
            info.addProperty("is_follow", isFollowing(store, live, mid) ? 1 : 0);
            info.addProperty("is_baned", isBanned(store, live, mid) ? 1 : 0);
            info.addProperty("is_manager", isManager(store, live, mid) ? 1 : 0);
            info.addProperty("comments", Integer.parseInt(nonEmpty(Store.text(room, "comments"), "0")));
            info.add("users", new JsonArray());
            info.add("live_video_url", new JsonArray());
            return Reply.ok(info);
        });

        // Views and likes of a room; a like adds one.
        server.on("TXLive/follow/data", req -> {
            req.user();
            return Reply.ok(counts(liveRoom(store, req.need("live_mid", "缺少直播间"))));
        });
        server.on("TXLive/follow/praise", req -> {
            req.user();
            JsonObject room = liveRoom(store, req.need("live_mid", "缺少直播间"));
            store.bump(room, "praises", 1);
            return Reply.ok(counts(room));
        });

        // Following the anchor or no longer (follow_status 1 = following).
        server.on("TXLive/follow/follow", req -> {
            String mid = Store.text(req.user(), "mid");
            String live = req.need("live_mid", "缺少直播间");
            JsonObject info = new JsonObject();
            List<JsonObject> follows = store.where("live_follow", follow -> live.equals(Store.text(follow, "live_mid"))
                    && mid.equals(Store.text(follow, "mid")));
            if (follows.isEmpty()) {
                JsonObject follow = new JsonObject();
                follow.addProperty("live_mid", live);
                follow.addProperty("mid", mid);
                store.add("live_follow", follow);
                info.addProperty("follow_status", "1");
            } else {
                store.remove("live_follow", Store.text(follows.get(0), "id"));
                info.addProperty("follow_status", "0");
            }
            info.addProperty("history", "1");
            info.addProperty("number", store.where("live_follow", follow -> live.equals(Store.text(follow, "live_mid"))).size());
            return Reply.ok(info);
        });

        // The room's chat so far.
        server.on("TXLive/Chat/lists", req -> {
            req.user();
            String live = req.need("live_mid", "缺少直播间");
            JsonObject info = new JsonObject();
            info.add("data", Reply.array(store.where("live_chat", chat -> live.equals(Store.text(chat, "live_mid")))));
            return Reply.ok(info);
        });

        // The gifts for sale with the viewer's coins, and sending some (number of one gift), paid
        // from the coins.
        server.on("TXLive/gift/lists", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            info.addProperty("left", Integer.parseInt(nonEmpty(Store.text(user, "live_coin"), "0")));
            info.add("list", Reply.array(store.all("live_gift")));
            return Reply.ok(info);
        });
        server.on("TXLive/gift/giveGift", req -> {
            JsonObject user = req.user();
            JsonObject gift = store.byId("live_gift", req.need("gift_id", "请选择礼物"));
            if (gift == null) {
                throw ApiError.bad("礼物不存在");
            }
            int number = Integer.parseInt(nonEmpty(req.str("number"), "1"));
            int cost = Integer.parseInt(Store.text(gift, "ticket_num")) * Math.max(number, 1);
            int left = Integer.parseInt(nonEmpty(Store.text(user, "live_coin"), "0"));
            if (cost > left) {
                throw ApiError.bad("直播币不足，请先充值");
            }
            user.addProperty("live_coin", String.valueOf(left - cost));
            JsonObject info = new JsonObject();
            info.addProperty("left", left - cost);
            return Reply.ok(info);
        });

        // Booking a live (LiveOrderInfoActivity) and the booked live's details.
        server.on("TXLive/room/appointDetail_v1", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject appoint = store.byId("live_appoint", req.need("id", "缺少预约"));
            if (appoint == null) {
                throw ApiError.bad("预约已取消");
            }
            String id = Store.text(appoint, "id");
            boolean booked = !store.where("live_booking", booking -> id.equals(Store.text(booking, "appoint_id"))
                    && mid.equals(Store.text(booking, "mid"))).isEmpty();
            JsonObject info = new JsonObject();
            info.add("data", appoint.deepCopy());
            info.addProperty("status", Store.text(appoint, "status"));
            info.addProperty("appoint_status", booked ? "1" : "0");
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", booked ? "已预约" : "预约");
            return reply;
        });
        server.on("TXLive/room/userAppoint", req -> {
            String mid = Store.text(req.user(), "mid");
            String live = req.need("live_mid", "缺少直播间");
            List<JsonObject> appoints = store.where("live_appoint", appoint -> live.equals(Store.text(appoint, "mid")));
            if (appoints.isEmpty()) {
                throw ApiError.bad("该主播暂无预约直播");
            }
            String id = Store.text(appoints.get(0), "id");
            if (!store.where("live_booking", booking -> id.equals(Store.text(booking, "appoint_id"))
                    && mid.equals(Store.text(booking, "mid"))).isEmpty()) {
                throw ApiError.bad("已预约");
            }
            JsonObject booking = new JsonObject();
            booking.addProperty("appoint_id", id);
            booking.addProperty("mid", mid);
            store.add("live_booking", booking);
            return Reply.ok("预约成功");
        });

        // The anchor's core screen: the anchor's figures and ended lives.
        server.on("TXLive/anchor/index", req -> {
            JsonObject user = req.user();
            String mid = Store.text(user, "mid");
            JsonObject figures = new JsonObject();
            figures.addProperty("fans_num", Store.text(user, "fans_num"));
            figures.addProperty("praise_num", Store.text(user, "praise_num"));
            figures.addProperty("follows", Store.text(user, "follows"));
            JsonArray history = new JsonArray();
            for (JsonObject room : endedRooms(store, mid)) {
                JsonObject line = new JsonObject();
                line.addProperty("live_mid", mid);
                for (String field : new String[]{"appoint_time", "cover", "title"}) {
                    line.addProperty(field, Store.text(room, field));
                }
                history.add(line);
            }
            JsonObject info = new JsonObject();
            info.add("static_data", figures);
            info.add("history", history);
            return Reply.ok(info);
        });

        // Whether the user may open lives, with the user's room.
        server.on("TXLive/apply/status", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            info.addProperty("status", Store.text(user, "live_status").isEmpty() ? "0" : Store.text(user, "live_status"));
            info.addProperty("appoint_status", "0");
            info.addProperty("protocol_url", Store.text(user, "protocol_url"));
            info.addProperty("apply_fee", "99.00");
            JsonObject room = store.first("live_room", "mid", Store.text(user, "mid"));
            if (room != null) {
                info.add("room", room.deepCopy());
            }
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", "1".equals(Store.text(info, "status")) ? "成功" : "请先申请开通直播");
            return reply;
        });

        // The user's ended lives, a page at a time; the anchor shows or hides each on the home
        // page, or deletes it.
        server.on("TXLive/room/recordList", req -> {
            List<JsonObject> rooms = endedRooms(store, Store.text(req.user(), "mid"));
            return Reply.ok(Store.page(rooms, req.page(), req.pageSize()));
        });
        server.on("TXLive/room/setShowIndex", req -> {
            JsonObject room = ownRoom(store, req);
            room.addProperty("show_index", "1".equals(Store.text(room, "show_index")) ? "0" : "1");
            return Reply.ok("设置成功");
        });
        server.on("TXLive/room/deleteReocrd", req -> {
            store.remove("live_room", Store.text(ownRoom(store, req), "id"));
            return Reply.ok("删除成功");
        });

        // Booked lives: all of them, and the signed-in anchor's own (which the anchor may delete).
        server.on("TXLive/room/appointList", req -> {
            req.user();
            JsonObject info = new JsonObject();
            info.add("list", Store.page(store.all("live_appoint"), req.page(), req.pageSize()));
            return Reply.ok(info);
        });
        server.on("TXLive/anchor/appoints", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject info = new JsonObject();
            info.add("data", Store.page(store.where("live_appoint",
                    appoint -> mid.equals(Store.text(appoint, "mid"))), req.page(), req.pageSize()));
            return Reply.ok(info);
        });
        server.on("TXLive/room/deleteRoomerAppoint", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject appoint = store.byId("live_appoint", req.need("id", "缺少预约"));
            if (appoint == null || !mid.equals(Store.text(appoint, "mid"))) {
                throw ApiError.bad("预约不存在");
            }
            store.remove("live_appoint", Store.text(appoint, "id"));
            return Reply.ok("删除成功");
        });

        // The members an anchor may make managers, found by mobile ("" = the managers so far);
        // status 1 = a manager.
        server.on("TXLive/room/managers", req -> {
            String anchor = Store.text(req.user(), "mid");
            String mobile = req.str("mobile");
            JsonArray member = new JsonArray();
            for (JsonObject user : store.where("user", user -> !anchor.equals(Store.text(user, "mid"))
                    && (mobile.isEmpty() ? isManager(store, anchor, Store.text(user, "mid"))
                    : Store.text(user, "mobile").contains(mobile)))) {
                JsonObject line = new JsonObject();
                line.addProperty("id", Store.text(user, "mid"));
                line.addProperty("username", Store.text(user, "username"));
                line.addProperty("avatar", Store.text(user, "avatar"));
                line.addProperty("status", isManager(store, anchor, Store.text(user, "mid")) ? 1 : 0);
                member.add(line);
            }
            JsonObject info = new JsonObject();
            info.add("member", member);
            return Reply.ok(info);
        });
        server.on("TXLive/room/addmanager", req -> {
            String anchor = Store.text(req.user(), "mid");
            String manager = req.need("manager_id", "请选择房管");
            if (store.first("user", "mid", manager) == null) {
                throw ApiError.bad("用户不存在");
            }
            if (isManager(store, anchor, manager)) {
                throw ApiError.bad("已是房管");
            }
            JsonObject record = new JsonObject();
            record.addProperty("mid", anchor);
            record.addProperty("manager_id", manager);
            store.add("live_manager", record);
            return Reply.ok("设置成功");
        });
        server.on("TXLive/room/delmanager", req -> {
            String anchor = Store.text(req.user(), "mid");
            String manager = req.need("manager_id", "请选择房管");
            for (JsonObject record : store.where("live_manager", record -> anchor.equals(Store.text(record, "mid"))
                    && manager.equals(Store.text(record, "manager_id")))) {
                store.remove("live_manager", Store.text(record, "id"));
                return Reply.ok("取消成功");
            }
            throw ApiError.bad("不是房管");
        });

        // The viewers banned from a room's chat, and banning or unbanning one (status 1 = banned).
        server.on("TXLive/Forbidden/lists", req -> {
            req.user();
            String live = req.need("live_mid", "缺少直播间");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ban : store.where("live_ban", ban -> live.equals(Store.text(ban, "live_mid")))) {
                JsonObject user = store.first("user", "mid", Store.text(ban, "ban_mid"));
                JsonObject line = new JsonObject();
                line.addProperty("mid", Store.text(ban, "ban_mid"));
                line.addProperty("username", user == null ? "" : Store.text(user, "username"));
                line.addProperty("avatar", user == null ? "" : Store.text(user, "avatar"));
                list.add(line);
            }
            JsonObject info = new JsonObject();
            info.add("list", Store.page(list, req.page(), req.pageSize()));
            return Reply.ok(info);
        });
        server.on("TXLive/room/ban", req -> {
            String anchor = Store.text(req.user(), "mid");
            String banned = req.need("ban_mid", "请选择用户");
            String live = req.str("mid").isEmpty() ? anchor : req.str("mid");
            JsonObject info = new JsonObject();
            List<JsonObject> bans = store.where("live_ban", ban -> live.equals(Store.text(ban, "live_mid"))
                    && banned.equals(Store.text(ban, "ban_mid")));
            if (bans.isEmpty()) {
                JsonObject ban = new JsonObject();
                ban.addProperty("live_mid", live);
                ban.addProperty("ban_mid", banned);
                store.add("live_ban", ban);
                info.addProperty("status", 1);
            } else {
                store.remove("live_ban", Store.text(bans.get(0), "id"));
                info.addProperty("status", 0);
            }
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", info.get("status").getAsInt() == 1 ? "禁言成功" : "解除禁言成功");
            return reply;
        });

        // The recharge centre: the user's coins and the amounts for sale; buying makes an order
        // (paid through SurePayView) of a positive amount.
        server.on("TXLive/gift/moneyList", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            info.addProperty("left", Store.text(user, "live_coin").isEmpty() ? "0" : Store.text(user, "live_coin"));
            info.add("list", Reply.array(store.all("recharge_item")));
            return Reply.ok(info);
        });
        server.on("TXLive/gift/recharge", req -> {
            JsonObject user = req.user();
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.need("amount", "请选择充值金额"));
            } catch (NumberFormatException e) {
                throw ApiError.bad("请输入正确的金额");
            }
            if (amount.signum() <= 0) {
                throw ApiError.bad("请输入正确的金额");
            }
            JsonObject order = new JsonObject();
            order.addProperty("mid", Store.text(user, "mid"));
            order.addProperty("title", "直播币充值");
            order.addProperty("amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            order.addProperty("status", "0");
            store.add("recharge_order", order);
            JsonObject info = order.deepCopy();
            info.addProperty("order_id", Integer.parseInt(Store.text(order, "id")));
            return Reply.ok(info);
        });

        // The red envelopes a room gave, and who took each.
        server.on("TXLive/RedPacket/givePacket", req -> {
            req.user();
            String live = req.need("live_mid", "缺少直播间");
            List<JsonObject> packets = store.where("red_packet", packet -> live.equals(Store.text(packet, "live_mid")));
            return Reply.ok(Store.page(packets, req.page(), req.pageSize()));
        });
        server.on("TXLive/RedPacket/clickPacketDetail", req -> {
            req.user();
            JsonObject packet = store.byId("red_packet", req.need("packet_id", "缺少红包"));
            if (packet == null) {
                throw ApiError.bad("红包不存在");
            }
            String id = Store.text(packet, "id");
            List<JsonObject> takers = store.where("red_packet_user", taker -> id.equals(Store.text(taker, "packet_id")));
            BigDecimal taken = BigDecimal.ZERO;
            for (JsonObject taker : takers) {
                taken = taken.add(new BigDecimal(Store.text(taker, "amount")));
            }
            JsonObject data = packet.deepCopy();
            data.addProperty("get_num", String.valueOf(takers.size()));
            data.addProperty("get_cny", taken.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            JsonObject info = new JsonObject();
            info.add("packet_data", data);
            info.add("data", Reply.array(takers));
            return Reply.ok(info);
        });

        // The lotteries a room held, and the winners of one.
        server.on("TXLive/test/prizeList", req -> {
            req.user();
            String live = req.need("live_mid", "缺少直播间");
            JsonObject info = new JsonObject();
            info.add("prize", Store.page(store.where("prize", prize -> live.equals(Store.text(prize, "live_mid"))),
                    req.page(), req.pageSize()));
            return Reply.ok(info);
        });
        server.on("TXLive/test/prizedetail", req -> {
            req.user();
            String prize = req.need("prize_id", "缺少抽奖");
            List<JsonObject> winners = store.where("prize_user", winner -> prize.equals(Store.text(winner, "prize_id")));
            int total = 0;
            for (JsonObject winner : winners) {
                total += Integer.parseInt(Store.text(winner, "points"));
            }
            JsonObject info = new JsonObject();
            info.addProperty("total", total);
            info.add("lists", Reply.array(winners));
            return Reply.ok(info);
        });
    }

    private static List<JsonObject> endedRooms(Store store, String mid) {
        return store.where("live_room", room -> mid.equals(Store.text(room, "mid")) && "2".equals(Store.text(room, "status")));
    }

    /** A room (id) of the signed-in anchor. */
    private static JsonObject ownRoom(Store store, Req req) throws ApiError {
        String mid = Store.text(req.user(), "mid");
        JsonObject room = store.byId("live_room", req.need("id", "缺少直播"));
        if (room == null || !mid.equals(Store.text(room, "mid"))) {
            throw ApiError.bad("直播不存在");
        }
        return room;
    }

    /** The room of an anchor (live_mid): the one on air, else the newest. */
    private static JsonObject liveRoom(Store store, String live) throws ApiError {
        List<JsonObject> rooms = store.where("live_room", room -> live.equals(Store.text(room, "mid")));
        if (rooms.isEmpty()) {
            throw ApiError.bad("直播间不存在");
        }
        for (JsonObject room : rooms) {
            if ("1".equals(Store.text(room, "status"))) {
                return room;
            }
        }
        return rooms.get(rooms.size() - 1);
    }

    private static JsonObject counts(JsonObject room) {
        JsonObject info = new JsonObject();
        info.addProperty("views", nonEmpty(Store.text(room, "viwers"), "0"));
        info.addProperty("praise", nonEmpty(Store.text(room, "praises"), "0"));
        return info;
    }

    private static boolean isFollowing(Store store, String live, String mid) {
        return !store.where("live_follow", follow -> live.equals(Store.text(follow, "live_mid"))
                && mid.equals(Store.text(follow, "mid"))).isEmpty();
    }

    private static boolean isBanned(Store store, String live, String mid) {
        return !store.where("live_ban", ban -> live.equals(Store.text(ban, "live_mid"))
                && mid.equals(Store.text(ban, "ban_mid"))).isEmpty();
    }

    private static String nonEmpty(String value, String otherwise) {
        return value.isEmpty() ? otherwise : value;
    }

    private static boolean isManager(Store store, String anchor, String mid) {
        return !store.where("live_manager", record -> anchor.equals(Store.text(record, "mid"))
                && mid.equals(Store.text(record, "manager_id"))).isEmpty();
    }
}
