/*
 * Turns a push notification's extras into an on-screen action: it either opens a screen or posts a
 * PrintMessageBean on the default EventBus. pushReceive reads the extras JSON text and chooses one
 * of two dispatchers: push_motion handles payloads keyed by a top-level artificial_type, and
 * push_service handles payloads carrying an info object with a type. push_motion passes its case
 * "5" on to infoModel, which picks a module screen by artificial_id. The dispatchers share the
 * static signStatus field, HUtils login and partner checks, and the rule that every screen starts
 * with FLAG_ACTIVITY_NEW_TASK. Each dispatcher catches its own exceptions, so a malformed payload
 * opens nothing and reaches no caller.
 */
package com.fenrimex.team.lexbst.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.ui.activity.BrowseToRemindActivity;
import com.fenrimex.team.lexbst.ui.activity.DaySignedActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.MyNewsActivity;
import com.fenrimex.team.lexbst.ui.activity.PartnerManagerActivity;
import com.fenrimex.team.lexbst.ui.activity.PartnerOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.PropsShopsActivity;
import com.fenrimex.team.lexbst.ui.activity.RecruitmentActivity;
import com.fenrimex.team.lexbst.ui.activity.StoreBrowseActivity;
import com.fenrimex.team.lexbst.ui.activity.TaskRankActivity;
import com.fenrimex.team.lexbst.ui.activity.WebActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CityCarHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_HomePageActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyListActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionNetShopBuyActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.store.DeskStoreOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.PostJobMainActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.life.PhoneBillCzActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LiveAudienceActivity;
import com.fenrimex.team.lexbst.ui.activity.luckydraw.PrizeActivity;
import com.fenrimex.team.lexbst.ui.activity.search.activity.InfoSearchActivity;
import com.fenrimex.team.lexbst.ui.activity.store.ActiveActivity;
import com.fenrimex.team.lexbst.ui.activity.store.BrandOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.BusinessManagerActivity;
import com.fenrimex.team.lexbst.ui.activity.store.ConvenienceQueryActivity;
import com.fenrimex.team.lexbst.ui.activity.store.FansActivity;
import com.fenrimex.team.lexbst.ui.activity.store.OrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.video.VideoTutorialActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteActActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumHomeActivity;
import com.fenrimex.team.lexbst.ui.bean.PrintMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Stateless apart from signStatus; every method is static and runs on whatever thread calls
 * pushReceive, which must be allowed to start activities.
 */
public class JpushManager {

    /**
     * Read only by push_motion cases "7" and "9", which pass it to DaySignedActivity; nothing in
     * this class assigns it, so it holds whatever other code last stored.
     */
    public static String signStatus;

    /**
     * Entry point for a received push; the bundle must carry the push extras as a JSON string, and
     * an empty or missing string ends the call with no action.
     */
    public static void pushReceive(Context context, Bundle bundle) {
        try {
            // A null bundle throws here and is swallowed by the catch below, so the method simply
            // does nothing.
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            if (TextUtils.isEmpty(extras)) {
                return;
            }
            // The test is a substring match on the raw JSON text, not a key lookup, so the text
            // appearing anywhere, even nested under info or inside a value, routes to push_motion;
            // if it is not a top-level key there, getString throws and the push is dropped.
            if (extras.contains("artificial_type")) {
                push_motion(context, extras);
            } else {
                push_service(context, extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the screen for info.type, often passing info.param as that screen's id extra; types
     * with no branch, including "25", fall through and do nothing.
     */
    private static void push_service(Context context, String extras) {
        try {
            JSONObject extrasJson = new JSONObject(extras);
            // A payload without an info object, or without info.type, throws a JSONException here;
            // the catch at the end swallows it, so no screen opens.
            JSONObject jsonObject = extrasJson.getJSONObject("info");
            String type = jsonObject.getString("type");
            if ("1".equals(type)) {//资讯详情
                String param = jsonObject.getString("param");
                Intent intent = new Intent(context, InfoDetailActivity.class);
                intent.putExtra("id", param);
                // The context may not be an Activity (a receiver's context, for example), and
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from such a
                // context; every branch in this class adds it for that reason.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("3".equals(type)) {//浏览提醒
                // Login-gated types return silently when HUtils.isLogin() is false, so the user
                // sees nothing; types 1, 11 to 14, 22 to 24 and 26 to 31 open without this check.
                if (!HUtils.isLogin()) {
                    return;
                }
                Intent activity = new Intent(context, StoreBrowseActivity.class);
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activity);
            } else if ("4".equals(type)) {//合伙人提醒
                if (!HUtils.isLogin()) {
                    return;
                }
                Intent activity = new Intent(context, PartnerOrderDetailActivity.class);
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activity);
            } else if ("5".equals(type)) {//合伙人管理
                if (!HUtils.isLogin()) {
                    return;
                }
                // Only statuses "1" and "2" open PartnerManagerActivity, and the extra is swapped:
                // status "1" sends type "2" and status "2" sends type "1"; any other status opens
                // nothing.
                String status = HUtils.isPartner();
                if ("1".equals(status)) {
                    Intent intent = new Intent(context, PartnerManagerActivity.class);
                    intent.putExtra("type", "2");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if ("2".equals(status)) {
                    Intent intent = new Intent(context, PartnerManagerActivity.class);
                    intent.putExtra("type", "1");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if ("6".equals(type)) {//互动提醒
                if (!HUtils.isLogin()) {
                    return;
                }
                Intent activity = new Intent(context, BrowseToRemindActivity.class);
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activity);
            } else if ("7".equals(type)) {//关注提醒
                if (!HUtils.isLogin()) {
                    return;
                }
                Intent activity = new Intent(context, FansActivity.class);
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activity);
            } else if ("9".equals(type)) {//商铺详情，自己的商铺按 type 2 打开
                if (!HUtils.isLogin()) {
                    return;
                }
                // info.param is read only after the login check, so a logged-out user never
                // reaches the JSONException a missing param would cause.
                String param = jsonObject.getString("param");
                Intent intent_store = new Intent(context, HomeStoreDetailActivity_New.class);
                // Compares the stored shop_id_user with param to detect the user's own shop; for
                // example, stored "42" and param "42" give type "2" with shop_id "42", while param
                // "57" gives type "1" with shop_id "57".
                if (SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals("" + param)) {
                    intent_store.putExtra("type", "2");
                    intent_store.putExtra("shop_id", SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user"));
                } else {
                    intent_store.putExtra("shop_id", param);
                    intent_store.putExtra("type", "1");
                }
                intent_store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_store);
            } else if ("11".equals(type) || "12".equals(type) || "13".equals(type)) {//品牌订单详情
                String param = jsonObject.getString("param");
                Intent intent = new Intent(context, BrandOrderDetailActivity.class);
                intent.putExtra("order_id", "" + param);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("14".equals(type)) {//订单详情
                String param = jsonObject.getString("param");
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", param);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("15".equals(type)) {
                if (!HUtils.isLogin()) {
                    return;
                }
                Intent intent = new Intent(context, DeskStoreOrderDetailActivity.class);
                intent.putExtra("cart_id", jsonObject.getString("param"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("16".equals(type)) {
                if (!HUtils.isLogin()) {
                    return;
                }
                Intent intent = new Intent(context, DeskStoreOrderDetailActivity.class);
                intent.putExtra("cart_id", jsonObject.getString("param"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("21".equals(type)) {//互动提醒
                if (!HUtils.isLogin()) {
                    return;
                }
                Intent activity = new Intent(context, BrowseToRemindActivity.class);
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activity);
            } else if ("22".equals(type)) {//招聘 职位详情
                Intent intent = new Intent(context, Job_JobDetailActivity.class);
                intent.putExtra("info_id", jsonObject.getString("param"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("23".equals(type)) {
                // Types "23" and "24" both open LocalActivitiesDetailActivity with param as
                // detailId.
                String param = jsonObject.getString("param");
                Intent intent = new Intent(context, LocalActivitiesDetailActivity.class);
                intent.putExtra("detailId", param);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("24".equals(type)) {
                String param = jsonObject.getString("param");
                Intent intent = new Intent(context, LocalActivitiesDetailActivity.class);
                intent.putExtra("detailId", param);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("25".equals(type)) {//不做处理

            } else if ("26".equals(type)) {//联盟会员
                // Reached only for type "26"; the type "25" branch just above matches and then
                // deliberately does nothing, which keeps it apart from unknown types only by
                // intent.
                Intent intent = new Intent(context, LeagueVipHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("27".equals(type)) {//帖子详情
                String param = jsonObject.getString("param");
                Intent intent = new Intent(context, PostInfoActivity.class);
                intent.putExtra("infoId", param);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("28".equals(type)) {//积分商城商品详情
                String param = jsonObject.getString("param");
                Intent intent = new Intent(context, IntegraMallDetailActivity_W.class);
                intent.putExtra("good_id", param);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("30".equals(type)) {//商铺管理
                String param = jsonObject.getString("param");
                Intent intent = new Intent(context, BusinessManagerActivity.class);
                intent.putExtra("shopId", param);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("31".equals(type)) {//直播间
                String param = jsonObject.getString("param");
                Intent intent = new Intent(context, LiveAudienceActivity.class);
                intent.putExtra("mid", param);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("99".equals(type)) {//网页消息
                // Both isJump and newsId must be present inside info, since getString throws on a
                // missing key, even when isJump is not "1".
                String jump = jsonObject.getString("isJump");//是否跳转
                String param = jsonObject.getString("newsId");//消息id
                // The null check is redundant with TextUtils.isEmpty but harmless; nothing opens
                // unless isJump is exactly the string "1" and newsId is non-empty.
                if ("1".equals(jump) && param != null && !TextUtils.isEmpty(param)) {
                    // newsId is appended to a fixed base address as the id query value without URL
                    // encoding, so it is expected to be a plain identifier.
                    String url = "https://wechat.example/PushPage2?id=" + param;
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("webUrl", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles operator-defined pushes keyed by top-level artificial_type; some cases post one
     * PrintMessageBean for an EventBus subscriber, and the rest open screens directly or through
     * infoModel.
     */
    private static void push_motion(Context context, String extras) {
        try {
            JSONObject js = new JSONObject(extras);
            // A missing artificial_type throws here and the push is dropped; getString never
            // returns null, so the string switch below cannot throw for a null value.
            String artificial_type = js.getString("artificial_type");
            // One bean is created per push and posted at most once; only the type and pos it
            // carries matter to the subscriber.
            PrintMessageBean bean = new PrintMessageBean();
            switch (artificial_type) {
                case "1":
                    // Cases "1" to "4" post type 3 with pos equal to artificial_type minus one,
                    // for example "3" gives pos 2; cases "20" and "22" later reuse pos 2 and pos
                    // 1.
                    bean.setType(3);
                    bean.setPos(0);
                    EventBus.getDefault().post(bean);
                    break;
                case "2":
                    bean.setType(3);
                    bean.setPos(1);
                    EventBus.getDefault().post(bean);
                    break;
                case "3":
                    bean.setType(3);
                    bean.setPos(2);
                    EventBus.getDefault().post(bean);
                    break;
                case "4":
                    bean.setType(3);
                    bean.setPos(3);
                    EventBus.getDefault().post(bean);
                    break;
                case "5":
                    // artificial_id and artificial_title are both required; if either is missing
                    // getString throws before infoModel runs, so no screen opens.
                    infoModel(context, js.getString("artificial_id"), js.getString("artificial_title"));
                    break;
                case "7": {//签到
                    // A return inside the switch ends the whole method, the same as break here,
                    // because nothing follows the switch but the catch.
                    if (!HUtils.isLogin()) {
                        return;
                    }
                    // Case "7" opens the sign-in screen only when signStatus is non-empty; case
                    // "9" below opens it unconditionally and may pass a null or empty signStatus.
                    if (!TextUtils.isEmpty(signStatus)) {
                        Intent intent = new Intent(context, DaySignedActivity.class);
                        intent.putExtra("signStatus", signStatus);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                }
                case "9": {//签到
                    if (!HUtils.isLogin()) {
                        return;
                    }
                    Intent intent = new Intent(context, DaySignedActivity.class);
                    intent.putExtra("signStatus", signStatus);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "10": {
                    if (!HUtils.isLogin()) {
                        return;
                    }
                    Intent intent = new Intent(context, PropsShopsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "11": {//合伙人管理
                    if (!HUtils.isLogin()) {
                        return;
                    }
                    // A user whose partner status is "1" or "2" but whose agent status is "2" gets
                    // a disabled-account toast and no screen; other statuses skip the toast and
                    // then match neither branch below, so nothing opens.
                    String status = HUtils.isPartner();
                    if (("1".equals(status) || "2".equals(status)) && "2".equals(HUtils.getAgentStatus())) {
                        ToastUtil.showShortToast("推广员或者合伙人已被禁用");
                        return;
                    }
                    // Same swapped mapping as push_service type "5": status "1" opens with type
                    // "2" and status "2" with type "1".
                    if ("1".equals(status)) {
                        Intent intent = new Intent(context, PartnerManagerActivity.class);
                        intent.putExtra("type", "2");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if ("2".equals(status)) {
                        Intent intent = new Intent(context, PartnerManagerActivity.class);
                        intent.putExtra("type", "1");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                }
                case "12": {
                    if (!HUtils.isLogin()) {
                        return;
                    }
                    Intent intent = new Intent(context, ActiveActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "14": {
                    if (!HUtils.isLogin()) {
                        return;
                    }
                    Intent intent = new Intent(context, MyNewsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                // Case "15" opens MyNewsActivity without the login check that case "14" applies.
                case "15": {
                    Intent intent = new Intent(context, MyNewsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "16": {//任务排行
                    if (!HUtils.isLogin()) {
                        return;
                    }
                    Intent intent = new Intent(context, TaskRankActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "19": {//视频教程
                    if (!HUtils.isLogin()) {
                        return;
                    }
                    Intent intent = new Intent(context, VideoTutorialActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                // Posts the same event as case "3", with type 3 and pos 2, so subscribers cannot
                // tell the two apart.
                case "20":
                    bean.setType(3);
                    bean.setPos(2);
                    EventBus.getDefault().post(bean);
                    break;
                case "21": {//投票页面
                    Intent intent = new Intent(context, VoteActActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                // Posts the same event as case "2", with type 3 and pos 1.
                case "22":
                    bean.setType(3);
                    bean.setPos(1);
                    EventBus.getDefault().post(bean);
                    break;
                case "23": {
                    // The "type" extra is the String "1" here, while infoModel's job screen gets
                    // an int, so receiving screens must read the matching extra type.
                    Intent intent = new Intent(context, InfoSearchActivity.class);
                    intent.putExtra("type", "1");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "24": {//抽奖
                    Intent intent = new Intent(context, PrizeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "25": {//话费充值
                    Intent intent = new Intent(context, PhoneBillCzActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "27": {
                    // Cases "27" and "29" show a login toast when logged out, unlike the other
                    // gated cases, which return silently.
                    if (!HUtils.isLogin()) {
                        ToastUtil.showShortToast("请登录");
                        return;
                    }
                    Intent intent = new Intent(context, CommissionNetShopBuyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "29": {
                    if (!HUtils.isLogin()) {
                        ToastUtil.showShortToast("请登录");
                        return;
                    }
                    Intent intent = new Intent(context, AlbumHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "30": {
                    Intent intent = new Intent(context, ColonyListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "31": {//联盟会员
                    Intent intent = new Intent(context, LeagueVipHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                // Unknown values, including "6", "8", "13", "17", "18", "26", "28" and "5" with
                // bad fields, end here or in the catch with no visible effect.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a module id to its screen; id "11" is login-gated, and any id not matched, including an
     * empty string, opens RecruitmentActivity with the id and title.
     */
    private static void infoModel(Context context, String id, String artificial_title) {
        switch (id) {
            case "1":
                Intent job_info = new Intent(context, PostJobMainActivity.class);
                // Passes the int 0 rather than a String, so PostJobMainActivity must read this
                // extra as an int.
                job_info.putExtra("type", 0);
                job_info.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(job_info);
                break;
            case "10":
                Intent carIntent = new Intent(context, CityCarHomeActivity.class);
                // Forwards the raw id, always "10" here, and the title, the same extras the
                // default branch sends.
                carIntent.putExtra("id", id);
                carIntent.putExtra("title", artificial_title);
                carIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(carIntent);
                break;
            case "11":
                // Returns without feedback when logged out, matching the silent gating in the
                // other dispatchers.
                if (!HUtils.isLogin()) {
                    return;
                }
                Intent cityFriendsIntent = new Intent(context, CityF_HomePageActivity.class);
                cityFriendsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(cityFriendsIntent);
                break;
            case "14":
                Intent intent_BusArrivalQuery = new Intent(context, ConvenienceQueryActivity.class);
                intent_BusArrivalQuery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_BusArrivalQuery);
                break;
            default:
                // The fallback for every other id; for example, id "7" with title "Rentals" opens
                // RecruitmentActivity with extras id "7" and title "Rentals", so that screen must
                // handle arbitrary ids.
                Intent intent_cc = new Intent(context, RecruitmentActivity.class);
                intent_cc.putExtra("id", id);
                intent_cc.putExtra("title", artificial_title);
                intent_cc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_cc);
                break;
        }
    }

}
