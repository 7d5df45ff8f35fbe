/*
 * Builds the share-to-earn invite screen and fills it from two token-carrying POST requests, one
 * for partner details and one for the list of bound friends. beforeSetView binds the views,
 * creates the share dialogs and then starts both requests. The partner reply stores the link,
 * code, QR and text values in string fields that the click handlers and dialog listeners read
 * later; while those fields are still empty, the handlers that check them show a "data failed"
 * toast. The friend reply fills the RecyclerView and may start a Timer-driven auto-scroll, which
 * onDestroy cancels. An AppBarLayout offset listener fades the toolbar in as the header collapses.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.RequestPeopleActivity;
import com.fenrimex.team.lexbst.ui.activity.sign.adapter.ShareFriendAdapter;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareFriendBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.PartnermanagerBean;
import com.fenrimex.team.lexbst.ui.bean.SpreadWithdrawBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.InvitationPostDialog;
import com.fenrimex.team.lexbst.widge.MyVipCodeView_New;
import com.fenrimex.team.lexbst.widge.PartnerShareLjView;
import com.fenrimex.team.lexbst.widge.PosterShare;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.TimeTaskRvScroll;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeFactory;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeView;
import com.fenrimex.team.lexbst.widge.marqueeview.SimpleInviteTextMv;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 分享赚钱：邀请朋友界面
 */
public class ShareFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared link for the link dialog and the poster dialog; it stays empty until setPartnerData
     * succeeds, and every reader checks it for emptiness first.
     */
    private String spread_url = "";
    /**
     * Default share description and title, replaced by the server's values in setPartnerData.
     */
    private String des_share = "推广员推广链接";
    private String title_share = "推广员";
    /**
     * Passed to invitationDownload by the tv_extension_wx button, which refuses an empty value.
     */
    private String spread_link = "";//邀请下载二维码
    private String mSpread_code = "";//邀请码
    private String spread_code_qrcode = "";//邀请码二维码
    private String spread_code_scene = "";//邀请码描述
    private String vip_images_bottom_text = "";
    private String mSpread_post = "";

    private ShareFriendAdapter friendAdapter;
    private RecyclerView rvFriend;
    private PartnerShareLjView shareLjView;
    private ShareView shareView;
    private MyVipCodeView_New myVipCodeView;
    private InvitationPostDialog invitationPostDialog;
    private TextView tv_invitation_code;
    private View tv_more;
    private MarqueeView<TextView, String> mvNotice;
    private Toolbar tl_bar;
    private TextView title_text;
    /**
     * Auto-scroll timer for the friend list; at most one is kept, and setFriendData cancels the
     * previous one before replacing it.
     */
    private Timer timer;

    /**
     * Starts this screen; the Intent carries no extras because all data is fetched once the screen
     * is set up.
     */
    public static void getInstance(Context mContext) {
        Intent intent = new Intent(mContext, ShareFriendActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_share_friend;
    }

    /**
     * initView must run before the requests are sent, because their replies write into
     * tv_invitation_code, mvNotice, friendAdapter and tv_more.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initDialog();
        getPartnerData();
        getFriendData();
    }

    /**
     * The listener fields passed here are assigned by field initialisers during construction, so
     * they are already non-null when these dialogs receive them.
     */
    private void initDialog() {
        shareView = new ShareView(this, shareBack);
        shareLjView = new PartnerShareLjView(this, ljListner);
        myVipCodeView = new MyVipCodeView_New(this);
        myVipCodeView.setCodeCopyListner(speadCodeCopy);
        invitationPostDialog = new InvitationPostDialog(this);
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText("分享赚钱");
        findViewById(R.id.ll_back).setOnClickListener(this);
        //rvFriend
        rvFriend = findViewById(R.id.rv_friend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvFriend.setLayoutManager(linearLayoutManager);
        friendAdapter = new ShareFriendAdapter();
        friendAdapter.bindToRecyclerView(rvFriend);
        rvFriend.hasFixedSize();
        rvFriend.setNestedScrollingEnabled(false);
        rvFriend.setFocusableInTouchMode(false);
        //tv_copy
        findViewById(R.id.tv_copy).setOnClickListener(this);
        tv_invitation_code = findViewById(R.id.tv_invitation_code);
        //tv_extension
        findViewById(R.id.tv_extension_link).setOnClickListener(this);
        findViewById(R.id.tv_extension_wx).setOnClickListener(this);
        findViewById(R.id.tv_extension_poster).setOnClickListener(this);
        findViewById(R.id.tv_extension_vip).setOnClickListener(this);
        //mv_notice
        mvNotice = findViewById(R.id.mv_notice);
        //tv_more
        tv_more = findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        //title bar
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        ImageView btn_back = findViewById(R.id.btn_back);
        title_text = findViewById(R.id.title_text);
        tl_bar = findViewById(R.id.tl_bar);
        // verticalOffset is 0 when the header is fully expanded and grows more negative as it
        // collapses; only its absolute value is used.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int toolbarHeight = tl_bar.getHeight();
                // With a toolbar height of 150 px, an offset of -75 keeps the white back icon, and
                // -150 or beyond switches it to black.
                if (Math.abs(verticalOffset) < toolbarHeight) {
                    btn_back.setImageResource(R.drawable.icon_back_white);
                } else {
                    btn_back.setImageResource(R.drawable.icon_back_black);
                }
                // Up to one toolbar height the fade is proportional (-75 of 150 gives alpha 127).
                // Past that, the background is set to solid white, and that colour drawable is
                // what TitleAlphaChange fades on the next scroll back.
                if (Math.abs(verticalOffset) <= toolbarHeight) {
                    TitleAlphaChange(Math.abs(verticalOffset), toolbarHeight);
                } else {
                    tl_bar.setBackgroundColor(ContextCompat.getColor(ShareFriendActivity.this, R.color.white));
                }
            }
        });
    }

    /**
     * Scales the toolbar background and the grey (51,51,51) title text to the same alpha, 255
     * times change divided by heightAlpha. Float division keeps the fraction exact; a zero height
     * before layout yields NaN, which the int cast turns into 0.
     */
    private void TitleAlphaChange(int change, float heightAlpha) {
        try {
            Drawable mDrawable = tl_bar.getBackground();
            // A toolbar without a background drawable is left unchanged, title colour included.
            if (mDrawable == null) return;
            float fraction = Math.abs(change) / Math.abs(heightAlpha);
            int newAlpha = (int) (255 * fraction);
            mDrawable.setAlpha(newAlpha);
            title_text.setTextColor(Color.argb(newAlpha, 51, 51, 51));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_copy://复制
                // Copies whatever tv_invitation_code currently shows. That is the server code once
                // setPartnerData has run, and the layout's own text before then.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData clip = ClipData.newPlainText("simple text copy", tv_invitation_code.getText().toString());
                // getSystemService can return null, in which case nothing is copied and no toast
                // appears.
                if (cmb != null) {
                    cmb.setPrimaryClip(clip);
                    toast("已复制到剪切板，快去分享吧！");
                }
                break;
            case R.id.tv_more:
                startActivity(new Intent(this, RequestPeopleActivity.class));
                break;
            case R.id.tv_extension_link://复制链接
                // The link dialog opens without any data check; its listener validates spread_url
                // when one of its actions is tapped.
                if (null != shareLjView) {
                    shareLjView.show();
                }
                break;
            case R.id.tv_extension_wx:
                invitationDownload(spread_link);
                break;
            case R.id.tv_extension_poster:
                showDownloadPost();
                break;
            case R.id.tv_extension_vip:
                // The QR code dialog needs the code; the QR image, scene and bottom text are
                // passed on even if empty.
                if (!TextUtils.isEmpty(mSpread_code)) {
                    myVipCodeView.show(spread_code_qrcode, mSpread_code, spread_code_scene, vip_images_bottom_text);
                } else {
                    toast("获取数据失败,请稍后再试");
                }
                break;
        }
    }

    /**
     * Reports the share outcome as a toast; the share type argument is not used.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int type) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int type) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    private PartnerShareLjView.PartnerShareLjListner ljListner = new PartnerShareLjView.PartnerShareLjListner() {
        @Override
        public void share() {
            // The emptiness check comes before dismiss, so on failure the link dialog stays open
            // behind the toast.
            if (spread_url == null || spread_url.isEmpty()) {
                toast("数据获取失败，请稍后再试");
                return;
            }
            // The link dialog is closed before the share sheet opens, so only one of them is
            // visible.
            shareLjView.dismiss();
            shareView.showForUrl(spread_url, title_share, des_share, shareView.SHARE_URL);
        }

        @Override
        public void copy() {
            // Unlike share(), copy() dismisses first, so the dialog closes even when there is
            // nothing to copy.
            shareLjView.dismiss();
            if (spread_url == null || spread_url.isEmpty()) {
                toast("数据获取失败，请稍后再试");
                return;
            }
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData clip = ClipData.newPlainText("simple text copy", spread_url);
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
                toast("已复制到剪切板，快去分享吧！");
            }
        }
    };

    private MyVipCodeView_New.SpeadCodeCopy speadCodeCopy = new MyVipCodeView_New.SpeadCodeCopy() {
        @Override
        public void copy() {
            // Closes the QR code view before copying the plain invite code, or before showing the
            // failure toast.
            myVipCodeView.dismiss();
            if (mSpread_code == null || mSpread_code.isEmpty()) {
                toast("数据获取失败，请稍后再试");
                return;
            }
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData clip = ClipData.newPlainText("simple text copy", mSpread_code);
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
                toast("已复制到剪切板，快去分享吧！");
            }
        }
    };

    private void showDownloadPost() {
        // Only spread_url is checked here, so the poster dialog can receive an empty code. The
        // poster button and the empty-list view both call this method.
        if (!TextUtils.isEmpty(spread_url)) {
            // isPosterEmpty() is true while the dialog's code label is still empty, so the code and link
            // are handed to the dialog on its first open.
            if (invitationPostDialog.isPosterEmpty()) {
                invitationPostDialog.setData(mSpread_code, spread_url);
            }
            invitationPostDialog.show();
        } else {
            toast("获取数据失败,请稍后再试");
        }
    }

    /**
     * 分享海报
     */
    private void invitationDownload(String url) {
        // Builds a fresh PosterShare on each tap and shows it for the given URL.
        if (!TextUtils.isEmpty(url)) {
            PosterShare posterShare = new PosterShare(this);
            posterShare.show(url);
        } else {
            toast("获取数据失败,请稍后再试");
        }
    }

    //获取合伙数据
    private void getPartnerData() {
        try {
            // The progress indicator is closed from the callback's finish(), not from onResponse.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "partner/detail_v5", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setPartnerData(response);
                }

                @Override
                public void failed(Exception e) {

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

    private void setPartnerData(String response) {
        try {
            // Any exception in this method, including a reply with no info object, is caught below
            // and leaves the remaining fields unchanged.
            PartnermanagerBean mPartnerData = BstRequestClient.getInstance().getGson().fromJson(response, PartnermanagerBean.class);
            // A non-zero code shows the server message and keeps the previous field values.
            if (mPartnerData.getCode() != 0) {
                toast(mPartnerData.getMessage());
                return;
            }
            spread_url = mPartnerData.getInfo().getSpread_url();
            title_share = mPartnerData.getInfo().getSpread_title();
            des_share = mPartnerData.getInfo().getSpread_desc();
            mSpread_post = mPartnerData.getInfo().getSpread_post();
            mSpread_code = mPartnerData.getInfo().getSpread_code();
            // The displayed code is what the tv_copy button copies.
            tv_invitation_code.setText(mSpread_code);
            spread_code_qrcode = mPartnerData.getInfo().getSpread_code_qrcode();
            spread_code_scene = mPartnerData.getInfo().getSpread_code_scene();
            spread_link = mPartnerData.getInfo().getSpread_link();
            vip_images_bottom_text = mPartnerData.getInfo().getVip_images_bottom_text();
            // Without withdrawal records the method stops after storing the fields, so the marquee
            // is never set up or started.
            if (mPartnerData.getInfo().getSpread_withdraw_log() == null || mPartnerData.getInfo().getSpread_withdraw_log().size() <= 0) {
                return;
            }
            List<SpreadWithdrawBean> withdraw_log = mPartnerData.getInfo().getSpread_withdraw_log();
            List<String> mvData = new ArrayList<>();
            for (SpreadWithdrawBean spread : withdraw_log) {
                // A record for user u1 with amount 20 becomes "恭喜u1获得20元".
                mvData.add("恭喜" + spread.getUsername() + "获得" + spread.getAmount() + "元");
            }
            MarqueeFactory simpleInviteTextMv = new SimpleInviteTextMv<>(this);
            simpleInviteTextMv.setData(mvData);
            //设置跑马灯 动画
            mvNotice.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
            mvNotice.setMarqueeFactory(simpleInviteTextMv);
            mvNotice.startFlipping();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取朋友列表
    private void getFriendData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", "1");
            // No progress indicator for this request; failed() and finish() do nothing, so a
            // failed request leaves the list as the layout shows it.
            BstRequestClient.getInstance().postNoFilt(this, "partner/bindLists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setFriendData(response);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFriendData(String response) {
        try {
            // The first parse reads only the response code, without needing the element type of
            // info.
            BaseBean baseCode = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseCode.getCode() != 0) {
                return;
            }
            // The second parse uses a TypeToken so Gson knows the generic list element type, which
            // would otherwise be erased.
            BaseBean<List<ShareFriendBean>> friendData = BstRequestClient.getInstance().getGson().fromJson(response,
                    new TypeToken<BaseBean<List<ShareFriendBean>>>() {
                    }.getType());
            // A null info throws here and is swallowed by the catch, so neither the list nor the
            // empty view is shown.
            if (friendData.getInfo().size() > 0) {
                List<ShareFriendBean> shareFriendBeans = friendData.getInfo();
                friendAdapter.setNewData(shareFriendBeans);
                // With more than three entries the list is auto-scrolled every 100 ms, starting
                // after 100 ms. The Timer is kept in a field and cancelled when this screen is
                // destroyed, and a new successful reply replaces any earlier one.
                if (shareFriendBeans.size() > 3) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimeTaskRvScroll(this, rvFriend), 100, 100);
                }
                // "More" is shown only when at least one friend is listed.
                tv_more.setVisibility(View.VISIBLE);
            } else {
                //显示空布局
                friendAdapter.setEmptyView(initEmptyView());
                // The empty view set just above is what the adapter shows once the data is
                // cleared.
                friendAdapter.setNewData(null);
                tv_more.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no further scroll tasks are scheduled against the
        // destroyed list; a task already running is allowed to finish.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private View initEmptyView() {
        // Builds the empty-list view: the whole invitation text is underlined and coloured #FB5A46
        // by overriding updateDrawState.
        View view = getLayoutInflater().inflate(R.layout.layout_share_friend_empty_view, null, false);
        TextView tv = view.findViewById(R.id.tv_invitation_friend);
        String tvStr = tv.getText().toString();
        SpannableString spannableString = new SpannableString(tvStr);
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FB5A46"));
            }
        };
        // The span covers the full text from 0 to its length.
        spannableString.setSpan(underlineSpan, 0, tvStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        // The click listener is on the whole empty view, not just the text, and opens the same
        // poster dialog as the poster button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadPost();
            }
        });
        return view;
    }
}
