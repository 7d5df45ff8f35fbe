/*
 * Sends images, text, videos, web links and mini-program cards through the Umeng share SDK to one
 * of five platforms selected by an int constant. A lazily created single instance holds a
 * constant-to-SHARE_MEDIA table and one UMShareListener. Each share method stores the caller's
 * ShareBack and type in shared fields before calling share, and the listener reports the outcome
 * to whichever ShareBack was stored last. Two link-sharing methods also copy the description to
 * the system clipboard first.
 */
package com.fenrimex.team.lexbst.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Hashtable;

public class ShareManager {
    /**
     * These are the keys of shareMedia; a type outside 0 to 4 gets null from the table, and that
     * null is then passed to setPlatform.
     */
    public static final int SHARE_WX = 0;
    public static final int SHARE_WX_CICLE = 1;
    public static final int SHARE_QQ = 2;
    public static final int SHARE_QZONE = 3;
    public static final int SHARE_SINA = 4;
    /**
     * curType and curShareBack hold the most recent call's arguments; a share started later
     * overwrites them, so results of an earlier share reach the newer ShareBack.
     */
    private int curType;
    /**
     * Filled once in the constructor and only read afterwards.
     */
    private Hashtable<Integer,SHARE_MEDIA> shareMedia= new Hashtable<>();
    private UMShareListener umShareListener;
    private ShareBack curShareBack;
    private static ShareManager shareManager;

    private ShareManager(){
        shareMedia.put(SHARE_WX,SHARE_MEDIA.WEIXIN);
        shareMedia.put(SHARE_WX_CICLE,SHARE_MEDIA.WEIXIN_CIRCLE);
        shareMedia.put(SHARE_QQ,SHARE_MEDIA.QQ);
        shareMedia.put(SHARE_QZONE,SHARE_MEDIA.QZONE);
        shareMedia.put(SHARE_SINA,SHARE_MEDIA.SINA);
        // One listener serves every share; it reads curShareBack at callback time rather than
        // capturing it.
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.e("umeng##onResult", "onResult");
                if (curShareBack!=null){
                    // Success passes the stored type, for example SHARE_QQ (2) after a QQ share.
                    curShareBack.shareSuccess(curType);
                }
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Log.e("umeng##onResult", "onError");
                if (curShareBack!=null){
                    // Failure and cancel report 0 regardless of the platform used.
                    curShareBack.shareFailed(0);
                }
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Log.e("umeng##onResult", "onCancel");
                if (curShareBack!=null){
                    curShareBack.shareCancle(0);
                }
            }
        };
    }

    public static ShareManager getInstance(){
        // Created on the first call; later calls return the same instance.
        if (shareManager==null){
            shareManager=new ShareManager();
        }
        return shareManager;
    }

    public void shareBitmap(Activity activity , int type, Bitmap bitmap, ShareBack shareBack){
        curShareBack=shareBack;
        curType = type;
        // The bitmap is wrapped directly with no thumbnail, unlike shareImage_Uri.
        UMImage umImage = new UMImage(activity, bitmap);
        new ShareAction(activity).withMedia(umImage).setPlatform(shareMedia.get(type)).setCallback(umShareListener).share();
    }


    public void shareImage_Uri(Activity activity , int type, String uri, ShareBack shareBack){
        curShareBack=shareBack;
        curType = type;
        // uri is treated as a file path, and the app logo is attached as the thumbnail.
        UMImage umImage = new UMImage(activity, new File(uri));
        UMImage thumb =  new UMImage(activity, R.drawable.logo);
        umImage.setThumb(thumb);
        new ShareAction(activity).withMedia(umImage).setPlatform(shareMedia.get(type)).setCallback(umShareListener).share();
    }


    public void shareVideo(Activity activity , int type, String url,String image_url, String title, String content, ShareBack shareBack){
        curShareBack =shareBack;
        curType = type;
        UMVideo video = new UMVideo(url);
        // image_url is used as a network image for the thumbnail; setThumb is called with the logo
        // first and then with this image, which is passed last.
        UMImage thumb = new UMImage(activity, image_url);
        UMImage umImage = new UMImage(activity, R.drawable.logo);
        video.setThumb(umImage);
        video.setTitle(title);
        video.setThumb(thumb);
        video.setDescription(content);
        new ShareAction(activity).withMedia(video).setPlatform(shareMedia.get(type)).setCallback(umShareListener).share();
    }


    public void shareText(Activity activity , int type, String content, ShareBack shareBack){
        curShareBack=shareBack;
        curType = type;
        // Plain text only, with no media or thumbnail.
        new ShareAction(activity).withText(content).setPlatform(shareMedia.get(type)).setCallback(umShareListener).share();
    }

    public void shareUrl(Activity activity , int type, String url, String title, String content, ShareBack shareBack, boolean shareText){
        curShareBack=shareBack;
        curType = type;
        // An empty or null title and content fall back to fixed default strings before use.
        if(TextUtils.isEmpty(title)){
            title="百事通";
        }
        if(TextUtils.isEmpty(content)){
            content = "百事通推荐";
        }

       // The description is placed on the clipboard before sharing; if no clipboard service is
       // returned, copying and its toast are skipped.
       ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData clip = ClipData.newPlainText("simple text copy", content);
        if (cm != null){
            cm.setPrimaryClip(clip);
            ToastUtil.showShortToast("已自动粘贴文字");
        }

        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        // The thumbnail is always the bundled share_icon drawable, whereas shareNetUrl takes it
        // from image_url.
        web.setThumb(new UMImage(activity, R.drawable.share_icon));
        web.setDescription(content);
        new ShareAction(activity).withMedia(web).setPlatform(shareMedia.get(type)).setCallback(umShareListener).share();
    }


    public void shareNetImage(Activity activity , int type, String url,  ShareBack shareBack){
        curShareBack=shareBack;
        curType = type;
        // url is handed to UMImage as a network image address.
        UMImage umImage = new UMImage(activity, url);
        new ShareAction(activity).withMedia(umImage).setPlatform(shareMedia.get(type)).setCallback(umShareListener).share();
    }

    /**
     * Works like shareUrl, but the thumbnail comes from image_url, and the callback and type are
     * stored only after the clipboard step.
     */
    public void shareNetUrl(Activity activity , int type, String url, String title, String content,String image_url, ShareBack shareBack){
        if(TextUtils.isEmpty(title)){
            title="百事通";
        }
        if(TextUtils.isEmpty(content)){
            content = "百事通推荐";
        }

        ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData clip = ClipData.newPlainText("simple text copy", content);
        if (cm != null) {
            cm.setPrimaryClip(clip);
            ToastUtil.showShortToast("已自动粘贴文字");
        }
        curShareBack=shareBack;
        curType = type;

        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(activity, image_url));
        web.setDescription(content);
        new ShareAction(activity).withMedia(web).setPlatform(shareMedia.get(type)).setCallback(umShareListener).share();
    }

    public void shareApplets(Activity activity, int type, String url, String title, String netImgUrl, String userName, ShareBack shareBack){
        curShareBack=shareBack;
        curType = type;
        // The same url is both the UMMin constructor argument and the page path set below.
        UMMin umMin = new UMMin(url);
        umMin.setTitle(title);
        umMin.setThumb(new UMImage(activity, netImgUrl));
        umMin.setUserName(userName);//微信小程序原始id
        umMin.setPath(url);
        new ShareAction(activity).withMedia(umMin).setPlatform(shareMedia.get(type)).setCallback(umShareListener).share();
    }

    /**
     * Same as the String overload, except that the thumbnail comes from a Bitmap.
     */
    public void shareApplets(Activity activity, int type, String url, String title, Bitmap thumb, String userName, ShareBack shareBack){
        curShareBack=shareBack;
        curType = type;
        UMMin umMin = new UMMin(url);
        umMin.setTitle(title);
        umMin.setThumb(new UMImage(activity, thumb));
        umMin.setUserName(userName);//微信小程序原始id
        umMin.setPath(url);
        new ShareAction(activity).withMedia(umMin).setPlatform(shareMedia.get(type)).setCallback(umShareListener).share();
    }

}
