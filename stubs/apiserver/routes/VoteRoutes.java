// Stand-in for the app's API server (can't be had): the paths of the votes (ui.activity.vote: the
// vote activities, a vote hall and its players, voting, registration edits, gifts, ranking) and of
// the local activities' lists (ui.activity.activities).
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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
        // is the asking user's player id there ("0" when they haven't signed up).
        server.on("mall/shopVote/voteDetail", req -> {
            JsonObject vote = vote(store, req.need("vote_id", "缺少活动id"));
            store.bump(vote, "views", 1);
            List<JsonObject> players = store.where("vote_player", p -> Store.text(p, "vote_id").equals(Store.text(vote, "id")));
            int total = 0;
            for (JsonObject player : players) {
                total += number(player, "vote_num");
            }
            JsonObject info = vote.deepCopy();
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
        // votes first, 3 (default) most votes first. order is the player's rank by votes.
        server.on("mall/shopVote/computeList", req -> {
            JsonObject vote = vote(store, req.need("vote_id", "缺少活动id"));
            String keyword = req.str("keyword");
            List<JsonObject> players = ranked(store, Store.text(vote, "id"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject player : players) {
                if (keyword.isEmpty() || Store.text(player, "name").contains(keyword) || Store.text(player, "number").equals(keyword)) {
                    JsonObject line = player.deepCopy();
                    line.addProperty("end_time", Store.text(vote, "end_time"));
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
                player.add("images", req.param.get("images").deepCopy());
            }
            player.addProperty("video", req.str("video"));
            player.addProperty("cover", req.str("cover"));
            player.addProperty("verify", req.str("video").isEmpty() ? "1" : "3");
            return Reply.ok("修改成功");
        });

        // A player's poster: the url of its picture.
        server.on("mall/voteGift/createPosters", req -> {
            JsonObject player = player(store, req.need("id", "缺少选手id"));
            JsonObject reply = Reply.ok("生成成功");
            String cover = Store.text(player, "cover");
            reply.addProperty("info", cover.isEmpty() ? Store.text(player, "avatar") : cover);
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

    private static int number(JsonObject record, String field) {
        try {
            return Integer.parseInt(Store.text(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
