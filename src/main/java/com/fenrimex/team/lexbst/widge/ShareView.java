/*
 * Bottom-sheet share dialog: each show variant stores the content to share (URL, title,
 * description, image URL, Bitmap or list) and a type code in fields, then displays the same
 * dialog. When the user taps a target, onClick dismisses the dialog and picks a private helper by
 * the stored type. Each helper passes the stored fields to the ShareManager singleton, along with
 * a ShareManager target constant and the ShareBack callback. The dialog and its view are built
 * once per instance and reused, so fields set by one show call survive into later ones unless
 * overwritten. The poster and report buttons only forward to optional listeners, and the
 * share_douyin button hands the list field to DouyinShareManager.
 */
package com.fenrimex.team.lexbst.widge;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ShareManager;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;

import java.util.ArrayList;
import java.util.List;

public class ShareView implements View.OnClickListener {

    /**
     * Type codes are instance fields, not static, so callers read them through a ShareView object.
     * onClick compares the stored type with them, and a type that matches none (for example 0 or
     * 6) makes the four type-switched share buttons only close the dialog.
     */
    public int SHARE_URL = 1;//分享网页
    public int SHARE_URL_NEWS = 2;//分享网页-资讯
    public int SHARE_URL_IMG = 3;//分享网页加图片

    public int SHARE_IMAGE_NOURL = 4;//分享图片
    public int SHARE_BITMAP = 5;//分享图片
    /**
     * Stays 0 until a show variant with a type argument sets it; 0 matches no type code, so plain
     * show() on a fresh instance shares nothing from the type-switched buttons.
     */
    private int currentType = 0;
    private Dialog dialog;
    private View mView;
    private View tv_share_note;
    private OnShareTypeListener mShareTypeListener;
    private Context mContext;
    /**
     * The content fields start as empty strings rather than null and are overwritten only by the
     * show variants that take them; the other variants leave the previous values in place.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareDes = "";
    private String shareImg = "";

    private ShareBack shareBack;

    public int SHARE_VIDEO_NOURL = 7;//分享视频url
    private String shareVideo = "";
    private Bitmap mBitmap;
    /**
     * showReport, showScreenShotImg and showDouyin replace this by reference, without copying, and
     * the share_douyin click passes it to DouyinShareManager.
     */
    private List<String> shareDy = new ArrayList<>();
    private PosterClick mPosterClick;
    private onShareReportListener mReportListener;
    private boolean isMConvenience;

    public interface PosterClick {
        void posterClickListner();
    }

    public void setPosterClickListner(PosterClick mPosterClick) {
        this.mPosterClick = mPosterClick;
    }

    public interface onShareReportListener {
        void onShareReport();
    }

    public void setOnShareReportListener(onShareReportListener mReportListener) {
        this.mReportListener = mReportListener;
    }

    public interface OnShareTypeListener {
        void onShareType(int type);
    }

    /**
     * The dialog is built right away, so mContext must be an Activity: initView casts it to get
     * the layout inflater, and every share helper casts it again.
     */
    public ShareView(Context mContext, ShareBack shareBack) {

        this.mContext = mContext;
        this.shareBack = shareBack;
        initView();
    }

    private void initView() {
        // The guard makes construction happen once per instance, and click listeners are attached
        // only here, so every later show reuses the same view and listeners.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_fenxiang, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_weixinhaoyou).setOnClickListener(this);
            mView.findViewById(R.id.iv_weixincircle).setOnClickListener(this);
            mView.findViewById(R.id.iv_qq).setOnClickListener(this);
            mView.findViewById(R.id.iv_qqkj).setOnClickListener(this);
            mView.findViewById(R.id.share_poster).setOnClickListener(this);
            mView.findViewById(R.id.share_douyin).setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
            mView.findViewById(R.id.share_report).setOnClickListener(this);
            // Kept for setShareNoteVisible, which toggles this view without another lookup.
            tv_share_note = mView.findViewById(R.id.tv_share_note);
        }

    }


    /**
     * Shows the dialog with whatever content and type the fields already hold, leaving them
     * unchanged.
     */
    public void show() {
        initView();
        dialog.show();
        // Window settings are applied after every show: bottom gravity, the sheet animation, full
        // width and content height.
        Window window = dialog.getWindow();
        if (null != window) {//获得窗口（Window)对象
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
            //取消Dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            // With the decor padding cleared above, MATCH_PARENT lets the sheet span the whole
            // window width instead of stopping at the default dialog inset.
            WindowManager.LayoutParams params = window.getAttributes();    //更改属性
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Relies on tv_share_note, which initView has set by the time the constructor returns.
     */
    public void setShareNoteVisible(boolean isVisible) {
        tv_share_note.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The second argument becomes the title and the third becomes the description.
     */
    public void showForUrl(String shareurl, String title, String description, int type) {
        // Only the URL, the two texts and the type are replaced; shareImg, mBitmap and shareDy
        // keep whatever earlier calls stored.
        initView();
        this.shareUrl = shareurl;
        this.shareTitle = title;
        this.shareDes = description;
        this.currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {//获得窗口（Window)对象
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
            //取消Dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();    //更改属性
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }


    /**
     * Also stores the image URL, which the SHARE_URL_IMG path passes to ShareManager.shareNetUrl
     * together with the link and texts.
     */
    public void showUrl_Img(String shareUrl, String shareTitle, String shareDes, String img, int type) {
        initView();
        this.shareUrl = shareUrl;
        this.shareDes = shareDes;
        this.shareTitle = shareTitle;
        this.shareImg = img;
        this.currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {//获得窗口（Window)对象
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
            //取消Dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();    //更改属性
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Switches the share_report button between the delete and report icon and label, then shows
     * the dialog. Both labels trigger the same onShareReport callback, and the button stays
     * visible on this instance afterwards because nothing in this class hides it again.
     */
    public void showReport(boolean isDelete, String shareUrl, String shareTitle, String shareDes, String img, List<String> shareDy, int type) {
        mView.findViewById(R.id.share_report).setVisibility(View.VISIBLE);
        ImageView iv_report = (ImageView) mView.findViewById(R.id.iv_report);
        TextView tv_report = (TextView) mView.findViewById(R.id.tv_report);
        iv_report.setImageResource(isDelete ? R.drawable.icon_share_delete : R.drawable.icon_share_report);
        tv_report.setText(isDelete ? "删除" : "举报");
        // mView already exists from the constructor, so the lookups above do not depend on this
        // call.
        initView();
        this.shareUrl = shareUrl;
        this.shareDes = shareDes;
        this.shareTitle = shareTitle;
        this.shareImg = img;
        this.shareDy = shareDy;
        this.currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {//获得窗口（Window)对象
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
            //取消Dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();    //更改属性
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Replaces only the image URL and type; with SHARE_IMAGE_NOURL, onClick sends shareImg to
     * ShareManager.shareNetImage, and the URL and texts are not used.
     */
    public void showImg(String img, int type) {
        initView();
        this.shareImg = img;
        this.currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {//获得窗口（Window)对象
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
            //取消Dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();    //更改属性
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Same as showImg, but this variant also replaces shareDy and draws the sheet without dimming
     * what lies behind it.
     */
    public void showScreenShotImg(String img, List<String> shareDylist, int type) {
        initView();
        this.shareImg = img;
        this.shareDy = shareDylist;
        this.currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {//获得窗口（Window)对象
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
            //取消Dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();    //更改属性

            // dimAmount runs from 0 (no dimming) to 1 (fully dark); 0 keeps the screen behind the
            // sheet at full brightness.
            params.dimAmount = 0f;//设置背景透明度为0

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * The Bitmap is held by reference until another showBitmap call replaces it; with
     * SHARE_BITMAP, it goes to ShareManager.shareBitmap.
     */
    public void showBitmap(Bitmap bitmap, int type) {
        initView();
        this.mBitmap = bitmap;
        this.currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {//获得窗口（Window)对象
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
            //取消Dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();    //更改属性
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Makes share_douyin visible and shows or hides share_poster according to isShowPoster. These
     * visibility changes carry over to later shows of this instance, and douyinUrl becomes
     * shareDy, the list that the share_douyin button sends.
     */
    public void showDouyin(String shareUrl, String title, String shareDes, String img, List<String> douyinUrl, int type, boolean isShowPoster) {
        mView.findViewById(R.id.share_douyin).setVisibility(View.VISIBLE);
        if (isShowPoster) {
            mView.findViewById(R.id.share_poster).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.share_poster).setVisibility(View.GONE);
        }
        initView();
        this.shareUrl = shareUrl;
        this.shareDes = shareDes;
        this.shareTitle = title;
        this.shareImg = img;
        this.shareDy = douyinUrl;
        this.currentType = type;
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {//获得窗口（Window)对象
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
            //取消Dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();    //更改属性
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
    /**
     * Does the same as the seven-argument overload and also stores isConvenience in
     * isMConvenience.
     */
    public void showDouyin(String shareUrl, String title, String shareDes, String img, List<String> douyinUrl, int type, boolean isShowPoster,boolean isConvenience) {
        mView.findViewById(R.id.share_douyin).setVisibility(View.VISIBLE);
        if (isShowPoster) {
            mView.findViewById(R.id.share_poster).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.share_poster).setVisibility(View.GONE);
        }
        initView();
        this.shareUrl = shareUrl;
        this.shareDes = shareDes;
        this.shareTitle = title;
        this.shareImg = img;
        this.shareDy = douyinUrl;
        this.currentType = type;
        this.isMConvenience=isConvenience;
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {//获得窗口（Window)对象
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
            //取消Dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();    //更改属性
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }


    @Override
    public void onClick(View v) {
        // Every click closes the sheet first, so each branch below runs with the dialog already
        // dismissed, including the share_poster and share_report callbacks.
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (v.getId()) {
            // The two WX targets report 0 or 1 to mShareTypeListener before sharing; the QQ
            // targets below do not call it. For example, showUrl_Img(url, title, des, img, 3)
            // followed by this tap runs shareImgUrl(ShareManager.SHARE_WX).
            case R.id.iv_weixinhaoyou:
                if (mShareTypeListener != null) {
                    mShareTypeListener.onShareType(0);
                }
                if (currentType == SHARE_URL_IMG) {
                    shareImgUrl(ShareManager.SHARE_WX);
                } else if (currentType == SHARE_URL) {
                    //分享链接
                    shareUrl(ShareManager.SHARE_WX);
                } else if (currentType == SHARE_IMAGE_NOURL) {
                    shareImage(ShareManager.SHARE_WX);
                } else if (currentType == SHARE_VIDEO_NOURL) {
                    shareVideo(ShareManager.SHARE_WX);
                } else if (currentType == SHARE_URL_NEWS) {
                    shareUrlForNews(ShareManager.SHARE_WX);
                } else if (currentType == SHARE_BITMAP) {
                    shareBitmap(ShareManager.SHARE_WX);
                }

                break;
            case R.id.iv_weixincircle:
                if (mShareTypeListener != null) {
                    mShareTypeListener.onShareType(1);
                }
                if (currentType == SHARE_URL_IMG) {
                    shareImgUrl(ShareManager.SHARE_WX_CICLE);
                } else if (currentType == SHARE_URL) {
                    shareUrl(ShareManager.SHARE_WX_CICLE);
                } else if (currentType == SHARE_IMAGE_NOURL) {
                    shareImage(ShareManager.SHARE_WX_CICLE);
                } else if (currentType == SHARE_URL_NEWS) {
                    shareUrlForNews(ShareManager.SHARE_WX_CICLE);
                } else if (currentType == SHARE_VIDEO_NOURL) {
                    shareVideo(ShareManager.SHARE_WX_CICLE);
                } else if (currentType == SHARE_BITMAP) {
                    shareBitmap(ShareManager.SHARE_WX_CICLE);
                }
                break;
            // Makes the same six-way choice by type, this time sending to SHARE_QQ; only the order
            // of the checks differs, which cannot change the outcome because the type codes are
            // distinct.
            case R.id.iv_qq:
                if (currentType == SHARE_URL) {
                    shareUrl(ShareManager.SHARE_QQ);
                } else if (currentType == SHARE_URL_IMG) {
                    shareImgUrl(ShareManager.SHARE_QQ);
                } else if (currentType == SHARE_URL_NEWS) {
                    shareUrlForNews(ShareManager.SHARE_QQ);
                } else if (currentType == SHARE_IMAGE_NOURL) {
                    shareImage(ShareManager.SHARE_QQ);
                } else if (currentType == SHARE_VIDEO_NOURL) {
                    shareVideo(ShareManager.SHARE_QQ);
                } else if (currentType == SHARE_BITMAP) {
                    shareBitmap(ShareManager.SHARE_QQ);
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
                } else if (currentType == SHARE_VIDEO_NOURL) {
                    shareVideo(ShareManager.SHARE_QZONE);
                } else if (currentType == SHARE_BITMAP) {
                    shareBitmap(ShareManager.SHARE_QZONE);
                }
                break;
            case R.id.cancle:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.share_douyin:
                // A failed package check shows a toast and returns before anything else, so
                // shareSuccess(3) is reported only after DouyinShareManager.share has been called,
                // and it is reported as soon as that call returns.
                if (!checkApkExist("com.ss.android.ugc.aweme")) {
                    ToastUtil.showShortToast("请安装抖音");
                    return;
                }
                new DouyinShareManager(mContext).share(shareDy, shareDes);
                if (shareBack != null) {
                    shareBack.shareSuccess(3);
                }
                break;
            // The poster and report buttons only notify their listeners; with a null listener, the
            // tap just closes the dialog.
            case R.id.share_poster:
                if (mPosterClick != null) {
                    mPosterClick.posterClickListner();
                }
                break;
            case R.id.share_report:
                if (mReportListener != null) {
                    mReportListener.onShareReport();
                }
                break;
        }
    }

    private void shareUrl(int type) {
        // For SHARE_WX_CICLE, the description fills both the title and description slots; other
        // targets get shareTitle and shareDes. The last argument is false in both branches.
        if (type == ShareManager.SHARE_WX_CICLE) {
            ShareManager.getInstance().shareUrl((Activity) mContext, type, shareUrl, shareDes, shareDes, shareBack, false);
        } else {
            ShareManager.getInstance().shareUrl((Activity) mContext, type, shareUrl, shareTitle, shareDes, shareBack, false);
        }
    }

    private void shareUrlForNews(int type) {
        // Chooses the title the same way as shareUrl and makes the same ShareManager.shareUrl
        // call.
        if (type == ShareManager.SHARE_WX_CICLE) {
            ShareManager.getInstance().shareUrl((Activity) mContext, type, shareUrl, shareDes, shareDes, shareBack, false);
        } else {
            ShareManager.getInstance().shareUrl((Activity) mContext, type, shareUrl, shareTitle, shareDes, shareBack, false);
        }
    }

    private void shareImgUrl(int type) {
        // Chooses the title with the same rule as shareUrl, also passing shareImg, and calls
        // shareNetUrl.
        if (type == ShareManager.SHARE_WX_CICLE) {
            ShareManager.getInstance().shareNetUrl((Activity) mContext, type, shareUrl, shareDes, shareDes, shareImg, shareBack);
        } else {
            ShareManager.getInstance().shareNetUrl((Activity) mContext, type, shareUrl, shareTitle, shareDes, shareImg, shareBack);
        }
    }

    private void shareImage(int type) {
        // Uses only shareImg; the URL and texts are not passed.
        ShareManager.getInstance().shareNetImage((Activity) mContext, type, shareImg, shareBack);
    }

    private void shareBitmap(int type) {
        ShareManager.getInstance().shareBitmap((Activity) mContext, type, mBitmap, shareBack);
    }


    private void shareVideo(int type) {
        // Chooses the title with the same rule as shareUrl and passes shareVideo and shareImg to
        // ShareManager.shareVideo.
        if (type == ShareManager.SHARE_WX_CICLE) {
            ShareManager.getInstance().shareVideo((Activity) mContext, type, shareVideo, shareImg, shareDes, shareDes, shareBack);
        } else {
            ShareManager.getInstance().shareVideo((Activity) mContext, type, shareVideo, shareImg, shareTitle, shareDes, shareBack);
        }
    }

    /**
     * 判断手机上是否安装指定的软件
     *
     * @param packageName 软件包名
     * @return 是否已安装
     */
    private boolean checkApkExist(String packageName) {
        // A null or empty name returns false without querying PackageManager; otherwise a
        // NameNotFoundException from getApplicationInfo means the package is absent. The
        // GET_UNINSTALLED_PACKAGES flag also accepts packages whose data was kept after uninstall.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            mContext.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
