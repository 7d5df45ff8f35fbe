// Stand-in for the app's API server (can't be had): the paths of the short videos
// (ui.activity.video): a user's videos, one video with its latest comments, releasing, editing and
// deleting a video, likes, views, shares, following the author, the comments with their replies, the
// tutorial videos and how far the user watched them, the goods a video can help sell, becoming a partner.
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // A page of the videos of mid (else of the signed-in user), newest first.
        server.on("videos/GoodsVideos/myVideos", req -> {
            String mid = req.str("mid").isEmpty() ? Store.text(req.user(), "mid") : req.str("mid");
            List<JsonObject> videos = store.where("video", video -> mid.equals(Store.text(video, "mid"))
                    && !"-1".equals(Store.text(video, "status")));
            Collections.reverse(videos);
            JsonArray page = new JsonArray();
            for (com.google.gson.JsonElement video : Store.page(videos, req.page(), 10)) {
                page.add(withLikes(server, video.getAsJsonObject(), req.userOrNull()));
            }
            return Reply.ok(page);
        });

        // One video (v_id) in info, and its latest comments beside it.
        server.on("videos/GoodsVideos/videoDetail", req -> {
            JsonObject video = video(store, req.need("v_id", "缺少视频id"));
            JsonObject reply = Reply.ok(withLikes(server, video, req.userOrNull()));
            JsonArray comments = new JsonArray();
            for (JsonObject comment : store.where("video_comment", c -> Store.text(c, "video_id").equals(Store.text(video, "id"))
                    && Store.text(c, "pid").isEmpty())) {
                JsonObject line = new JsonObject();
                for (String field : new String[]{"mid", "username", "content", "video_id"}) {
                    line.addProperty(field, Store.text(comment, field));
                }
                comments.add(line);
            }
            reply.add("comment", comments);
            return reply;
        });

        // Releases a video (no id) or edits the user's video id (its pictures sent back kept as their paths).
        server.on("videos/GoodsVideos/addOrEditGoodsVideos", req -> {
            JsonObject user = req.user();
            req.need("title", "请输入视频标题");
            req.need("video", "请上传视频");
            JsonObject video = req.str("id").isEmpty() ? new JsonObject() : own(store, req.str("id"), user);
            for (String field : new String[]{"title", "cover", "video", "good_id", "shop_id", "area_code"}) {
                video.addProperty(field, CommonRoutes.path(server, req.str(field)));
            }
            if (!video.has("id")) {
                video.addProperty("mid", Store.text(user, "mid"));
                video.addProperty("username", Store.text(user, "username"));
                video.addProperty("avatar", Store.text(user, "avatar"));
                video.addProperty("status", "1");
                for (String counter : new String[]{"views", "like_num", "comment_num", "forward_num"}) {
                    video.addProperty(counter, "0");
                }
                // the lists show the year, then month and day
                video.addProperty("release_time", new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()));
                video.addProperty("create_time", new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date()));
                store.add("video", video);
                return Reply.ok("发布成功");
            }
            return Reply.ok("修改成功");
        });

        server.on("videos/GoodsVideos/deleteVideo", req -> {
            own(store, req.need("v_id", "缺少视频id"), req.user()).addProperty("status", "-1");
            return Reply.ok("删除成功");
        });

        // A like of video_id (v_id from some callers) by the user; liking twice is refused.
        server.on("videos/VideoPraise/insert", req -> {
            String mid = Store.text(req.user(), "mid");
            String id = req.str("video_id").isEmpty() ? req.str("v_id") : req.str("video_id");
            JsonObject video = video(store, id);
            if (liked(store, video, mid)) {
                throw ApiError.bad("您已经点过赞了");
            }
            JsonObject like = new JsonObject();
            like.addProperty("mid", mid);
            like.addProperty("video_id", id);
            store.add("video_like", like);
            store.bump(video, "like_num", 1);
            return Reply.ok("点赞成功");
        });

        server.on("videos/GoodsVideos/addViews", req -> {
            store.bump(video(store, req.need("v_id", "缺少视频id")), "views", 1);
            return Reply.ok("成功");
        });

        server.on("videos/videoPraise/videoShare", req -> {
            store.bump(video(store, req.need("video_id", "缺少视频id")), "forward_num", 1);
            return Reply.ok("分享成功");
        });

        // Follows or unfollows the author video_mid; info.status is "1" when now following.
        server.on("videos/follow/setfollow", req -> {
            String mid = Store.text(req.user(), "mid");
            String author = req.need("video_mid", "缺少作者");
            boolean following = follows(store, mid, author);
            if (following) {
                store.where("video_follow", f -> mid.equals(Store.text(f, "mid")) && author.equals(Store.text(f, "video_mid")))
                        .forEach(f -> store.remove("video_follow", Store.text(f, "id")));
            } else {
                JsonObject follow = new JsonObject();
                follow.addProperty("mid", mid);
                follow.addProperty("video_mid", author);
                store.add("video_follow", follow);
            }
            return Reply.ok(status(!following));
        });

        server.on("videos/follow/status", req -> {
            JsonObject user = req.userOrNull();
            String mid = user == null ? "" : Store.text(user, "mid");
            return Reply.ok(status(follows(store, mid, req.need("video_mid", "缺少作者"))));
        });

        // A page of a video's comments (info.list), each with its number of replies (total).
        server.on("comment/videoList", req -> {
            String mid = userMid(req.userOrNull());
            List<JsonObject> comments = store.where("video_comment", c -> Store.text(c, "video_id").equals(req.str("video_id"))
                    && Store.text(c, "pid").isEmpty());
            Collections.reverse(comments);
            JsonArray list = new JsonArray();
            for (com.google.gson.JsonElement element : Store.page(comments, req.page(), 10)) {
                JsonObject comment = commentOut(store, element.getAsJsonObject(), mid);
                comment.addProperty("total", store.where("video_comment",
                        c -> Store.text(c, "pid").equals(Store.text(comment, "id"))).size());
                list.add(comment);
            }
            return Reply.ok(listInfo(list));
        });

        // The replies to comment id (info.list), oldest first, each naming whom it answers.
        server.on("comment/videoDetail", req -> {
            String mid = userMid(req.userOrNull());
            JsonArray list = new JsonArray();
            for (JsonObject reply : store.where("video_comment", c -> Store.text(c, "pid").equals(req.str("id")))) {
                list.add(commentOut(store, reply, mid));
            }
            return Reply.ok(listInfo(list));
        });

        // A comment on video_id, or with pid a reply to a comment; an empty one is refused.
        server.on("comment/videoInsert", req -> {
            JsonObject user = req.user();
            String content = req.need("content", "请输入评论内容");
            JsonObject video = video(store, req.need("video_id", "缺少视频id"));
            JsonObject comment = new JsonObject();
            comment.addProperty("video_id", Store.text(video, "id"));
            comment.addProperty("mid", Store.text(user, "mid"));
            comment.addProperty("username", Store.text(user, "username"));
            comment.addProperty("avatar", Store.text(user, "avatar"));
            comment.addProperty("content", content);
            comment.addProperty("to_mid", req.str("to_mid"));
            comment.addProperty("pid", req.str("pid"));
            comment.addProperty("create_time", "刚刚");
            comment.addProperty("praise", "0");
            store.add("video_comment", comment);
            store.bump(video, "comment_num", 1);
            return Reply.ok("评论成功");
        });
        // The tutorial videos by chapter (info), each lesson and chapter with the user's watching
        // (view_status 0 not watched, 1 partly, with view_time, 2 finished), and the share card.
        server.on("videos/Operating/lists", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonArray chapters = new JsonArray();
            for (JsonObject chapter : store.all("video_course")) {
                JsonArray lessons = new JsonArray();
                int finished = 0;
                int started = 0;
                for (JsonObject lesson : store.where("video_lesson", l -> Store.text(l, "course_id").equals(Store.text(chapter, "id")))) {
                    JsonObject watched = watching(store, mid, Store.text(lesson, "id"));
                    JsonObject out = lesson.deepCopy();
                    out.addProperty("view_status", watched == null ? "0" : Store.text(watched, "status"));
                    out.addProperty("view_time", watched == null ? "0" : Store.text(watched, "view_time"));
                    finished += watched != null && "2".equals(Store.text(watched, "status")) ? 1 : 0;
                    started += watched == null ? 0 : 1;
                    lessons.add(out);
                }
                JsonObject out = new JsonObject();
                out.addProperty("name", Store.text(chapter, "name"));
                out.addProperty("view_status", finished > 0 && finished == lessons.size() ? "2" : started > 0 ? "1" : "0");
                out.add("data", lessons);
                chapters.add(out);
            }
            JsonObject reply = Reply.ok(chapters);
            JsonObject share = store.first("video_course_share", "kind", "tutorial");
            reply.add("share", share == null ? new JsonObject() : share);
            return reply;
        });

        // Keeps how far the user watched lesson tid (status 1 stopped at view_time, 2 finished); a
        // finished lesson stays finished.
        server.on("videos/Operating/saveTime", req -> {
            String mid = Store.text(req.user(), "mid");
            String tid = req.need("tid", "缺少视频id");
            String status = req.need("status", "缺少状态");
            if (store.byId("video_lesson", tid) == null) {
                throw ApiError.bad("视频不存在");
            }
            JsonObject watched = watching(store, mid, tid);
            if (watched == null) {
                watched = new JsonObject();
                watched.addProperty("mid", mid);
                watched.addProperty("tid", tid);
                store.add("video_watch", watched);
            }
            if (!"2".equals(Store.text(watched, "status"))) {
                watched.addProperty("status", status);
                watched.addProperty("view_time", req.str("view_time"));
            }
            return Reply.ok("保存成功");
        });

        // The goods a video or live can help sell: type 1 all, 2 of shops in city_code, 3 of the
        // user's shop (shop_id); of a shop industry, with the keyword; sort 2 by commission, 3 by
        // sales, else newest.
        server.on("videos/GoodsSelect/lists", req -> {
            String type = req.str("type");
            List<JsonObject> goods = store.where("shop_goods", g -> {
                JsonObject shop = store.byId("shop", Store.text(g, "shop_id"));
                return ("3".equals(type) ? Store.text(g, "shop_id").equals(req.str("shop_id"))
                        : !"2".equals(type) || shop != null && Store.text(shop, "area_code").equals(req.str("city_code")))
                        && (req.str("industry_id").isEmpty() || shop != null && req.str("industry_id").equals(Store.text(shop, "cate_id")))
                        && Store.text(g, "name").contains(req.str("keyword"));
            });
            String by = "2".equals(req.str("sort")) ? "commission_ratio" : "3".equals(req.str("sort")) ? "sales_volume" : "id";
            goods.sort(java.util.Comparator.comparingDouble(g -> -decimal(Store.text(g, by))));
            JsonArray page = new JsonArray();
            for (com.google.gson.JsonElement element : Store.page(goods, req.page(), 10)) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                // The picker shows one picture of the goods.
                JsonArray images = item.has("images") && item.get("images").isJsonArray() ? item.getAsJsonArray("images") : new JsonArray();
                item.addProperty("images", images.size() > 0 ? server.web(images.get(0).getAsString()) : server.web(Store.text(item, "images")));
                // goods that give no commission show 0%
                item.addProperty("commission_ratio", Store.text(item, "commission_ratio").isEmpty() ? "0" : Store.text(item, "commission_ratio"));
                page.add(item);
            }
            return Reply.ok(page);
        });

        // The user becomes a partner, who may then help sell goods.
        server.on("partner/becomeAgent", req -> {
            JsonObject user = req.user();
            if ("1".equals(Store.text(user, "is_partner"))) {
                throw ApiError.bad("您已经是合伙人了");
            }
            user.addProperty("is_partner", "1");
            return Reply.ok("申请成功");
        });
    }

    private static JsonObject watching(Store store, String mid, String tid) {
        List<JsonObject> found = store.where("video_watch", w -> mid.equals(Store.text(w, "mid")) && tid.equals(Store.text(w, "tid")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static double decimal(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject video(Store store, String id) throws ApiError {
        JsonObject video = store.byId("video", id);
        if (video == null || "-1".equals(Store.text(video, "status"))) {
            throw ApiError.bad("视频不存在或已删除");
        }
        return video;
    }

    private static JsonObject own(Store store, String id, JsonObject user) throws ApiError {
        JsonObject video = video(store, id);
        if (!Store.text(user, "mid").equals(Store.text(video, "mid"))) {
            throw ApiError.bad("只能操作自己的视频");
        }
        return video;
    }

    private static boolean liked(Store store, JsonObject video, String mid) {
        return !store.where("video_like", like -> mid.equals(Store.text(like, "mid"))
                && Store.text(video, "id").equals(Store.text(like, "video_id"))).isEmpty();
    }

    /** A video as the lists and the edit screen read it: cover and video as web addresses, its goods, likes, is_follow. */
    private static JsonObject withLikes(ApiServer server, JsonObject video, JsonObject user) {
        Store store = server.store();
        JsonObject out = video.deepCopy();
        out.addProperty("cover", server.web(Store.text(video, "cover")));
        out.addProperty("video", server.web(Store.text(video, "video")));
        out.add("goods", goods(server, Store.text(video, "good_id")));
        String mid = userMid(user);
        out.addProperty("likes", liked(store, video, mid) ? "1" : "0");
        out.addProperty("is_follow", follows(store, mid, Store.text(video, "mid")) ? "1" : "0");
        return out;
    }

    /**
     * The goods (a "shop_goods" record) a video helps sell, as the video screens read it: its first
     * picture as a web address and its sales total (total_price); goods_id "0" when it has none.
     */
    public static JsonObject goods(ApiServer server, String goodsId) {
        JsonObject goods = server.store().byId("shop_goods", goodsId);
        JsonObject out = new JsonObject();
        out.addProperty("goods_id", goods == null ? "0" : goodsId);
        if (goods != null) {
            for (String field : new String[]{"name", "price", "activity_name", "activity_price", "is_active", "sales_volume"}) {
                out.addProperty(field, Store.text(goods, field));
            }
            JsonArray images = server.webList(goods.get("images"));
            out.addProperty("images", images.size() > 0 ? images.get(0).getAsString() : "");
            String price = "1".equals(Store.text(goods, "is_active")) ? Store.text(goods, "activity_price") : Store.text(goods, "price");
            out.addProperty("total_price", String.format(Locale.ROOT, "%.2f", decimal(price) * decimal(Store.text(goods, "sales_volume"))));
        }
        return out;
    }

    private static boolean follows(Store store, String mid, String author) {
        return !mid.isEmpty() && !store.where("video_follow", f -> mid.equals(Store.text(f, "mid"))
                && author.equals(Store.text(f, "video_mid"))).isEmpty();
    }

    private static JsonObject status(boolean following) {
        JsonObject info = new JsonObject();
        info.addProperty("status", following ? "1" : "0");
        return info;
    }

    private static String userMid(JsonObject user) {
        return user == null ? "" : Store.text(user, "mid");
    }

    /** A comment as the comment views read it: commentator, whom it answers, is_praise. */
    private static JsonObject commentOut(Store store, JsonObject comment, String mid) {
        JsonObject out = comment.deepCopy();
        out.addProperty("commentator", Store.text(comment, "username"));
        JsonObject father = store.first("user", "mid", Store.text(comment, "to_mid"));
        out.addProperty("father_commentator", Store.text(comment, "pid").isEmpty() || father == null
                ? "" : Store.text(father, "username"));
        out.addProperty("is_praise", 0);
        return out;
    }

    private static JsonObject listInfo(JsonArray list) {
        JsonObject info = new JsonObject();
        info.add("list", list);
        return info;
    }
}
