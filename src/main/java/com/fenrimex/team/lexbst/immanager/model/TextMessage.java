/*
 * Models a plain text chat message: it builds the outgoing msg_text JSON with the text in
 * info.text, and exposes the content that Message.parseJson fills from that same key. The summary
 * is the content itself, so it is null until parseJson or setContent runs.
 */
package com.fenrimex.team.lexbst.immanager.model;

import android.util.Log;

import com.fenrimex.team.lexbst.utils.HUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    private String content;

    /**
     * Uses the same envelope as the other message types: sender and peer fields, a levelName
     * object for both sides, an info object and a millisecond timestamp. friendMessage picks the
     * Cp name and photo getters. A null text leaves out the text key, since JSONObject.put with
     * null removes the mapping, and a JSONException yields an empty string.
     */
    private static String buildSendJson(String text, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgType", "msg_text");
            json.put("userId", HUtils.getUserMid());
            json.put("peerUserId", peerUserId);
            json.put("peerUserName", peerUserName);
            json.put("peerUserPhoto", peerUserPhoto);
            json.put("sourceType", sourceType);
            if ("friendMessage".equals(sourceType)) {
                json.put("userName", HUtils.getCpUserName());
                json.put("userPhoto", HUtils.getCpUserHead());
            } else {
                json.put("userName", HUtils.getUserName());
                json.put("userPhoto", HUtils.getUsetHead());
            }

            JSONObject levelname = new JSONObject();
            levelname.put("userSignLevel", HUtils.getLevele());
            levelname.put("userSignName", HUtils.getLevelName());
            levelname.put("peerUserSignLevel", peerUserSignLevel);
            levelname.put("peerUserSignName", peerUserSignName);
            json.put("levelName", levelname);

            JSONObject info = new JSONObject();
            info.put("text", text);
            json.put("info", info);
            json.put("timestamp", System.currentTimeMillis());
            Log.d("send#textmessage", json.toString());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("send#textmessage", "message json parse exception");
            return "";
        }
    }

    @Override
    public String getSummary() {
        // getRevokeSummary returns null as shown, so the content is returned, possibly null.
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null)
            return revokeSummary;
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent(){
        return this.content;
    }
}
