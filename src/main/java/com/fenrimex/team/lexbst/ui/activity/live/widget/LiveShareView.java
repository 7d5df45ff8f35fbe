/*
 * A bottom-sheet share dialog for live content, with buttons for WeChat friends, WeChat moments,
 * QQ, QQ zone, mini-program, poster, Douyin and cancel. Each show method stores its share content
 * in fields, sets currentType and shows the dialog. Any tap first closes the dialog. The four
 * platform buttons then branch on currentType to a ShareManager call that is given the button's
 * target constant. The mini-program, poster and Douyin buttons ignore currentType. Fields keep
 * their values across show calls, so content from an earlier call stays in use unless a later one
 * overwrites it.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ShareManager;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.widge.DouyinShareManager;

import java.util.ArrayList;
import java.util.List;

public class LiveShareView implements View.OnClickListener {

    private Context mContext;
    private Dialog dialog;
    private View mView;

    /**
     * Type codes compared against currentType in onClick. They are public instance fields rather
     * than constants. The starting value 0, or any value not listed here, makes platform taps only
     * close the dialog.
     */
    public int SHARE_URL = 1;
    public int SHARE_URL_NEWS = 2;
    public int SHARE_URL_IMG = 3;
    public int SHARE_IMAGE_NOURL = 4;
    public int SHARE_BITMAP = 5;
    private int currentType = 0;
    public int SHARE_VIDEO_NOURL = 7;

    /**
     * Content for the next share, defaulting to empty strings. shareWxUrl starts null and decides
     * which path shareImage takes.
     */
    private String shareUrl = "";
    private String shareWxUrl;
    private String shareTitle = "";
    private String shareDes = "";
    private String shareImg = "";
    private String shareVideo = "";
    private String shareThumb = "";
    private String shareUserName = "";
    private Bitmap mBitmap;
    private ShareBack shareBack;
    /**
     * Passed to DouyinShareManager together with shareDes. Only showDouyin replaces it.
     */
    private List<String> shareDy = new ArrayList<>();
    private PosterClick mPosterClick;

    /**
     * The context must be an Activity; initView and every share helper cast it.
     */
    public LiveShareView(Context context, ShareBack mShareBack) {
        mContext = context;
        shareBack = mShareBack;
        initView();
    }

    private void initView() {
        // Creates the dialog and view only once; each show method calls this again harmlessly.
        if (dialog == null || mView == null){
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_live_fenxiang, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_weixinhaoyou).setOnClickListener(this);
            mView.findViewById(R.id.iv_weixincircle).setOnClickListener(this);
            mView.findViewById(R.id.iv_qq).setOnClickListener(this);
            mView.findViewById(R.id.iv_qqkj).setOnClickListener(this);
            mView.findViewById(R.id.share_poster).setOnClickListener(this);
            mView.findViewById(R.id.share_douyin).setOnClickListener(this);
            mView.findViewById(R.id.share_applets).setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
        }
    }

    /**
     * Shows the sheet without touching any content fields, so a share uses whatever earlier calls
     * stored.
     */
    public void show(){
        initView();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null){
            window.setGravity(Gravity.BOTTOM);//底部
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * For SHARE_URL or SHARE_URL_NEWS. Both reach ShareManager.shareUrl, differing only in its
     * last boolean argument.
     */
    public void showForUrl(String url, String title, String desc, int type) {
        initView();
        shareUrl = url;
        shareTitle = title;
        shareDes = desc;
        currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null){
            window.setGravity(Gravity.BOTTOM);//底部
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Stores a link plus an image url for the SHARE_URL_IMG path, which calls shareNetUrl.
     */
    public void showUrl_Img(String url, String title, String desc, String img, int type) {
        initView();
        shareUrl = url;
        shareDes = desc;
        shareTitle = title;
        shareImg = img;
        currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null){
            window.setGravity(Gravity.BOTTOM);//底部
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void showImg(String url, int type) {
        initView();
        shareImg = url;
        // Clearing the mini-program url makes shareImage send a plain network image instead of a
        // link.
        shareWxUrl = null;
        currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null){
            window.setGravity(Gravity.BOTTOM);//底部
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Works on mView directly; the constructor has already built it.
     */
    public void showPoster(boolean show){
        mView.findViewById(R.id.share_poster).setVisibility(show ? View.VISIBLE:View.GONE);
    }

    /**
     * shareVideo also sends shareImg, which this method does not set, so the image comes from an
     * earlier show call or stays empty.
     */
    public void showVideo(String videoUrl, String url, String title, String desc, int type) {
        initView();
        shareVideo = videoUrl;
        shareUrl = url;
        shareTitle = title;
        shareDes = desc;
        currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null){
            window.setGravity(Gravity.BOTTOM);//底部
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void showBitmap(Bitmap bitmap, int type) {
        initView();
        // Only the reference is stored; shareBitmap sends it when a platform is tapped.
        mBitmap = bitmap;
        currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null){
            window.setGravity(Gravity.BOTTOM);//底部
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void showDouyin(String url, String title, String desc, String img, List<String> dy,
                           int type, boolean showPoster) {
        // These lookups run before initView, which is valid because the constructor has already
        // created mView. The Douyin button stays visible afterwards for every later show call.
        mView.findViewById(R.id.share_douyin).setVisibility(View.VISIBLE);
        if (showPoster){
            mView.findViewById(R.id.share_poster).setVisibility(View.VISIBLE);
        }else{
            mView.findViewById(R.id.share_poster).setVisibility(View.GONE);
        }
        initView();
        shareUrl = url;
        shareDes = desc;
        shareTitle = title;
        shareImg = img;
        // The caller's list is stored as given and later passed to DouyinShareManager.
        shareDy = dy;
        currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null){
            window.setGravity(Gravity.BOTTOM);//底部
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void showApplets(String wxUrl, String netImgUrl, String url, String thumb,
                            String title, String desc, String user_name, int type) {
        initView();

        // Setting shareWxUrl switches a later SHARE_IMAGE_NOURL tap to a link share of this url,
        // using shareTitle, shareDes and shareThumb. The mini-program button itself uses shareUrl,
        // shareTitle, shareThumb and shareUserName.
        shareWxUrl = wxUrl;
        shareImg = netImgUrl;//图片地址
        shareUrl = url;
        shareDes = desc;
        shareThumb = thumb;
        shareTitle = title;
        shareUserName = user_name;//原始Id
        currentType = type;

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null){
            window.setGravity(Gravity.BOTTOM);//底部
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every tap before any share starts, including when Douyin is
        // missing.
        if (dialog != null){
            dialog.dismiss();
        }
        switch (v.getId()){
            case R.id.iv_weixinhaoyou:
                // Example: after showForUrl(..., SHARE_URL_NEWS), a WeChat friends tap reaches
                // shareUrlForNews(ShareManager.SHARE_WX). The same chain repeats for each platform
                // with its own constant.
                if (currentType == SHARE_URL) {
                    shareUrl(ShareManager.SHARE_WX);
                } else if (currentType == SHARE_URL_IMG) {
                    shareImgUrl(ShareManager.SHARE_WX);
                } else if (currentType == SHARE_URL_NEWS) {
                    shareUrlForNews(ShareManager.SHARE_WX);
                } else if (currentType == SHARE_IMAGE_NOURL) {
                    shareImage(ShareManager.SHARE_WX);
                } else if (currentType == SHARE_BITMAP) {
                    shareBitmap(ShareManager.SHARE_WX);
                } else if (currentType == SHARE_VIDEO_NOURL) {
                    shareVideo(ShareManager.SHARE_WX);
                }
                break;
            case R.id.iv_weixincircle:
                if (currentType == SHARE_URL) {
                    shareUrl(ShareManager.SHARE_WX_CICLE);
                } else if (currentType == SHARE_URL_IMG) {
                    shareImgUrl(ShareManager.SHARE_WX_CICLE);
                } else if (currentType == SHARE_URL_NEWS) {
                    shareUrlForNews(ShareManager.SHARE_WX_CICLE);
                } else if (currentType == SHARE_IMAGE_NOURL) {
                    shareImage(ShareManager.SHARE_WX_CICLE);
                } else if (currentType == SHARE_BITMAP) {
                    shareBitmap(ShareManager.SHARE_WX_CICLE);
                } else if (currentType == SHARE_VIDEO_NOURL) {
                    shareVideo(ShareManager.SHARE_WX_CICLE);
                }
                break;
            case R.id.iv_qq:
                if (currentType == SHARE_URL) {
                    shareUrl(ShareManager.SHARE_QQ);
                } else if (currentType == SHARE_URL_IMG) {
                    shareImgUrl(ShareManager.SHARE_QQ);
                } else if (currentType == SHARE_URL_NEWS) {
                    shareUrlForNews(ShareManager.SHARE_QQ);
                } else if (currentType == SHARE_IMAGE_NOURL) {
                    shareImage(ShareManager.SHARE_QQ);
                } else if (currentType == SHARE_BITMAP) {
                    shareBitmap(ShareManager.SHARE_QQ);
                } else if (currentType == SHARE_VIDEO_NOURL) {
                    shareVideo(ShareManager.SHARE_QQ);
                }
                break;
            case R.id.iv_qqkj:
                if (currentType == SHARE_URL) {
                    shareUrl(ShareManager.SHARE_QZONE);
                } else if (currentType == SHARE_URL_IMG) {
                    shareImgUrl(ShareManager.SHARE_QZONE);
                } else if (currentType == SHARE_URL_NEWS) {
                    shareUrlForNews(ShareManager.SHARE_QZONE);
                } else if (currentType == SHARE_IMAGE_NOURL) {
                    shareImage(ShareManager.SHARE_QZONE);
                } else if (currentType == SHARE_BITMAP) {
                    shareBitmap(ShareManager.SHARE_QZONE);
                } else if (currentType == SHARE_VIDEO_NOURL) {
                    shareVideo(ShareManager.SHARE_QZONE);
                }
                break;
            // Always targets SHARE_WX, whatever currentType is.
            case R.id.share_applets:
                shareApplets(ShareManager.SHARE_WX);
                break;
            case R.id.cancle:
                if (dialog != null){
                    dialog.dismiss();
                }
                break;
            case R.id.share_poster:
                if (mPosterClick != null){
                    mPosterClick.posterClickListner();
                }
                break;
            case R.id.share_douyin:
                // If the Douyin package is not installed, a toast is shown and the method returns
                // without calling shareBack.
                if (!checkApkExist("com.ss.android.ugc.aweme")){
                    ToastUtil.showShortToast("请安装抖音");
                    return;
                }
                new DouyinShareManager(mContext).share(shareDy, shareDes);
                // Success code 5 is reported as soon as DouyinShareManager.share returns; no
                // result from Douyin is waited for.
                if (shareBack != null)   shareBack.shareSuccess(5);
                break;
        }
    }

    private void shareApplets(int type) {
        // A mini-program share uses the url, title, thumbnail and user name from showApplets.
        ShareManager.getInstance().shareApplets((Activity) mContext, type, shareUrl, shareTitle, shareThumb, shareUserName, shareBack);
    }

    private void shareUrl(int type) {
        // The final false marks an ordinary link share; shareUrlForNews passes true for the news
        // form.
        ShareManager.getInstance().shareUrl((Activity) mContext, type, shareUrl, shareTitle, shareDes,shareBack, false);
    }

    private void shareUrlForNews(int type) {
        ShareManager.getInstance().shareUrl((Activity) mContext, type, shareUrl, shareTitle, shareDes,shareBack, true);
    }

    private void shareImgUrl(int type) {
        // A link share that also carries the image url in shareImg.
        ShareManager.getInstance().shareNetUrl((Activity) mContext, type, shareUrl, shareTitle, shareDes, shareImg, shareBack);
    }

    private void shareImage(int type) {
        // While a wx url from showApplets is set (showImg clears it), image shares go out as a link
        // with the thumbnail instead of as a plain image.
        if(TextUtils.isEmpty(shareWxUrl)){
            ShareManager.getInstance().shareNetImage((Activity) mContext, type, shareImg, shareBack);
        }else{
            ShareManager.getInstance().shareNetUrl((Activity) mContext, type, shareWxUrl, shareTitle, shareDes, shareThumb, shareBack);
        }
    }

    private void shareBitmap(int type) {
        // mBitmap is null unless showBitmap ran first.
        ShareManager.getInstance().shareBitmap((Activity) mContext, type, mBitmap, shareBack);
    }

    private void shareVideo(int type) {
        // Sends the video url with shareImg as its picture, plus the title and description.
        ShareManager.getInstance().shareVideo((Activity) mContext, type, shareVideo, shareImg, shareTitle, shareDes, shareBack);
    }

    /**
     * 检查是否安装了某app
     *
     * @param packageName 要检查的app包名
     */
    private boolean checkApkExist(String packageName) {
        // An empty or null name counts as not installed.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is unknown, and
            // that maps to false. The flag also matches apps that were uninstalled but kept their
            // data.
            mContext.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Callback for the poster button. The dialog is already closed when it runs.
     */
    public interface PosterClick{
        void posterClickListner();
    }

    /**
     * Replaces any earlier callback; with none set, poster taps only close the dialog.
     */
    public void setPosterClickListner(PosterClick posterClickListner){
        mPosterClick = posterClickListner;
    }
}
