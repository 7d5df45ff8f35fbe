// Stand-in for the app's API server (can't be had): the paths of the micro-album
// (ui.activity.weisalbum): the album home, an owner's album by day, publishing and editing an
// entry with its tags and watermark, pinning, refreshing, deleting, sharing and who shared,
// following an album and its fans, and the quick-start videos.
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlbumRoutes implements Routes {

    /** The fields an entry keeps from the publish screens. */
    /** A page of people as the fans list reads them (info.newly): avatar, name, entries, new this week. */
    private static JsonObject albumOwners(Store store, List<JsonObject> people, int page) {
        JsonArray newly = new JsonArray();
        for (JsonElement element : Store.page(people, page, 10)) {
            JsonObject person = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.text(person, "mid"));
            item.addProperty("avatar", Store.text(person, "avatar"));
            item.addProperty("username", Store.text(person, "username"));
            item.addProperty("album", String.valueOf(entriesOf(store, Store.text(person, "mid"), 0)));
            item.addProperty("newly", String.valueOf(entriesOf(store, Store.text(person, "mid"), weekAgo())));
            newly.add(item);
        }
        JsonObject info = new JsonObject();
        info.add("newly", newly);
        return info;
    }

    private static final String[] ENTRY_FIELDS = {"content", "title", "file_type", "tag_id", "water_mark_content",
            "water_mark_type", "remark", "video", "cover", "link", "commands"};

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // The album home: entries of the user and of the albums the user follows, pinned first,
        // then the latest published. is_share 1: the user's shares (with share_id); 2: entries the
        // user has not shared; 0: all.
        server.on("album/album/index", req -> {
            String mid = Store.text(req.user(), "mid");
            String keyword = req.str("keyword");
            List<String> owners = new ArrayList<>();
            owners.add(mid);
            store.where("album_follow", f -> mid.equals(Store.text(f, "mid"))).forEach(f -> owners.add(Store.text(f, "op_mid")));
            List<JsonObject> items = new ArrayList<>();
            if ("1".equals(req.str("is_share"))) {
                for (JsonObject share : store.where("album_share", s -> mid.equals(Store.text(s, "mid")))) {
                    JsonObject entry = store.byId("album", Store.text(share, "album_id"));
                    if (entry != null && Store.text(entry, "content").contains(keyword)) {
                        JsonObject item = entry.deepCopy();
                        item.addProperty("share_id", Store.text(share, "id"));
                        items.add(item);
                    }
                }
            } else {
                boolean notShared = "2".equals(req.str("is_share"));
                items = store.where("album", entry -> owners.contains(Store.text(entry, "mid"))
                        && Store.text(entry, "content").contains(keyword)
                        && (!notShared || store.where("album_share", s -> mid.equals(Store.text(s, "mid"))
                        && Store.text(entry, "id").equals(Store.text(s, "album_id"))).isEmpty()));
            }
            items.sort(Comparator.comparingLong((JsonObject entry) -> -number(entry, "is_top"))
                    .thenComparingLong(entry -> -number(entry, "publish_at")));
            JsonArray list = new JsonArray();
            for (JsonElement entry : Store.page(items, req.page(), 10)) {
                list.add(entryOut(server, entry.getAsJsonObject()));
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return Reply.ok(info);
        });

        // An owner's entries (mid) holding the keyword and the tags tag_id, grouped by day, newest
        // first.
        server.on("album/album/mine", req -> {
            String mid = req.need("mid", "缺少相册主人");
            String keyword = req.str("keyword");
            List<String> tags = ids(req.str("tag_id"));
            List<JsonObject> entries = store.where("album", entry -> mid.equals(Store.text(entry, "mid"))
                    && Store.text(entry, "content").contains(keyword)
                    && ids(Store.text(entry, "tag_id")).containsAll(tags));
            entries.sort(Comparator.comparingLong(entry -> -number(entry, "publish_at")));
            JsonArray days = new JsonArray();
            JsonObject day = null;
            for (JsonElement element : Store.page(entries, req.page(), 10)) {
                JsonObject entry = element.getAsJsonObject();
                String date = Store.text(entry, "date");
                if (day == null || !date.equals(Store.text(day, "date"))) {
                    day = new JsonObject();
                    day.addProperty("date", date);
                    day.addProperty("month", date.length() >= 7 ? date.substring(5, 7) + "月" : "");
                    day.addProperty("day", date.length() >= 10 ? date.substring(8, 10) : "");
                    day.add("list", new JsonArray());
                    days.add(day);
                }
                JsonObject item = entryOut(server, entry);
                item.addProperty("share_date", date);
                day.getAsJsonArray("list").add(item);
            }
            JsonObject info = new JsonObject();
            info.add("list", days);
            return Reply.ok(info);
        });

        server.on("album/album/detail", req -> Reply.ok(entryOut(server, entry(store, req.need("id", "缺少相册id")))));

        // Publishes an entry: text with images (file_type 1), a video (2) or an article (3).
        server.on("album/album/insert", req -> {
            JsonObject user = req.user();
            JsonObject entry = new JsonObject();
            fill(server, req, entry);
            entry.addProperty("mid", Store.text(user, "mid"));
            entry.addProperty("is_top", "0");
            stamp(entry);
            store.add("album", entry);
            return Reply.ok("发布成功");
        });

        server.on("album/album/update", req -> {
            fill(server, req, own(store, req.need("id", "缺少相册id"), req.user()));
            return Reply.ok("修改成功");
        });

        server.on("album/album/delete", req -> {
            own(store, req.need("id", "缺少相册id"), req.user());
            store.remove("album", req.str("id"));
            return Reply.ok("删除成功");
        });

        // Deletes one of the user's shares (by share id).
        server.on("album/album/shareDel", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject share = store.byId("album_share", req.need("id", "缺少id"));
            if (share == null || !mid.equals(Store.text(share, "mid"))) {
                throw ApiError.bad("记录不存在");
            }
            store.remove("album_share", req.str("id"));
            return Reply.ok("删除成功");
        });

        // Pins an entry, or unpins a pinned one.
        server.on("album/album/setTop", req -> {
            JsonObject entry = own(store, req.need("id", "缺少相册id"), req.user());
            boolean top = "1".equals(Store.text(entry, "is_top"));
            entry.addProperty("is_top", top ? "0" : "1");
            return Reply.ok(top ? "已取消置顶" : "置顶成功");
        });

        // Brings an entry back to the top of the lists as if just published.
        server.on("album/album/refresh", req -> {
            stamp(own(store, req.need("id", "缺少相册id"), req.user()));
            return Reply.ok("刷新成功");
        });

        // The user shared entry s (of the album pid) to WeChat (type 1) or Moments (type 2).
        server.on("album/album/share", req -> {
            JsonObject user = req.user();
            JsonObject entry = entry(store, req.need("s", "缺少相册id"));
            JsonObject share = new JsonObject();
            share.addProperty("album_id", Store.text(entry, "id"));
            share.addProperty("mid", Store.text(user, "mid"));
            share.addProperty("username", Store.text(user, "username"));
            share.addProperty("avatar", Store.text(user, "avatar"));
            share.addProperty("type", req.str("type"));
            share.addProperty("share_time", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
            store.add("album_share", share);
            return Reply.ok("分享成功");
        });

        // Who shared an entry, latest first.
        server.on("album/album/shareList", req -> {
            List<JsonObject> shares = store.where("album_share", s -> Store.text(s, "album_id").equals(req.str("id")));
            java.util.Collections.reverse(shares);
            JsonObject info = new JsonObject();
            info.add("list", Store.page(shares, req.page(), 10));
            return Reply.ok(info);
        });

        server.on("album/follow/insert", req -> {
            String mid = Store.text(req.user(), "mid");
            String owner = req.need("op_mid", "缺少相册主人");
            if (mid.equals(owner)) {
                throw ApiError.bad("不能关注自己的相册");
            }
            if (!follows(store, mid, owner)) {
                JsonObject follow = new JsonObject();
                follow.addProperty("mid", mid);
                follow.addProperty("op_mid", owner);
                store.add("album_follow", follow);
            }
            return Reply.ok("关注成功");
        });

        server.on("album/follow/cancel", req -> {
            String mid = Store.text(req.user(), "mid");
            String owner = req.need("op_mid", "缺少相册主人");
            store.where("album_follow", f -> mid.equals(Store.text(f, "mid")) && owner.equals(Store.text(f, "op_mid")))
                    .forEach(f -> store.remove("album_follow", Store.text(f, "id")));
            return Reply.ok("已取消关注");
        });

        // type 0: the albums the user follows; 1: the user's fans. Each with its owner's number of
        // entries (album) and of those added this week (newly).
        server.on("album/follow/fans", req -> {
            String mid = Store.text(req.user(), "mid");
            boolean fans = "1".equals(req.str("type"));
            List<JsonObject> people = new ArrayList<>();
            for (JsonObject follow : store.where("album_follow", f -> Store.text(f, fans ? "op_mid" : "mid").equals(mid))) {
                JsonObject person = store.first("user", "mid", Store.text(follow, fans ? "mid" : "op_mid"));
                if (person != null && Store.text(person, "username").contains(req.str("keyword"))) {
                    people.add(person);
                }
            }
            return Reply.ok(albumOwners(store, people, req.page()));
        });

        // Adding a friend: the people whose phone number holds the keyword (none before a search),
        // the user left out, to open their album and follow it.
        server.on("album/follow/staring", req -> {
            String mid = Store.text(req.user(), "mid");
            String keyword = req.str("keyword").trim();
            List<JsonObject> people = keyword.isEmpty() ? new ArrayList<>() : store.where("user",
                    person -> !mid.equals(Store.text(person, "mid")) && Store.text(person, "mobile").contains(keyword));
            return Reply.ok(albumOwners(store, people, req.page()));
        });

        // An album owner's page: the owner, totals, whether the user follows, the QR code.
        server.on("album/follow/number", req -> {
            String owner = req.need("mid", "缺少相册主人");
            JsonObject person = store.first("user", "mid", owner);
            if (person == null) {
                throw ApiError.bad("用户不存在");
            }
            JsonObject user = req.userOrNull();
            JsonObject info = new JsonObject();
            JsonObject who = new JsonObject();
            who.addProperty("avatar", Store.text(person, "avatar"));
            who.addProperty("username", Store.text(person, "username"));
            info.add("user", who);
            info.addProperty("all_number", String.valueOf(entriesOf(store, owner, 0)));
            info.addProperty("newly_number", String.valueOf(entriesOf(store, owner, weekAgo())));
            info.addProperty("is_follow", user != null && follows(store, Store.text(user, "mid"), owner) ? "1" : "0");
            info.addProperty("qrcode", "album/qrcode?mid=" + owner);
            return Reply.ok(info);
        });

        // The tags of an album owner (mid, or id from the publish screens).
        server.on("album/tag/lists", req -> {
            String mid = req.str("mid").isEmpty() ? req.str("id") : req.str("mid");
            JsonObject info = new JsonObject();
            info.add("list", Reply.array(store.where("album_tag", tag -> mid.equals(Store.text(tag, "mid")))));
            return Reply.ok(info);
        });

        // A new tag of the user; info.id is its id. Names are unique per user.
        server.on("album/tag/insert", req -> {
            String mid = Store.text(req.user(), "mid");
            String name = req.need("name", "请输入标签名称");
            if (!store.where("album_tag", tag -> mid.equals(Store.text(tag, "mid")) && name.equals(Store.text(tag, "name"))).isEmpty()) {
                throw ApiError.bad("标签已存在");
            }
            JsonObject tag = new JsonObject();
            tag.addProperty("mid", mid);
            tag.addProperty("name", name);
            store.add("album_tag", tag);
            JsonObject info = new JsonObject();
            info.addProperty("id", Store.text(tag, "id"));
            return Reply.ok(info);
        });

        server.on("album/tag/delete", req -> {
            String mid = Store.text(req.user(), "mid");
            JsonObject tag = store.byId("album_tag", req.need("id", "缺少标签id"));
            if (tag == null || !mid.equals(Store.text(tag, "mid"))) {
                throw ApiError.bad("标签不存在");
            }
            store.remove("album_tag", req.str("id"));
            return Reply.ok("删除成功");
        });

        // The quick-start videos of the album.
        server.on("album/course/index", req -> {
            List<JsonObject> course = store.all("album_course");
            if (course.isEmpty()) {
                throw ApiError.bad("暂无教程");
            }
            JsonObject info = new JsonObject();
            info.add("data", course.get(0));
            return Reply.ok(info);
        });
    }

    private static void fill(ApiServer server, Req req, JsonObject entry) throws ApiError {
        String type = req.need("file_type", "请选择发布类型");
        if ("1".equals(type) && !req.param.has("images")) {
            throw ApiError.bad("请选择图片");
        }
        if ("2".equals(type) && req.str("video").isEmpty()) {
            throw ApiError.bad("请选择视频");
        }
        if (req.str("content").isEmpty() && req.str("title").isEmpty()) {
            throw ApiError.bad("请输入内容");
        }
        // the pictures that an edit sends back (as the detail gave them) are kept as their paths
        for (String field : ENTRY_FIELDS) {
            if (req.param.has(field)) {
                entry.addProperty(field, Arrays.asList("video", "cover", "water_mark_content").contains(field)
                        ? CommonRoutes.path(server, req.str(field)) : req.str(field));
            }
        }
        if (req.param.has("images")) {
            entry.add("images", CommonRoutes.paths(server, req.param.getAsJsonArray("images")));
        }
    }

    private static void stamp(JsonObject entry) {
        Date now = new Date();
        entry.addProperty("publish_at", String.valueOf(now.getTime()));
        entry.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now));
        entry.addProperty("publish_time", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(now));
    }

    private static JsonObject entry(Store store, String id) throws ApiError {
        JsonObject entry = store.byId("album", id);
        if (entry == null) {
            throw ApiError.bad("该相册已删除");
        }
        return entry;
    }

    private static JsonObject own(Store store, String id, JsonObject user) throws ApiError {
        JsonObject entry = entry(store, id);
        if (!Store.text(user, "mid").equals(Store.text(entry, "mid"))) {
            throw ApiError.bad("只能操作自己的相册");
        }
        return entry;
    }

    /** An entry as the lists and the edit screens read it: owner, tags, images (web addresses), shares. */
    private static JsonObject entryOut(ApiServer server, JsonObject entry) {
        Store store = server.store();
        JsonObject out = entry.deepCopy();
        for (String field : "2".equals(Store.text(entry, "water_mark_type"))
                ? new String[]{"cover", "video", "water_mark_content"} : new String[]{"cover", "video"}) {
            out.addProperty(field, server.web(Store.text(entry, field)));
        }
        JsonObject owner = store.first("user", "mid", Store.text(entry, "mid"));
        out.addProperty("username", owner == null ? "" : Store.text(owner, "username"));
        out.addProperty("avatar", owner == null ? "" : Store.text(owner, "avatar"));
        out.addProperty("pid", Store.text(entry, "mid"));
        out.add("images", server.webList(entry.get("images")));
        JsonArray tags = new JsonArray();
        for (String id : ids(Store.text(entry, "tag_id"))) {
            JsonObject tag = store.byId("album_tag", id);
            if (tag != null) {
                tags.add(tag);
            }
        }
        out.add("tags", tags);
        List<JsonObject> shares = store.where("album_share", s -> Store.text(s, "album_id").equals(Store.text(entry, "id")));
        out.add("share_data", Reply.array(shares.subList(Math.max(0, shares.size() - 3), shares.size())));
        return out;
    }

    private static boolean follows(Store store, String mid, String owner) {
        return !store.where("album_follow", f -> mid.equals(Store.text(f, "mid")) && owner.equals(Store.text(f, "op_mid"))).isEmpty();
    }

    private static int entriesOf(Store store, String mid, long since) {
        return store.where("album", entry -> mid.equals(Store.text(entry, "mid")) && number(entry, "publish_at") >= since).size();
    }

    private static long weekAgo() {
        return System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
    }

    private static List<String> ids(String text) {
        List<String> ids = new ArrayList<>(Arrays.asList(text.split(",")));
        ids.removeIf(String::isEmpty);
        return ids;
    }

    private static long number(JsonObject record, String field) {
        try {
            return Long.parseLong(Store.text(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
