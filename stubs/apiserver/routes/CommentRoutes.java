// Stand-in for the app's API server (can't be had): the comments on an info (a post, job, activity,
// house or video info): its comments newest first with their replies nested, commenting and
// replying, deleting one's own comment, and liking a comment or taking the like back. They are kept
// with the short videos' comments ("video_comment": one comment table, as the bean's info_id,
// video_id and shop_id tell), so a like on a video's comment goes through here too.
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CommentRoutes implements Routes {

    private static final String KIND = "video_comment";

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The first-level comments of info_id (info, a list), newest first (a page of them when page
        // is sent), each with its replies (list) newest first.
        server.on("comment/getInfoComment", req -> {
            String infoId = req.need("info_id", "缺少信息id");
            JsonObject user = req.userOrNull();
            String mid = user == null ? "" : Store.text(user, "mid");
            List<JsonObject> comments = store.where(KIND, c -> infoId.equals(Store.text(c, "info_id")) && isFirstLevel(c));
            Collections.reverse(comments);
            if (req.param.has("page")) {
                comments = asList(Store.page(comments, req.page(), req.pageSize()));
            }
            JsonArray info = new JsonArray();
            for (JsonObject comment : comments) {
                JsonObject out = commentOut(store, comment, mid);
                List<JsonObject> replies = store.where(KIND, c -> Store.text(comment, "id").equals(Store.text(c, "origin_id")));
                Collections.reverse(replies);
                JsonArray list = new JsonArray();
                for (JsonObject reply : replies) {
                    list.add(commentOut(store, reply, mid));
                }
                out.add("list", list);
                info.add(out);
            }
            return Reply.ok(info);
        });

        // A comment on info_id, or with pid a reply to that comment (origin_id its first-level
        // comment, found from pid when not sent); answers info.comment_id.
        server.on("comment/insert", req -> {
            JsonObject user = req.user();
            String content = req.need("content", "请输入评论内容").trim();
            if (content.isEmpty()) {
                throw ApiError.bad("请输入评论内容");
            }
            String infoId = req.need("info_id", "缺少信息id");
            String pid = req.str("pid");
            String originId = "0";
            String toMid = "";
            if (!pid.isEmpty() && !"0".equals(pid)) {
                JsonObject father = store.byId(KIND, pid);
                if (father == null || !infoId.equals(Store.text(father, "info_id"))) {
                    throw ApiError.bad("评论不存在或已删除");
                }
                originId = isFirstLevel(father) ? pid : Store.text(father, "origin_id");
                toMid = Store.text(father, "mid");
            } else {
                pid = "";
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("info_id", infoId);
            comment.addProperty("mid", Store.text(user, "mid"));
            comment.addProperty("username", Store.text(user, "username"));
            comment.addProperty("avatar", Store.text(user, "avatar"));
            comment.addProperty("content", content);
            comment.addProperty("pid", pid);
            comment.addProperty("origin_id", originId);
            comment.addProperty("to_mid", toMid);
            comment.addProperty("info_type", req.str("info_type"));
            comment.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            comment.addProperty("praise", "0");
            store.add(KIND, comment);
            JsonObject info = new JsonObject();
            info.addProperty("comment_id", Store.text(comment, "id"));
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", "评论成功");
            return reply;
        });

        // Deletes one's own comment (the info's keeper may too) with the replies under it; answers
        // the number of first-level comments the info still has (info.number).
        server.on("comment/delete", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject comment = store.byId(KIND, req.need("id", "缺少评论id"));
            if (comment == null) {
                throw ApiError.bad("评论不存在或已删除");
            }
            if (!mid.equals(Store.text(comment, "mid")) && !mid.equals(Store.text(comment, "keeper_mid"))) {
                throw ApiError.bad("只能删除自己的评论");
            }
            String id = Store.text(comment, "id");
            for (JsonObject under : store.where(KIND, c -> id.equals(Store.text(c, "origin_id")) || id.equals(Store.text(c, "pid")))) {
                store.remove(KIND, Store.text(under, "id"));
            }
            store.remove(KIND, id);
            String infoId = Store.text(comment, "info_id");
            JsonObject info = new JsonObject();
            info.addProperty("number", String.valueOf(count(store, infoId)));
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", "删除成功");
            return reply;
        });

        // type 1 likes comment id, type 2 takes the user's like back; a comment counts one like
        // per user (praise), which the reply carries.
        server.on("comment/praise", req -> {
            JsonObject user = req.user();
            JsonObject comment = store.byId(KIND, req.need("id", "缺少评论id"));
            if (comment == null) {
                throw ApiError.bad("评论不存在或已删除");
            }
            JsonArray praisers = comment.has("praisers") ? comment.getAsJsonArray("praisers") : new JsonArray();
            JsonElement mid = new JsonPrimitive(Store.text(user, "mid"));
            boolean taking = "2".equals(req.str("type"));
            if (taking) {
                if (praisers.remove(mid)) {
                    store.bump(comment, "praise", -1);
                }
            } else if (!praisers.contains(mid)) {
                praisers.add(mid);
                store.bump(comment, "praise", 1);
            }
            comment.add("praisers", praisers);
            JsonObject info = new JsonObject();
            info.addProperty("praise", Store.text(comment, "praise"));
            JsonObject reply = Reply.ok(info);
            reply.addProperty("message", taking ? "取消点赞成功" : "点赞成功");
            return reply;
        });
    }

    /** The first-level comments that info_id holds: the number a post's details and lists send (comment_number). */
    static int count(Store store, String infoId) {
        return store.where(KIND, c -> !infoId.isEmpty() && infoId.equals(Store.text(c, "info_id")) && isFirstLevel(c)).size();
    }

    private static boolean isFirstLevel(JsonObject comment) {
        String origin = Store.text(comment, "origin_id");
        return origin.isEmpty() || "0".equals(origin);
    }

    /** A comment as InfoCommentBean reads it: commentator, whom it answers, isPraise, ms. */
    private static JsonObject commentOut(Store store, JsonObject comment, String mid) {
        JsonObject out = comment.deepCopy();
        out.remove("praisers");
        out.addProperty("commentator", Store.text(comment, "username"));
        JsonObject father = store.byId(KIND, Store.text(comment, "pid"));
        out.addProperty("father_commentator", father == null || Store.text(father, "id").equals(Store.text(comment, "origin_id"))
                ? "" : Store.text(father, "username"));
        boolean praised = comment.has("praisers") && comment.getAsJsonArray("praisers").contains(new JsonPrimitive(mid));
        out.addProperty("isPraise", praised ? "1" : "0");
        // a commentator who is a user has a person page to open
        out.addProperty("ms", store.first("user", "mid", Store.text(comment, "mid")) == null ? 0 : 1);
        return out;
    }

    private static List<JsonObject> asList(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(element -> list.add(element.getAsJsonObject()));
        return list;
    }
}
