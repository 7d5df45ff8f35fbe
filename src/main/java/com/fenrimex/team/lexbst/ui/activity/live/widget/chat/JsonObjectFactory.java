/*
 * Builds the payload objects that ChatSocketClient's room methods put under message. Every builder
 * writes the caller's live_type, normally one of the TYPE_ codes, along with live_content and
 * room_id, sets mode_type to "android", and adds the fields its case needs. The sender's nickname
 * and, for most builders, avatar, vip and mid are read from HUtils at call time.
 * getManagerJsonObject and getManagerGoodsExplainJsonObject take mid from the caller instead. On a
 * JSONException each builder prints the trace and returns an empty JSONObject, never null, so
 * callers can pass the result straight to the socket client.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget.chat;

import android.text.TextUtils;

import com.fenrimex.team.lexbst.utils.HUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 构建socket发送消息的Jsonobject
 */
public class JsonObjectFactory {
    //直播标签类型

    //1 文字聊天
    public static final String TYPE_CHAT = "1";
    //2 我关注了主播
    public static final String TYPE_FOLLOW = "2";
    //3 分享
    public static final String TYPE_SHARE = "3";
    //4 进入房间
    public static final String TYPE_ENTER = "4";
    //5 离开房间
    public static final String TYPE_EXIT = "5";
    //6 关闭房间
    public static final String TYPE_CLOSE = "6";
    //7 点赞
    public static final String TYPE_PRAISE = "7";
    //8 赠送礼物
    public static final String TYPE_GIF = "8";
    //9 禁止聊天
    public static final String TYPE_ESTOPPEL = "9";
    //10 解除禁止聊天
    public static final String TYPE_LIFTING_BAN = "10";
    //11 强制关播
    public static final String TYPE_FORCE_CLOSE = "11";
    //12 禁言
    public static final String TYPE_BAN = "12";
    //13 购物
    public static final String TYPE_BUY = "13";
    //14 抢红包
    public static final String TYPE_RED_PACKET = "14";
    //15 直播讲解商品
    public static final String TYPE_GOODS_EXPLAIN = "15";
    //16 单独刷新商品
    public static final String TYPE_GOODS_REFRESH = "16";
    //17 刷新直播流
    public static final String TYPE_REFRESH_STREAM = "17";
    //18 系统邀请主播
    public static final String TYPE_SYSTEM_INVITATION_NUM = "18";
    //19 直播送豆子
    public static final String TYPE_LIVE_BEAN = "19";

    //聊天内容
    public static final String ENTER_ROOM = "进入了直播间";
    public static final String PRICE_ANCHOR = "点了个赞";
    public static final String FOLLOW_ROOM = "关注了主播";
    public static final String SHARE_ROOM = "分享了直播间";
    public static final String EXIT_ROOM = "离开直播间";
    public static final String CLOSE_ROOM = "主播关闭了直播间";
    public static final String BAN_WORD = "你已被禁言";
    public static final String UNBAN_WORD = "你已被解除禁言";
    public static final String BUY_GOODS = "正在购买商品";
    public static final String BUY_GOODS_SUCCESS = "购买成功";

    //进入房间 离开房间 关闭房间 文字聊天
    public static JSONObject getJsonObject(String liveType, String liveContent, String appointTime, String rank_level, String mRoomId) {
        // Used for entering, leaving and closing a room and for text chat, with the kind chosen by
        // liveType; with org.json a null argument such as rank_level removes that key rather than
        // storing null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickName", HUtils.getUserName());
            jsonObject.put("avatar", HUtils.getUsetHead());
            jsonObject.put("vip", HUtils.getIs_league());
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("live_content", liveContent);
            jsonObject.put("live_type", liveType);
            jsonObject.put("rank_level", rank_level);
            jsonObject.put("room_id", mRoomId);
            // A non-empty appointTime marks the sender as owner with is_owner "1" and
            // appoint_time; a null or empty appointTime leaves both keys out.
            if (!TextUtils.isEmpty(appointTime)) {
                jsonObject.put("is_owner", "1");
                jsonObject.put("appoint_time", appointTime);
            }
            jsonObject.put("mode_type", "android");

            // A complete object is returned from inside the try, so the empty object below is
            // reached only after an exception.
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The fallback is an empty object, so a failed build still produces a message, just one
        // without fields.
        return new JSONObject();
    }

    //进入房间
    public static JSONObject getEnterJsonObject(String liveType, String liveContent, String appointTime, String rank_level, String mRoomId, String startType) {
        // Same fields as getJsonObject plus start_type, for the enter-room case.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickName", HUtils.getUserName());
            jsonObject.put("avatar", HUtils.getUsetHead());
            jsonObject.put("vip", HUtils.getIs_league());
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("live_content", liveContent);
            jsonObject.put("live_type", liveType);
            jsonObject.put("rank_level", rank_level);
            jsonObject.put("room_id", mRoomId);
            // start_type is written only by this builder; the other builders leave it out.
            jsonObject.put("start_type", startType);
            if (!TextUtils.isEmpty(appointTime)) {
                jsonObject.put("is_owner", "1");
                jsonObject.put("appoint_time", appointTime);
            }
            jsonObject.put("mode_type", "android");

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    //刷新直播流
    public static JSONObject getPullJsonObject(String liveType, String liveContent, String pullStreamUrl, String mRoomId) {
        // Carries the new stream address for a stream refresh and has no rank_level or owner
        // fields.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickName", HUtils.getUserName());

            jsonObject.put("avatar", HUtils.getUsetHead());
            jsonObject.put("vip", HUtils.getIs_league());
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("live_content", liveContent);
            jsonObject.put("live_type", liveType);
            // pull_stream_url holds the caller's address as given, without any check.
            jsonObject.put("pull_stream_url", pullStreamUrl);
            jsonObject.put("room_id", mRoomId);
            jsonObject.put("mode_type", "android");

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    //强制关播
    public static JSONObject getManagerJsonObject(String liveType, String mid, String liveContent, String mRoomId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickName", HUtils.getUserName());
            jsonObject.put("avatar", HUtils.getUsetHead());
            jsonObject.put("vip", HUtils.getIs_league());
            // mid is the caller's value rather than the signed-in user's, so the message can name
            // a member other than the sender.
            jsonObject.put("mid", mid);
            jsonObject.put("live_content", liveContent);
            jsonObject.put("live_type", liveType);
            jsonObject.put("room_id", mRoomId);
            jsonObject.put("mode_type", "android");

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    //禁言 解除禁言
    public static JSONObject getBanJsonObject(String liveType, String liveContent, String mRoomId, String mid, int banStatus) {
        // Used for both banning and unbanning; banStatus tells the two apart, since the type and
        // content come from the caller.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickName", HUtils.getUserName());
            jsonObject.put("avatar", HUtils.getUsetHead());
            jsonObject.put("vip", HUtils.getIs_league());
            // mid is the signed-in user who performs the ban, while ban_id below holds the
            // targeted member.
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("live_content", liveContent);
            jsonObject.put("live_type", liveType);
            jsonObject.put("room_id", mRoomId);
            jsonObject.put("ban_id", mid);
            // The key is written ban_Status with a capital S, and receivers must read it with that
            // exact spelling.
            jsonObject.put("ban_Status", banStatus);
            jsonObject.put("mode_type", "android");

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    //礼物发送
    public static JSONObject getGifJsonObject(String liveType, String rank_level, String liveContent, String mRoomId, String giftName, String giftImg, String giftType, int curNum) {
        // Gift details come only from the caller; nothing here checks giftType or curNum.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickName", HUtils.getUserName());
            jsonObject.put("avatar", HUtils.getUsetHead());
            jsonObject.put("vip", HUtils.getIs_league());
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("rank_level", rank_level);
            jsonObject.put("live_content", liveContent);
            jsonObject.put("live_type", liveType);
            jsonObject.put("room_id", mRoomId);
            jsonObject.put("gift_name", giftName);
            jsonObject.put("gift_type", giftType);
            // The icon address passed as giftImg is stored under gift_icon, not under a key
            // matching the parameter name.
            jsonObject.put("gift_icon", giftImg);
            // gift_num is stored as an int, unlike the other fields, which are strings here.
            jsonObject.put("gift_num", curNum);
            jsonObject.put("mode_type", "android");

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    //讲解商品 取消讲解商品 补充讲解
    public static JSONObject getGoodsExplainJsonObject(String liveType, String liveContent, String mRoomId, String goodId, String goodPrice, String goodImg, String isActive, String goodStatus) {
        // Unlike the other builders, the goods builders write no avatar or vip and take all item
        // fields as strings from the caller.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickName", HUtils.getUserName());
            // mid is the signed-in user, which is the only field that separates this builder from
            // getManagerGoodsExplainJsonObject.
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("live_content", liveContent);
            jsonObject.put("live_type", liveType);
            jsonObject.put("room_id", mRoomId);
            jsonObject.put("good_id", goodId);
            jsonObject.put("good_price", goodPrice);
            jsonObject.put("good_img", goodImg);
            jsonObject.put("is_active", isActive);
            jsonObject.put("good_status", goodStatus);
            jsonObject.put("mode_type", "android");

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    //讲解商品
    public static JSONObject getManagerGoodsExplainJsonObject(String liveType, String mid, String liveContent, String mRoomId, String goodId, String goodPrice, String goodImg, String isActive, String goodStatus) {
        // Same goods fields as getGoodsExplainJsonObject, but the sender id is given by the
        // caller.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickName", HUtils.getUserName());
            // mid comes from the caller, so a goods explanation can be sent on behalf of another
            // member.
            jsonObject.put("mid", mid);
            jsonObject.put("live_content", liveContent);
            jsonObject.put("live_type", liveType);
            jsonObject.put("room_id", mRoomId);
            jsonObject.put("good_id", goodId);
            jsonObject.put("good_price", goodPrice);
            jsonObject.put("good_img", goodImg);
            jsonObject.put("is_active", isActive);
            jsonObject.put("good_status", goodStatus);
            jsonObject.put("mode_type", "android");

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

}
