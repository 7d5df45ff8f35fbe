/*
 * Base class for chat messages: it holds sender, peer and source type plus the sign level and name
 * of both sides, and decodes an incoming UTF-8 JSON payload into them. parseJson first maps the
 * common fields through Gson into MessageModel. It then reads the info object with org.json and
 * fills type-specific fields by casting the target to TextMessage, ImageMessage, AudioMessage or
 * VideoMessage, so the caller must pass a target whose subclass matches msgType. Subclasses supply
 * getSummary and check getRevokeSummary first.
 */
package com.fenrimex.team.lexbst.immanager.model;

import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.immanager.adapters.ChatHolder;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;

import org.json.JSONObject;

/**
 * 会话类消息基类
 */
public abstract class Message {

    protected final String TAG = "Message";

    /**
     * 消息发送者的名字
     */
    public String getSender() {
        return this.userName;
    }

    /**
     * 显示消息
     */
    public void setBubbleView(ChatHolder holder) {
        // hasTime decides whether the holder's systemMessage view is shown or set to GONE, which
        // also frees its layout space.
        holder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示消息
     *
     * @param holder 要显示消息的viewholder
     */
    public void setBubbleView(TextView holder) {
        holder.setVisibility(hasTime ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取消息摘要
     *
     * @return 返回消息摘要
     */
    public abstract String getSummary();

  //解析json消息
    public void parseJson(byte[] em, Message message) {
        try {
            // Bytes are decoded as UTF-8; an unsupported encoding or any later failure is caught
            // at the end and only printed.
            String jsonData = new String(em, "UTF-8");
            MessageModel model = BstRequestClient.getInstance().getGson().fromJson(jsonData, MessageModel.class);
            message.msgType = model.getMsgType();
            message.userId = model.getUserId();
            message.userName = model.getUserName();
            message.peerUserId = model.getPeerUserId();
            message.peerUserName = model.getPeerUserName();
            message.userPhoto = model.getUserPhoto();
            message.peerUserPhoto = model.getPeerUserPhoto();
            message.sourceType = model.getSourceType();
            // If the payload has no levelName object, Gson leaves it null and this line throws, so
            // the common fields above stay set but nothing below is read.
            message.userSignLevel = model.getLevelName().getUserSignLevel();
            message.userSignName = model.getLevelName().getUserSignName();
            message.peerUserSignLevel = model.getLevelName().getPeerUserSignLevel();
            message.peerUserSignName = model.getLevelName().getPeerUserSignName();

            JSONObject object = new JSONObject(jsonData);
            // Turns msgType into an index: msg_text 0, msg_picture 1, msg_voice 2, msg_video 3;
            // any other string keeps -1 and no info fields are read. The switch reads this
            // object's msgType, which is the payload's type only when message is this object.
            int state = -1;
            switch (this.msgType) {
                case "msg_text":
                    state = 0;
                    break;
                case "msg_picture":
                    state = 1;
                    break;
                case "msg_voice":
                    state = 2;
                    break;
                case "msg_video":
                    state = 3;
                    break;
            }
            switch (state) {
                case 0: {

                    // info.text becomes the content; a missing key throws JSONException, which is
                    // caught below.
                    JSONObject text = object.getJSONObject("info");
                    ((TextMessage) message).setContent(text.getString("text"));
                }
                break;
                case 1: {
                    // Only imgUrl_ORIGIN is read; width and height come back as strings.
                    JSONObject image = object.getJSONObject("info");
                    ((ImageMessage) message).setOrignalPath(image.getString("imgUrl_ORIGIN"));
                    ((ImageMessage) message).setImaW(image.getString("imgWidth"));
                    ((ImageMessage) message).setImaH(image.getString("imgHeight"));
                }
                break;
                case 2: {
                    // voiceSecond is read as text and parsed with Long.parseLong, e.g. 15 gives
                    // 15L; a value such as 1.5 throws NumberFormatException, which is caught
                    // below.
                    JSONObject voice = object.getJSONObject("info");

                    ((AudioMessage) message).setPath(voice.getString("voiceUrl"));
                    ((AudioMessage) message).setDuration(Long.parseLong(voice.getString("voiceSecond")));
                }
                break;
                case 3:{
                    // All five keys are required; when VideoMessage.buildSendJson made the
                    // payload, localvp holds the same URL as videoUrl.
                    JSONObject video=object.getJSONObject("info");
                    ((VideoMessage) message).setFilePath(video.getString("videoUrl"));
                    ((VideoMessage) message).setFirstFramePath(video.getString("videoFm"));
                    ((VideoMessage) message).setVideoDuration(video.getString("videoSecond"));
                    ((VideoMessage) message).setLocalFirstFrame(video.getString("localfmm"));
                    ((VideoMessage) message).setLocalVideo(video.getString("localvp"));

                    break;
                }

            }
        } catch (Exception e) {
            // Every failure ends here with only a stack trace, leaving the target partly filled.
            e.printStackTrace();
        }

    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPeerUserId() {
        return peerUserId;
    }

    public void setPeerUserId(String peerUserId) {
        this.peerUserId = peerUserId;
    }

    public String getPeerUserName() {
        return peerUserName;
    }

    public void setPeerUserName(String peerUserName) {
        this.peerUserName = peerUserName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getPeerUserPhoto() {
        return peerUserPhoto;
    }

    public void setPeerUserPhoto(String peerUserPhoto) {
        this.peerUserPhoto = peerUserPhoto;
    }

    private boolean hasTime;
    private String msgType;
    private String userId;
    private String userName;
    private String peerUserId;
    private String peerUserName;
    private String userPhoto;
    private String peerUserPhoto;
    private String sourceType;
    private String userSignLevel;
    private String userSignName;
    private String peerUserSignLevel;
    private String peerUserSignName;

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getUserSignLevel() {
        return userSignLevel;
    }

    public void setUserSignLevel(String userSignLevel) {
        this.userSignLevel = userSignLevel;
    }

    public String getUserSignName() {
        return userSignName;
    }

    public void setUserSignName(String userSignName) {
        this.userSignName = userSignName;
    }

    public String getPeerUserSignLevel() {
        return peerUserSignLevel;
    }

    public void setPeerUserSignLevel(String peerUserSignLevel) {
        this.peerUserSignLevel = peerUserSignLevel;
    }

    public String getPeerUserSignName() {
        return peerUserSignName;
    }

    public void setPeerUserSignName(String peerUserSignName) {
        this.peerUserSignName = peerUserSignName;
    }

    /**
     * True only for the friendMessage source type, the same string the send builders test to pick
     * the Cp name and photo.
     */
    public boolean isCp() {
        return "friendMessage".equals(sourceType);
    }

    /**
     * 撤回或删除提示，目前总是返回{@code null}
     */
    String getRevokeSummary() {
        return null;
    }

}
