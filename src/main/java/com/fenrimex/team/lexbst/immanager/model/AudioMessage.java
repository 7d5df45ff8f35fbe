/*
 * Models a voice chat message: it builds the outgoing msg_voice JSON carrying the voice URL and
 * length, and returns a summary string for conversation lists. The path and duration fields are
 * filled by Message.parseJson when an incoming msg_voice payload arrives, so both sides must agree
 * on the info keys voiceUrl and voiceSecond.
 */
package com.fenrimex.team.lexbst.immanager.model;

import android.util.Log;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.HUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息
 */
public class AudioMessage extends Message {

    /**
     * Builds the JSON text for a voice message: top-level sender and peer fields, a nested
     * levelName object with both sides' sign level and name, and an info object holding the URL
     * and seconds. When sourceType is friendMessage the sender name and photo come from the Cp
     * getters instead of the regular ones. An empty string is returned if JSONObject throws.
     */
    private static String buildSendJson(String url, long sec, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgType", "msg_voice");
            json.put("userId", HUtils.getUserMid());
            if ("friendMessage".equals(sourceType)) {
                json.put("userName", HUtils.getCpUserName());
                json.put("userPhoto", HUtils.getCpUserHead());
            } else {
                json.put("userName", HUtils.getUserName());
                json.put("userPhoto", HUtils.getUsetHead());
            }
            json.put("peerUserId", peerUserId);
            json.put("peerUserName", peerUserName);
            json.put("peerUserPhoto", peerUserPhoto);
            json.put("sourceType", sourceType);
            JSONObject levelname = new JSONObject();
            levelname.put("userSignLevel", HUtils.getLevele());
            levelname.put("userSignName", HUtils.getLevelName());
            levelname.put("peerUserSignLevel", peerUserSignLevel);
            levelname.put("peerUserSignName", peerUserSignName);
            json.put("levelName", levelname);

            JSONObject info = new JSONObject();
            info.put("voiceUrl", url);
            // Stored as a number, while parseJson reads it back with getString and Long.parseLong,
            // so 7 goes out as 7, comes back as "7" and ends as 7L.
            info.put("voiceSecond", sec);
            json.put("info", info);
            // Send time in milliseconds since the epoch, taken when the payload is built.
            json.put("timestamp", System.currentTimeMillis());
            Log.d("send#imagemessage",json.toString());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("send#imagemessage", "message json parse exception");
            return "";
        }
    }

    @Override
    public String getSummary() {
        // A non-null revoke summary wins; getRevokeSummary returns null as shown, so the localized
        // voice summary string is returned.
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null)
            return revokeSummary;
        return ApplicationUtil.getContext().getString(R.string.summary_voice);
    }

    /**
     * Length of the clip in seconds, set from voiceSecond.
     */
    private long duration;
    private String path;

    /**
     * 单位秒
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
