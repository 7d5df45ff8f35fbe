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
// "red_packet_user", lotteries "prize" and their winners "prize_user"; and the convenience
// directory's categories, its industries' shops and the corrections users send.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Route handlers, those in register and then registerConvenience, share one Store and turn request
 * fields into reads and writes of its record lists. They answer through Reply.ok, except the
 * Taobao goods list, which builds its own {status 200, content}, or they throw ApiError.bad. An
 * anchor's room is looked up by live_mid through liveRoom, which picks the room with status "1",
 * else the last one listed. intimacy makes a zero-point record on first use, and rankData turns
 * points into level 1 + points/10, so 25 points gives level 3. Coin recharge, red envelopes and
 * live applications add their record before TopRoutes.newOrder makes the pay order whose oid is
 * stored back on it. Times are Unix seconds from now().
 */
public class LiveRoutes implements Routes {

    private static final String APPLY_FEE = "99.00";

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The live list of a category (cid, "" = all), filtered by a keyword in the title, each
        // cover as the address it is served at; a request naming no area lists every area's rooms.
        server.on("TXLive/room/roomList", req -> {
            String cid = req.str("cid");
            String keyword = req.str("keyword");
            List<JsonObject> rooms = store.where("live_room", room -> (req.area().isEmpty() || req.inArea(room))
                    && (cid.isEmpty() || cid.equals(Store.text(room, "cid")))
                    && Store.text(room, "title").contains(keyword));
            JsonObject info = new JsonObject();
            info.add("list", Store.page(withCovers(server, rooms), req.page(), req.pageSize()));
            return Reply.ok(info);
        });

        // A live room as a viewer sees it (LiveAudienceActivity, LiveAudiencePlayBackActivity):
        // the anchor's room, the viewer's state in it, its counts and its recorded segments.
        server.on("TXLive/room/roomDetail", req -> {
            JsonObject viewer = req.user();
            String live = req.need("live_mid", "缺少直播间");
            JsonObject room = liveRoom(store, live);
            JsonObject anchor = store.first("user", "mid", live);
            String mid = Store.text(viewer, "mid");
            JsonObject data = room.deepCopy();
            data.addProperty("username", anchor == null ? "" : Store.text(anchor, "username"));
            data.addProperty("avatar", anchor == null ? "" : Store.text(anchor, "avatar"));
            data.addProperty("wechat_account", anchor == null ? "" : Store.text(anchor, "wechat_account"));
            data.addProperty("wechat_qrcode", anchor == null ? "" : Store.text(anchor, "wechat_qrcode"));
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
            info.add("rank_data", rankData(Integer.parseInt(nonEmpty(Store.text(intimacy(store, live, mid), "points"), "0"))));
            JsonObject level = new JsonObject();
            level.addProperty("mid", mid);
            info.add("user_level", level);
            info.add("users", new JsonArray());
            // the room's recording, else (the room on air holds none) the anchor's newest one
            JsonArray recorded = segments(room);
            info.add("live_video_url", recorded.size() > 0 ? recorded : store.where("live_room",
                    other -> live.equals(Store.text(other, "mid")) && segments(other).size() > 0).stream()
                    .max(Comparator.comparingLong(other -> Long.parseLong(nonEmpty(Store.text(other, "appoint_time"), "0"))))
                    .map(LiveRoutes::segments).orElse(new JsonArray()));
            return Reply.ok(info);
        });

        // Views and likes of a room (of the live at appoint_time, if given); a like adds one.
        server.on("TXLive/follow/data", req -> {
            req.user();
            return Reply.ok(counts(liveRoom(store, req.need("live_mid", "缺少直播间"), req.str("appoint_time"))));
        });
        server.on("TXLive/follow/praise", req -> {
            req.user();
            JsonObject room = liveRoom(store, req.need("live_mid", "缺少直播间"), req.str("appoint_time"));
            store.bump(room, "praises", 1);
            return Reply.ok(counts(room));
        });

        // Following the anchor or no longer (follow_status 1 = following); history 1 once the user
        // followed him before, and the user's rank in the room.
        server.on("TXLive/follow/follow", req -> {
            String mid = Store.text(req.user(), "mid");
            String live = req.need("live_mid", "缺少直播间");
            JsonObject info = new JsonObject();
            List<JsonObject> follows = store.where("live_follow", follow -> live.equals(Store.text(follow, "live_mid"))
                    && mid.equals(Store.text(follow, "mid")));
            boolean before = !store.where("live_followed", follow -> live.equals(Store.text(follow, "live_mid"))
                    && mid.equals(Store.text(follow, "mid"))).isEmpty();
            if (follows.isEmpty()) {
                JsonObject follow = new JsonObject();
                follow.addProperty("live_mid", live);
                follow.addProperty("mid", mid);
                store.add("live_follow", follow);
                if (!before) {
                    store.add("live_followed", follow.deepCopy());
                }
                info.addProperty("follow_status", "1");
            } else {
                store.remove("live_follow", Store.text(follows.get(0), "id"));
                info.addProperty("follow_status", "0");
            }
            info.addProperty("history", before ? "1" : "0");
            info.add("rank_data", rankData(Integer.parseInt(nonEmpty(Store.text(intimacy(store, live, mid), "points"), "0"))));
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
        // A viewer's chat line kept with the room's chat (the socket carries it to the viewers).
        server.on("TXLive/Chat/insert", req -> {
            JsonObject user = req.user();
            String live = req.need("live_mid", "缺少直播间");
            liveRoom(store, live);
            JsonObject chat = new JsonObject();
            chat.addProperty("live_mid", live);
            chat.addProperty("mid", Store.text(user, "mid"));
            chat.addProperty("nickName", Store.text(user, "username"));
            chat.addProperty("avatar", Store.text(user, "avatar"));
            chat.addProperty("live_content", req.need("content", "请输入内容"));
            chat.addProperty("live_type", "1");
            chat.addProperty("rank_level", Store.text(rankData(Integer.parseInt(nonEmpty(Store.text(intimacy(store, live, Store.text(user, "mid")), "points"), "0"))), "level"));
            store.add("live_chat", chat);
            return Reply.ok("发送成功");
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

        // Booking a live (LiveOrderInfoActivity) and the booked live's details (its cover as the
        // address it is served at).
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
            JsonObject data = appoint.deepCopy();
            data.addProperty("cover", server.web(Store.text(appoint, "cover")));
            info.add("data", data);
            // "1": the booking stands (a cancelled one is removed)
            info.addProperty("status", "1");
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
                for (String field : new String[]{"appoint_time", "title"}) {
                    line.addProperty(field, Store.text(room, field));
                }
                line.addProperty("cover", server.web(Store.text(room, "cover")));
                history.add(line);
            }
            JsonObject info = new JsonObject();
            info.add("static_data", figures);
            info.add("history", history);
            return Reply.ok(info);
        });

        // Whether the user may open lives ("1"; "0" an application under review), with the user's
        // latest room (the last begun, its cover as the address it is served at, which going on
        // with it sends back); one who never applied gets "-1", which opens the application
        // (OpeningLiveActivity).
        server.on("TXLive/apply/status", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            String status = store.first("live_apply", "mid", Store.text(user, "mid")) == null ? "-1" : "0";
            info.addProperty("status", Store.text(user, "live_status").isEmpty() ? status : Store.text(user, "live_status"));
            info.addProperty("appoint_status", "0");
            info.addProperty("protocol_url", Store.text(user, "protocol_url"));
            info.addProperty("apply_fee", APPLY_FEE);
            List<JsonObject> rooms = store.where("live_room", r -> Store.text(user, "mid").equals(Store.text(r, "mid")));
            rooms.sort(java.util.Comparator.comparingLong(r -> Long.parseLong(nonEmpty(Store.text(r, "appoint_time"), "0"))));
            if (!rooms.isEmpty()) {
                JsonObject room = rooms.get(rooms.size() - 1).deepCopy();
                room.addProperty("cover", server.web(Store.text(room, "cover")));
                info.add("room", room);
            }
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", "1".equals(Store.text(info, "status")) ? "成功" : "请先申请开通直播");
            return reply;
        });

        // The user's ended lives, a page at a time; the anchor shows or hides each on the home
        // page, or deletes it.
        server.on("TXLive/room/recordList", req -> {
            List<JsonObject> rooms = endedRooms(store, Store.text(req.user(), "mid"));
            return Reply.ok(Store.page(withCovers(server, rooms), req.page(), req.pageSize()));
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

        // Booked lives: all of them, and the signed-in anchor's own (which the anchor may delete),
        // their covers as the addresses they are served at.
        server.on("TXLive/room/appointList", req -> {
            req.user();
            JsonObject info = new JsonObject();
            info.add("list", Store.page(withCovers(server, store.all("live_appoint")), req.page(), req.pageSize()));
            return Reply.ok(info);
        });
        server.on("TXLive/anchor/appoints", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject info = new JsonObject();
            info.add("data", Store.page(withCovers(server, store.where("live_appoint",
                    appoint -> mid.equals(Store.text(appoint, "mid")))), req.page(), req.pageSize()));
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
        // (paid through SurePayView, by its pay order) of a positive amount.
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
            order.addProperty("pay_order_id", Store.text(TopRoutes.newOrder(store, user, "recharge",
                    Store.text(order, "title"), Store.text(order, "amount")), "oid"));
            JsonObject info = order.deepCopy();
            info.addProperty("order_id", Integer.parseInt(Store.text(order, "pay_order_id")));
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

        // The live list's categories (LiveListActivity: one page per category): the top-level
        // industries, which the launch form offers a live under (Industry/lists, pid "0").
        server.on("market/goods/cates1", req -> {
            JsonObject info = new JsonObject();
            info.add("top_cate", Reply.array(store.where("industry", industry -> Store.text(industry, "pid").isEmpty())));
            return Reply.ok(info);
        });

        // Local preference (HomeLiveFragment, LocalPreferenceActivity): the mall's home sections
        // (the stores' panic-buy goods by their "section", which the panic-buy detail opens by the
        // same id), the recent buyers and the page's share data.
        server.on("mall/index/index", req -> {
            JsonObject info = new JsonObject();
            for (String section : new String[]{"time_limit_goods", "food_goods", "good_goods", "specialty_goods", "leisure_goods"}) {
                info.add(section, Reply.array(preferred(server, store.where("shop_goods", goods -> req.inArea(goods)
                        && "1".equals(Store.text(goods, "is_active")) && section.equals(Store.text(goods, "section"))))));
            }
            info.add("recent_viewers", Reply.array(store.all("preferred_buyer")));
            JsonObject share = store.first("preferred_share", "id", "1");
            if (share != null) {
                info.add("share_data", share.deepCopy());
            }
            return Reply.ok(info);
        });
        // The goods categories: the top ones (a page each) with their sub-categories.
        server.on("market/goods/cates_v1", req -> {
            JsonArray top = new JsonArray();
            JsonArray list = new JsonArray();
            for (JsonObject cate : store.where("preferred_cate", cate -> Store.text(cate, "pid").isEmpty())) {
                String id = Store.text(cate, "id");
                top.add(cate);
                JsonObject parent = new JsonObject();
                parent.addProperty("id", id);
                parent.add("son", Reply.array(store.where("preferred_cate", son -> id.equals(Store.text(son, "pid")))));
                list.add(parent);
            }
            JsonObject info = new JsonObject();
            info.add("top_cate", top);
            info.add("list", list);
            return Reply.ok(info);
        });
        // The panic-buy goods of a category (cid: a top category or a sub-category, "" = all), by
        // keyword and price range; sort 2 = price up, 3 = price down, 4 = newest, 5 = best selling.
        server.on("mall/index/goodsList", req -> {
            String cid = req.str("cid");
            String keyword = req.str("keyword");
            BigDecimal min = decimal(req.str("min_price"), null);
            BigDecimal max = decimal(req.str("max_price"), null);
            List<JsonObject> goods = store.where("shop_goods", item -> req.inArea(item) && "1".equals(Store.text(item, "is_active"))
                    && (cid.isEmpty() || "0".equals(cid) || cid.equals(Store.text(item, "cid")) || cid.equals(parentCate(store, item)))
                    && Store.text(item, "name").contains(keyword)
                    && (min == null || decimal(Store.text(item, "price"), BigDecimal.ZERO).compareTo(min) >= 0)
                    && (max == null || decimal(Store.text(item, "price"), BigDecimal.ZERO).compareTo(max) <= 0));
            switch (req.str("sort")) {
                case "2":
                    goods.sort((a, b) -> decimal(Store.text(a, "price"), BigDecimal.ZERO).compareTo(decimal(Store.text(b, "price"), BigDecimal.ZERO)));
                    break;
                case "3":
                    goods.sort((a, b) -> decimal(Store.text(b, "price"), BigDecimal.ZERO).compareTo(decimal(Store.text(a, "price"), BigDecimal.ZERO)));
                    break;
                case "4":
                    goods.sort((a, b) -> Integer.parseInt(Store.text(b, "id")) - Integer.parseInt(Store.text(a, "id")));
                    break;
                case "5":
                    goods.sort((a, b) -> Integer.parseInt(nonEmpty(Store.text(b, "sales_volume"), "0")) - Integer.parseInt(nonEmpty(Store.text(a, "sales_volume"), "0")));
                    break;
                default:
                    break;
            }
            JsonObject info = new JsonObject();
            info.add("goods_list", Store.page(preferred(server, goods), req.page(), req.pageSize()));
            return Reply.ok(info);
        });

        // Taobao goods (post_ztk: replies {status 200, content}): by keyword q, price band
        // "low-high" and sort (new, price_asc, price_desc); and one's coupon link (num_iid).
        server.on("taoke/goods/getgoodslist", req -> {
            String keyword = req.str("q");
            String[] band = req.str("price").split("-");
            BigDecimal low = band.length == 2 ? decimal(band[0], null) : null;
            BigDecimal high = band.length == 2 ? decimal(band[1], null) : null;
            List<JsonObject> goods = store.where("taoke_goods", item -> Store.text(item, "jianjie").contains(keyword)
                    && (low == null || decimal(Store.text(item, "quanhou_jiage"), BigDecimal.ZERO).compareTo(low) >= 0)
                    && (high == null || decimal(Store.text(item, "quanhou_jiage"), BigDecimal.ZERO).compareTo(high) <= 0));
            if ("price_asc".equals(req.str("sort"))) {
                goods.sort((a, b) -> decimal(Store.text(a, "quanhou_jiage"), BigDecimal.ZERO).compareTo(decimal(Store.text(b, "quanhou_jiage"), BigDecimal.ZERO)));
            } else if ("price_desc".equals(req.str("sort"))) {
                goods.sort((a, b) -> decimal(Store.text(b, "quanhou_jiage"), BigDecimal.ZERO).compareTo(decimal(Store.text(a, "quanhou_jiage"), BigDecimal.ZERO)));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 200);
            reply.add("content", Store.page(goods, req.page(), req.pageSize()));
            return reply;
        });
        // Applying to open lives (OpeningLiveActivity): the form, checked against the code sent
        // to the phone, makes an unpaid application with its fee's pay order (TopRoutes.newOrder);
        // the details read it back.
        server.on("TXLive/apply/insert", req -> {
            JsonObject user = req.user();
            JsonObject apply = new JsonObject();
            apply.addProperty("mid", Store.text(user, "mid"));
            apply.addProperty("true_name", req.need("true_name", "请输入真实姓名"));
            apply.addProperty("idcard_no", req.need("idacrd_no", "请输入身份证号码"));
            String mobile = req.need("mobile", "请输入手机号");
            apply.addProperty("mobile", mobile);
            apply.addProperty("front_idcard", req.need("front_idcard", "请上传身份证正面"));
            apply.addProperty("reverse_idcard", req.need("reverse_idcard", "请上传身份证反面"));
            apply.addProperty("holding_idcard", req.need("holding_idcard", "请上传手持身份证"));
            useCode(store, mobile, req.need("code", "请输入验证码"));
            apply.addProperty("area", req.str("area"));
            apply.addProperty("status_text", "待支付");
            for (JsonObject old : store.where("live_apply", old -> Store.text(user, "mid").equals(Store.text(old, "mid")))) {
                store.remove("live_apply", Store.text(old, "id"));
            }
            store.add("live_apply", apply);
            apply.addProperty("pay_order_id", Store.text(TopRoutes.newOrder(store, user, "live_apply",
                    "直播开通费", APPLY_FEE), "oid"));
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Integer.parseInt(Store.text(apply, "pay_order_id")));
            info.addProperty("title", "直播开通费");
            info.addProperty("apply_fee", APPLY_FEE);
            return Reply.ok(info);
        });
        server.on("TXLive/apply/detail", req -> {
            JsonObject apply = store.first("live_apply", "mid", Store.text(req.user(), "mid"));
            if (apply == null) {
                throw ApiError.bad("暂无申请记录");
            }
            JsonObject info = new JsonObject();
            info.add("data", apply.deepCopy());
            return Reply.ok(info);
        });

        // The anchor's WeChat contact shown to the room's viewers.
        server.on("TXLive/wechat/set", req -> {
            JsonObject user = req.user();
            user.addProperty("wechat_account", req.need("wechat_account", "请输入微信号"));
            user.addProperty("wechat_qrcode", req.str("wechat_qrcode"));
            return Reply.ok("设置成功");
        });

        // Booking a live: a booked live of the anchor with its goods; its time (appoint_time, in
        // seconds) also as the date and time that 直播预告 shows.
        server.on("TXLive/room/appoint_v1", req -> {
            JsonObject user = req.user();
            JsonObject appoint = new JsonObject();
            appoint.addProperty("mid", Store.text(user, "mid"));
            appoint.addProperty("username", Store.text(user, "username"));
            appoint.addProperty("title", req.need("title", "请输入直播标题"));
            appoint.addProperty("cover", CommonRoutes.path(server, req.need("cover", "请上传直播封面")));
            appoint.addProperty("appoint_time", req.need("appoint_time", "请选择直播时间"));
            appoint.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .format(new Date(Long.parseLong(req.str("appoint_time")) * 1000)));
            appoint.addProperty("cid", req.str("cid"));
            appoint.add("goods", req.param.has("goods") ? req.param.get("goods") : new JsonArray());
            store.add("live_appoint", appoint);
            JsonObject info = new JsonObject();
            info.addProperty("id", Store.text(appoint, "id"));
            return Reply.ok(info);
        });

        // Going on air: the anchor's room with its push and pull addresses; a start without
        // is_open (继续直播) goes on with the room on air, else a new live (a new room with its own
        // start and figures) begins and one still on air ends. Ending it keeps its figures for
        // the results.
        server.on("TXLive/room/start", req -> {
            JsonObject user = req.user();
            String mid = Store.text(user, "mid");
            if (!"1".equals(Store.text(user, "live_status"))) {
                throw ApiError.bad("请先申请开通直播");
            }
            JsonObject room = null;
            for (JsonObject onAir : store.where("live_room", r -> mid.equals(Store.text(r, "mid")) && "1".equals(Store.text(r, "status")))) {
                if (req.param.has("is_open")) {
                    onAir.addProperty("status", "2");
                    onAir.addProperty("end_time", String.valueOf(now()));
                } else {
                    room = onAir;
                }
            }
            if (room == null) {
                room = new JsonObject();
                room.addProperty("mid", mid);
                room.addProperty("username", Store.text(user, "username"));
                room.addProperty("cid", req.str("cid"));
                room.addProperty("title", req.need("title", "请输入直播标题"));
                room.addProperty("cover", CommonRoutes.path(server, req.need("cover", "请上传直播封面")));
                room.addProperty("area_code", req.str("area"));
                room.addProperty("status", "1");
                room.addProperty("viwers", "0");
                room.addProperty("praises", "0");
                room.addProperty("comments", "0");
                room.addProperty("stream_quality", "1");
                room.addProperty("appoint_time", String.valueOf(now()));
                room.addProperty("start_time", String.valueOf(now()));
                room.addProperty("room_notice", "欢迎来到直播间，文明发言");
                room.addProperty("pull_stream_url", "rtmp://live.stand-in/live/" + mid);
                store.add("live_room", room);
            } else { // the room on air goes on with the live now started
                room.addProperty("cid", req.str("cid"));
                room.addProperty("title", req.need("title", "请输入直播标题"));
                room.addProperty("cover", CommonRoutes.path(server, req.need("cover", "请上传直播封面")));
            }
            JsonObject info = new JsonObject();
            for (String field : new String[]{"id", "appoint_time", "room_notice", "pull_stream_url", "stream_quality"}) {
                info.addProperty(field, Store.text(room, field));
            }
            info.addProperty("url", "rtmp://push.stand-in/live/" + mid);
            info.addProperty("pc_rtmp_domain", "rtmp://push.stand-in/live/");
            info.addProperty("pc_rtmp_key", mid);
            info.add("users", new JsonArray());
            return Reply.ok(info);
        });
        server.on("TXLive/room/destoryRoom", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> rooms = store.where("live_room", r -> mid.equals(Store.text(r, "mid")) && "1".equals(Store.text(r, "status")));
            if (rooms.isEmpty()) {
                throw ApiError.bad("直播已结束");
            }
            for (JsonObject room : rooms) {
                room.addProperty("status", "2");
                room.addProperty("end_time", String.valueOf(now()));
            }
            return Reply.ok("直播已结束");
        });
        // The figures of the live the anchor ended last (destoryRoom stamps its end_time), or of
        // the one on air (the app asks as it sends destoryRoom).
        server.on("TXLive/room/livedata", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> rooms = store.where("live_room", r -> mid.equals(Store.text(r, "mid")));
            if (rooms.isEmpty()) {
                throw ApiError.bad("暂无直播");
            }
            rooms.sort(java.util.Comparator.comparingLong(r -> "1".equals(Store.text(r, "status")) ? Long.MAX_VALUE
                    : Long.parseLong(nonEmpty(Store.text(r, "end_time"), "0"))));
            JsonObject room = rooms.get(rooms.size() - 1);
            long start = Long.parseLong(nonEmpty(Store.text(room, "start_time"), Store.text(room, "appoint_time")));
            long end = Long.parseLong(nonEmpty(Store.text(room, "end_time"), String.valueOf(now())));
            java.text.SimpleDateFormat clock = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA);
            JsonObject data = new JsonObject();
            data.addProperty("start_time", clock.format(new java.util.Date(start * 1000)));
            data.addProperty("end_time", clock.format(new java.util.Date(end * 1000)));
            data.addProperty("spend_time", new BigDecimal(Math.max(end - start, 0)).divide(new BigDecimal(3600), 1, BigDecimal.ROUND_HALF_UP).toPlainString());
            data.addProperty("viewers", nonEmpty(Store.text(room, "viwers"), "0"));
            data.addProperty("praises", nonEmpty(Store.text(room, "praises"), "0"));
            data.addProperty("earn_coin", nonEmpty(Store.text(room, "earn_coin"), "0"));
            data.addProperty("pay_users", nonEmpty(Store.text(room, "pay_users"), "0"));
            data.addProperty("fans", String.valueOf(store.where("live_follow", f -> mid.equals(Store.text(f, "live_mid"))).size()));
            data.addProperty("comment_poeple", nonEmpty(Store.text(room, "comments"), "0"));
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Reply.ok(info);
        });

        // A viewer in a room: leaving it, commenting (one intimacy point each) and the viewer's
        // intimacy level there; a played-back live (appoint_time) with its recordings.
        server.on("TXLive/room/exitRoom", req -> {
            req.user();
            liveRoom(store, req.need("live_mid", "缺少直播间"));
            return Reply.ok("已退出");
        });
        server.on("TXLive/follow/comment", req -> {
            JsonObject user = req.user();
            String live = req.need("live_mid", "缺少直播间");
            JsonObject room = liveRoom(store, live);
            JsonObject info = new JsonObject();
            info.addProperty("number", String.valueOf(store.bump(room, "comments", 1)));
            info.add("rank_data", rankData(store.bump(intimacy(store, live, Store.text(user, "mid")), "points", 1)));
            return Reply.ok(info);
        });
        server.on("TXLive/room/getUserLevel", req -> {
            JsonObject user = req.user();
            String live = req.need("live_mid", "缺少直播间");
            JsonObject info = new JsonObject();
            info.add("rank_data", rankData(Integer.parseInt(nonEmpty(Store.text(intimacy(store, live, Store.text(user, "mid")), "points"), "0"))));
            return Reply.ok(info);
        });
        server.on("TXLive/room/playback", req -> {
            JsonObject viewer = req.user();
            String live = req.need("live_mid", "缺少直播间");
            String time = req.need("appoint_time", "缺少直播");
            JsonObject room = store.first("live_room", "appoint_time", time);
            if (room == null || !live.equals(Store.text(room, "mid"))) {
                throw ApiError.bad("回放不存在");
            }
            JsonObject anchor = store.first("user", "mid", live);
            JsonObject data = room.deepCopy();
            data.addProperty("avatar", anchor == null ? "" : Store.text(anchor, "avatar"));
            JsonObject info = new JsonObject();
            info.add("data", data);
            JsonObject counts = new JsonObject();
            counts.addProperty("viewers", Store.text(room, "viwers"));
            counts.addProperty("praises", Store.text(room, "praises"));
            info.add("room_data", counts);
            info.addProperty("room_status", "3");
            info.addProperty("comments", Integer.parseInt(nonEmpty(Store.text(room, "comments"), "0")));
            info.add("rank_data", rankData(Integer.parseInt(nonEmpty(Store.text(intimacy(store, live, Store.text(viewer, "mid")), "points"), "0"))));
            info.add("users", new JsonArray());
            info.add("live_video_url", segments(room));
            return Reply.ok(info);
        });
        server.on("TXLive/follow/finishPlayBack", req -> {
            req.user();
            JsonObject room = store.first("live_room", "appoint_time", req.need("appoint_time", "缺少直播"));
            if (room != null) {
                store.bump(room, "viwers", 1);
            }
            return Reply.ok("ok");
        });
        // A room's viewer as a manager sees him, and whether he is banned there (status 1).
        server.on("TXLive/room/banStaus", req -> {
            req.user();
            String live = req.need("live_mid", "缺少直播间");
            String mid = req.need("mid", "请选择用户");
            JsonObject user = store.first("user", "mid", mid);
            if (user == null) {
                throw ApiError.bad("用户不存在");
            }
            JsonObject line = new JsonObject();
            line.addProperty("id", mid);
            line.addProperty("username", Store.text(user, "username"));
            line.addProperty("avatar", Store.text(user, "avatar"));
            JsonObject info = new JsonObject();
            info.addProperty("status", isBanned(store, live, mid) ? 1 : 0);
            info.add("user", line);
            return Reply.ok(info);
        });
        // The room's share poster and links.
        server.on("TXLive/poster/index", req -> {
            JsonObject user = req.user();
            String live = req.need("live_mid", "缺少直播间");
            JsonObject anchor = store.first("user", "mid", live);
            String name = anchor == null ? "" : Store.text(anchor, "username");
            JsonObject room = liveRoom(store, live);
            JsonObject share = new JsonObject();
            share.addProperty("share_title", name + "的直播间");
            share.addProperty("share_desc", Store.text(room, "title"));
            share.addProperty("share_icon", Store.text(room, "cover"));
            share.addProperty("share_link", "https://share.stand-in/live/" + live);
            share.addProperty("share_wx_url", "pages/live/index?live_mid=" + live);
            share.addProperty("user_name", Store.text(user, "username"));
            JsonObject info = new JsonObject();
            info.addProperty("url", "https://share.stand-in/poster/live_" + live + ".png");
            info.add("share_data", share);
            info.add("rank_data", rankData(Integer.parseInt(nonEmpty(Store.text(intimacy(store, live, Store.text(user, "mid")), "points"), "0"))));
            return Reply.ok(info);
        });

        // The goods an anchor carries (mid, else the signed-in anchor's; pictures served), adding the shop goods he
        // chose (goods_id, a list), the one being explained (expound 1; setting it again stops),
        // and dropping one.
        server.on("TXLive/Commission/mine", req -> {
            String mid = req.str("mid").isEmpty() ? Store.text(req.user(), "mid") : req.str("mid");
            JsonObject info = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject goods : store.where("live_goods", item -> mid.equals(Store.text(item, "live_mid")))) {
                JsonObject line = goods.deepCopy();
                line.addProperty("thumb", server.web(Store.text(goods, "thumb")));
                line.add("images", server.webList(goods.get("images")));
                list.add(line);
            }
            info.add("list", list);
            return Reply.ok(info);
        });
        server.on("TXLive/Commission/insert", req -> {
            String live = req.str("live_mid").isEmpty() ? Store.text(req.user(), "mid") : req.str("live_mid");
            req.user();
            req.need("goods_id", "请选择商品");
            for (com.google.gson.JsonElement id : req.param.getAsJsonArray("goods_id")) {
                JsonObject goods = store.byId("shop_goods", id.getAsString());
                if (goods == null) {
                    throw ApiError.bad("商品不存在");
                }
                JsonArray images = new JsonArray();
                if (goods.has("images") && goods.get("images").isJsonArray()) {
                    goods.getAsJsonArray("images").forEach(image -> images.add(server.web(image.getAsString())));
                }
                JsonObject carried = new JsonObject();
                carried.addProperty("live_mid", live);
                carried.addProperty("goods_id", Store.text(goods, "id"));
                carried.addProperty("name", Store.text(goods, "name"));
                carried.addProperty("price", Store.text(goods, "price"));
                carried.addProperty("thumb", images.size() > 0 ? images.get(0).getAsString() : "");
                carried.add("images", images);
                carried.addProperty("stock", Store.text(goods, "stock"));
                carried.addProperty("is_active", "0");
                carried.addProperty("have_spec", nonEmpty(Store.text(goods, "have_spec"), "0"));
                carried.addProperty("expound", "0");
                store.add("live_goods", carried);
            }
            return Reply.ok("添加成功");
        });
        server.on("TXLive/Commission/set", req -> {
            String live = req.str("live_mid").isEmpty() ? Store.text(req.user(), "mid") : req.str("live_mid");
            req.user();
            String id = req.need("goods_id", "请选择商品");
            List<JsonObject> goods = store.where("live_goods", item -> live.equals(Store.text(item, "live_mid")));
            JsonObject chosen = null;
            for (JsonObject item : goods) {
                if (id.equals(Store.text(item, "id"))) {
                    chosen = item;
                }
            }
            if (chosen == null) {
                throw ApiError.bad("商品不存在");
            }
            String status = "1".equals(Store.text(chosen, "expound")) ? "0" : "1";
            for (JsonObject item : goods) {
                item.addProperty("expound", "0");
            }
            chosen.addProperty("expound", status);
            JsonObject info = new JsonObject();
            info.addProperty("status", status);
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", "1".equals(status) ? "开始讲解" : "取消讲解");
            return reply;
        });
        server.on("TXLive/Commission/delete", req -> {
            String live = req.str("live_mid").isEmpty() ? Store.text(req.user(), "mid") : req.str("live_mid");
            req.user();
            String id = req.need("goods_id", "请选择商品");
            if (store.where("live_goods", item -> live.equals(Store.text(item, "live_mid")) && id.equals(Store.text(item, "id"))).isEmpty()) {
                throw ApiError.bad("商品不存在");
            }
            store.remove("live_goods", id);
            return Reply.ok("删除成功");
        });

        // Red envelopes and lotteries set in a room: an envelope is an unpaid order until paid
        // (status 1; its pay order is paid through SurePayView); the room's current one is a
        // running lottery (flag 1), else a running paid envelope (flag 2), else none (flag 0).
        server.on("TXLive/Packet/insert", req -> {
            JsonObject user = req.user();
            BigDecimal amount = decimal(req.need("amount", "请输入红包金额"), null);
            int number = Integer.parseInt(nonEmpty(req.str("number").replaceAll("\\D", ""), "0"));
            if (amount == null || amount.signum() <= 0) {
                throw ApiError.bad("请输入正确的金额");
            }
            if (number <= 0) {
                throw ApiError.bad("请输入红包个数");
            }
            if (amount.compareTo(new BigDecimal("0.01").multiply(new BigDecimal(number))) < 0) {
                throw ApiError.bad("单个红包金额不可低于0.01元");
            }
            JsonObject packet = new JsonObject();
            packet.addProperty("live_mid", req.need("live_mid", "缺少直播间"));
            packet.addProperty("mid", Store.text(user, "mid"));
            packet.addProperty("username", Store.text(user, "username"));
            packet.addProperty("avatar", Store.text(user, "avatar"));
            packet.addProperty("description", nonEmpty(req.str("description"), "恭喜发财，大吉大利"));
            packet.addProperty("amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            packet.addProperty("number", String.valueOf(number));
            packet.addProperty("peer_amount", amount.divide(new BigDecimal(number), 2, BigDecimal.ROUND_DOWN).toPlainString());
            packet.addProperty("end_time", String.valueOf(now() + 60L * Integer.parseInt(nonEmpty(req.str("keep_time").replaceAll("\\D", ""), "1"))));
            packet.addProperty("invite_num", "0");
            packet.addProperty("status", "0");
            packet.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date()));
            store.add("red_packet", packet);
            packet.addProperty("pay_order_id", Store.text(TopRoutes.newOrder(store, user, "packet",
                    "直播间红包", Store.text(packet, "amount")), "oid"));
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(packet, "pay_order_id"));
            info.addProperty("title", "直播间红包");
            info.addProperty("amount", Store.text(packet, "amount"));
            return Reply.ok(info);
        });
        server.on("TXLive/Prize/insert", req -> {
            req.user();
            String live = req.need("live_mid", "缺少直播间");
            JsonObject prize = new JsonObject();
            prize.addProperty("live_mid", live);
            prize.addProperty("prize_name", req.need("prize_name", "请输入奖品名称"));
            prize.addProperty("prize_thumb", req.need("prize_thumb", "请上传奖品图片"));
            prize.addProperty("min_count", Integer.parseInt(nonEmpty(req.need("min_count", "请输入最低投入金币").replaceAll("\\D", ""), "0")));
            prize.addProperty("number", req.need("number", "请输入中奖人数"));
            int keep = Integer.parseInt(nonEmpty(req.need("keep_time", "请选择开奖时间").replaceAll("\\D", ""), "1"));
            prize.addProperty("keep_time", String.valueOf(keep));
            prize.addProperty("prize_time", keep);
            prize.addProperty("end_time", String.valueOf(now() + 60L * keep));
            prize.addProperty("appoint_time", Store.text(liveRoom(store, live), "appoint_time"));
            java.util.Date today = new java.util.Date();
            prize.addProperty("year_date", new java.text.SimpleDateFormat("yyyy", java.util.Locale.CHINA).format(today));
            prize.addProperty("date", new java.text.SimpleDateFormat("MM-dd", java.util.Locale.CHINA).format(today));
            store.add("prize", prize);
            JsonObject info = new JsonObject();
            info.addProperty("id", Store.text(prize, "id"));
            return Reply.ok(info);
        });
        server.on("TXLive/Packet/detail", req -> {
            req.user();
            String live = req.need("live_mid", "缺少直播间");
            long now = now();
            JsonObject current = null;
            int flag = 0;
            for (JsonObject prize : store.where("prize", prize -> live.equals(Store.text(prize, "live_mid"))
                    && Long.parseLong(nonEmpty(Store.text(prize, "end_time"), "0")) > now)) {
                current = prize;
                flag = 1;
            }
            if (current == null) {
                for (JsonObject packet : store.where("red_packet", packet -> live.equals(Store.text(packet, "live_mid"))
                        && "1".equals(Store.text(packet, "status")) && Long.parseLong(nonEmpty(Store.text(packet, "end_time"), "0")) > now)) {
                    current = packet;
                    flag = 2;
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("flag", flag);
            info.add("data", current == null ? new JsonObject() : current.deepCopy());
            return Reply.ok(info);
        });
        // A viewer's gold coins for a lottery (left) and what he has staked in it (used); staking
        // more; sharing the room gives 5 coins once a day.
        server.on("TXLive/test/getPoints", req -> {
            JsonObject user = req.user();
            String prize = req.need("prize_id", "缺少抽奖");
            JsonObject info = new JsonObject();
            info.addProperty("left", Integer.parseInt(nonEmpty(Store.text(user, "live_gold"), "0")));
            JsonObject stake = stake(store, prize, user);
            info.addProperty("used", stake == null ? 0 : Integer.parseInt(Store.text(stake, "points")));
            return Reply.ok(info);
        });
        server.on("TXLive/test/addpoints", req -> {
            JsonObject user = req.user();
            JsonObject prize = store.byId("prize", req.need("prize_id", "缺少抽奖"));
            if (prize == null) {
                throw ApiError.bad("抽奖不存在");
            }
            if (Long.parseLong(nonEmpty(Store.text(prize, "end_time"), "0")) <= now()) {
                throw ApiError.bad("抽奖已结束");
            }
            int add = Integer.parseInt(nonEmpty(req.str("addPoints").replaceAll("\\D", ""), "0"));
            if (add < Integer.parseInt(nonEmpty(Store.text(prize, "min_count"), "0")) || add <= 0) {
                throw ApiError.bad("投入金币不可低于最低投入");
            }
            int left = Integer.parseInt(nonEmpty(Store.text(user, "live_gold"), "0"));
            if (add > left) {
                throw ApiError.bad("金币不足");
            }
            user.addProperty("live_gold", String.valueOf(left - add));
            JsonObject stake = stake(store, Store.text(prize, "id"), user);
            if (stake == null) {
                stake = new JsonObject();
                stake.addProperty("prize_id", Store.text(prize, "id"));
                stake.addProperty("mid", Store.text(user, "mid"));
                stake.addProperty("nickname", Store.text(user, "username"));
                stake.addProperty("avatar", Store.text(user, "avatar"));
                stake.addProperty("points", "0");
                store.add("prize_user", stake);
            }
            store.bump(stake, "points", add);
            return Reply.ok("投入成功");
        });
        server.on("TXLive/test/shareprize", req -> {
            JsonObject user = req.user();
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
            if (today.equals(Store.text(user, "live_gold_share"))) {
                throw ApiError.bad("今日已领取");
            }
            user.addProperty("live_gold_share", today);
            store.bump(user, "live_gold", 5);
            return Reply.ok("分享成功，获得5个金币");
        });

        server.on("taoke/index/gaoyongzhuanliansp", req -> {
            req.user();
            JsonObject goods = store.first("taoke_goods", "tao_id", req.need("num_iid", "缺少商品"));
            if (goods == null) {
                throw ApiError.bad("商品已下架");
            }
            return Reply.ok(goods.deepCopy());
        });

        registerConvenience(server, store);
    }

    // ---- the convenience directory (ConvenienceQueryActivity, its pages ConvinceFragment and the
    // correction screen ConvinceSetErrorActivity): its categories "convenience_cate" (0 all, -1 the
    // phone directory), then the top-level industries, whose pages list the area's shops; the
    // corrections users send "convenience_adjust" wait for review ----
    private static void registerConvenience(ApiServer server, Store store) {
        // The categories (id, cate_name, icon: only an industry has one) and the page's share.
        server.on("live/liveCate_2", req -> {
            JsonArray info = new JsonArray();
            for (JsonObject cate : store.all("convenience_cate")) {
                info.add(cate.deepCopy());
            }
            for (JsonObject industry : store.where("industry", i -> Store.text(i, "pid").isEmpty())) {
                JsonObject cate = new JsonObject();
                cate.addProperty("id", Store.text(industry, "id"));
                cate.addProperty("cate_name", Store.text(industry, "name"));
                cate.addProperty("icon", Store.text(industry, "icon"));
                info.add(cate);
            }
            JsonObject reply = Reply.ok(info);
            JsonObject share = store.first("share", "type", "convenience");
            reply.add("share", share == null ? new JsonObject() : share);
            return reply;
        });

        // The shops of the city_code's area in an industry (industry_id, or one under it) whose
        // name or address holds the keyword, as directory rows, 10 a page.
        server.on("live/shops", req -> {
            String area = req.str("city_code");
            String industry = req.need("industry_id", "缺少行业id");
            String keyword = req.str("keyword");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject shop : store.where("shop", shop -> area.equals(Store.text(shop, "area_code"))
                    && (Store.text(shop, "name").contains(keyword) || Store.text(shop, "address").contains(keyword)))) {
                JsonObject kind = store.byId("industry", Store.text(shop, "cate_id"));
                if (kind != null && (industry.equals(Store.text(kind, "id")) || industry.equals(Store.text(kind, "pid")))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", Store.text(shop, "id"));
                    row.addProperty("shop_id", Store.text(shop, "id"));
                    row.addProperty("name", Store.text(shop, "name"));
                    row.addProperty("images", Store.text(shop, "thumb"));
                    row.addProperty("tel", Store.text(shop, "mobile"));
                    for (String field : new String[]{"address", "lat", "lng"}) {
                        row.addProperty(field, Store.text(shop, field));
                    }
                    rows.add(row);
                }
            }
            return Reply.ok(Store.page(rows, req.page(), 10));
        });

        // A correction of an entry (info_id): its address, place and number, kept for review (with
        // who sent it, if signed in).
        server.on("live/adjust", req -> {
            JsonObject user = req.userOrNull();
            String infoId = req.need("info_id", "缺少信息id");
            if (store.byId("convenience", infoId) == null) {
                throw ApiError.bad("信息不存在");
            }
            JsonObject adjust = new JsonObject();
            adjust.addProperty("info_id", infoId);
            adjust.addProperty("mid", user == null ? "" : Store.text(user, "mid"));
            adjust.addProperty("address", req.need("address", "请选择地址"));
            adjust.addProperty("tel", req.need("tel", "请输入联系电话"));
            for (String field : new String[]{"lat", "lng", "type"}) {
                adjust.addProperty(field, req.str(field));
            }
            adjust.addProperty("status", "0");
            store.add("convenience_adjust", adjust);
            return Reply.ok("提交成功");
        });
    }

    /** Copies of some rooms or booked lives as a list sends them: the cover as the address it is served at. */
    private static List<JsonObject> withCovers(ApiServer server, List<JsonObject> records) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject record : records) {
            JsonObject copy = record.deepCopy();
            copy.addProperty("cover", server.web(Store.text(record, "cover")));
            copies.add(copy);
        }
        return copies;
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

    /** The anchor's live that began at a time, else (no such live or no time) his room. */
    private static JsonObject liveRoom(Store store, String live, String time) throws ApiError {
        for (JsonObject room : store.where("live_room", room -> live.equals(Store.text(room, "mid"))
                && !time.isEmpty() && time.equals(Store.text(room, "appoint_time")))) {
            return room;
        }
        return liveRoom(store, live);
    }

    /** A room's recorded segments (none: empty). */
    private static JsonArray segments(JsonObject room) {
        return room.has("live_video_url") ? room.getAsJsonArray("live_video_url").deepCopy() : new JsonArray();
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

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A viewer's intimacy with a room (points), made at 0 on first use. */
    private static JsonObject intimacy(Store store, String live, String mid) {
        for (JsonObject record : store.where("live_intimacy", record -> live.equals(Store.text(record, "live_mid"))
                && mid.equals(Store.text(record, "mid")))) {
            return record;
        }
        JsonObject record = new JsonObject();
        record.addProperty("live_mid", live);
        record.addProperty("mid", mid);
        record.addProperty("points", "0");
        return store.add("live_intimacy", record);
    }

    /** The intimacy level of some points: one level per 10 points, from level 1. */
    private static JsonObject rankData(int points) {
        JsonObject rank = new JsonObject();
        rank.addProperty("level", String.valueOf(1 + points / 10));
        return rank;
    }

    /** A viewer's stake in a lottery, or null. */
    private static JsonObject stake(Store store, String prize, JsonObject user) {
        for (JsonObject stake : store.where("prize_user", stake -> prize.equals(Store.text(stake, "prize_id"))
                && Store.text(user, "mid").equals(Store.text(stake, "mid")))) {
            return stake;
        }
        return null;
    }

    /** The code last sent to the phone must match; it is used up by a match. */
    private static void useCode(Store store, String phone, String code) throws ApiError {
        JsonObject last = null;
        for (JsonObject sms : store.where("sms", sms -> phone.equals(Store.text(sms, "phone")))) {
            last = sms;
        }
        if (last == null || !code.equals(Store.text(last, "code"))) {
            throw ApiError.bad("验证码错误");
        }
        store.remove("sms", Store.text(last, "id"));
    }

    private static BigDecimal decimal(String value, BigDecimal otherwise) {
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Panic-buy goods as 本地优选 lists them: each with its served pictures and what is left of its activity (left_num). */
    private static List<JsonObject> preferred(ApiServer server, List<JsonObject> goods) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject item : goods) {
            JsonObject line = item.deepCopy();
            line.add("images", server.webList(item.get("images")));
            line.addProperty("left_num", String.valueOf(StoreRoutes.activityLeft(item)));
            lines.add(line);
        }
        return lines;
    }

    /** The top category of a goods' sub-category ("" if it has none). */
    private static String parentCate(Store store, JsonObject goods) {
        JsonObject cate = store.byId("preferred_cate", Store.text(goods, "cid"));
        return cate == null ? "" : Store.text(cate, "pid");
    }

    private static String nonEmpty(String value, String otherwise) {
        return value.isEmpty() ? otherwise : value;
    }

    private static boolean isManager(Store store, String anchor, String mid) {
        return !store.where("live_manager", record -> anchor.equals(Store.text(record, "mid"))
                && mid.equals(Store.text(record, "manager_id"))).isEmpty();
    }
}
