// Stand-in for the app's API server (can't be had): the paths of the votes (ui.activity.vote: the
// vote activities, a vote hall and its players, voting, registration and its edits, gifts, ranking,
// instructions, comments) and of the local activities (ui.activity.activities: lists, details,
// joining, posting, the person centre and its messages).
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
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VoteRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The vote activities of the area, paged, filtered by a keyword in the title.
        server.on("mall/shopVote/voteList", req -> {
            String keyword = req.str("keyword");
            List<JsonObject> votes = store.where("vote", vote -> req.inArea(vote)
                    && (keyword.isEmpty() || Store.text(vote, "title").contains(keyword)));
            JsonObject info = new JsonObject();
            info.add("links", new JsonArray());
            info.add("votes", Store.page(votes, req.page(), req.pageSize()));
            JsonObject share = new JsonObject();
            share.addProperty("title", "投票活动");
            share.addProperty("description", "");
            share.addProperty("image", "");
            share.addProperty("link", "");
            info.add("share", share);
            return Reply.ok(info);
        });

        // One vote hall: its figures are counted from its players; a look counts as a view; signUp
        // is the asking user's player id there ("0" when they haven't signed up); its banners'
        // pictures as the addresses they are served at.
        server.on("mall/shopVote/voteDetail", req -> {
            JsonObject vote = vote(store, req.need("vote_id", "缺少活动id"));
            store.bump(vote, "views", 1);
            List<JsonObject> players = store.where("vote_player", p -> Store.text(p, "vote_id").equals(Store.text(vote, "id")));
            int total = 0;
            for (JsonObject player : players) {
                total += number(player, "vote_num");
            }
            JsonObject info = vote.deepCopy();
            for (JsonElement banner : info.getAsJsonArray("banner")) {
                banner.getAsJsonObject().addProperty("url", server.web(Store.text(banner.getAsJsonObject(), "url")));
            }
            info.addProperty("compete", String.valueOf(players.size()));
            info.addProperty("total_number", String.valueOf(total));
            JsonObject user = req.userOrNull();
            String signUp = "0";
            for (JsonObject player : players) {
                if (user != null && Store.text(player, "mid").equals(Store.text(user, "mid"))) {
                    signUp = Store.text(player, "id");
                }
            }
            info.addProperty("signUp", signUp);
            return Reply.ok(info);
        });

        // The players of a hall, paged: a keyword matches name or number; sort 1 newest, 2 fewest
        // votes first, 3 (default) most votes first. order is the player's rank by votes. Pictures
        // as the addresses they are served at.
        server.on("mall/shopVote/computeList", req -> {
            JsonObject vote = vote(store, req.need("vote_id", "缺少活动id"));
            String keyword = req.str("keyword");
            List<JsonObject> players = ranked(store, Store.text(vote, "id"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject player : players) {
                if (keyword.isEmpty() || Store.text(player, "name").contains(keyword) || Store.text(player, "number").equals(keyword)) {
                    JsonObject line = player.deepCopy();
                    line.addProperty("end_time", Store.text(vote, "end_time"));
                    line.add("images", server.webList(player.get("images")));
                    found.add(line);
                }
            }
            String sort = req.str("sort");
            if ("1".equals(sort)) {
                found.sort(Comparator.comparingLong((JsonObject p) -> Long.parseLong(Store.text(p, "id"))).reversed());
            } else if ("2".equals(sort)) {
                found.sort(Comparator.comparingInt(p -> number(p, "vote_num")));
            }
            return Reply.ok(Store.page(found, req.page(), req.pageSize()));
        });

        // The ranking of a hall: the asking user's own place and the players by votes, paged.
        server.on("mall/shopVote/ranking", req -> {
            JsonObject vote = vote(store, req.need("vote_id", "缺少活动id"));
            List<JsonObject> players = ranked(store, Store.text(vote, "id"));
            JsonArray lists = new JsonArray();
            for (JsonElement player : Store.page(players, req.page(), req.pageSize())) {
                lists.add(rankLine(player.getAsJsonObject()));
            }
            JsonObject info = new JsonObject();
            JsonObject user = req.userOrNull();
            for (JsonObject player : players) {
                if (user != null && Store.text(player, "mid").equals(Store.text(user, "mid"))) {
                    info.add("personal", rankLine(player));
                }
            }
            info.add("lists", lists);
            JsonObject reply = Reply.ok(info);
            reply.addProperty("is_show_gift", Store.text(vote, "is_show_gift"));
            return reply;
        });

        // One vote for a player by the signed-in user: once per user and player, only while the
        // hall runs. info.add_num is what the screen adds to its count.
        server.on("mall/shopVote/vote", req -> {
            JsonObject user = req.user();
            JsonObject player = player(store, req.need("compete_id", "缺少选手id"));
            JsonObject vote = vote(store, Store.text(player, "vote_id"));
            long now = System.currentTimeMillis() / 1000;
            if (now > Long.parseLong(Store.text(vote, "end_time"))) {
                throw ApiError.bad("投票活动已结束");
            }
            if (now < Long.parseLong(Store.text(vote, "start_time"))) {
                throw ApiError.bad("投票活动未开始");
            }
            String mid = Store.text(user, "mid");
            if (!store.where("vote_log", log -> Store.text(log, "mid").equals(mid)
                    && Store.text(log, "compete_id").equals(Store.text(player, "id"))).isEmpty()) {
                throw ApiError.bad("您已为该选手投过票了");
            }
            JsonObject log = new JsonObject();
            log.addProperty("mid", mid);
            log.addProperty("compete_id", Store.text(player, "id"));
            store.add("vote_log", log);
            store.bump(player, "vote_num", 1);
            JsonObject info = new JsonObject();
            info.addProperty("add_num", 1);
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", "投票成功");
            return reply;
        });

        // One player, with the hall's end and gift switch and what to share; a look counts as a view.
        server.on("mall/shopVote/competitorDetail", req -> {
            JsonObject player = player(store, req.need("compete_id", "缺少选手id"));
            JsonObject vote = vote(store, Store.text(player, "vote_id"));
            store.bump(player, "views", 1);
            JsonObject info = player.deepCopy();
            // pictures as full addresses, as the registration's edit tells kept ones from new
            info.add("images", server.webList(player.get("images")));
            for (JsonObject other : ranked(store, Store.text(vote, "id"))) {
                if (Store.text(other, "id").equals(Store.text(player, "id"))) {
                    info.addProperty("order", Store.text(other, "order"));
                }
            }
            info.addProperty("end_time", Store.text(vote, "end_time"));
            info.addProperty("is_show", Store.text(vote, "is_show"));
            info.addProperty("is_show_gift", Store.text(vote, "is_show_gift"));
            JsonObject share = new JsonObject();
            share.addProperty("title", Store.text(player, "name"));
            share.addProperty("description", Store.text(player, "proclaim"));
            share.addProperty("image", Store.text(player, "avatar"));
            share.addProperty("link", "");
            info.add("share", share);
            return Reply.ok(info);
        });

        // The signed-in player edits their registration: name and phone are required.
        server.on("mall/shopVote/editInfo", req -> {
            JsonObject user = req.user();
            JsonObject player = player(store, req.need("compete_id", "缺少选手id"));
            if (!Store.text(player, "mid").equals(Store.text(user, "mid"))) {
                throw ApiError.bad("只能修改自己的报名资料");
            }
            player.addProperty("name", req.need("name", "请输入选手名称"));
            player.addProperty("mobile", req.need("mobile", "请输入手机号"));
            player.addProperty("proclaim", req.str("proclaim"));
            if (req.param.has("images") && req.param.get("images").isJsonArray()) {
                player.add("images", CommonRoutes.paths(server, req.param.getAsJsonArray("images")));
            }
            player.addProperty("video", CommonRoutes.path(server, req.str("video")));
            player.addProperty("cover", CommonRoutes.path(server, req.str("cover")));
            player.addProperty("verify", req.str("video").isEmpty() ? "1" : "3");
            return Reply.ok("修改成功");
        });

        // A player's poster: the address of its picture (its cover, else avatar, else first picture).
        server.on("mall/voteGift/createPosters", req -> {
            JsonObject player = player(store, req.need("id", "缺少选手id"));
            JsonObject reply = Reply.ok("生成成功");
            String picture = Store.text(player, "cover").isEmpty() ? Store.text(player, "avatar") : Store.text(player, "cover");
            JsonArray images = server.webList(player.get("images"));
            reply.addProperty("info", server.web(picture.isEmpty() && images.size() > 0 ? images.get(0).getAsString() : picture));
            return reply;
        });

        // The gifts one can give; each is worth ticket_num votes.
        server.on("mall/voteGift/lists", req -> Reply.ok(Reply.array(store.all("vote_gift"))));

        // Giving a gift makes an order to pay (gift price x num); the votes count once paid.
        server.on("mall/voteGift/giveGift", req -> {
            JsonObject user = req.user();
            JsonObject player = player(store, req.need("compete_id", "缺少选手id"));
            JsonObject gift = store.byId("vote_gift", req.need("gift_id", "请选择礼物"));
            if (gift == null) {
                throw ApiError.bad("礼物不存在");
            }
            int num;
            try {
                num = Integer.parseInt(req.need("num", "请选择数量"));
            } catch (NumberFormatException e) {
                throw ApiError.bad("数量有误");
            }
            if (num <= 0) {
                throw ApiError.bad("数量有误");
            }
            JsonObject log = new JsonObject();
            log.addProperty("compete_id", Store.text(player, "id"));
            log.addProperty("mid", Store.text(user, "mid"));
            log.addProperty("username", Store.text(user, "username"));
            log.addProperty("avatar", Store.text(user, "avatar"));
            log.addProperty("icon", Store.text(gift, "icon"));
            log.addProperty("num", String.valueOf(num));
            log.addProperty("status", "0");
            log.addProperty("amount", String.format("%.2f", Double.parseDouble(Store.text(gift, "price")) * num));
            store.add("vote_gift_log", log);
            JsonObject info = new JsonObject();
            info.addProperty("order_id", Store.text(log, "id"));
            info.addProperty("amount", Store.text(log, "amount"));
            info.addProperty("title", Store.text(gift, "name"));
            return Reply.ok(info);
        });

        // The gifts given to a player, newest first, paged.
        server.on("mall/voteGift/giftLogs", req -> {
            String compete = req.need("compete_id", "缺少选手id");
            List<JsonObject> logs = store.where("vote_gift_log", log -> Store.text(log, "compete_id").equals(compete));
            Collections.reverse(logs);
            return Reply.ok(Store.page(logs, req.page(), req.pageSize()));
        });

        // The local activities of the area, paged, in the order of the tab (type): 1 nearest (as
        // kept: no place is known), 2 newest, 3 most viewed, 4 starting soonest; with the person
        // centre's figures for the user.
        server.on("local/activitys/lists", req -> {
            List<JsonObject> found = store.where("local_activity", req::inArea);
            String type = req.str("type");
            if ("2".equals(type)) {
                Collections.reverse(found);
            } else if ("3".equals(type)) {
                found.sort(Comparator.comparingInt((JsonObject a) -> number(a, "views")).reversed());
            } else if ("4".equals(type)) {
                found.sort(Comparator.comparing((JsonObject a) -> Store.text(a, "start_time")));
            }
            JsonObject info = new JsonObject();
            info.add("lists", Store.page(found, req.page(), req.pageSize()));
            JsonObject head = new JsonObject();
            JsonObject personal = new JsonObject();
            JsonObject user = req.userOrNull();
            String mid = user == null ? "" : Store.text(user, "mid");
            personal.addProperty("title", user == null ? "" : Store.text(user, "username"));
            head.add("personal", personal);
            head.addProperty("my", String.valueOf(store.where("local_activity", a -> Store.text(a, "mid").equals(mid)).size()));
            head.addProperty("take", String.valueOf(store.where("local_take", t -> Store.text(t, "mid").equals(mid)).size()));
            head.addProperty("follow", "0");
            info.add("head", head);
            JsonObject reply = Reply.ok(info);
            JsonObject share = new JsonObject();
            share.addProperty("shareTitle", "同城活动");
            share.addProperty("shareDes", "");
            share.addProperty("shareURL", "");
            share.addProperty("sharePic", "");
            reply.add("share", share);
            return reply;
        });

        // The instruction page of a hall: its text as a page the web view opens.
        server.on("mall/shopVote/instruction", req -> {
            JsonObject vote = vote(store, req.need("vote_id", "缺少活动id"));
            String page = "<html><body>" + Store.text(vote, "instruction") + "</body></html>";
            JsonObject reply = Reply.ok("成功");
            reply.addProperty("info", "data:text/html;charset=utf-8," + encode(page));
            return reply;
        });

        // The signed-in user signs up in a running hall once: name and phone are required; the
        // player gets the next number. A video entry (verify 3) shows its video first.
        server.on("mall/shopVote/enroll", req -> {
            JsonObject user = req.user();
            JsonObject vote = vote(store, req.need("vote_id", "缺少活动id"));
            String name = req.need("name", "请输入选手名称");
            String mobile = req.need("mobile", "请输入手机号");
            if (System.currentTimeMillis() / 1000 > Long.parseLong(Store.text(vote, "end_time"))) {
                throw ApiError.bad("投票活动已结束");
            }
            List<JsonObject> players = store.where("vote_player", p -> Store.text(p, "vote_id").equals(Store.text(vote, "id")));
            for (JsonObject player : players) {
                if (Store.text(player, "mid").equals(Store.text(user, "mid"))) {
                    throw ApiError.bad("您已报名该活动");
                }
            }
            JsonObject player = new JsonObject();
            player.addProperty("vote_id", Store.text(vote, "id"));
            player.addProperty("mid", Store.text(user, "mid"));
            player.addProperty("name", name);
            player.addProperty("avatar", Store.text(user, "avatar"));
            player.addProperty("mobile", mobile);
            player.addProperty("number", String.valueOf(players.size() + 1));
            player.addProperty("vote_num", "0");
            player.addProperty("views", "0");
            player.addProperty("proclaim", req.str("proclaim"));
            player.add("images", req.param.has("images") && req.param.get("images").isJsonArray()
                    ? req.param.get("images").deepCopy() : new JsonArray());
            player.addProperty("video", req.str("video"));
            player.addProperty("cover", req.str("cover"));
            player.addProperty("verify", req.str("video").isEmpty() ? "1" : "3");
            // the colour of its hall (bgcolor), as the hall's cards read it (white: counts in #D3775D)
            player.addProperty("color", Store.text(vote, "bgcolor"));
            player.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            store.add("vote_player", player);
            JsonObject info = new JsonObject();
            info.addProperty("compete_id", Store.text(player, "id"));
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", "报名成功");
            return reply;
        });

        // Comments on a vote player (joiner) or on a goods evaluation (evaluate_id): the first-level
        // ones, newest first, paged, each with its reply count and latest reply.
        server.on("local/comment/lists", req -> {
            String target = target(req);
            JsonObject user = req.userOrNull();
            List<JsonObject> found = store.where("local_comment", c -> Store.text(c, "target").equals(target)
                    && "0".equals(Store.text(c, "pid")));
            Collections.reverse(found);
            JsonArray list = new JsonArray();
            for (JsonElement element : Store.page(found, req.page(), req.pageSize())) {
                JsonObject comment = element.getAsJsonObject();
                List<JsonObject> replies = store.where("local_comment", c -> Store.text(c, "origin_id").equals(Store.text(comment, "id")));
                JsonObject line = commentLine(comment, user);
                line.addProperty("reply_num", replies.size());
                if (!replies.isEmpty()) {
                    JsonObject last = replies.get(replies.size() - 1);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("id", Store.text(last, "id"));
                    reply.addProperty("mid", Store.text(last, "mid"));
                    reply.addProperty("avatar", Store.text(last, "avatar"));
                    reply.addProperty("username", Store.text(last, "commentator"));
                    reply.addProperty("content", Store.text(last, "content"));
                    line.add("reply", reply);
                }
                list.add(line);
            }
            JsonObject info = new JsonObject();
            // the date of the evaluation commented on (EvaluateDetailActivity's header), else today's
            JsonObject evaluation = target.startsWith("evaluate:") ? store.byId("goods_comment", target.substring("evaluate:".length())) : null;
            info.addProperty("time", evaluation != null ? Store.text(evaluation, "create_time")
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            info.add("list", list);
            return Reply.ok(info);
        });

        // The replies under one first-level comment, oldest first (comment_id: the reply's own, which deletes it).
        server.on("local/comment/detail", req -> {
            String id = req.need("id", "缺少评论id");
            JsonObject user = req.userOrNull();
            JsonArray list = new JsonArray();
            for (JsonObject reply : store.where("local_comment", c -> Store.text(c, "origin_id").equals(id))) {
                JsonObject line = commentLine(reply, user);
                line.addProperty("comment_id", Store.text(reply, "id"));
                line.addProperty("pid", Store.text(reply, "pid"));
                line.addProperty("origin_id", id);
                line.addProperty("to_mid", Store.text(reply, "to_mid"));
                JsonObject father = store.byId("local_comment", Store.text(reply, "pid"));
                line.addProperty("father_commentator", father == null || Store.text(father, "id").equals(id)
                        ? "" : Store.text(father, "commentator"));
                list.add(line);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return Reply.ok(info);
        });

        server.on("local/comment/insert", req -> insertComment(store, req));

        // Likes a comment, or takes the user's like back.
        server.on("local/comment/praise", req -> praiseComment(store, req));

        // One local activity: times as seconds, whether the user joined or follows it, its
        // joiners and other activities of the area. A look counts as a view.
        server.on("local/activitys/details", req -> {
            JsonObject activity = activity(store, req.need("info_id", "缺少活动id"));
            store.bump(activity, "views", 1);
            JsonObject user = req.userOrNull();
            String mid = user == null ? "" : Store.text(user, "mid");
            List<JsonObject> takes = store.where("local_take", t -> Store.text(t, "activity_id").equals(Store.text(activity, "id")));
            JsonObject info = activity.deepCopy();
            // the photos as the addresses they are served at, which the edit screen keeps as uploaded
            info.add("images", server.webList(activity.get("images")));
            info.addProperty("start_time", seconds(Store.text(activity, "start_time")));
            info.addProperty("end_time", seconds(Store.text(activity, "end_time")));
            info.addProperty("task_num", String.valueOf(takes.size()));
            info.addProperty("left", "0");
            JsonArray avatars = new JsonArray();
            JsonArray data = new JsonArray();
            String joined = "0";
            for (JsonObject take : takes) {
                avatars.add(Store.text(take, "avatar"));
                data.add(take);
                if (Store.text(take, "mid").equals(mid)) {
                    joined = "1";
                }
            }
            info.addProperty("is_join", joined);
            info.add("join_avatar", avatars);
            // collected through user/follow/add (type 1, info_id), as the detail sends it
            info.addProperty("is_follow", store.where("follow", f -> Store.text(f, "mid").equals(mid) && "1".equals(Store.text(f, "type"))
                    && Store.text(f, "info_id").equals(Store.text(activity, "id"))).isEmpty() ? "0" : "1");
            JsonObject detail = new JsonObject();
            detail.add("info", info);
            JsonObject taskList = new JsonObject();
            taskList.add("data", data);
            detail.add("taskList", taskList);
            detail.add("recommend", Reply.array(store.where("local_activity", a -> req.inArea(a)
                    && !Store.text(a, "id").equals(Store.text(activity, "id")))));
            JsonObject share = new JsonObject();
            share.addProperty("shareTitle", Store.text(activity, "title"));
            share.addProperty("shareDes", Store.text(activity, "description"));
            share.addProperty("shareURL", "");
            share.addProperty("sharePic", "");
            detail.add("share", share);
            JsonObject reply = Reply.ok("成功");
            for (String field : new String[]{"info", "taskList", "recommend", "share"}) {
                reply.add(field, detail.get(field));
            }
            return reply;
        });

        // Joining an activity before it ends, once, within its places; a nickname is required and a
        // phone where the activity asks for one.
        server.on("local/activitys/takeIn", req -> {
            JsonObject user = req.user();
            JsonObject activity = activity(store, req.need("activity_id", "缺少活动id"));
            String mid = Store.text(user, "mid");
            if (Long.parseLong(seconds(Store.text(activity, "end_time"))) < System.currentTimeMillis() / 1000) {
                throw ApiError.bad("活动已结束");
            }
            List<JsonObject> takes = store.where("local_take", t -> Store.text(t, "activity_id").equals(Store.text(activity, "id")));
            int taken = 0;
            for (JsonObject take : takes) {
                if (Store.text(take, "mid").equals(mid)) {
                    throw ApiError.bad("您已报名该活动");
                }
                taken += Math.max(number(take, "take_number"), 1);
            }
            int number = Math.max(number(req.param, "take_number"), 1);
            int places = number(activity, "participants_number");
            if (places > 0 && taken + number > places) {
                throw ApiError.bad("报名人数已满");
            }
            String nickname = req.need("nickname", "请输入昵称");
            if ("1".equals(Store.text(activity, "need_mobile"))) {
                req.need("mobile", "请输入手机号");
            }
            JsonObject take = new JsonObject();
            take.addProperty("activity_id", Store.text(activity, "id"));
            take.addProperty("mid", mid);
            take.addProperty("avatar", Store.text(user, "avatar"));
            take.addProperty("nickname", nickname);
            take.addProperty("mobile", req.str("mobile"));
            take.addProperty("wx_account", req.str("wx_account"));
            take.addProperty("take_number", String.valueOf(number));
            store.add("local_take", take);
            return Reply.ok("报名成功");
        });

        // Who joined an activity, paged.
        server.on("local/activitys/takeList", req -> {
            String activity = Store.text(activity(store, req.need("activity_id", "缺少活动id")), "id");
            List<JsonObject> takes = store.where("local_take", t -> Store.text(t, "activity_id").equals(activity));
            return Reply.ok(Store.page(takes, req.page(), req.pageSize()));
        });

        // The signed-in user's own activities, those they joined and those they follow, paged.
        server.on("local/personals/myActivity", req -> {
            String mid = Store.text(req.user(), "mid");
            return Reply.ok(Store.page(store.where("local_activity", a -> Store.text(a, "mid").equals(mid)), req.page(), req.pageSize()));
        });
        server.on("local/personals/taking", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> joined = new ArrayList<>();
            for (JsonObject take : store.where("local_take", t -> Store.text(t, "mid").equals(mid))) {
                JsonObject activity = store.byId("local_activity", Store.text(take, "activity_id"));
                if (activity != null) {
                    joined.add(activity);
                }
            }
            return Reply.ok(Store.page(joined, req.page(), req.pageSize()));
        });
        // those collected through user/follow/add (type 1, info_id), the latest first
        server.on("local/Personals/myFollow", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> followed = new ArrayList<>();
            for (JsonObject follow : store.where("follow", f -> Store.text(f, "mid").equals(mid) && "1".equals(Store.text(f, "type")))) {
                JsonObject activity = store.byId("local_activity", Store.text(follow, "info_id"));
                if (activity != null) {
                    followed.add(0, activity);
                }
            }
            return Reply.ok(Store.page(followed, req.page(), req.pageSize()));
        });

        // The owner deletes an activity.
        server.on("local/activitys/deleteActivity", req -> {
            JsonObject user = req.user();
            JsonObject activity = activity(store, req.need("info_id", "缺少活动id"));
            if (!Store.text(activity, "mid").equals(Store.text(user, "mid"))) {
                throw ApiError.bad("只能删除自己发布的活动");
            }
            store.remove("local_activity", Store.text(activity, "id"));
            return Reply.ok("删除成功");
        });

        // The kinds of local activity one can pick when posting.
        server.on("local/activitys/activityCate", req -> Reply.ok(Reply.array(store.all("local_activity_cate"))));

        // Posting (or, with id, editing one's own) local activity: title, kind, times, places and
        // phone are required; the end must follow the start. Nothing is charged, so order_id is 0.
        server.on("local/activitys/addOrEditActivity", req -> {
            JsonObject user = req.user();
            String id = req.str("id");
            JsonObject activity;
            if (id.isEmpty()) {
                activity = new JsonObject();
                activity.addProperty("mid", Store.text(user, "mid"));
                activity.addProperty("nickname", Store.text(user, "username"));
                activity.addProperty("avatar", Store.text(user, "avatar"));
                activity.addProperty("views", "0");
                activity.addProperty("is_top", 0);
                activity.addProperty("is_end", "0");
                activity.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            } else {
                activity = activity(store, id);
                if (!Store.text(activity, "mid").equals(Store.text(user, "mid"))) {
                    throw ApiError.bad("只能修改自己发布的活动");
                }
            }
            activity.addProperty("title", req.need("title", "请输入活动标题"));
            activity.addProperty("cate_name", req.need("cate_name", "请选择活动类型"));
            String start = req.need("start_time", "请选择开始时间");
            String end = req.need("end_time", "请选择结束时间");
            if (end.compareTo(start) <= 0) {
                throw ApiError.bad("结束时间需晚于开始时间");
            }
            activity.addProperty("participants_number", req.need("participants_number", "请输入活动人数"));
            activity.addProperty("mobile", req.need("mobile", "请输入联系电话"));
            activity.addProperty("start_time", start);
            activity.addProperty("end_time", end);
            for (String field : new String[]{"cate_id", "description", "address", "area_code", "lat", "lng", "fee_type", "fee",
                    "need_mobile", "open_commission"}) {
                activity.addProperty(field, req.str(field));
            }
            JsonArray images = req.param.has("images") && req.param.get("images").isJsonArray()
                    ? CommonRoutes.paths(server, req.param.getAsJsonArray("images")) : new JsonArray();
            activity.add("images", images);
            activity.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : "");
            if (id.isEmpty()) {
                store.add("local_activity", activity);
                activity.addProperty("info_id", Store.text(activity, "id"));
            }
            JsonObject info = new JsonObject();
            info.addProperty("info_id", Integer.parseInt(Store.text(activity, "id")));
            info.addProperty("order_id", 0);
            info.addProperty("oid", 0);
            info.addProperty("title", Store.text(activity, "title"));
            info.addProperty("amount", "0");
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", id.isEmpty() ? "发布成功" : "修改成功");
            return reply;
        });

        // The comments on the user's activities and the replies to the user, newest first, paged,
        // less those the user deleted; status 1 once read.
        server.on("local/Personals/comments", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject comment : messages(store, mid)) {
                JsonObject activity = store.byId("local_activity", Store.text(comment, "info_id"));
                JsonObject line = comment.deepCopy();
                line.addProperty("status", Store.text(comment, "read_by").contains("," + mid + ",") ? "1" : "0");
                line.addProperty("title", activity == null ? "" : Store.text(activity, "title"));
                line.addProperty("description", activity == null ? "" : Store.text(activity, "description"));
                line.addProperty("images", activity == null ? "" : Store.text(activity, "image"));
                found.add(line);
            }
            Collections.reverse(found);
            JsonObject info = new JsonObject();
            info.add("list", Store.page(found, req.page(), req.pageSize()));
            return Reply.ok(info);
        });

        // Type 1 marks one message read, 2 deletes it, 3 deletes all, 4 marks all read.
        server.on("comment/setActCommentRead", req -> {
            String mid = Store.text(req.user(), "mid");
            String type = req.need("type", "缺少操作类型");
            String id = req.str("id");
            for (JsonObject comment : messages(store, mid)) {
                if (("1".equals(type) || "2".equals(type)) && !Store.text(comment, "id").equals(id)) {
                    continue;
                }
                String field = "1".equals(type) || "4".equals(type) ? "read_by" : "deleted_by";
                String marks = Store.text(comment, field);
                comment.addProperty(field, (marks.isEmpty() ? "," : marks) + mid + ",");
            }
            return Reply.ok("操作成功");
        });
    }

    private static JsonObject vote(Store store, String id) throws ApiError {
        JsonObject vote = store.byId("vote", id);
        if (vote == null) {
            throw ApiError.bad("活动不存在");
        }
        return vote;
    }

    private static JsonObject player(Store store, String id) throws ApiError {
        JsonObject player = store.byId("vote_player", id);
        if (player == null) {
            throw ApiError.bad("选手不存在");
        }
        return player;
    }

    /** The players of a hall by votes, most first, each with its rank as order. */
    private static List<JsonObject> ranked(Store store, String voteId) {
        List<JsonObject> players = store.where("vote_player", p -> Store.text(p, "vote_id").equals(voteId));
        players.sort(Comparator.comparingInt((JsonObject p) -> number(p, "vote_num")).reversed());
        for (int i = 0; i < players.size(); i++) {
            players.get(i).addProperty("order", String.valueOf(i + 1));
        }
        return players;
    }

    private static JsonObject rankLine(JsonObject player) {
        JsonObject line = new JsonObject();
        line.addProperty("id", Store.text(player, "id"));
        line.addProperty("name", Store.text(player, "name"));
        line.addProperty("avatar", Store.text(player, "avatar"));
        line.addProperty("order", Integer.parseInt(Store.text(player, "order")));
        line.addProperty("vote_num", Store.text(player, "vote_num"));
        return line;
    }

    /** A comment's target: a vote player (joiner) or a goods evaluation (evaluate_id). */
    private static String target(Req req) throws ApiError {
        String joiner = req.str("joiner");
        if (!joiner.isEmpty()) {
            return "joiner:" + joiner;
        }
        return "evaluate:" + req.need("evaluate_id", "缺少评论对象");
    }

    /**
     * A comment or a reply (pid and origin_id: the comment answered and the first-level comment)
     * by the signed-in user; the words are required. info.comment_id is the new comment's id.
     */
    public static JsonObject insertComment(Store store, Req req) throws ApiError {
        JsonObject user = req.user();
        String target = target(req);
        String content = req.need("content", "请输入评论内容");
        String pid = req.str("pid").isEmpty() ? "0" : req.str("pid");
        JsonObject comment = new JsonObject();
        comment.addProperty("target", target);
        comment.addProperty("pid", pid);
        comment.addProperty("origin_id", req.str("origin_id").isEmpty() ? "0" : req.str("origin_id"));
        if (!"0".equals(pid)) {
            JsonObject father = store.byId("local_comment", pid);
            if (father == null) {
                throw ApiError.bad("评论不存在");
            }
            comment.addProperty("to_mid", Store.text(father, "mid"));
        }
        comment.addProperty("mid", Store.text(user, "mid"));
        comment.addProperty("avatar", Store.text(user, "avatar"));
        comment.addProperty("commentator", Store.text(user, "username"));
        comment.addProperty("content", content);
        comment.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        store.add("local_comment", comment);
        JsonObject info = new JsonObject();
        info.addProperty("comment_id", Store.text(comment, "id"));
        JsonObject reply = Reply.ok(info);
        reply.addProperty("message", "评论成功");
        return reply;
    }

    /** Likes a comment (of a vote player or a goods evaluation), or takes the user's like back. */
    public static JsonObject praiseComment(Store store, Req req) throws ApiError {
        JsonObject user = req.user();
        JsonObject comment = store.byId("local_comment", req.need("comment_id", "缺少评论id"));
        if (comment == null) {
            throw ApiError.bad("评论不存在");
        }
        JsonArray praisers = comment.has("praisers") ? comment.getAsJsonArray("praisers") : new JsonArray();
        JsonElement mid = new com.google.gson.JsonPrimitive(Store.text(user, "mid"));
        boolean praised = praisers.remove(mid);
        if (!praised) {
            praisers.add(mid);
        }
        comment.add("praisers", praisers);
        return Reply.ok(praised ? "取消点赞成功" : "点赞成功");
    }

    private static JsonObject commentLine(JsonObject comment, JsonObject user) {
        JsonArray praisers = comment.has("praisers") ? comment.getAsJsonArray("praisers") : new JsonArray();
        JsonObject line = new JsonObject();
        for (String field : new String[]{"id", "mid", "avatar", "commentator", "content", "create_time"}) {
            line.addProperty(field, Store.text(comment, field));
        }
        line.addProperty("is_praise", user != null && praisers.contains(new com.google.gson.JsonPrimitive(Store.text(user, "mid"))) ? 1 : 0);
        line.addProperty("praise_num", String.valueOf(praisers.size()));
        return line;
    }

    private static JsonObject activity(Store store, String id) throws ApiError {
        JsonObject activity = store.byId("local_activity", id);
        if (activity == null) {
            throw ApiError.bad("活动不存在");
        }
        return activity;
    }

    /**
     * The comments on the user's activities and the replies to the user on an activity, less those
     * deleted: kept with every info's comments (CommentRoutes), an activity's with info_type 1.
     */
    private static List<JsonObject> messages(Store store, String mid) {
        return store.where("video_comment", c -> "1".equals(Store.text(c, "info_type"))
                && !Store.text(c, "mid").equals(mid)
                && !Store.text(c, "deleted_by").contains("," + mid + ",")
                && (Store.text(c, "pid").isEmpty() || "0".equals(Store.text(c, "pid"))
                        ? ownActivity(store, Store.text(c, "info_id"), mid)
                        : Store.text(c, "to_mid").equals(mid) && store.byId("local_activity", Store.text(c, "info_id")) != null));
    }

    private static boolean ownActivity(Store store, String id, String mid) {
        JsonObject activity = store.byId("local_activity", id);
        return activity != null && Store.text(activity, "mid").equals(mid);
    }

    /** A kept time ("yyyy-MM-dd HH:mm") as seconds. */
    private static String seconds(String time) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime() / 1000);
        } catch (java.text.ParseException e) {
            return "0";
        }
    }

    private static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int number(JsonObject record, String field) {
        try {
            return Integer.parseInt(Store.text(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
