/*
 * Models an image chat message: it builds the outgoing msg_picture JSON, gives a localized
 * summary, and keeps the width, height and original URL that Message.parseJson reads back. A
 * public static map shared by every instance holds image messages keyed by Long, and getImagelist
 * turns its values into a de-duplicated list of original URLs. This class reads that map but does
 * not write to it.
 */
package com.fenrimex.team.lexbst.immanager.model;

import android.util.Log;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.HUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息
 */
public class ImageMessage extends Message {
    /**
     * Width and height kept as strings, exactly as read from imgWidth and imgHeight.
     */
    private String imaW, imaH;

    /**
     * The same single URL goes into the origin, thumb and large keys, and width and height become
     * strings, e.g. 640 becomes "640", matching the getString reads in parseJson. Sender name and
     * photo switch to the Cp getters for friendMessage. Any JSONException yields an empty string.
     */
    private static String buildSendJson(String url, int width, int height, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgType", "msg_picture");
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
            info.put("imgUrl_ORIGIN", url);
            info.put("imgUrl_THUMB", url);
            info.put("imgUrl_LARGE", url);
            info.put("imgWidth", width+"");
            info.put("imgHeight", height+"");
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
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null)
            return revokeSummary;
        return ApplicationUtil.getContext().getString(R.string.summary_image);
    }

    public synchronized void addToImageMessageList(Message message) {
        if (message == null) {
            return;
        }
    }

    //获取图片messages
    public ArrayList<String> getImagelist() {
        // Every non-null map value is cast to ImageMessage, so any other Message subtype in the
        // map throws ClassCastException. HashMap iteration order is unspecified, so the result
        // follows the map's order, not insertion time.
        ArrayList<ImageMessage> imageMessages = new ArrayList<>();
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (Map.Entry<Long, Message> entry : imageMessageMap.entrySet()) {
            if (entry.getValue()!=null){
                imageMessages.add((ImageMessage) entry.getValue());
            }
        }
        for (ImageMessage im : imageMessages) {
            // A missing or empty original URL becomes an empty string, so at most one empty entry
            // survives de-duplication.
            if (im.getOrignalPath() != null && !im.getOrignalPath().isEmpty()) {
                stringArrayList.add(im.getOrignalPath());
            } else {
                stringArrayList.add("");
            }
        }
        return removeDuplicateWithOrder(stringArrayList);
    }

    /**
     * Keeps the first occurrence of each string in order, e.g. [a, b, a, ""] gives [a, b, ""],
     * because HashSet.add returns false for repeats. The input list is also rewritten in place
     * with the same contents before the new list is returned.
     */
    private ArrayList removeDuplicateWithOrder(ArrayList<String> list) {
        Set set = new HashSet();
        ArrayList newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        return newList;
    }

    public String getImaW() {
        return imaW;
    }

    public void setImaW(String imaW) {
        this.imaW = imaW;
    }

    public String getImaH() {
        return imaH;
    }

    public void setImaH(String imaH) {
        this.imaH = imaH;
    }

    private String orignalUrl;

    public String getOrignalPath() {
        return orignalUrl;
    }

    public void setOrignalPath(String path) {
        this.orignalUrl = path;
    }

    /**
     * Public sizes that start at -1 until a caller assigns them.
     */
    public int paramsWidth = -1;
    public int paramsHeight = -1;

    /**
     * Shared by all ImageMessage instances; getImagelist reads only its values, so the Long keys
     * matter only to whoever fills the map.
     */
    public static HashMap<Long, Message> imageMessageMap = new HashMap<>();
}
