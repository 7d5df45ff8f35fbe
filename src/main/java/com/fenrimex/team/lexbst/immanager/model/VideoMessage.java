/*
 * Models a video chat message: it builds the outgoing msg_video JSON, gives a localized summary,
 * and opens VideoActivity to play a clip. The remote URL, first-frame image, duration and local
 * copies are stored as strings and filled by Message.parseJson from the info keys videoUrl,
 * videoFm, videoSecond, localfmm and localvp. Duration goes out as a number but comes back through
 * getString, so it is held here as text.
 */
package com.fenrimex.team.lexbst.immanager.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.imactivity.VideoActivity;
import com.fenrimex.team.lexbst.utils.HUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频消息
 */
public class VideoMessage extends Message {

    /**
     * localvp receives the same url as videoUrl, so a receiver's local video path starts as the
     * remote address, while localfmm carries the sender's local first-frame path. sec is stored as
     * a number, e.g. 12 is later read back as "12". friendMessage picks the Cp name and photo, and
     * a JSONException yields an empty string.
     */
    private static String buildSendJson(String url, String firstFrame, long sec, String localFirstFrame, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgType", "msg_video");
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
            info.put("videoUrl", url);
            info.put("videoFm", firstFrame);
            info.put("videoSecond", sec);
            info.put("localfmm", localFirstFrame);
            info.put("localvp", url);
            json.put("info", info);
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
        // With getRevokeSummary returning null as shown, the localized video summary is returned.
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null)
            return revokeSummary;
        return ApplicationUtil.getContext().getString(R.string.summary_video);
    }

    /**
     * 显示视频
     *
     * @param ctx    可以选择传递ctx
     */
    public void showVideo(final String path, final String fmpath, Context ctx) {
        // Without a context no activity can be started, so the call does nothing.
        if (ctx == null) {
            return;
        }
        // The clip path and first-frame path are passed to VideoActivity as extras named path and
        // fmPath.
        Intent intent = new Intent(ctx, VideoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("fmPath", fmpath);
        ctx.startActivity(intent);
    }

    private String filePath;
    private String firstFramePath;
    /**
     * Seconds kept as the text read from videoSecond, e.g. "12".
     */
    private String videoDuration;

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFirstFramePath() {
        return firstFramePath;
    }

    public void setFirstFramePath(String firstFramePath) {
        this.firstFramePath = firstFramePath;
    }

    /**
     * Local first-frame and video paths, read from localfmm and localvp.
     */
    private String localFirstFrame;
    private String localVideo;

    public String getLocalFirstFrame() {
        return localFirstFrame;
    }

    public void setLocalFirstFrame(String localFirstFrame) {
        this.localFirstFrame = localFirstFrame;
    }

    public String getLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(String localVideo) {
        this.localVideo = localVideo;
    }

    /**
     * Public sizes that start at -1 until a caller assigns them.
     */
    public int paramsWidth = -1;
    public int paramsHeight = -1;
}
