// Stand-in for the app's API server (can't be had): the paths of the job section (ui.activity.job):
// the job lists and their screening, a job's detail, nearby and part-time jobs, collected jobs,
// posting and editing a job, the poster's own jobs and taking them down.
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Req;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class JobRoutes implements Routes {

    /** The fields a job post keeps from the release and edit screens. */
    private static final String[] POST_FIELDS = {"cate_id", "title", "job_cate_id", "salary", "welfare",
            "work_experience", "education", "pay_type", "description", "contacts", "mobile", "area", "lng", "lat",
            "shop_id", "is_top", "address", "address_detail", "open_commission", "share_number", "share_prov_code",
            "share_city_code", "share_area_code", "share_prov_name", "share_city_name", "share_area_name",
            "peer_exposure_fee", "commands", "yz_exposure_type"};

    /** The screening value 不限 of the single-choice groups (工作年限, 学历要求), the release screen's default. */
    private static final String ANY = "0";
    /** 福利待遇's 不限 (the release screen's default welfare). */
    private static final String ANY_WELFARE = "1";

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        // A page of jobs on the shelf (cate_id 2 recruiting, 3 seeking) of the area, screened by
        // category, keywords, salary, experience, education and welfare; order_type 2 = most viewed.
        // With them the category chips of the section (position), "全部职位" last.
        server.on("employment/employ/jobList_v2", req -> {
            List<JsonObject> jobs = store.where("job", job -> onShelf(job) && req.inArea(job)
                    && matches(job, "cate_id", req.str("cate_id"))
                    && matches(job, "job_cate_id", req.str("job_cate_id"))
                    && matches(job, "salary", req.str("salary"))
                    && matches(job, "work_experience", req.str("experience"))
                    && matches(job, "education", req.str("education"))
                    && hasWelfare(job, req.str("welfare"))
                    && (Store.text(job, "title") + Store.text(job, "description")).contains(req.str("keywords")));
            jobs.sort("2".equals(req.str("order_type"))
                    ? Comparator.comparingInt((JsonObject job) -> -number(job, "views"))
                    : newestTopFirst());
            JsonObject info = new JsonObject();
            info.add("job", listItems(store, Store.page(jobs, req.page(), 10)));
            info.add("position", Reply.array(store.all("job_position")));
            return Reply.ok(info);
        });

        // A job in full, counted as viewed; isFollow tells whether the user collected it.
        server.on("employment/employ/details", req -> {
            JsonObject job = job(store, req.need("info_id", "缺少职位id"));
            store.bump(job, "views", 1);
            JsonObject info = new JsonObject();
            info.add("data", detail(store, job, req.userOrNull()));
            return Reply.ok(info);
        });

        // Other jobs of the same kind in the area.
        server.on("employment/employ/recommendJob", req -> {
            List<JsonObject> jobs = store.where("job", job -> onShelf(job) && req.inArea(job)
                    && matches(job, "cate_id", req.str("cate_id")));
            jobs.sort(newestTopFirst());
            JsonObject info = new JsonObject();
            info.add("job", listItems(store, Store.page(jobs, 1, 5)));
            return Reply.ok(info);
        });

        // type 1: the jobs nearest to lat/lng; otherwise the part-time jobs of the area.
        server.on("employment/employ/nearJob", req -> {
            List<JsonObject> jobs;
            if ("1".equals(req.str("type"))) {
                double lat = decimal(req.str("lat"));
                double lng = decimal(req.str("lng"));
                jobs = store.where("job", job -> onShelf(job) && !Store.text(job, "lat").isEmpty());
                jobs.sort(Comparator.comparingDouble(job -> Math.hypot(decimal(Store.text(job, "lat")) - lat,
                        decimal(Store.text(job, "lng")) - lng)));
            } else {
                jobs = store.where("job", job -> onShelf(job) && req.inArea(job)
                        && "1".equals(Store.text(category(store, job), "part_time")));
                jobs.sort(newestTopFirst());
            }
            JsonObject info = new JsonObject();
            info.add("job", listItems(store, Store.page(jobs, req.page(), 10)));
            return Reply.ok(info);
        });

        // The jobs the user collected, newest collection first.
        server.on("employment/employ/collect", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> jobs = new ArrayList<>();
            List<JsonObject> follows = store.where("follow", follow -> "1".equals(Store.text(follow, "type"))
                    && mid.equals(Store.text(follow, "mid")));
            for (int i = follows.size() - 1; i >= 0; i--) {
                JsonObject job = store.byId("job", Store.text(follows.get(i), "info_id"));
                if (job != null && !"-1".equals(Store.text(job, "status"))) {
                    jobs.add(job);
                }
            }
            JsonObject info = new JsonObject();
            info.add("list", listItems(store, Store.page(jobs, req.page(), 10)));
            return Reply.ok(info);
        });

        // The job categories, each with its child categories.
        server.on("employment/employ/cate", req -> {
            JsonArray cates = new JsonArray();
            for (JsonObject parent : store.where("job_cate", cate -> Store.text(cate, "pid").equals("0"))) {
                JsonObject cate = named(parent);
                JsonArray child = new JsonArray();
                for (JsonObject sub : store.where("job_cate", c -> Store.text(c, "pid").equals(Store.text(parent, "id")))) {
                    child.add(named(sub));
                }
                cate.add("child", child);
                cates.add(cate);
            }
            return Reply.ok(cates);
        });

        // The screening groups (月薪, 福利待遇, 工作经验, 学历) with their values.
        server.on("employment/employ/jobRequire", req -> Reply.ok(Reply.array(store.all("job_require"))));

        // The centre of an area, where a new job is placed until the poster picks a spot.
        server.on("employment/employ/lngLat", req -> {
            JsonObject area = store.first("job_area", "area_code", req.need("area_code", "缺少地区"));
            if (area == null) {
                throw ApiError.bad("暂无该地区坐标");
            }
            JsonObject info = new JsonObject();
            info.addProperty("lat", Store.text(area, "lat"));
            info.addProperty("lng", Store.text(area, "lng"));
            return Reply.ok(info);
        });

        // The user's own jobs of a kind with a status (1 on the shelf, 0 taken down).
        server.on("employment/employ/myJob", req -> {
            String mid = Store.text(req.user(), "mid");
            List<JsonObject> jobs = store.where("job", job -> mid.equals(Store.text(job, "mid"))
                    && matches(job, "cate_id", req.str("cate_id"))
                    && Store.text(job, "status").equals(req.str("status")));
            jobs.sort(newestTopFirst());
            return Reply.ok(listItems(store, jobs));
        });

        // Takes the user's jobs info_ids (["1","2"] or "1,2") down (0), puts them up (1) or deletes them (-1).
        server.on("employment/employ/undercarriage", req -> {
            String mid = Store.text(req.user(), "mid");
            String status = req.need("status", "缺少状态");
            if (!Arrays.asList("0", "1", "-1").contains(status)) {
                throw ApiError.bad("状态有误");
            }
            req.need("info_ids", "请选择职位");
            for (String id : infoIds(req)) {
                JsonObject job = job(store, id.trim());
                if (!mid.equals(Store.text(job, "mid"))) {
                    throw ApiError.bad("只能操作自己的职位");
                }
                job.addProperty("status", status);
            }
            return Reply.ok("-1".equals(status) ? "删除成功" : "0".equals(status) ? "下架成功" : "上架成功");
        });

        // Posts a job; it is on the shelf at once (kept as infoOrder says while it owes). What the form costs (top, VIP, the
        // whole country's fee of job types 4 and 5, area 100000) becomes an order to pay as an info post's does, else order_id is 0.
        server.on("v1/employ/createJob", req -> {
            JsonObject user = req.user();
            JsonObject job = new JsonObject();
            copyPost(req, job);
            if (!req.param.has("pay_type")) { // a full-time post sends none
                job.addProperty("pay_type", "0");
            }
            job.addProperty("mid", Store.text(user, "mid"));
            job.addProperty("area_code", Store.text(job, "area"));
            job.addProperty("status", "1");
            job.addProperty("views", "0");
            job.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            store.add("job", job);
            return Reply.ok(TopRoutes.infoOrder(store, user, job, req, null));
        });

        // Edits the user's job info_id with the release screen's fields; more top or VIP is charged
        // as a post's is, the whole country's fee not again.
        server.on("v1/employ/editJob", req -> {
            JsonObject job = job(store, req.need("info_id", "缺少职位id"));
            if (!Store.text(req.user(), "mid").equals(Store.text(job, "mid"))) {
                throw ApiError.bad("只能编辑自己的职位");
            }
            JsonObject before = job.deepCopy();
            copyPost(req, job);
            job.addProperty("area_code", Store.text(job, "area"));
            return Reply.ok(TopRoutes.infoOrder(store, req.user(), job, req, before));
        });

        // The share card of the job section (type 2 recruiting, 3 seeking).
        server.on("employment/employ/dataListShare", req -> {
            JsonObject share = store.first("job_share", "type", req.str("type"));
            if (share == null) {
                throw ApiError.bad("暂无分享内容");
            }
            JsonObject info = new JsonObject();
            info.add("share_data", share);
            return Reply.ok(info);
        });
    }

    private static void copyPost(Req req, JsonObject job) throws ApiError {
        req.need("title", "请输入标题");
        req.need("job_cate_id", "请选择职位类别");
        req.need("contacts", "请输入联系人");
        req.need("mobile", "请输入联系电话");
        if (!req.str("mobile").matches("1\\d{10}")) {
            throw ApiError.bad("请输入正确的手机号");
        }
        for (String field : POST_FIELDS) {
            if (req.param.has(field)) {
                job.addProperty(field, req.str(field));
            }
        }
    }

    /** The ids of info_ids, sent as a JSON array (the "my posts" screen) or as "1,2". */
    private static List<String> infoIds(Req req) {
        List<String> ids = new ArrayList<>();
        if (req.param.get("info_ids").isJsonArray()) {
            req.param.getAsJsonArray("info_ids").forEach(id -> ids.add(id.getAsString()));
        } else {
            ids.addAll(Arrays.asList(req.str("info_ids").split(",")));
        }
        return ids;
    }

    private static JsonObject job(Store store, String id) throws ApiError {
        JsonObject job = store.byId("job", id);
        if (job == null || "-1".equals(Store.text(job, "status"))) {
            throw ApiError.bad("该职位不存在或已删除");
        }
        return job;
    }

    private static boolean onShelf(JsonObject job) {
        return "1".equals(Store.text(job, "status")) && !job.has("unlisted");
    }

    /** The job's field must be one of the chosen ids ("11,12"); none chosen or 0 (不限) lets every job through. */
    private static boolean matches(JsonObject job, String field, String chosen) {
        List<String> ids = Arrays.asList(chosen.split(","));
        return chosen.isEmpty() || ids.contains(ANY) || ids.contains(Store.text(job, field));
    }

    /** Every chosen welfare id ("21,23") must be among the job's; 1 (不限) asks for none. */
    private static boolean hasWelfare(JsonObject job, String chosen) {
        List<String> has = Arrays.asList(Store.text(job, "welfare").split(","));
        for (String id : chosen.split(",")) {
            if (!id.isEmpty() && !ANY_WELFARE.equals(id) && !has.contains(id)) {
                return false;
            }
        }
        return true;
    }

    private static Comparator<JsonObject> newestTopFirst() {
        return Comparator.comparingInt((JsonObject job) -> -number(job, "is_top"))
                .thenComparingInt(job -> -number(job, "id"));
    }

    private static int number(JsonObject record, String field) {
        try {
            return Integer.parseInt(Store.text(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double decimal(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject named(JsonObject record) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Store.text(record, "id"));
        out.addProperty("name", Store.text(record, "name"));
        return out;
    }

    private static JsonObject category(Store store, JsonObject job) {
        JsonObject cate = store.byId("job_cate", Store.text(job, "job_cate_id"));
        return cate == null ? new JsonObject() : cate;
    }

    /** The name of a screening value by id within its group (title), whose ids may recur in another group. */
    private static String requireName(Store store, String title, String id) {
        for (JsonObject group : store.where("job_require", group -> title.equals(Store.text(group, "title")))) {
            for (com.google.gson.JsonElement value : group.getAsJsonArray("value")) {
                if (Store.text(value.getAsJsonObject(), "id").equals(id)) {
                    return Store.text(value.getAsJsonObject(), "name");
                }
            }
        }
        return "";
    }

    private static JsonArray welfareNames(Store store, JsonObject job) {
        JsonArray names = new JsonArray();
        for (String id : Store.text(job, "welfare").split(",")) {
            if (!id.isEmpty()) {
                names.add(requireName(store, "福利待遇", id));
            }
        }
        return names;
    }

    private static String salaryText(Store store, JsonObject job) {
        String name = requireName(store, "期望月薪", Store.text(job, "salary"));
        return name.isEmpty() ? "面议" : name;
    }

    private static JsonObject areaOf(Store store, JsonObject job) {
        JsonObject area = store.first("job_area", "area_code", Store.text(job, "area"));
        return area == null ? new JsonObject() : area;
    }

    /** Jobs as the lists read them (JobBean). */
    private static JsonArray listItems(Store store, Iterable<? extends com.google.gson.JsonElement> jobs) {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement element : jobs) {
            JsonObject job = element.getAsJsonObject();
            JsonObject area = areaOf(store, job);
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.text(job, "id"));
            item.addProperty("title", Store.text(job, "title"));
            item.addProperty("salary", salaryText(store, job));
            item.addProperty("city", Store.text(area, "city"));
            item.addProperty("area", Store.text(area, "name"));
            item.addProperty("cateName", Store.text(category(store, job), "name"));
            item.add("welfare", welfareNames(store, job));
            item.addProperty("open_commission", Store.text(job, "open_commission"));
            item.addProperty("yz_exposure_status", Store.text(job, "yz_exposure_status"));
            item.addProperty("is_top", number(job, "is_top"));
            out.add(item);
        }
        return out;
    }

    private static JsonArray listItems(Store store, List<JsonObject> jobs) {
        return listItems(store, (Iterable<JsonObject>) jobs);
    }

    /** A job as its detail and edit screens read it (JobInfoDetailBean). */
    private static JsonObject detail(Store store, JsonObject job, JsonObject user) {
        JsonObject data = job.deepCopy();
        JsonObject poster = store.first("user", "mid", Store.text(job, "mid"));
        data.addProperty("username", poster == null ? "" : Store.text(poster, "username"));
        data.addProperty("avatar", poster == null ? "" : Store.text(poster, "avatar"));
        JsonObject cate = category(store, job);
        data.addProperty("name", Store.text(cate, "name"));
        data.addProperty("cate_name", Store.text(cate, "name"));
        data.addProperty("salary_value", salaryText(store, job));
        data.addProperty("pay_type_value", Store.text(job, "pay_type"));
        data.addProperty("education_value", requireName(store, "学历要求", Store.text(job, "education")));
        data.addProperty("work_experience_value", requireName(store, "工作年限", Store.text(job, "work_experience")));
        data.add("welfare_value", welfareNames(store, job));
        data.addProperty("ago", "刚刚");
        data.addProperty("left", data.has("left") ? Store.text(job, "left") : "0");
        String mid = user == null ? "" : Store.text(user, "mid");
        boolean follows = !store.where("follow", follow -> "1".equals(Store.text(follow, "type"))
                && mid.equals(Store.text(follow, "mid")) && Store.text(job, "id").equals(Store.text(follow, "info_id"))).isEmpty();
        data.addProperty("isFollow", follows ? "1" : "0");
        JsonObject shop = store.byId("shop", Store.text(job, "shop_id"));
        JsonObject shopOut = new JsonObject();
        shopOut.addProperty("id", shop == null ? "0" : Store.text(shop, "id"));
        shopOut.addProperty("name", shop == null ? "" : Store.text(shop, "name"));
        shopOut.addProperty("logo", shop == null ? "" : Store.text(shop, "logo"));
        data.add("shop", shopOut);
        JsonObject share = new JsonObject();
        share.addProperty("title", Store.text(job, "title"));
        share.addProperty("description", Store.text(job, "description"));
        share.addProperty("image", Store.text(cate, "img"));
        share.addProperty("link", "job/detail?id=" + Store.text(job, "id"));
        data.add("share", share);
        TopRoutes.shareLeft(store, data, Store.text(job, "area"));
        return data;
    }
}
