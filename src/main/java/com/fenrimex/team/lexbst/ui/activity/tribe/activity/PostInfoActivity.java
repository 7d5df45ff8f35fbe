/*
 * Shows one post with its comments, and lets the user act on it: praise the post, follow its
 * author, comment, reply to a comment, praise a comment, report, delete a comment and share.
 * beforeSetView reads the post id from the intent, builds the views and adapters, and sends the
 * detail request and the comment-list request. Those two responses fill the screen and set the
 * fields that later clicks read: dataMid, mId, images, tag_name and the share fields. Each user
 * action posts a JSON body through BstRequestClient and updates the views in place when the
 * response code is 0. The activity stays registered on EventBus from beforeSetView until
 * onDestroy, and it listens for screenshots only between onResume and onStop.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ScreenShotListenManager;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostCommentEvent;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostCommentNumBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoDataBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoFollowBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoShareBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeRefreshEvent;
import com.fenrimex.team.lexbst.ui.adepter.CommentAdapter;
import com.fenrimex.team.lexbst.ui.adepter.TribeImageAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.UserLevelBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.SoftKeyBoardListener;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.NoScrollGrideLayoutManager;
import com.fenrimex.team.lexbst.widge.ScreenShareDialog;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.sch.share.WXShareMultiImageHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 *地方贴子
 */
public class PostInfoActivity extends BaseActivity implements View.OnClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, OnRefreshListener {
    private CircleImageView civAvatar;
    private TextView tvUserName;
    private ImageView ivVip;
    private TextView tvTime;
    /**
     * Follow button; setFollowStatus sets its text and colour, and initInfoData hides it when the
     * post's author is the logged-in user.
     */
    private TextView tv_follow;
    private TextView tvContent;
    private RecyclerView rvImg;
    private RoundImageView ivImg;
    private TextView tvSeeNum;
    /**
     * Its text shows the labelled comment count, while its hint holds only the bare number;
     * setCommentData() parses that hint, so every writer must keep it numeric.
     */
    private TextView tvAllComment;
    /**
     * Its text must stay a plain integer, because praiseInfo parses it and adds or subtracts one.
     */
    private TextView tvPraiseNum;
    private ImageView ivPraise;
    private TextView tv_address;
    private RecyclerView rv_comment;
    private TribeImageAdapter imgAlumAdapter;
    private CommentAdapter commentAdepter;
    private DisplayMetrics mDisplayMetrics;
    private ShareView shareView;
    private ForwardCommissionView commissionView;
    /**
     * Post cover; when the post has no images, the share dialog uses it as the only image.
     */
    private String cover;
    private String share_cover;
    private String share_desc;
    /**
     * Stays null until the detail response arrives; the share click shows nothing while it is
     * empty, and the screenshot dialog appends "&jump=4" to it.
     */
    private String share_link;
    private String share_title;
    /**
     * When set, it is shown as a "#tag#" prefix on both the share title and the post text.
     */
    private String tag_name;
    private Dialog dialog;//评论时候弹窗
    /**
     * Screenshot watcher that initScreenShot creates; onResume starts it and onStop stops it.
     */
    private ScreenShotListenManager manager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Read from the "infoId" extra in beforeSetView and sent as info_id by the detail, comment,
     * praise and share-report requests.
     */
    private String infoId;//当前信息id
    /**
     * Author mid from the detail response; the follow click does nothing until it is set.
     */
    private String dataMid;//详情mid
    /**
     * Post id from the detail response; report() sends it as topic_id when the post itself is
     * reported.
     */
    private String mId;//详情id
    /**
     * Null until initInfoData runs; the share click checks for null and for emptiness before using
     * it.
     */
    private List<String> images;//图片路径
    /**
     * Shown only when the detail's open_commission is "1"; tapping it opens commissionView.
     */
    private TextView tv_commission_left;
    private View img_exposure;
    private View img_top;
    private View iv_commission;

    /**
     * Starts this screen for a post and passes the id as the "infoId" extra, the key beforeSetView
     * reads back.
     */
    public static void getInstance(Context mContext, String id) {
        Intent intent = new Intent(mContext, PostInfoActivity.class);
        intent.putExtra("infoId", id);
        mContext.startActivity(intent);
    }


    @Override
    protected void beforeSetView() {
        // Steps run in a fixed order: initView must look up rvImg and rv_comment before
        // initAdapter binds adapters to them, and infoId must be read before initData and
        // getCommentData send it.
        super.beforeSetView();
        ImmersionBar.with(PostInfoActivity.this).statusBarDarkFont(true, 0.2f).init();
        infoId = getIntent().getStringExtra("infoId");
        // Registers for PostCommentEvent and EventConfig; onDestroy undoes this registration.
        EventBus.getDefault().register(this);
        mDisplayMetrics = getResources().getDisplayMetrics();
        initView();
        initAdapter();
        initDialog();
        // The detail request and the comment request are sent as separate calls, and the comment
        // list does not wait for the detail response.
        initData();//网络请求
        getCommentData();
        // Creates the screenshot manager that onResume uses, so it has to run before the first
        // onResume.
        initScreenShot();
    }

    //截屏分享相关
    private void initScreenShot() {
        // A screenshot makes the share dialog capture the window's decor view and show it; the
        // dialog then returns a file Uri, which goes to a WeChat session share.
        manager = ScreenShotListenManager.newInstance(this);
        final ScreenShareDialog shareDialog = new ScreenShareDialog(this);
        shareDialog.setOnGetShotFileListener(new ScreenShareDialog.onGetShotFileListener() {
            @Override
            public void onGetFile(final Uri file) {
                Window win = getWindow();
                View decorView = win.getDecorView();
                // Posting on the decor view runs the share on the main thread, 200 ms after the
                // dialog's callback returns.
                decorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Uri> images = new ArrayList<>();
                        images.add(file);
                        WXShareMultiImageHelper.shareToSession(PostInfoActivity.this, images, "");
                    }
                }, 200);
            }
        });
        // onShot does not use imagePath; the dialog takes its picture from
        // getWindow().getDecorView() instead.
        manager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    public void onShot(String imagePath) {
                        shareDialog.setCode(share_link + "&jump=4");
                        shareDialog.setImage(getWindow().getDecorView());
                        shareDialog.show();
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening runs from here until onStop, so it also covers the time the activity is paused
        // but still visible.
        manager.startListen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.stopListen();
    }

    //转发赚钱广告弹窗
    private void initDialog() {
        // Both views are built once and reused: the ll_more click shows shareView, and
        // commissionView is shown from tv_commission_left and from initInfoData.
        shareView = new ShareView(this, null);
        commissionView = new ForwardCommissionView(PostInfoActivity.this);
    }

    //adapter初始化
    private void initAdapter() {
        imgAlumAdapter = new TribeImageAdapter(R.layout.item_localtribe_img_alum);
        // A three-column image grid with its own scrolling turned off, so it is laid out at full
        // height inside the page.
        NoScrollGrideLayoutManager layoutDynamic = new NoScrollGrideLayoutManager(this, 3);
        layoutDynamic.setScrollEnabled(false);
        rvImg.setLayoutManager(layoutDynamic);
        imgAlumAdapter.bindToRecyclerView(rvImg);
        imgAlumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped index and the whole adapter list, so the zoom viewer opens on
                // the image that was tapped.
                ImageZoom.show(ApplicationUtil.getContext(), position, imgAlumAdapter.getData());
            }
        });
        commentAdepter = new CommentAdapter();
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(this);
        manager.setScrollEnabled(false);
        rv_comment.setLayoutManager(manager);
        // Rows can change height, for example when addMessageComment_new inserts a reply into a
        // row's nested list, so the size is not fixed.
        rv_comment.setHasFixedSize(false);
        commentAdepter.bindToRecyclerView(rv_comment);
        commentAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Each child click finds its comment by adapter position in the adapter's current
                // data.
                final InfoCommentBean bean = commentAdepter.getData().get(position);
                switch (view.getId()) {
                    case R.id.lv_report:
                        showCommonDialog(bean.getId());
                        break;
                    case R.id.comment_head:
                        // The profile opens only when the comment's getMs() is above zero;
                        // otherwise a tap on the avatar does nothing.
                        if (bean.getMs().intValue() > 0) {
                            Intent intent = new Intent(PostInfoActivity.this, PersonCenterActivity.class);
                            String mid = SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user");
                            String opera_mid = bean.getMid();
                            // Both branches pass the comment's mid; only "type" differs: "1" when
                            // that mid equals the stored "mid_user", otherwise "0".
                            if (opera_mid.equals(mid)) {
                                intent.putExtra("mid", "" + bean.getMid());
                                intent.putExtra("type", "1");
                            } else {
                                intent.putExtra("mid", "" + bean.getMid());
                                intent.putExtra("type", "0");
                            }
                            PostInfoActivity.this.startActivity(intent);
                        }
                        break;
                    case R.id.tv_delete:
                        showDeleteDialog(bean.getId(), position);
                        break;
                    case R.id.lookallrecomment:
                        // Opens the same comment detail screen as a tap on the row, passing the
                        // comment bean, the post id and topic "1".
                        Intent intent = new Intent(PostInfoActivity.this, PostCommentInfoActivity.class);
                        intent.putExtra("infodetaildata", bean);
                        intent.putExtra("infoid", infoId);
                        intent.putExtra("topic", "1");
                        startActivity(intent);
                        break;
                    case R.id.tv_content:
                        //回复评论
                        if (!HUtils.isLogin()) {
                            LoginView.showLoginView(PostInfoActivity.this);
                            return;
                        }
                        if (!CTools.isBindPhone(PostInfoActivity.this)) {
                            return;
                        }
                        changeTextContent(true, bean.getCommentator(), bean.getId(), bean.getId(), position);
                        break;
                    case R.id.ll_zan:
                        // A comment praise needs a login but no bound phone.
                        if (!HUtils.isLogin()) {
                            LoginView.showLoginView(PostInfoActivity.this);
                            return;
                        }
                        String comment_id = bean.getId();
                        String isPraise = bean.getIsPraise();
                        int zanCount = Integer.parseInt(bean.getPraise());
                        int type = 0;
                        // isPraise "0" means not yet praised, so type 1 asks the server to praise;
                        // any other value gives type 2, which cancels. Example: praise "5" and
                        // isPraise "0" call ObtainZan(id, pos, 5, 1).
                        if (isPraise.equals("0")) {
                            type = 1;
                        } else {
                            type = 2;
                        }
                        ObtainZan(comment_id, position, zanCount, type);
                        break;
                }
            }
        });
        commentAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the row body opens the same screen as the lookallrecomment child.
                InfoCommentBean bean = commentAdepter.getData().get(position);
                Intent intent = new Intent(PostInfoActivity.this, PostCommentInfoActivity.class);
                intent.putExtra("infodetaildata", bean);
                intent.putExtra("infoid", infoId);
                intent.putExtra("topic", "1");
                startActivity(intent);
            }
        });
    }

    //删除评论提示弹窗
    private void showDeleteDialog(final String id, final int position) {
        // Cancel only closes the dialog; confirm closes it first and then sends the delete
        // request.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("确认删除？");
        confirmDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                deleteComment(id, position);
            }
        });
        confirmDialog.show();
    }


    //删除评论请求
    private void deleteComment(String id, final int position) {
        // On code 0 the server's new comment count replaces both the label text and the hint, and
        // autoRefresh reloads the list through onRefresh and getCommentData.
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "comment/delete", object.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String s) {
                    try {
                        // The first parse only reads the code, and the response is parsed again as
                        // BaseBean<PostCommentNumBean> only after success, so info is cast only
                        // when code is 0.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            //更新评论数
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<PostCommentNumBean>>() {
                            }.getType());
                            tvAllComment.setText(String.format("全部评论(%s)", ((PostCommentNumBean) baseBean.getInfo()).getNumber()));
                            tvAllComment.setHint(((PostCommentNumBean) baseBean.getInfo()).getNumber());
                            refreshLayout.autoRefresh();
                        }
                        // The server message is shown for success and for error codes alike.
                        ToastUtil.showShortToast(baseBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //view初始化
    private void initView() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("详情");
        // These ids route to onClick below; ll_back simply finishes the activity.
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        civAvatar = (CircleImageView) findViewById(R.id.civ_avatar);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        ivVip = (ImageView) findViewById(R.id.iv_vip);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_follow.setOnClickListener(this);
        tvContent = (TextView) findViewById(R.id.tv_content);
        rvImg = (RecyclerView) findViewById(R.id.rv_img);
        ivImg = (RoundImageView) findViewById(R.id.iv_img);
        // initInfoData replaces this listener when a single image is shown; onClick has no iv_img
        // case, so until then a tap does nothing.
        ivImg.setOnClickListener(this);
        tvSeeNum = (TextView) findViewById(R.id.tv_see_num);
        findViewById(R.id.tv_report).setOnClickListener(this);
        tvAllComment = (TextView) findViewById(R.id.tv_all_comment);
        tvPraiseNum = (TextView) findViewById(R.id.tv_praise_bottom);
        findViewById(R.id.ll_praise).setOnClickListener(this);
        ivPraise = (ImageView) findViewById(R.id.iv_praise);
        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        findViewById(R.id.tv_comment).setOnClickListener(this);
        // Keyboard show and hide events come back through keyBoardShow and keyBoardHide, and
        // keyBoardHide closes the comment dialog.
        SoftKeyBoardListener.setListener(this, this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // A pull-to-refresh calls onRefresh, which reloads only the comments.
        refreshLayout.setOnRefreshListener(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_commission_left = (TextView) findViewById(R.id.tv_commission_left);
        tv_commission_left.setOnClickListener(this);
        img_exposure = findViewById(R.id.img_exposure);
        img_top = findViewById(R.id.img_top);
        iv_commission = findViewById(R.id.iv_commission);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                //分享内容
                if (!TextUtils.isEmpty(share_link)) {
                    if (images != null && images.size() > 0) {
                        String title = share_title;
                        if (!TextUtils.isEmpty(tag_name)) {
                            // Example: tag "food" and title "Lunch" make the title "#food#Lunch".
                            title = "#" + tag_name + "#" + share_title;
                        }
                        shareView.showDouyin(share_link, title, share_desc, share_cover, images, shareView.SHARE_URL_IMG, false);
                    } else {
                        List<String> videus = new ArrayList<>();
                        videus.add(cover);
                        String title = share_title;
                        if (!TextUtils.isEmpty(tag_name)) {
                            title = "#" + tag_name + "#" + share_title;
                        }
                        shareView.showDouyin(share_link, title, share_desc, share_cover, videus, shareView.SHARE_URL_IMG, false);
                    }
                }
                //上报转发
                getShareData();

                break;
            case R.id.tv_report:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(PostInfoActivity.this);
                    return;
                }
                // An empty comment id makes report() send the post itself, not a comment.
                showCommonDialog("");
                break;
            case R.id.ll_praise:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(PostInfoActivity.this);
                    return;
                }
                praiseInfo();
                break;
            case R.id.tv_comment:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(PostInfoActivity.this);
                    return;
                }
                if (!CTools.isBindPhone(PostInfoActivity.this)) {
                    return;
                }
                // A new top-level comment, so it has no reply target, and -1 marks that it has no
                // row position.
                changeTextContent(false, "", "", "", -1);
                break;
            case R.id.tv_follow:
                // Does nothing until initInfoData has set dataMid.
                if (!TextUtils.isEmpty(dataMid)) {
                    getFollow();
                }
                break;
            case R.id.tv_commission_left:
                if (commissionView != null) {
                    // This is the same view that initInfoData fills with the commission text.
                    commissionView.show();
                }
                break;
        }
    }

    //回传分享成功回调
    private void getShareData() {
        // Sends the token and post id to PremiumExposure/setTransmit; every callback is empty, so
        // the response changes nothing on screen.
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("info_id", infoId);
            BstRequestClient.getInstance().postNoFilt(this, "PremiumExposure/setTransmit", object.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String s) {

                }

                @Override
                public void finish() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //评论输入弹窗
    private void changeTextContent(final boolean isHuiFu, final String userName, final String id, final String fatherCom, final int position) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Each call builds a new dialog and stores it in the field, so keyBoardHide always closes
        // the latest one.
        dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.comment_popupwindow);
        TextView text_ok = (TextView) dialog.findViewById(R.id.text_ok);
        final EditText content = (EditText) dialog.findViewById(R.id.edit_content);
        content.requestFocus();
        if (isHuiFu) {
            content.setHint("回复:  " + userName);
        }
        // The EditText rides on the button's tag, and the click handler reads it back from
        // v.getTag().
        text_ok.setTag(content);
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText commentEdit = (EditText) v.getTag();
                String input = commentEdit.getText().toString();
                // Empty input shows a toast and leaves the dialog open; any other input closes the
                // dialog before the request goes out.
                if (TextUtils.isEmpty(input)) {
                    toast("请先填写内容!");
                } else {
                    dialog.dismiss();
                    // Only replies pass on the comment id, the parent id and the replied-to name;
                    // both branches forward the row position.
                    if (isHuiFu) {
                        addMessageComment_new(input, true, id, fatherCom, userName, position);
                    } else {
                        addMessageComment_new(input, false, "", "", "", position);
                    }

                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // The dialog's window gets the full screen width in pixels and sits at the bottom of
            // the screen.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = this.mDisplayMetrics.widthPixels;
            lp.gravity = Gravity.BOTTOM;
        }
        dialog.show();
        // Called after show(), so the window that receives the visible-keyboard mode already
        // exists.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
// 接着弹软键盘
        if (imm != null) {
            imm.showSoftInput(content, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Closing the dialog by any route also hides the keyboard for the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hideSoftInput(PostInfoActivity.this);
            }
        });
    }

    //点赞评论请求
    private void ObtainZan(String comment_id, final int position, final int zancount, final int type) {
        // The progress indicator shown here is closed in finish().
        try {
            showProgress();
            JSONObject jobj = new JSONObject();
            jobj.put("id", comment_id);
            // Carries the same info_type "1" that comment/insert uses.
            jobj.put("mid", HUtils.getUserMid());
            jobj.put("type", type);
            jobj.put("token", HUtils.getToken());
            jobj.put("info_type", "1");
            BstRequestClient.getInstance().postNoFilt(this, "comment/praise", jobj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String s) {
                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(s, RequestBean.class);
                        // The new count comes from zancount captured when the row was tapped, not
                        // from a fresh read. Example: zancount 3 with type 2 sets praise "2" and
                        // isPraise "0".
                        if (bean.getCode() == 0) {
                            if (type == 1) {//赞
                                commentAdepter.getData().get(position).setPraise((zancount + 1) + "");
                                commentAdepter.getData().get(position).setIsPraise("1");
                            } else if (type == 2) {//取消赞
                                commentAdepter.getData().get(position).setPraise((zancount - 1) + "");
                                commentAdepter.getData().get(position).setIsPraise("0");
                            }
                            // Only the row at position is redrawn.
                            commentAdepter.notifyItemChanged(position);
                        } else {
                            toast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //帖子点赞
    private void praiseInfo() {
        // Shown before the request and closed in finish().
        showProgress();
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("token", HUtils.getToken());
            jobj.put("info_id", infoId);
            BstRequestClient.getInstance().postNoFilt(this, "/topic/praise/setPraise", jobj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<PostInfoFollowBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            // The server returns the new state: status 0 means the praise was
                            // removed, so the count drops by one; any other status adds one.
                            // Example: "12" with status 1 becomes "13".
                            int stutus = ((PostInfoFollowBean) baseBean.getInfo()).getStatus();
                            setPraiseStatus(stutus);
                            int num = Integer.parseInt(tvPraiseNum.getText().toString().trim());
                            if (stutus == 0) {
                                num--;
                            } else {
                                num++;
                            }
                            tvPraiseNum.setText(String.format(Locale.CHINA, "%d", num));
                        }
                        // Shown for success and error codes alike.
                        ToastUtil.showLongToast(baseBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //添加新评论
    private void addMessageComment_new(String txt, boolean isHuiFu, String replyId, String origin_id, String father_commentator, int position) {
        try {
            showProgress();
            JSONObject obj = new JSONObject();
            // The TreeMap keeps its keys sorted, and JsonEncryption.getMd5Str turns it into the
            // fourth postNoFilt argument; only this request fills that argument, as all others
            // pass "".
            final TreeMap<String, String> map = new TreeMap<>();
            // For a reply, replyId and origin_id both come from changeTextContent(), which passes
            // the tapped comment's id for both.
            if (isHuiFu) {//是否为回复评论
                obj.put("mid", HUtils.getUserMid());
                obj.put("content", txt);
                obj.put("info_id", infoId);//详情id
                obj.put("pid", replyId);//回复的评论id
                obj.put("origin_id", origin_id);//回复的评论最上层id
                obj.put("info_type", "1");
                obj.put("token", HUtils.getToken());
                map.put("mid", HUtils.getUserMid());
                map.put("content", txt);
                map.put("info_id", infoId);
                map.put("pid", replyId);//回复的评论id
                map.put("origin_id", origin_id);//回复的评论最上层id
                map.put("info_type", "1");
                map.put("token", HUtils.getToken());
            } else {
                // A top-level comment has an empty pid and origin_id "0".
                obj.put("mid", HUtils.getUserMid());
                obj.put("content", txt);
                obj.put("info_id", infoId);
                obj.put("pid", "");//回复的评论id
                obj.put("origin_id", "0");//回复的评论最上层id
                obj.put("info_type", "1");
                obj.put("token", HUtils.getToken());
                map.put("mid", HUtils.getUserMid());
                map.put("content", txt);
                map.put("info_id", infoId);
                map.put("pid", "");//回复的评论id
                map.put("origin_id", "0");//回复的评论最上层id
                map.put("info_type", "1");
                map.put("token", HUtils.getToken());
            }
            BstRequestClient.getInstance().postNoFilt(this, "comment/insert", obj.toString(), JsonEncryption.getMd5Str(map), new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jobj = new JSONObject(s);
                        // org.json's getString turns a numeric code into text as well, so a code
                        // sent as 0 or as "0" both pass this check.
                        if ("0".equals(jobj.getString("code"))) {
                            if (isHuiFu) {//是否为回复成功
                                // A reply without a row position adds nothing to the list.
                                if (position == -1) {
                                    return;
                                }
                                // The reply is built on the device from the server's comment_id
                                // and the current user's name and avatar, so it appears without a
                                // reload.
                                InfoCommentBean comment = new InfoCommentBean();
                                JSONObject jobjinfo = jobj.getJSONObject("info");
                                comment.setId(jobjinfo.getString("comment_id"));
                                comment.setInfo_id(infoId);
                                comment.setShop_id("");
                                comment.setMid(HUtils.getUserMid());
                                comment.setPraise("0");
                                comment.setPid("");
                                comment.setContent(txt);
                                comment.setTo_mid("");
                                comment.setCreate_time(localTimeNow());
                                comment.setStatus("");
                                comment.setType("");
                                comment.setId_type("");
                                comment.setIs_accusation("");
                                comment.setOrigin_id(origin_id);
                                comment.setIsPraise("0");
                                comment.setCommentator(HUtils.getUserName());
                                comment.setAvatar(HUtils.getUsetHead());
                                comment.setFather_commentator(father_commentator);
                                // The reply goes first in the parent row's nested list, and the
                                // list is created if the parent has none yet.
                                InfoCommentBean bean = commentAdepter.getData().get(position);
                                if (bean.getList() != null) {
                                    bean.getList().add(0, comment);
                                } else {
                                    List<InfoCommentBean> list = new ArrayList<InfoCommentBean>();
                                    list.add(comment);
                                    bean.setList(list);
                                }
                                // The whole list is redrawn because the nested list inside the row
                                // changed.
                                commentAdepter.notifyDataSetChanged();
                            } else {
                                InfoCommentBean comment = new InfoCommentBean();
                                comment.setIsPraise("0");
                                comment.setPraise("0");
                                comment.setAvatar(HUtils.getUsetHead());
                                comment.setCommentator(HUtils.getUserName());
                                comment.setContent(txt);
                                comment.setCreate_time(localTimeNow());
                                comment.setFather_commentator("");
                                JSONObject jobjinfo = jobj.getJSONObject("info");
                                comment.setId(jobjinfo.getString("comment_id"));
                                comment.setInfo_id(infoId);
                                comment.setMid(HUtils.getUserMid());
                                comment.setPid("");
                                comment.setStatus("");
                                // The comment gets the current user's level, name and points.
                                UserLevelBean userLevelBean = new UserLevelBean();
                                userLevelBean.setLevel(HUtils.getLevele());
                                userLevelBean.setName(HUtils.getLevelName());
                                userLevelBean.setPoint(HUtils.getLevelPoint());
                                comment.setLevelName(userLevelBean);
                                List<InfoCommentBean> list = commentAdepter.getData();
                                // The new comment goes first in the adapter's own data list, and
                                // that same list is then handed back through setNewData.
                                list.add(0, comment);
                                commentAdepter.setNewData(list);
                                setCommentData();
                            }
                        } else {
                            toast(jobj.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            // If building the JSON throws, the request never starts and finish() never runs, so
            // the progress indicator is closed here.
            closeProgress();
            e.printStackTrace();
        }
    }

    //统一时间
    public static String localTimeNow() {
        // A new formatter is made on each call, since one SimpleDateFormat is not safe to share
        // between threads.
        Date date = new Date();//取时间
        // This formats the device's local time in the default time zone.
        // The output looks like "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//这里改时间格式
        return df.format(date);
    }

    //评论数据更新
    private void setCommentData() {
        // Reads the bare number kept in the hint. Example: hint "7" becomes text "全部评论(8)" and
        // hint "8".
        int count = Integer.parseInt(tvAllComment.getHint().toString().trim());
        count = count + 1;
        tvAllComment.setText("全部评论(" + count + ")");
        tvAllComment.setHint(count + "");
    }


    //举报弹窗
    private void showCommonDialog(final String commentId) {
        // The dialog closes after confirm whether or not anything was entered; empty content only
        // shows a toast and sends nothing.
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String content) {
                if (!TextUtils.isEmpty(content)) {
                    report(content, commentId);
                } else {
                    toast("请输入举报内容!");
                }
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    //请求举报
    private void report(String content, String commentId) {
        // An empty commentId reports the post using mId; any other value reports that comment.
        try {
            showProgress();
            JSONObject obj = new JSONObject();
            if (TextUtils.isEmpty(commentId)) {
                obj.put("topic_id", mId);//被举报id
                obj.put("type", "10");//举报类型(3商家 4评论)
            } else {
                obj.put("comment_id", commentId);//被举报id
                obj.put("type", "4");//举报类型(3商家 4评论)
            }
            obj.put("token", HUtils.getToken());
            obj.put("reason", content);//举报原因
            BstRequestClient.getInstance().postNoFilt(this, "accusation/insert", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String s) {
                    // Any response, whatever its content, shows the fixed success toast.
                    toast("举报成功");
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //关注取关
    private void getFollow() {
        // The server returns the new follow state, and setFollowStatus shows it.
        showProgress();
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("token", HUtils.getToken());
            jobj.put("topic_mid", dataMid);
            BstRequestClient.getInstance().postNoFilt(this, "/topic/follow/setFollow", jobj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<PostInfoFollowBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            int stutus = ((PostInfoFollowBean) baseBean.getInfo()).getStatus();
                            setFollowStatus(stutus);
                        }
                        // Sent after every parsed response, even when the code is not 0, so other
                        // screens refresh their lists.
                        EventBus.getDefault().post(new TribeRefreshEvent(2));
                        ToastUtil.showShortToast(baseBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化数据
    private void initData() {
        // Also runs again on a successful login through onMoonEvent(EventConfig).
        showProgress();
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("token", HUtils.getToken());
            jobj.put("info_id", infoId);
            BstRequestClient.getInstance().postNoFilt(this, "topic/topic/detail", jobj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean;
                        baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        // The response is parsed into PostInfoBean only after the first parse
                        // shows code 0; any other code just shows the server message.
                        if (baseBean.getCode() == 0) {
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<PostInfoBean>>() {
                            }.getType());
                            initInfoData((PostInfoBean) baseBean.getInfo());
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //数据显示
    private void initInfoData(PostInfoBean postInfoBean) {
        // Stores the author mid, post id and tag for later clicks, then fills the header, body,
        // counts, media, share fields and commission views.
        final PostInfoDataBean data = postInfoBean.getData();
        dataMid = data.getMid();
        mId = data.getId();
        tag_name = data.getTag_name();
        ImageUtil.loadImageMemory(this, data.getAvatar(), civAvatar);
        tvUserName.setText(data.getUsername());
        ivVip.setVisibility("1".equals(data.getCertification())?View.VISIBLE:View.GONE);
        tvTime.setText(data.getFormate_time());
        setFollowStatus(data.getIs_follow());
        tv_address.setText(data.getPosition());
        tv_address.setVisibility(!TextUtils.isEmpty(data.getPosition()) ? View.VISIBLE : View.INVISIBLE);
        String content = data.getTitle();
        if (TextUtils.isEmpty(data.getTag_name())) {
            tvContent.setText(content);
        } else {
            // Example: tag "run" gives the prefix "#run#"; the span covers characters 0 to 5, and
            // only that prefix is coloured.
            String fullString = "#" + data.getTag_name() + "#";
            content = fullString + content;
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#4470E4"));
                }

                @Override
                public void onClick(View widget) {

                }
            }, 0, fullString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spannableString);
        }
        String video = data.getVideo();
        images = data.getImages();
        cover = data.getCover();
        // With no video, exactly one image shows ivImg, more than one shows the grid, and zero
        // shows neither; a non-empty video hides both. images must be non-null at this point.
        ivImg.setVisibility((TextUtils.isEmpty(video) && images.size() <= 1 && images.size() != 0) ? View.VISIBLE : View.GONE);
        rvImg.setVisibility((TextUtils.isEmpty(video) && images.size() > 1) ? View.VISIBLE : View.GONE);
        if (ivImg.getVisibility() == View.VISIBLE) {
            ImageUtil.loadImageMemory(this, data.getImages().get(0), ivImg);
            // Replaces the listener set in initView and opens the zoom viewer at index 0 with all
            // images.
            ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageZoom.show(ApplicationUtil.getContext(), 0, data.getImages());
                }
            });
        }
        if (rvImg.getVisibility() == View.VISIBLE) {
            imgAlumAdapter.setNewData(images);
        }
        tvSeeNum.setText(data.getView_number());
        // The follow button is hidden when the post's author is the logged-in user.
        tv_follow.setVisibility(HUtils.getUserMid().equals(dataMid) ? View.GONE : View.VISIBLE);
        tvAllComment.setText(String.format("全部评论(%s)", data.getComment_number()));
        // The hint keeps the bare count that setCommentData() increments.
        tvAllComment.setHint(data.getComment_number());
        tvPraiseNum.setText(data.getPraise_number());
        setPraiseStatus(data.getIs_praise());

        PostInfoShareBean share_data = postInfoBean.getShare_data();
        // These fields are read later by the share click and the screenshot dialog.
        share_cover = share_data.getShare_cover();
        share_desc = share_data.getShare_desc();
        share_link = share_data.getShare_link();
        share_title = share_data.getShare_title();//标题

        String open_commission = data.getOpen_commission();
        String left_commission = data.getShare_left_number();
        String commission_desc = data.getShare_commission_desc();
        // Open commission shows the remaining-count label and also opens commissionView at once,
        // every time the detail loads.
        if ("1".equals(open_commission)) {
            tv_commission_left.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableString = new SpannableStringBuilder("佣金仅剩余" + left_commission + "份");
            spannableString.setSpan(new CharacterStyle() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(PostInfoActivity.this, R.color.color_text_black));
                }
            }, 0, 5, Spanned.SPAN_MARK_MARK);
            tv_commission_left.setText(spannableString);
            commissionView.setContent(commission_desc);
            commissionView.show();
        } else {
            tv_commission_left.setVisibility(View.GONE);
        }


        if ("1".equals(data.getYz_exposure_status())) {
            img_exposure.setVisibility(View.VISIBLE);
        } else {
            img_exposure.setVisibility(View.GONE);
        }
        // The top badge shows when exposure status is "1" or is_top is 1; the exposure badge
        // follows exposure status alone.
        img_top.setVisibility("1".equals(data.getYz_exposure_status()) || data.getIs_top() == 1 ? View.VISIBLE : View.GONE);
        iv_commission.setVisibility("1".equals(data.getOpen_commission()) ? View.VISIBLE : View.GONE);
    }

    /**
     * @param status 0 未点赞 1 点赞
     */
    private void setPraiseStatus(int status) {
        // Any status other than 0 shows the lit icon.
        ivPraise.setImageResource(status == 0 ? R.drawable.icon_tribe_praise_gray : R.drawable.icon_tribe_praise_light);
    }

    //关注状态
    private void setFollowStatus(int status) {
        // Status 0 shows the black "to_follow" state; any other value shows the followed colour
        // and text.
        tv_follow.setTextColor(ContextCompat.getColor(this, status == 0 ? R.color.color_text_black : R.color.color_tribe_follow));
        tv_follow.setText(status == 0 ? R.string.to_follow : R.string.followed);
    }

    @Override
    public void keyBoardShow(int height) {

    }

    @Override
    public void keyBoardHide(int height) {
        // Closing the keyboard also closes the comment input dialog; dialog stays null until the
        // first comment dialog opens.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //获取评论
    private void getCommentData() {
        // Runs from beforeSetView and from every pull-to-refresh or autoRefresh.
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("info_id", infoId);
            BstRequestClient.getInstance().postNoFilt(this, "comment/getInfoComment", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String s) {
                    setCommentData(s);
                }

                @Override
                public void finish() {
                    // finish() always ends the refresh animation, whether the request succeeded or
                    // failed.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //评论数据更新
    private void setCommentData(String s) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<List<InfoCommentBean>>>() {
                }.getType());
                List<InfoCommentBean> list = (List<InfoCommentBean>) baseBean.getInfo();
                // A null or empty list shows the empty-comment layout, and the list is still
                // passed to setNewData.
                if (list == null || list.size() <= 0) {
                    commentAdepter.setEmptyView(R.layout.layout_empty_comment);
                }
                commentAdepter.setNewData(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads only the comment list; the post detail and its counts are not requested again.
        getCommentData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_post_info;
    }

    //评论更新广播
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(PostCommentEvent postCommentEvent) {
        // Another screen's comment change shows up here as an auto-refresh that reloads the list
        // through onRefresh.
        refreshLayout.autoRefresh();
    }

    //登录成功回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        // Only a login-success event reloads the detail with the new token; the comment list is
        // not requested again.
        if (event == EventConfig.ACCOUNTLOGINSUCC) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration made in beforeSetView.
        EventBus.getDefault().unregister(this);
    }
}
