/*
 * Shows one local activity, fetched by the id in the "detailId" extra: its images, facts, sign-up
 * state, participants, recommendations and comments. From here the user can share, collect,
 * report, comment, reply, like and sign up, and the owner can edit or delete it. beforeSetView
 * wires the views and adapters, then fires the detail and comment requests. Their callbacks fill
 * detailDataBean and the comment adapter, and most click handlers refuse to act until
 * detailDataBean is set. Comparing the user's mid with the activity's mid sets isShow, which
 * JoinAdapter reads while binding, so participants are loaded after it. Successful writes either
 * patch local state or refetch, and EventBus events trigger reloads or closing.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.adapter.LocalActivityAdapter;
import com.fenrimex.team.lexbst.ui.activity.activities.model.LocalActivityBean;
import com.fenrimex.team.lexbst.ui.activity.activities.widge.QureyView;
import com.fenrimex.team.lexbst.ui.activity.activities.widge.SignUpView;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.LocalDetailDataBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ScreenShotListenManager;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostCommentInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostCommentEvent;
import com.fenrimex.team.lexbst.ui.adepter.CommentAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.UserLevelBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.BaiBuSkipUtils;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.SoftKeyBoardListener;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.ScreenShareDialog;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.BottomMenuFragment;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItem;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItemOnClickListener;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.store.ActivityCountdownAvatarAdapter;
import com.google.gson.reflect.TypeToken;
import com.sch.share.WXShareMultiImageHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 活动详情
 */

public class LocalActivitiesDetailActivity extends BaseActivity implements View.OnClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * Activity fact labels. setActData fills each from detailDataBean, and several double as click
     * targets registered in initView.
     */
    private TextView tv_activity_title, tv_activity_type, tv_activity_address, tv_activity_time, tv_activity_free, tv_activity_phone_style, tv_browse_views, tv_des, tv_join_num, tv_query_all;
    private TextView tv_apply_activities, tv_delete_activities, tv_activity_man;
    private RecyclerView rv_img, rv_recommend, rv_activity_join;
    private HorizontalRecycleView hrv_avatar;
    /**
     * Adapter for the image strip. It gets rows only through setDatas, which ignores null or empty
     * lists.
     */
    private StoreSimgsAdapter storeSimgsAdapter;
    private LocalActivityAdapter recommendAdapter = null;//最新活动
    private JoinAdapter joinAdapter = null;//参与人
    /**
     * Id of the shown activity, read once from the launching intent. The detail, comment, reply,
     * report-free delete and sign-up-free requests send it as info_id, and it is null when the
     * extra is absent.
     */
    private String detailId = "";
    /**
     * Null until the first detail response with code 0 is parsed. Most click handlers and the
     * screenshot listener check it before reading info or share fields. Each reload replaces it
     * with a fresh bean.
     */
    private LocalDetailDataBean detailDataBean;
    private ShareView shareView;
    private RecyclerView rv_comment;
    private CommentAdapter commentAdepter;
    private View tv_edt;
    private DisplayMetrics mDisplayMetrics;
    /**
     * The comment input dialog most recently built by changeTextContent. It is kept so
     * keyBoardHide can dismiss it when the keyboard closes.
     */
    private Dialog dialog;
    private TextView tv_commission_left;
    /**
     * Commission notice. setActData sets its text and pops it up whenever open_commission is "1",
     * and the commission label shows it again on click.
     */
    private ForwardCommissionView commissionView;
    private View tv_rule;
    /**
     * Ownership flag: -1 before details load, 1 when the current user posted the activity, 0
     * otherwise. JoinAdapter reads it while binding rows, and it is forwarded as the "isshow"
     * extra.
     */
    private int isShow = -1;
    /**
     * Adapter for the horizontal row of joined-user avatars filled at the end of setActData.
     */
    private ActivityCountdownAvatarAdapter avatarAdapter;
    private TextView tv_left_time;
    private ImageView iv_collect;
    /**
     * need_mobile parsed to an int, -1 until details load. A value of 1 lets the owner see each
     * participant's query button, and the value is forwarded as "isneedmobliephone".
     */
    private int isNeedMobliePhone = -1;

    /**
     * Registers with EventBus first so reload events are not missed, then builds the page in a
     * fixed order. initView resolves the view fields that initRv and initHeadAdepter bind adapters
     * to. initDialog creates shareView and commissionView, which the detail response uses. The
     * detail and comment requests start only once every adapter exists. initScreenShot creates the
     * manager that onResume starts.
     */
    @Override
    protected void beforeSetView() {

        EventBus.getDefault().register(this);
        ImmersionBar
                .with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        SoftKeyBoardListener.setListener(this, this);
        initView();
        initRv();
        initDialog();
        initHeadAdepter();
        getDetailData();
        getCommentData();
        initScreenShot();

    }

    /**
     * Screenshot watcher created in initScreenShot. Listening runs from onResume to onStop.
     */
    private ScreenShotListenManager manager;

    /**
     * Pairs a screenshot listener with a share dialog. A detected screenshot fills the dialog with
     * a code built from the share URL plus an image of the current window. A file chosen in the
     * dialog is passed on to the multi-image share helper.
     */
    private void initScreenShot() {

        manager = ScreenShotListenManager.newInstance(this);
        ScreenShareDialog dialog = new ScreenShareDialog(this);
        dialog.setOnGetShotFileListener(new ScreenShareDialog.onGetShotFileListener() {
            @Override
            public void onGetFile(Uri uri) {

                // Posts the share on the window's decor view with a 200 ms delay, so it runs on
                // the UI thread after the dialog callback has returned.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    public void run() {
                        ArrayList<Uri> imageList = new ArrayList<>();
                        imageList.add(uri);
                        // Shares a one-element list holding the dialog's file uri, with empty
                        // text.
                        WXShareMultiImageHelper.shareToSession(LocalActivitiesDetailActivity.this, imageList, "");
                    }
                }, 200);

            }
        });

        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            public void onShot(String imagePath) {

                // Screenshots taken before the details load are ignored, because the share URL
                // comes from the detail response.
                if (detailDataBean == null) {
                    return;
                }
                // Appends "&jump=6" directly to the share URL, so the URL is expected to already
                // contain a query part for the parameter to join it.
                dialog.setCode(detailDataBean.getShare().getShareURL() + "&jump=6");
                // Passes the decor view, the whole visible window, to the dialog as its image
                // source.
                dialog.setImage(getWindow().getDecorView());
                dialog.show();
            }
        });

    }

    /**
     * Starts screenshot detection each time the page comes to the front. This relies on
     * initScreenShot having created manager during beforeSetView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        manager.startListen();
    }

    /**
     * Stops screenshot detection when the page is no longer visible, so screenshots taken on other
     * screens do not open this page's share dialog.
     */
    @Override
    protected void onStop() {
        super.onStop();
        manager.stopListen();
    }

    private void initView() {

        // Null when the extra is absent; nothing checks it here.
        detailId = getIntent().getStringExtra("detailId");

        rv_img = findViewById(R.id.rv_img);
        tv_activity_title = findViewById(R.id.tv_activity_title);
        tv_activity_type = findViewById(R.id.tv_activity_type);
        tv_activity_address = findViewById(R.id.tv_activity_address);
        tv_activity_time = findViewById(R.id.tv_activity_time);
        tv_activity_free = findViewById(R.id.tv_activity_free);
        tv_activity_phone_style = findViewById(R.id.tv_activity_phone_style);
        tv_browse_views = findViewById(R.id.tv_browse_views);
        tv_des = findViewById(R.id.tv_des);
        tv_join_num = findViewById(R.id.tv_join_num);
        tv_delete_activities = findViewById(R.id.tv_delete_activities);

        rv_recommend = findViewById(R.id.rv_recommend);
        rv_activity_join = findViewById(R.id.rv_activity_join);
        rv_comment = findViewById(R.id.rv_comment);
        tv_apply_activities = findViewById(R.id.tv_apply_activities);
        tv_edt = findViewById(R.id.tv_edt);
        hrv_avatar = findViewById(R.id.hrv_avatar);
        tv_query_all = findViewById(R.id.tv_query_all);
        tv_activity_man = findViewById(R.id.tv_activity_man);


        // Each registered view is routed to the single onClick switch below. A registered view
        // without a case there does nothing.
        tv_edt.setOnClickListener(this);
        tv_query_all.setOnClickListener(this);
        tv_activity_phone_style.setOnClickListener(this);
        tv_activity_address.setOnClickListener(this);
        tv_delete_activities.setOnClickListener(this);
        tv_apply_activities.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);

        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("活动详情");

        // Cached screen metrics. changeTextContent uses widthPixels to make the comment dialog
        // span the full screen width.
        mDisplayMetrics = getResources().getDisplayMetrics();

        tv_commission_left = findViewById(R.id.tv_commission_left);
        tv_commission_left.setOnClickListener(this);
        tv_rule = findViewById(R.id.tv_rule);
        tv_left_time = findViewById(R.id.tv_left_time);

        iv_collect = findViewById(R.id.iv_collect);
        findViewById(R.id.ll_collect).setOnClickListener(this);
        findViewById(R.id.fl_comment).setOnClickListener(this);
        findViewById(R.id.ll_jubao).setOnClickListener(this);

    }

    /**
     * Builds the four lists on the page: images, recommended activities, participants and
     * comments. It also attaches their click handlers.
     */
    private void initRv() {

        storeSimgsAdapter = new StoreSimgsAdapter();
        // Scrolling is switched off on the layout manager and nested scrolling on the view, so the
        // image list never scrolls on its own.
        CustomLinearLayoutManager supportLinearLayoutManager = new CustomLinearLayoutManager(this);
        supportLinearLayoutManager.setScrollEnabled(false);
        rv_img.setLayoutManager(supportLinearLayoutManager);
        rv_img.setNestedScrollingEnabled(false);
        storeSimgsAdapter.bindToRecyclerView(rv_img);
        ((SimpleItemAnimator) Objects.requireNonNull(rv_img.getItemAnimator())).setSupportsChangeAnimations(false);

        // Tapping an image opens the zoom viewer over the whole image list, starting at the tapped
        // position.
        storeSimgsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                List<String> list = storeSimgsAdapter.getData();
                ImageZoom.show(ApplicationUtil.getContext(), position, list);

            }
        });

        recommendAdapter = new LocalActivityAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_recommend.setLayoutManager(manager);
        rv_recommend.setNestedScrollingEnabled(false);
        recommendAdapter.bindToRecyclerView(rv_recommend);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Opens another instance of this same activity for the recommended item, keyed by
                // its info_id. The current page stays underneath it.
                LocalActivityBean localActivityBean = (LocalActivityBean) adapter.getData().get(position);

                Intent intent = new Intent(LocalActivitiesDetailActivity.this, LocalActivitiesDetailActivity.class);
                intent.putExtra("detailId", localActivityBean.getInfo_id());
                LocalActivitiesDetailActivity.this.startActivity(intent);

            }
        });

        joinAdapter = new JoinAdapter();
        LinearLayoutManager managers = new LinearLayoutManager(this);
        managers.setOrientation(LinearLayoutManager.VERTICAL);

        rv_activity_join.setLayoutManager(managers);
        rv_activity_join.setHasFixedSize(true);
        rv_activity_join.setNestedScrollingEnabled(false);
        joinAdapter.bindToRecyclerView(rv_activity_join);
        // Only the query button of a participant row is wired. JoinAdapter.convert registers it
        // per row with addOnClickListener.
        joinAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                LocalDetailDataBean.TaskListBean.DataBean dataBean = (LocalDetailDataBean.TaskListBean.DataBean) adapter.getData().get(position);
                switch (view.getId()) {

                    case R.id.tv_query:


                        showQueryView(dataBean);


                        break;

                }

            }
        });

        commentAdepter = new CommentAdapter();
        CustomLinearLayoutManager supportLinearLayoutManagers = new CustomLinearLayoutManager(this);
        supportLinearLayoutManagers.setScrollEnabled(false);
        rv_comment.setLayoutManager(supportLinearLayoutManagers);
        rv_comment.setHasFixedSize(false);
        rv_comment.setNestedScrollingEnabled(false);
        commentAdepter.bindToRecyclerView(rv_comment);

        commentAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean is looked up by the clicked position, so the position must still match
                // the adapter's current data.
                InfoCommentBean bean = commentAdepter.getData().get(position);
                switch (view.getId()) {
                    case R.id.comment_head:
                        //头像跳转个人主页
                        if (bean.getMs().intValue() > 0) {
                            // Only commenters whose ms value is above zero open a profile; tapping
                            // other heads does nothing. Type "1" marks the user's own profile,
                            // where the mid equals the stored "mid_user". Type "0" marks anyone
                            // else's.
                            Intent intent = new Intent(LocalActivitiesDetailActivity.this, PersonCenterActivity.class);

                            if (bean.getMid().equals(SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"))) {
                                intent.putExtra("mid", bean.getMid() + "");
                                intent.putExtra("type", "1");
                            } else {
                                intent.putExtra("mid", bean.getMid() + "");
                                intent.putExtra("type", "0");
                            }
                            startActivity(intent);
                        }

                        break;
                    case R.id.ll_zan:
                        // Liking needs a logged-in user; otherwise the login view opens and
                        // nothing is sent.
                        if (!HUtils.isLogin()) {
                            LoginView.showLoginView(LocalActivitiesDetailActivity.this);
                            return;
                        }
                        String mid = bean.getId();
                        String isPraise_type = bean.getIsPraise();
                        // Current like count as an integer. ObtainZan adds or subtracts one
                        // locally after success, so praise must be a numeric string.
                        int praise_num = Integer.parseInt(bean.getPraise());

                        // isPraise "0" (not yet liked) asks for a like, type 1; any other value
                        // asks to undo it, type 2. For example, isPraise "1" with praise "4" sends
                        // type 2, and the row then shows "3".
                        int iscomment_status = 1;
                        if (isPraise_type.equals("0")) {
                            iscomment_status = 1;
                        } else {
                            iscomment_status = 2;
                        }

                        ObtainZan(mid, position, praise_num, iscomment_status);
                        break;
                    case R.id.tv_delete:
                        // Deletion goes through a confirmation dialog first; the row position is
                        // passed along but the list is refetched on success.
                        showDeleteDialog(bean.getId(), position);

                        break;
                    case R.id.lookallrecomment:
                        // Opens the reply thread screen with type "1". A plain row click opens the
                        // same screen without a type extra.
                        Intent intent1 = new Intent(LocalActivitiesDetailActivity.this, PostCommentInfoActivity.class);
                        intent1.putExtra("infodetaildata", bean);
                        intent1.putExtra("infoid", detailId);
                        intent1.putExtra("type", "1");

                        startActivity(intent1);

                        break;
                    case R.id.tv_content:
                        if (!HUtils.isLogin()) {
                            LoginView.showLoginView(LocalActivitiesDetailActivity.this);
                            return;
                        }
                        // Replying needs both a login and a bound phone; when CTools.isBindPhone
                        // returns false the handler stops here.
                        if (!CTools.isBindPhone(LocalActivitiesDetailActivity.this)) {
                            return;
                        }
                        // Passes the comment's own id as both id and pid, so the reply's pid and
                        // origin_id both point at this comment. The position lets the reply be
                        // inserted under it locally.
                        changeTextContent(true, bean.getCommentator(), bean.getId(), bean.getId(), position);

                        break;
                    case R.id.lv_report:

                        // Reports this comment by its id. A non-empty comment id makes report
                        // choose the comment target.
                        showCommonDialog(bean.getId());
                        break;
                    default:
                        break;
                }
            }
        });

        commentAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row body opens the comment's thread with the bean and this
                // activity's id.
                InfoCommentBean bean = commentAdepter.getData().get(position);
                Intent intent = new Intent(LocalActivitiesDetailActivity.this, PostCommentInfoActivity.class);
                intent.putExtra("infodetaildata", bean);
                intent.putExtra("infoid", detailId);

                startActivity(intent);
            }
        });

    }

    /**
     * Asks for confirmation before deleting a comment. Cancel only dismisses; confirm dismisses
     * and then sends the delete request.
     */
    private void showDeleteDialog(String mid, int position) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("确认删除？");
        confirmDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                deleteComment(mid, position);
            }
        });
        confirmDialog.show();
    }

    /**
     * Sends the comment id with the token to comment/delete. On code 0 it refetches the whole
     * comment list rather than removing one row. The server message is toasted whatever the code.
     */
    private void deleteComment(String mid, int position) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mid);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "comment/delete", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {
                            getCommentData();
                        }
                        ToastUtil.showShortToast(bean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // No spinner is shown for this request, so finish and failed have nothing to
                // close.
                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception exception) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the share panel and the commission notice up front, because setActData configures
     * both as soon as details arrive.
     */
    private void initDialog() {

        shareView = new ShareView(this, null);
        commissionView = new ForwardCommissionView(this);

    }

    /**
     * Lays the avatar list out horizontally and binds its adapter before any detail data can fill
     * it.
     */
    private void initHeadAdepter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hrv_avatar.setLayoutManager(manager);
        avatarAdapter = new ActivityCountdownAvatarAdapter();
        avatarAdapter.bindToRecyclerView(hrv_avatar);

    }


    /**
     * Central click dispatcher. Most branches first require a login, opening the login view
     * instead, and then loaded details, toasting an error instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // Sharing needs loaded details but no login.
                if (detailDataBean == null) {
                    toast("数据异常");
                    return;
                }

                // With an empty share URL the button does nothing.
                if (!TextUtils.isEmpty(detailDataBean.getShare().getShareURL())) {

                    shareView.showDouyin(
                            detailDataBean.getShare().getShareURL(),
                            detailDataBean.getShare().getShareTitle(),
                            detailDataBean.getShare().getShareDes(),
                            detailDataBean.getShare().getSharePic(),
                            detailDataBean.getInfo().getImages(),
                            shareView.SHARE_URL_IMG, false, true);

                }

                break;

            case R.id.tv_edt:

                // Editing is reached only from the edit view, which setActData shows to the owner
                // alone.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(LocalActivitiesDetailActivity.this);
                    return;
                }
                if (detailDataBean == null) {
                    toast("数据异常");
                    return;
                }

                Intent intent = new Intent(LocalActivitiesDetailActivity.this, PromotionalActivitiesActivity.class);
                intent.putExtra("detailId", detailId);
                // The "hasMofidy" extra marks edit mode, and the loaded detail bean travels as
                // "info" with the id.
                intent.putExtra("hasMofidy", "hasMofidy");
                intent.putExtra("info", detailDataBean);
                startActivity(intent);

                break;

            case R.id.ll_collect:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(LocalActivitiesDetailActivity.this);
                    return;
                }
                if (detailDataBean == null) {
                    toast("数据异常");
                    return;
                }
                // Any is_follow value other than "0" or "1" makes the tap do nothing. The success
                // handlers flip the value, so the next tap does the opposite.
                if (detailDataBean.getInfo().getIs_follow().equals("0")) {
                    addCollect(detailDataBean.getInfo().getInfo_id());
                } else if (detailDataBean.getInfo().getIs_follow().equals("1")) {
                    canceCollect(detailDataBean.getInfo().getInfo_id());
                }

                break;

            case R.id.tv_query_all:

                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(LocalActivitiesDetailActivity.this);
                    return;
                }

                if (detailDataBean == null) {
                    toast("数据异常");
                    return;
                }
                Intent intents = new Intent(LocalActivitiesDetailActivity.this, ActivitiesJoinMoreActivity.class);
                // Sends the activity's id field, not info_id. The participant screen also receives
                // the ownership flag and phone requirement as strings, for example "1" and "1" for
                // the owner of a phone-required activity.
                intents.putExtra("activity_id", detailDataBean.getInfo().getId());
                intents.putExtra("isshow", isShow + "");
                intents.putExtra("isneedmobliephone", isNeedMobliePhone + "");
                startActivity(intents);

                break;
            case R.id.tv_activity_phone_style:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(LocalActivitiesDetailActivity.this);
                    return;
                }

                if (detailDataBean == null) {
                    toast("数据异常");
                    return;
                }
                // requestPhone ignores an empty mobile number, so the tap then does nothing.
                requestPhone(detailDataBean.getInfo().getMobile());
                break;
            case R.id.tv_delete_activities:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(LocalActivitiesDetailActivity.this);
                    return;
                }

                if (detailDataBean == null) {
                    toast("数据异常");
                    return;
                }

                // Opens the delete confirmation; only the owner sees this button.
                show();
                break;

            case R.id.tv_commission_left:

                // Shows the commission notice again; its text was set when details loaded.
                if (commissionView != null) {
                    commissionView.show();
                }

                break;

            case R.id.fl_comment:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(LocalActivitiesDetailActivity.this);
                    return;
                }
                if (!CTools.isBindPhone(LocalActivitiesDetailActivity.this)) {
                    return;
                }

                // Starts a top-level comment: empty reply fields and position -1.
                // addMessageComment_new turns these into pid "" and origin_id "0".
                changeTextContent(false, "", "", "", -1);

                break;
            case R.id.tv_apply_activities:

                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(LocalActivitiesDetailActivity.this);
                    return;
                }

                if (detailDataBean == null) {
                    toast("数据异常");
                    return;
                }

                // The form path collects sign-up details from the user. The other path only
                // confirms, then sends empty mobile, wx_account and take_number.
                if ("1".equals(detailDataBean.getInfo().getNeed_mobile())) {//1：需要输入手机号 0：不需要

                    showSignUpView();

                } else {

                    showSignUpviews();
                }

                break;

            case R.id.tv_activity_address:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(LocalActivitiesDetailActivity.this);
                    return;
                }
                if (detailDataBean == null) {
                    toast("数据异常");
                    return;
                }
                // Offers the navigation menu; the coordinates come from the loaded details.
                showDaoHangBotommMenu();

                break;
            case R.id.ll_jubao:

                // An empty comment id makes report file against the activity itself. This branch
                // checks neither login nor loaded details.
                showCommonDialog("");

                break;
        }

    }

    /**
     * Opens the report dialog. A non-empty reason is sent through report, while an empty one only
     * shows a prompt. The dialog is dismissed in both cases, so an empty submit must be started
     * again.
     */
    private void showCommonDialog(String comment_id) {

        CommonDialog dialog = new CommonDialog(this);
        dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String content) {

                if (!TextUtils.isEmpty(content)) {
                    report(content, comment_id);
                } else {
                    toast("请输入举报内容!");
                }

                dialog.dismiss();

            }

        });
        dialog.show();


    }

    /**
     * An empty comment_id reports the activity by its info_id, which reads detailDataBean and so
     * expects details to be loaded. Any other value reports that comment. The spinner opens first
     * and is closed by the request's finish callback.
     */
    private void report(String content, String comment_id) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            if (TextUtils.isEmpty(comment_id)) {
                jsonObject.put("info_id", detailDataBean.getInfo().getInfo_id());
                jsonObject.put("type", "13");
            } else {
                jsonObject.put("comment_id", comment_id);//评论 id
                jsonObject.put("type", "4");//类型 4评论  13活动
            }
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("reason", content);

            BstRequestClient.getInstance().postNoFilt(LocalActivitiesDetailActivity.this, "accusation/insert", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {

                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(response, RequestBean.class);
                        toast(bean.getMessage());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception exception) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts info_id and token to local/activitys/details behind a spinner that finish closes. The
     * raw body goes to setActData. It runs on create, after login and after a successful sign-up,
     * so every reload rebuilds the whole page state.
     */
    private void getDetailData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("info_id", detailId);
            jsonObject.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(LocalActivitiesDetailActivity.this, "local/activitys/details", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {

                    setActData(response);

                }

                @Override
                public void finish() {

                    closeProgress();
                }

                @Override
                public void failed(Exception exception) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the body twice: first as RequestBean just for its code, then, on code 0, as
     * LocalDetailDataBean, which replaces detailDataBean. Code 1 toasts and closes the page, and
     * other codes only toast. An exception while filling views is printed, and the views set
     * before it keep their new values.
     */
    private void setActData(String response) {

        try {

            RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(response, RequestBean.class);
            if (bean.getCode() == 0) {

                detailDataBean = BstRequestClient.getInstance().getGson().fromJson(response, LocalDetailDataBean.class);

                // The share panel's note is visible only when the current user's mid equals the
                // activity's mid.
                shareView.setShareNoteVisible(HUtils.getUserMid().equals(detailDataBean.getInfo().getMid()));

                // Each label prefix here is five characters, four plus a full-width colon. So the
                // span from 0 to 5 grays exactly the prefix and leaves the value in the default
                // color.
                SpannableStringBuilder builder = new SpannableStringBuilder("活动类型：" + detailDataBean.getInfo().getCate_name());
                CharacterStyle span = new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setColor(ContextCompat.getColor(LocalActivitiesDetailActivity.this, R.color.color_text_gray));
                    }
                };
                builder.setSpan(span, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_activity_type.setText(builder);

                SpannableStringBuilder tv_activity_mans = new SpannableStringBuilder("活动人数：" + detailDataBean.getInfo().getParticipants_number() + "人");
                CharacterStyle span1 = new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setColor(ContextCompat.getColor(LocalActivitiesDetailActivity.this, R.color.color_text_gray));
                    }
                };
                tv_activity_mans.setSpan(span1, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_activity_man.setText(tv_activity_mans);

                tv_activity_title.setText(detailDataBean.getInfo().getTitle());
                // A need_mobile that is not numeric throws here, and the outer catch then skips
                // every later view update.
                isNeedMobliePhone = Integer.parseInt(detailDataBean.getInfo().getNeed_mobile());

                SpannableStringBuilder address = new SpannableStringBuilder("活动地点：" + detailDataBean.getInfo().getAddress());
                CharacterStyle span2 = new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setColor(ContextCompat.getColor(LocalActivitiesDetailActivity.this, R.color.color_text_gray));
                    }
                };
                address.setSpan(span2, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_activity_address.setText(address);

                // start_time and end_time are Unix second strings that timeStamp2Date formats. A
                // value that does not parse is shown unchanged.
                SpannableStringBuilder times = new SpannableStringBuilder("活动时间：" + timeStamp2Date(detailDataBean.getInfo().getStart_time()) + "~" + timeStamp2Date(detailDataBean.getInfo().getEnd_time()));
                CharacterStyle span3 = new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setColor(ContextCompat.getColor(LocalActivitiesDetailActivity.this, R.color.color_text_gray));
                    }
                };
                times.setSpan(span3, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_activity_time.setText(times);

                // fee_type "1" shows the per-person fee; any other value shows the activity as
                // free.
                if ("1".equals(detailDataBean.getInfo().getFee_type())) {
                    tv_activity_free.setText("费用：人均 ¥ " + detailDataBean.getInfo().getFee());
                } else {
                    tv_activity_free.setText("费用：免费");
                }


                // Rebuilds a spannable from the text just set, so the three-character fee prefix
                // turns gray in both branches.
                SpannableStringBuilder tv_activity_free_str = new SpannableStringBuilder(tv_activity_free.getText().toString());

                CharacterStyle span_tv_activity_free_str = new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setColor(ContextCompat.getColor(LocalActivitiesDetailActivity.this, R.color.color_text_gray));
                    }
                };
                tv_activity_free_str.setSpan(span_tv_activity_free_str, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_activity_free.setText(tv_activity_free_str);

                // The mobile number is shown after passing through CommonUtils.set_phone; the raw
                // value is still what a tap on this label dials.
                SpannableStringBuilder style = new SpannableStringBuilder("联系方式：" + CommonUtils.set_phone(detailDataBean.getInfo().getMobile()));
                CharacterStyle span4 = new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setColor(ContextCompat.getColor(LocalActivitiesDetailActivity.this, R.color.color_text_gray));
                    }
                };
                style.setSpan(span4, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_activity_phone_style.setText(style);

                tv_browse_views.setText("浏览：" + detailDataBean.getInfo().getViews());
                tv_des.setText(detailDataBean.getInfo().getDescription());

                // Images are replaced only when the list is non-empty; otherwise the strip keeps
                // what it had.
                setDatas(detailDataBean.getInfo().getImages());

                // Recommendations follow the same rule: an empty or null list leaves the previous
                // rows in place.
                if (detailDataBean.getRecommend() != null && detailDataBean.getRecommend().size() > 0) {
                    recommendAdapter.setNewData(detailDataBean.getRecommend());
                }

                tv_join_num.setText("(" + detailDataBean.getInfo().getTask_num() + "人)");

                // Seconds since the epoch, the same unit as start_time and end_time, so the values
                // compare directly.
                long timestamp = getTimestamp();

                // Sets the sign-up button from the time window and is_join. Take start 1000 and
                // end 2000. At 1500 the activity is running, so is_join "1" disables it as joined
                // and anything else enables it. At 2000, end minus now is 0, so it shows as ended.
                if (timestamp >= Long.parseLong(detailDataBean.getInfo().getStart_time())) {

                    if (Long.parseLong(detailDataBean.getInfo().getEnd_time()) - timestamp > 0) {

                        // Concatenating with "" turns whatever getIs_join returns into a string
                        // before the comparison with "1".
                        if ("1".equals(detailDataBean.getInfo().getIs_join() + "")) {
                            tv_apply_activities.setEnabled(false);
                            tv_apply_activities.setText("已参与活动");
                        } else {
                            tv_apply_activities.setEnabled(true);
                            tv_apply_activities.setText("我要报名");
                        }
                    } else {
                        tv_apply_activities.setEnabled(false);
                        tv_apply_activities.setText("活动已结束");
                    }
                } else {
                    // This branch is reached only when start_time is greater than now, so this
                    // test holds whenever it runs. Before the start, the same joined-or-open
                    // choice applies.
                    if (Long.parseLong(detailDataBean.getInfo().getStart_time()) - timestamp > 0) {
                        if ("1".equals(detailDataBean.getInfo().getIs_join() + "")) {
                            tv_apply_activities.setEnabled(false);
                            tv_apply_activities.setText("已参与活动");
                        } else {
                            tv_apply_activities.setEnabled(true);
                            tv_apply_activities.setText("我要报名");
                        }
                    }
                }

                // The remaining pinned days show only to the owner, and only when left is not "0".
                if ("0".equals(detailDataBean.getInfo().getLeft()) || !detailDataBean.getInfo().getMid().equals(HUtils.getUserMid())) {
                    tv_left_time.setVisibility(View.GONE);

                } else {
                    tv_left_time.setVisibility(View.VISIBLE);
                    tv_left_time.setText("置顶剩余天数" + detailDataBean.getInfo().getLeft() + "天");
                }

                // Owners get edit and delete and lose collect and sign-up; visitors get the
                // reverse. isShow must be set here, before setJoinData, so participant rows bind
                // with the right query-button visibility.
                if (HUtils.getUserMid().equals(detailDataBean.getInfo().getMid())) {
                    tv_edt.setVisibility(View.VISIBLE);
                    iv_collect.setVisibility(View.GONE);
                    isShow = 1;
                    tv_delete_activities.setVisibility(View.VISIBLE);
                    tv_apply_activities.setVisibility(View.GONE);
                } else {
                    tv_delete_activities.setVisibility(View.GONE);
                    tv_apply_activities.setVisibility(View.VISIBLE);
                    isShow = 0;
                    tv_edt.setVisibility(View.GONE);
                    iv_collect.setVisibility(View.VISIBLE);

                }

                // Runs after isShow and isNeedMobliePhone are set, because JoinAdapter reads both
                // while binding the rows this fills.
                setJoinData();

                String open_commission = detailDataBean.getInfo().getOpen_commission();
                String share_left_number = detailDataBean.getInfo().getShare_left_number();
                String share_commission_desc = detailDataBean.getInfo().getShare_commission_desc();

                // With commission on, the notice pops up on every detail load, including the
                // reloads after sign-up or login.
                if ("1".equals(open_commission)) {
                    tv_commission_left.setVisibility(View.VISIBLE);
                    tv_rule.setVisibility(View.VISIBLE);
                    tv_commission_left.setText("佣金仅剩余：" + share_left_number + "份");
                    commissionView.setContent(share_commission_desc);
                    commissionView.show();

                } else {
                    tv_commission_left.setVisibility(View.GONE);
                    tv_rule.setVisibility(View.GONE);
                }

                // Any is_follow other than "0" shows the collected icon.
                if ("0".equals(detailDataBean.getInfo().getIs_follow())) {
                    iv_collect.setImageResource(R.drawable.icon_activity_collect);
                } else {
                    iv_collect.setImageResource(R.drawable.icon_activity_collected);
                }

                // Three or more avatars show the first three plus a "0" entry, so five URLs give
                // four items. Two URLs are shown as they are. Because subList is a view, the add
                // also inserts "0" at index 3 of the bean's own avatar list.
                if (detailDataBean.getInfo().getJoin_avatar() != null && detailDataBean.getInfo().getJoin_avatar().size() > 0) {
                    List<String> avatardList = detailDataBean.getInfo().getJoin_avatar();

                    if (avatardList.size() >= 3) {
                        List<String> list = avatardList.subList(0, 3);
                        list.add("0");
                        avatarAdapter.setNewData(list);
                    } else {
                        avatarAdapter.setNewData(avatardList);
                    }

                }


            } else if (bean.getCode() == 1) {

                // Code 1 shows the server message and then closes the page.
                toast(bean.getMessage());
                finish();

            } else {
                toast(bean.getMessage());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the image strip only for a non-null, non-empty list. An empty list keeps the images
     * already shown.
     */
    public void setDatas(List<String> data) {

        if (data != null && data.size() > 0) {

            storeSimgsAdapter.setNewData(data);
        }

    }

    /**
     * Screen width in pixels, read through the application context's resources, minus 60 dp
     * converted by UIUtil.dip2px. For example, 1080 px minus a converted 180 px gives 900.
     */
    public int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels - UIUtil.dip2px(this, 60);
    }

    /**
     * Fetches this activity's comments with the token and info_id and no spinner. Only a
     * successful response is acted on, in setCommentData.
     */
    private void getCommentData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", detailId);
            BstRequestClient.getInstance().postNoFilt(this, "comment/getInfoComment", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {

                    setCommentData(response);

                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception exception) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新评论数据
     */
    private void setCommentData(final String json) {

        // Reads the code through a raw BaseBean first. On code 0 it parses again with a TypeToken,
        // so info becomes a List of InfoCommentBean. A missing or empty list installs the
        // empty-comment layout before the data is replaced, and other codes leave the current list
        // untouched.
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<InfoCommentBean>> baseBeans = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<List<InfoCommentBean>>>() {
                }.getType());
                List<InfoCommentBean> beans = baseBeans.getInfo();

                if (beans == null || beans.size() <= 0) {
                    commentAdepter.setEmptyView(R.layout.layout_empty_comment);
                }
                commentAdepter.setNewData(beans);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 如果为回复，添加友情提示语
     *
     * @param isHuiFu  是否是回复
     * @param username 用户名
     * @param id       id
     * @param pid      评论Id
     */
    private void changeTextContent(final boolean isHuiFu, final String username, final String id, final String pid, final int position) {
        // Builds a fresh bottom dialog on each call and stores it in the dialog field for
        // keyBoardHide. The send button carries its EditText as a tag. Empty text keeps the dialog
        // open with a prompt. Otherwise it closes and posts a reply, with id, pid, username and
        // position, or a top-level comment.
        final InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.comment_popupwindow);
        TextView tvComment = (TextView) dialog.findViewById(R.id.text_ok);
        final EditText et = (EditText) dialog.findViewById(R.id.edit_content);
        et.requestFocus();

        if (isHuiFu) {
            // Replies show the target user's name as the hint; top-level comments keep the
            // layout's own hint.
            et.setHint("回复:  " + username);
        }

        tvComment.setTag(et);
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText text = (EditText) v.getTag();
                String content = text.getText().toString();

                if (TextUtils.isEmpty(content)) {
                    toast("请先填写内容!");
                    return;
                }

                dialog.dismiss();

                //insert评论接口
                if (isHuiFu) {
                    addMessageComment_new(content, true, id, pid, username, position);
                } else {
                    addMessageComment_new(content, false, "", "", "", position);
                }

            }
        });

        // Sets full screen width and bottom gravity on the window's attribute object before the
        // dialog is shown.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = mDisplayMetrics.widthPixels; //设置宽度
            lp.gravity = Gravity.BOTTOM;
        }

        dialog.show();
        // The window is asked to show the keyboard, and the input method manager is called
        // directly as well so the field gets the keyboard when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (im != null) {
            im.showSoftInput(et, 0);
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // However the dialog closes, the keyboard is hidden as well.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideSoftInput(LocalActivitiesDetailActivity.this);
            }
        });

    }

    /**
     * The keyboard appearing needs no action; only its hiding is handled.
     */
    @Override
    public void keyBoardShow(int height) {

    }

    /**
     * Hiding the keyboard dismisses the latest comment dialog, dropping any unsent text. The next
     * comment builds a new dialog anyway.
     */
    @Override
    public void keyBoardHide(int height) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Posts the like toggle for a comment with info_type "1". On code 0 it patches the row in
     * place instead of refetching: type 1 stores praise_num plus one and isPraise "1", type 2
     * stores praise_num minus one and isPraise "0". For example, 7 with type 1 becomes "8". Other
     * codes toast the message.
     */
    private void ObtainZan(String id, int position, int praise_num, int type) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("type", type);// 赞[1] 取消赞[2]
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_type", "1");// 文章类型， [1 = 活动赞, 2 = 文章赞]

            BstRequestClient.getInstance().postNoFilt(this, "comment/praise", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {

                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(response, RequestBean.class);

                        if (bean.getCode() == 0) {

                            if (type == 1) {

                                commentAdepter.getData().get(position).setPraise((praise_num + 1) + "");
                                commentAdepter.getData().get(position).setIsPraise("1");
                            } else if (type == 2) {

                                commentAdepter.getData().get(position).setPraise((praise_num - 1) + "");
                                commentAdepter.getData().get(position).setIsPraise("0");
                            }

                            // Redraws only the changed row, using the position captured at click
                            // time.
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

                    // Always runs after the request, so the spinner opened above is closed on
                    // success and on error codes alike.
                    closeProgress();

                }

                @Override
                public void failed(Exception exception) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a new comment or reply to comment/insert. A reply sends id as pid and the given pid as
     * origin_id, while a top-level comment sends pid "" and origin_id "0". On code "0" the new
     * item is built locally from the returned comment_id and the user's own details instead of
     * refetching.
     */
    private void addMessageComment_new(String content, boolean isRecomment, String id, String pid, String commentot, int position) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("content", content);
            jsonObject.put("info_id", detailId);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_type", "1");// 文章类型， [1 = 活动赞, 2 = 文章赞]

            if (isRecomment) {
                jsonObject.put("pid", id);
                jsonObject.put("origin_id", pid);

            } else {

                jsonObject.put("pid", "");
                jsonObject.put("origin_id", "0");

            }

            BstRequestClient.getInstance().postNoFilt(this, "comment/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObjects = new JSONObject(response);

                        String code = jsonObjects.getString("code");

                        if ("0".equals(code)) {
                            if (isRecomment) {
                                //回复评论
                                if (position == -1) {
                                    // A reply with position -1 has no parent row to attach to
                                    // locally, so the list is left as it is.
                                    return;
                                }
                                // The reply bean fills unused server fields with blanks. It sets
                                // origin_id to the parent comment and father_commentator to the
                                // user being answered.
                                InfoCommentBean bean = new InfoCommentBean();
                                bean.setId(jsonObjects.getJSONObject("info").getString("comment_id"));
                                bean.setInfo_id(detailId);
                                bean.setShop_id("");
                                bean.setMid(HUtils.getUserMid());
                                bean.setPraise("0");
                                bean.setPid("");
                                bean.setContent(content);
                                bean.setTo_mid("");
                                bean.setCreate_time(localTimeNow());
                                bean.setStatus("");
                                bean.setType("");
                                bean.setId_type("");
                                bean.setIs_accusation("");
                                bean.setOrigin_id(pid);
                                bean.setIsPraise("0");
                                bean.setCommentator(HUtils.getUserName());
                                bean.setAvatar(HUtils.getUsetHead());
                                bean.setFather_commentator(commentot);
                                InfoCommentBean infoCommentBean = commentAdepter.getData().get(position);

                                // The newest reply goes first in the parent's sub-list, which is
                                // created when the parent had none.
                                if (infoCommentBean.getList() != null) {
                                    infoCommentBean.getList().add(0, bean);
                                } else {
                                    ArrayList<InfoCommentBean> list = new ArrayList<>();
                                    list.add(bean);
                                    infoCommentBean.setList(list);
                                }
                                // Redraws the whole list because the change sits inside a parent
                                // row's nested replies rather than in the top-level list.
                                commentAdepter.notifyDataSetChanged();

                            } else {
                                //评论文章
                                InfoCommentBean bean = new InfoCommentBean();
                                // A top-level comment starts with zero likes and carries the
                                // user's level data, built from HUtils.
                                bean.setIsPraise("0");
                                bean.setPraise("0");
                                bean.setAvatar(HUtils.getUsetHead());
                                bean.setCommentator(HUtils.getUserName());
                                bean.setContent(content);
                                bean.setCreate_time(localTimeNow());
                                bean.setFather_commentator("");
                                bean.setId(jsonObjects.getJSONObject("info").getString("comment_id"));
                                bean.setInfo_id(detailId);
                                bean.setMid(HUtils.getUserMid());
                                bean.setPid("");
                                bean.setStatus("");

                                UserLevelBean levelBean = new UserLevelBean();
                                levelBean.setLevel(HUtils.getLevele());
                                levelBean.setName(HUtils.getLevelName());
                                levelBean.setPoint(HUtils.getLevelPoint());
                                bean.setLevelName(levelBean);

                                List<InfoCommentBean> beanList = commentAdepter.getData();
                                beanList.add(0, bean);
                                // setNewData is handed the adapter's own list after the insert at
                                // index 0, so the new comment appears first.
                                commentAdepter.setNewData(beanList);

                            }

                        } else {
                            toast(jsonObjects.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void finish() {

                    closeProgress();

                }

                @Override
                public void failed(Exception exception) {

                }
            });

        } catch (Exception e) {
            // showProgress has already run, so a failure while building or sending the request
            // closes the spinner here.
            closeProgress();
            e.printStackTrace();
        }

    }

    /**
     * This formats the current local time with the default zone. It only fills
     * create_time for comments that were added locally.
     */
    public static String localTimeNow() {
        // The pattern is year-month-day followed by 24-hour time with seconds. The Date built
        // below copies the current instant.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            Date now = new Date();
            date = new Date(now.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdf.format(date);
    }

    /**
     * Delivered on the main thread, so the handlers may touch views. Comment-like events reload
     * comments, and ACTIVITY_CODE closes the page. A login success reloads details, so join,
     * follow and ownership reflect the new user. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {

        switch (eventConfig) {

            case INFO_COMMENT_ZAN_SUC:
                getCommentData();
                break;
            case ACTIVITY_CODE:
                finish();
                break;
            case ACCOUNTLOGINSUCC:
                //登录成功
                getDetailData();
                break;

        }

    }

    /**
     * A PostCommentEvent of any content reloads the comment list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(PostCommentEvent event) {

        getCommentData();
    }


    /**
     * Undoes the EventBus registration made in beforeSetView. Without it, the bus would keep this
     * destroyed activity as a subscriber.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Each item is an image URL, loaded into the row's image view through
     * ImageUtil.loadImageMemory.
     */
    private class StoreSimgsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        StoreSimgsAdapter() {
            super(R.layout.item_activities_simgs);
        }

        @Override
        protected void convert(BaseViewHolder holder, String s) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), s, (ImageView) holder.getView(R.id.img_icon));
        }
    }

    /**
     * Binds participant rows from the task list. It caps the visible rows at three and decides per
     * row whether the owner's query button shows.
     */
    private class JoinAdapter extends BaseQuickAdapter<LocalDetailDataBean.TaskListBean.DataBean, BaseViewHolder> {

        JoinAdapter() {
            super(R.layout.activity_join_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, LocalDetailDataBean.TaskListBean.DataBean dataBean) {
            // Registers the query button with the item child click listener set in initRv.
            holder.addOnClickListener(R.id.tv_query);

            ImageUtil.loadHeadImage(ApplicationUtil.getContext(), dataBean.getAvatar(), (ImageView) holder.getView(R.id.img_activities_head));
            holder.setText(R.id.tv_user_name, dataBean.getNickname());
            // take_number empty or "0" shows nothing; "2", for example, shows "带2人".
            if (TextUtils.isEmpty(dataBean.getTake_number()) || dataBean.getTake_number().equals("0")) {
                holder.setText(R.id.tv_join_num, "");
            } else {

                holder.setText(R.id.tv_join_num, "带" + dataBean.getTake_number() + "人");
            }

            // The first participant, flagged by setJoinData, shows the sender tag and never the
            // query button. Other rows show the query button only when the viewer owns the
            // activity and phone entry was required.
            if (dataBean.isFirst()) {
                holder.setVisible(R.id.tv_query, false);
                holder.setVisible(R.id.tv_sender, true);
            } else {
                if (isShow == 1) {
                    if (isNeedMobliePhone == 1) {
                        holder.setVisible(R.id.tv_query, true);
                    } else {
                        holder.setVisible(R.id.tv_query, false);
                    }
                } else {
                    holder.setVisible(R.id.tv_query, false);
                }

                holder.setVisible(R.id.tv_sender, false);
            }
        }

        /**
         * Caps the rows at three: five participants give 3, two give 2 and none gives 0. Anyone
         * past the third is reached through the view-all screen.
         */
        @Override
        public int getItemCount() {
            if (mData.size() > 0) {
                if (mData.size() > 3) {
                    return 3;
                } else {
                    return mData.size();
                }
            }
            return 0;
        }
    }

    /**
     * The layout for this page, holding every view id that initView looks up.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_local_activities_detail;
    }

    /**
     * Flags index 0 as first and replaces the adapter data; a null or empty task list keeps the
     * previous rows. The view-all link shows only with more than three participants, the same
     * limit getItemCount applies. For example, four participants show three rows plus the link.
     */
    private void setJoinData() {

        if (detailDataBean.getTaskList().getData() != null && detailDataBean.getTaskList().getData().size() > 0) {

            // Only index 0 is flagged; every other item keeps its existing first value.
            for (int i = 0; i < detailDataBean.getTaskList().getData().size(); i++) {

                if (i == 0) {
                    detailDataBean.getTaskList().getData().get(i).setFirst(true);
                }
            }
            joinAdapter.setNewData(detailDataBean.getTaskList().getData());
        }

        if (joinAdapter.getData().size() > 3) {
            tv_query_all.setVisibility(View.VISIBLE);
        } else {
            tv_query_all.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the participant detail view, using placeholders wherever a field is empty or "0". The
     * type is "1" with a real phone number and "" with the placeholder.
     */
    private void showQueryView(LocalDetailDataBean.TaskListBean.DataBean dataBean) {

        QureyView qureyView = new QureyView(LocalActivitiesDetailActivity.this);
        qureyView.setHeadPic(dataBean.getAvatar());
        if (TextUtils.isEmpty(dataBean.getMobile()) || "0".equals(dataBean.getMobile())) {
            qureyView.setPhone("未填写手机号");
            qureyView.setType("");
        } else {
            qureyView.setPhone(dataBean.getMobile());
            qureyView.setType("1");
        }

        if (TextUtils.isEmpty(dataBean.getTake_number()) || "0".equals(dataBean.getTake_number())) {
            qureyView.setTaskNum("未填写人数");
        } else {

            qureyView.setTaskNum(dataBean.getTake_number() + "人");
        }

        qureyView.setUserName(dataBean.getNickname());
        if (TextUtils.isEmpty(dataBean.getWx_account()) || "0".equals(dataBean.getWx_account())) {

            qureyView.setWeixin("未填写微信号");
        } else {

            qureyView.setWeixin(dataBean.getWx_account());
        }
        qureyView.show();


    }

    /**
     * An empty number opens nothing; otherwise the call dialog is shown for it.
     */
    private void requestPhone(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            showPhoneDialog(mobile);
        }
    }

    private void showPhoneDialog(String mobile) {
        TelephoneDialog telephoneDialog = new TelephoneDialog(this, mobile);
        telephoneDialog.show();
    }

    /**
     * A bottom menu with two map entries. Each entry refuses an empty address, then parses lat and
     * lng as doubles and passes them with the address to BaiBuSkipUtils. Both coordinates must
     * therefore be numeric strings.
     */
    public void showDaoHangBotommMenu() {
        final BottomMenuFragment fragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();
        final MenuItem menuItem1 = new MenuItem();
        final MenuItem menuItem2 = new MenuItem();


        menuItem1.setText("高德地图");
        menuItem2.setText("百度地图");


        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        menuItem2.setStyle(MenuItem.MenuItemStyle.COMMON);


        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {

                if (TextUtils.isEmpty(detailDataBean.getInfo().getAddress())) {
                    Toast.makeText(LocalActivitiesDetailActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaiBuSkipUtils.getInstance().SkipGaoDe(LocalActivitiesDetailActivity.this, Double.parseDouble(detailDataBean.getInfo().getLat()), Double.parseDouble(detailDataBean.getInfo().getLng()), detailDataBean.getInfo().getAddress());
            }
        });

        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                if (TextUtils.isEmpty(detailDataBean.getInfo().getAddress())) {
                    Toast.makeText(LocalActivitiesDetailActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                BaiBuSkipUtils.getInstance().SkipBaidu(LocalActivitiesDetailActivity.this, Double.parseDouble(detailDataBean.getInfo().getLat()), Double.parseDouble(detailDataBean.getInfo().getLng()), detailDataBean.getInfo().getAddress());
            }
        });

        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);
        fragment.setMenuItems(menuItemList);
        fragment.show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 删除活动接口
     */
    private void deleteActivity() {


        // Deletes this activity by info_id behind a spinner. On code 0 the page closes, and the
        // server message is toasted either way. Only the owner sees the delete button that leads
        // here.
        try {

            showProgress();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", detailId);

            BstRequestClient.getInstance().postNoFilt(LocalActivitiesDetailActivity.this, "local/activitys/deleteActivity", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 0) {
                            LocalActivitiesDetailActivity.this.finish();
                        }
                        toast(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void finish() {

                    closeProgress();

                }

                @Override
                public void failed(Exception exception) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirms before deleting the activity; only the confirm action calls deleteActivity.
     */
    private void show() {
        PromptView promptView = new PromptView(LocalActivitiesDetailActivity.this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                deleteActivity();
            }
        });
        promptView.setMessage("确认删除活动?");
        promptView.show();
    }

    /**
     * Confirmation path for activities without phone entry. The spinner opens here because
     * signUpFun does not open one itself, while its finish callback closes it.
     */
    private void showSignUpviews() {
        PromptView promptView = new PromptView(LocalActivitiesDetailActivity.this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                showProgress();
                signUpFun();
            }
        });
        promptView.setMessage("确认报名么?");
        promptView.show();
    }

    /**
     * Sends a bare sign-up: mobile, wx_account and take_number empty, nickname taken from the
     * detail info. The code is parsed from its string. Code 0 reloads details, which switches the
     * button to joined, and any other code toasts the message.
     */
    private void signUpFun() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("activity_id", detailDataBean.getInfo().getId());
            jsonObject.put("mobile", "");
            jsonObject.put("nickname", detailDataBean.getInfo().getNickname());
            jsonObject.put("wx_account", "");
            jsonObject.put("take_number", "");
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "local/activitys/takeIn", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        if (code == 0) {
                            getDetailData();
                        } else {
                            ToastUtil.showShortToast(jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception exception) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the sign-up form for the activity's id. Its success callback reloads details, so the
     * button and participants update.
     */
    private void showSignUpView() {

        SignUpView signUpView = new SignUpView(LocalActivitiesDetailActivity.this);
        signUpView.setActivity_id(detailDataBean.getInfo().getId());
        signUpView.setSignUpCallBack(new SignUpView.signUpCallBack() {
            @Override
            public void callBackDataSyccess() {

                getDetailData();

            }
        });
        signUpView.show();

    }

    /**
     * 时间戳转日期
     *
     * @param timeStamp
     * @return
     */
    public String timeStamp2Date(String timeStamp) {
        // Treats the input as Unix seconds and multiplies by 1000 for Date, so "60" becomes 60000
        // ms. Formatting uses the device's default zone and stops at minutes. Non-numeric input is
        // printed and returned unchanged.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long unix = Long.parseLong(timeStamp);
            Date date = new Date(unix * 1000);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return timeStamp;
        }
    }

    /**
     * Current time in whole seconds: milliseconds divided by 1000, then narrowed to int by parsing
     * its string form.
     */
    public static int getTimestamp() {

        return Integer.valueOf(String.valueOf(new Date().getTime() / 1000));

    }


    /**
     * Follows the activity with type "1". On code 0 it sets is_follow to "1" and swaps the icon,
     * so the next tap cancels. The server message is toasted whatever the code.
     */
    public void addCollect(String activity_id) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "1");
            jsonObject.put("info_id", activity_id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "user/follow/add", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {

                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(response, RequestBean.class);
                        if (bean.getCode() == 0) {
                            //收藏成功
                            detailDataBean.getInfo().setIs_follow("1");
                            iv_collect.setImageResource(R.drawable.icon_activity_collected);

                        }
                        toast(bean.getMessage());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void finish() {

                    closeProgress();

                }

                @Override
                public void failed(Exception exception) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the follow with type "1". On code 0 it sets is_follow back to "0" and restores the
     * uncollected icon. The server message is always toasted.
     */
    private void canceCollect(String infoid) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("info_id", infoid);
            jsonObject.put("type", "1");
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "user/follow/cancel", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {

                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(response, RequestBean.class);
                        if (bean.getCode() == 0) {
                            //成功
                            detailDataBean.getInfo().setIs_follow("0");
                            iv_collect.setImageResource(R.drawable.icon_activity_collect);
                        }
                        toast(bean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception exception) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
