/*
 * Runs the daily check-in screen: a seven-column week strip, a month calendar, a points balance,
 * partner earnings with a scrolling feed, and eight tasks that earn points. beforeSetView binds
 * the views and builds the dialogs, then sends several POST requests that each carry the user
 * token. Each callback parses its JSON and fills only its own part of the screen. Shared fields
 * carry state between callbacks and clicks: signStatus gates the check-in button, userStatus picks
 * between the cash dialog and the share-earn page, and each task row's label text decides whether
 * a tap leaves the screen or claims points. A successful check-in or claim posts an EventBus event
 * and reloads the balance.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.activity.AdExtensionActivity;
import com.fenrimex.team.lexbst.ui.activity.live.bean.TotalLiveBean;
import com.fenrimex.team.lexbst.ui.activity.sign.activity.MoneyMakingRankActivity;
import com.fenrimex.team.lexbst.ui.activity.sign.activity.ShareEarnActivity;
import com.fenrimex.team.lexbst.ui.activity.sign.activity.ShareFriendActivity;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnSetStatusBean;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnStatusBean;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnUserDataBean;
import com.fenrimex.team.lexbst.ui.activity.sign.widget.GetCashDialog;
import com.fenrimex.team.lexbst.ui.activity.sign.widget.WithdrawalDialog;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.DaySignDateBean;
import com.fenrimex.team.lexbst.ui.bean.PartnermanagerBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.event.TaskBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.SignCalendarView;
import com.fenrimex.team.lexbst.widge.SignRuleDialog;
import com.fenrimex.team.lexbst.widge.TaskCompleteSucDialog;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeFactory;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeView;
import com.fenrimex.team.lexbst.widge.marqueeview.SimpleTextMv;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaySignedActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Filled by setData, getLiveBean and changeSignStatus; tvSignTime holds the consecutive-day
     * count and is hidden while signStatus is "0".
     */
    private TextView tvSignSituation, tvSignTime, tvLiveBean;
    private TextView tvInvitationReward, tvExtensionReward;
    /**
     * Each of these eight labels holds one task's state as "去完成", "去领取" or "已完成", and onClick
     * reads the text back to decide what a tap does, so changing the wording in setTaskData or
     * getPoints also changes click behaviour.
     */
    private TextView tvReadInfo, tvCommentInfo, tvBrowseMerchant, tvCollectionMerchant, tvReleaseInfo, tvSettleMerchant, tvBindPhone, tvDownload;
    private TextView tvSign;
    private RecyclerView rv_sign;
    /**
     * Today's month and day in "MM-dd" form; the week adapter compares each item's date string
     * with it to mark the current day.
     */
    private String today_md;
    /**
     * Receives the month grid that setMonthData pads out to whole weeks.
     */
    private SignCalendarView signCalendarView;
    private SignedStatusAdapter signedStatusAdapter;
    private MarqueeView<TextView, String> mvProfit;

    private TaskCompleteSucDialog taskCompleteSucDialog;
    private GetCashDialog cashDialog;
    private WithdrawalDialog withdrawalDialog;
    private SignRuleDialog ruleDialog;
    /**
     * minAmount is the balance string from the last successful UserPoint/balance response and
     * stays null until one arrives; it is handed to the withdrawal page. signStatus comes from the
     * launching Intent, where "0" means not yet checked in.
     */
    private String minAmount, signStatus;

    /**
     * Promotion code and poster from partner/detail_v5; they stay empty strings until that
     * response is parsed and are passed to every share-earn launch.
     */
    private String mSpread_post = "", mSpread_code = "";
    /**
     * One congratulation line per earnings message, rebuilt on each partner response and passed to
     * the share-earn page; the same list object is cleared and refilled rather than replaced.
     */
    private ArrayList<String> profitMessage = new ArrayList<>();
    private View tl_bar;
    private TextView title_text;
    private ShareView shareView;
    /**
     * Share payload for the merchant card button, read from alliance_share_data; while the URL is
     * empty that button does nothing.
     */
    private String share_url_league, share_title_league, share_desc_league, share_img_league;
    private View v_new_user, ll_new_user;
    /**
     * Set by getTaskStatus and withdrawalCash. The value 0 or 1 shows the new-user entry, and 0
     * also opens the cash dialog. Any other value hides the entry. Because an int field starts at
     * 0, taps on the new-user entry open the cash dialog until a response says otherwise.
     */
    private int userStatus;
    private ImageView btn_back;


    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Views and dialogs must exist before the requests go out, because the callbacks write
        // into those views and into signCalendarView and cashDialog; the balance is not requested
        // here but in onResume.
        initView();
        initDialog();
        getData();
        getMonthSData();
        getPartnerData();
        getTaskData();
        getTaskStatus();
    }

    private void initView() {
        // Only "0" lets the check-in button send a request; a missing extra leaves null, which
        // changeSignStatus and onClick treat the same as already checked in.
        signStatus = getIntent().getStringExtra("signStatus");
        findViewById(R.id.ll_back).setOnClickListener(this);
        tl_bar = findViewById(R.id.tl_bar);
        // Setting a colour gives the toolbar a background drawable, so TitleAlphaChange has
        // something to fade instead of returning early.
        tl_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        title_text = findViewById(R.id.title_text);
        title_text.setText("签到");
        AppBarLayout appBarLayout = findViewById(R.id.ac_appbar);
        appBarLayout.addOnOffsetChangedListener(this);
        tvSign = findViewById(R.id.tv_sign);
        tvSign.setOnClickListener(this);
        rv_sign = findViewById(R.id.rv_sign);
        tvSignSituation = findViewById(R.id.tv_sign_situation);
        tvSignTime = findViewById(R.id.tv_sign_time);
        tvLiveBean = findViewById(R.id.tv_live_bean);
        findViewById(R.id.tv_rule).setOnClickListener(this);

        initAdapter();
        today_md = getTime();

        tvInvitationReward = findViewById(R.id.tv_invitation_reward);
        tvExtensionReward = findViewById(R.id.tv_extension_reward);
        findViewById(R.id.fl_withdrawal).setOnClickListener(this);
        mvProfit = (MarqueeView) findViewById(R.id.mv_profit);
        // Tapping any scrolling earnings line opens the earnings ranking, whichever item was
        // tapped.
        mvProfit.setOnItemClickListener(new com.fenrimex.team.lexbst.widge.marqueeview.util.OnItemClickListener<TextView, String>() {
            @Override
            public void onItemClickListener(TextView view, String s, int i) {
                MoneyMakingRankActivity.getInstance(DaySignedActivity.this);
            }
        });
        findViewById(R.id.tv_merchant_card_get).setOnClickListener(this);
        findViewById(R.id.tv_distributor_plan_get).setOnClickListener(this);
        findViewById(R.id.tv_extension_goods_get).setOnClickListener(this);

        tvReadInfo = findViewById(R.id.tv_read_info);
        findViewById(R.id.cl_read_info).setOnClickListener(this);
        tvCommentInfo = findViewById(R.id.tv_comment_info);
        findViewById(R.id.cl_comment_info).setOnClickListener(this);
        tvBrowseMerchant = findViewById(R.id.tv_browse_merchant);
        findViewById(R.id.cl_browse_merchant).setOnClickListener(this);
        tvCollectionMerchant = findViewById(R.id.tv_collection_merchant);
        findViewById(R.id.cl_collection_merchant).setOnClickListener(this);
        tvReleaseInfo = findViewById(R.id.tv_release_info);
        findViewById(R.id.cl_release_info).setOnClickListener(this);
        tvSettleMerchant = findViewById(R.id.tv_settle_merchant);
        findViewById(R.id.cl_settle_merchant).setOnClickListener(this);
        tvBindPhone = findViewById(R.id.tv_bind_phone);
        findViewById(R.id.cl_bind_phone).setOnClickListener(this);
        tvDownload = findViewById(R.id.tv_download);
        findViewById(R.id.cl_download).setOnClickListener(this);

        findViewById(R.id.tv_sign_withdraw).setOnClickListener(this);

        findViewById(R.id.tv_share_local_news_get).setOnClickListener(this);
        findViewById(R.id.cl_five_share).setOnClickListener(this);
        findViewById(R.id.cl_thirty_eight_share).setOnClickListener(this);
        ll_new_user = findViewById(R.id.ll_new_user);
        ll_new_user.setOnClickListener(this);
        v_new_user = findViewById(R.id.v_new_user);
        findViewById(R.id.tv_local_ad_get).setOnClickListener(this);
        btn_back = findViewById(R.id.btn_back);
    }

    private void initAdapter() {
        // Seven columns, so the week data lays out seven days to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        rv_sign.setLayoutManager(gridLayoutManager);
        signedStatusAdapter = new SignedStatusAdapter();
        signedStatusAdapter.bindToRecyclerView(rv_sign);
    }

    private void initDialog() {
        signCalendarView = new SignCalendarView(this);
        ruleDialog = new SignRuleDialog(this);
        // shareBack is a field initialiser, so it is already assigned by the time initDialog runs.
        shareView = new ShareView(this, shareBack);
        taskCompleteSucDialog = new TaskCompleteSucDialog(this);
        cashDialog = new GetCashDialog(this);
        // Confirming the cash dialog requests the red packet; on success withdrawalCash swaps this
        // dialog for the countdown dialog.
        cashDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawalCash();
            }
        });
        withdrawalDialog = new WithdrawalDialog(this);
        // The countdown dialog's button opens the share-earn page with mode 1, where the other
        // entry points pass 0.
        withdrawalDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawalDialog.dismiss();
                ShareEarnActivity.getInstance(DaySignedActivity.this, 1, mSpread_code, mSpread_post, profitMessage);
            }
        });
    }

    // 分享回调
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int which) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int which) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int which) {
            ToastUtil.showShortToast("分享取消");
        }
    };


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 with the app bar fully expanded and grows negative as it collapses;
        // the toolbar height is the distance over which the bar fades in.
        int extraHeight = tl_bar.getHeight();//扩张的高度
        int offsetAbs = Math.abs(verticalOffset);
        title_text.setVisibility(View.VISIBLE);
        // The back icon stays white while the collapse distance is below the toolbar height and
        // turns black once it reaches that height.
        if (Math.abs(verticalOffset) < extraHeight) {
            btn_back.setImageResource(R.drawable.icon_back_white);
        } else {
            btn_back.setImageResource(R.drawable.icon_back_black);
        }

        // Within the toolbar height the bar and title fade in proportionally; past it they are
        // forced fully opaque. Example: height 100 px and offset -40 give alpha 40/100*255 = 102,
        // while offset -150 gives a plain white bar and black title.
        if (Math.abs(verticalOffset) <= extraHeight) {
            TitleAlphaChange(offsetAbs, extraHeight);
        } else {
            tl_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            title_text.setTextColor(ContextCompat.getColor(this, R.color.color_text_black));
        }
    }


    private void TitleAlphaChange(int offset, float extraHeight) {
        try {
            if (tl_bar.getBackground() == null) return;
            // offset is an int divided by a float, so this is float division: 50 over 100 gives
            // 0.5 * 255 = 127.5, truncated to 127. With a height of 0 this is only reached at
            // offset 0, where 0/0 is NaN and the cast yields alpha 0.
            int mAlpha = (int) ((Math.abs(offset) / Math.abs(extraHeight)) * 255);
            tl_bar.getBackground().setAlpha(mAlpha);
            title_text.setTextColor(Color.argb(mAlpha, 0x33, 0x33, 0x33)); //#333333

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns reload nothing; a return from the withdrawal page started
        // with REQUESTCODE_COIN_TX refreshes the balance it may have changed.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUESTCODE_TX) {
            getPartnerData();
        }
        if (requestCode == REQUESTCODE_COIN_TX) {
            getLiveBean();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here keeps the balance current every time the screen comes back to the
        // foreground, including after the claim and check-in flows elsewhere.
        getLiveBean();
    }

    /**
     * Request codes matched in onActivityResult; REQUESTCODE_COIN_TX is the one tv_sign_withdraw
     * starts the withdrawal page with.
     */
    private static final int REQUESTCODE_TX = 100;
    private static final int REQUESTCODE_COIN_TX = 101;

    private void withdrawalCash() {
        try {
            JSONObject jsonObj = new JSONObject();
            // Posts the token to NewUser/task/setRedPacket; only a response with code 0 changes
            // state, and network failures are silently ignored.
            jsonObj.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(DaySignedActivity.this, "/NewUser/task/setRedPacket", jsonObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseBody) {
                    try {
                        // Parsed twice: first without a type to read the code, then with a
                        // TypeToken so info comes back as a ShareEarnSetStatusBean.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseBody, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<ShareEarnSetStatusBean> baseBeans = BstRequestClient.getInstance().getGson().fromJson(responseBody, new TypeToken<BaseBean<ShareEarnSetStatusBean>>() {
                            }.getType());
                            ShareEarnSetStatusBean shareEarnSetStatusBean = baseBeans.getInfo();
                            // The new status replaces userStatus, so later taps on the new-user
                            // entry follow it instead of reopening the cash dialog.
                            userStatus = shareEarnSetStatusBean.getStatus();


                            // The cash dialog is closed before the countdown dialog is shown, so
                            // the two are never open together.
                            cashDialog.dismiss();

                            // end_time is treated as seconds on the same clock as getTimestamp,
                            // and the difference is scaled to milliseconds: an end 3600 s ahead
                            // starts a 3,600,000 ms countdown. A non-numeric end_time throws here,
                            // leaving the cash dialog closed and no countdown shown.
                            long diffTime = Long.parseLong(shareEarnSetStatusBean.getEnd_time()) - getTimestamp();
                            withdrawalDialog.start(diffTime * 1000);
                            withdrawalDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTaskStatus() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("token", HUtils.getToken());

            // Reads the new-user state from NewUser/task/taskStatus; the result lives under
            // info.user_data.status.
            BstRequestClient.getInstance().postNoFilt(DaySignedActivity.this, "/NewUser/task/taskStatus", jsonObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseBody) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseBody, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<ShareEarnStatusBean> baseBeans = BstRequestClient.getInstance().getGson().fromJson(responseBody, new TypeToken<BaseBean<ShareEarnStatusBean>>() {
                            }.getType());
                            ShareEarnStatusBean shareEarnStatusBean = baseBeans.getInfo();
                            ShareEarnUserDataBean shareEarnUserDataBean = shareEarnStatusBean.getUser_data();
                            userStatus = shareEarnUserDataBean.getStatus();
                            // Statuses 0 and 1 both show the entry and its divider view; only 0
                            // also pops the cash dialog automatically.
                            if (userStatus == 1 || userStatus == 0) {
                                ll_new_user.setVisibility(View.VISIBLE);
                                v_new_user.setVisibility(View.VISIBLE);
                                if (userStatus == 0 && cashDialog != null) {
                                    cashDialog.show();
                                }
                            } else {
                                ll_new_user.setVisibility(View.GONE);
                                v_new_user.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTaskData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // Loads the eight task states; setTaskData turns them into row labels.
            BstRequestClient.getInstance().postNoFilt(DaySignedActivity.this, "signed/taskStatus", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseBody) {
                    setTaskData(responseBody);
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setTaskData(String res) {
        try {
            // All eight getString calls run before any label is set, so one missing key throws, is
            // caught, and leaves every label as it was.
            JSONObject jsonObj = new JSONObject(res);
            JSONObject info = jsonObj.getJSONObject("info");
            String readInfo = info.getString("info_view");
            String commentInfo = info.getString("info_comment");
            String browseInfo = info.getString("shop_view");
            String collectInfo = info.getString("shop_follow");
            String releaseInfo = info.getString("info_publish");
            String settleInfo = info.getString("shop_publish");
            String bindInfo = info.getString("bind_phone");
            String downloadInfo = info.getString("download_app");

            // Each status maps the same way: "1" gives "去完成", "2" gives "去领取", anything else gives
            // "已完成". For example info_view "2" shows "去领取", and a tap on that row then claims task
            // 1.
            tvReadInfo.setText("1".equals(readInfo) ? "去完成" : "2".equals(readInfo) ? "去领取" : "已完成");
            tvCommentInfo.setText("1".equals(commentInfo) ? "去完成" : "2".equals(commentInfo) ? "去领取" : "已完成");
            tvBrowseMerchant.setText("1".equals(browseInfo) ? "去完成" : "2".equals(browseInfo) ? "去领取" : "已完成");
            tvCollectionMerchant.setText("1".equals(collectInfo) ? "去完成" : "2".equals(collectInfo) ? "去领取" : "已完成");
            tvReleaseInfo.setText("1".equals(releaseInfo) ? "去完成" : "2".equals(releaseInfo) ? "去领取" : "已完成");
            tvSettleMerchant.setText("1".equals(settleInfo) ? "去完成" : "2".equals(settleInfo) ? "去领取" : "已完成");
            tvBindPhone.setText("1".equals(bindInfo) ? "去完成" : "2".equals(bindInfo) ? "去领取" : "已完成");
            tvDownload.setText("1".equals(downloadInfo) ? "去完成" : "2".equals(downloadInfo) ? "去领取" : "已完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getPartnerData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // Loads the partner totals, the earnings messages and the share payload;
            // setPartnerData parses them. It is also reloaded when the REQUESTCODE_TX result comes
            // back.
            BstRequestClient.getInstance().postNoFilt(DaySignedActivity.this, "partner/detail_v5", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseBody) {
                    setPartnerData(responseBody);
                }

                @Override
                public void failed(Exception exception) {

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

    private void setPartnerData(String res) {
        try {
            // A code other than 0 only shows the server message, leaving the totals, spread fields
            // and marquee unchanged.
            PartnermanagerBean bean = BstRequestClient.getInstance().getGson().fromJson(res, PartnermanagerBean.class);
            if (bean.getCode() == 0) {
                tvExtensionReward.setText(bean.getInfo().getTotal_money());
                tvInvitationReward.setText(bean.getInfo().getSpread_left_money());
                mSpread_post = bean.getInfo().getSpread_post();
                mSpread_code = bean.getInfo().getSpread_code();
                // Cleared before refilling, so repeated loads do not pile up duplicate
                // congratulation lines.
                if (profitMessage.size() > 0) {
                    profitMessage.clear();
                }
                List<String> infos = new ArrayList<>();
                if (bean.getInfo().getMessage() != null && bean.getInfo().getMessage().size() > 0) {
                    for (int i = 0; i < bean.getInfo().getMessage().size(); i++) {
                        PartnermanagerBean.InfoBean.MessageBean messageBean =
                                bean.getInfo().getMessage().get(i);
                        String username = messageBean.getUsername();//用户昵称
                        String money = messageBean.getAmount();//单笔金额
                        messageBean.getMid();
                        String sum = messageBean.getTotal();//累计金额
                        // Each message yields two strings: the marquee line and a share-page line
                        // with a "恭喜" prefix and an ASCII comma. For username A, amount 2 and
                        // total 10 they are "A获得2元，总收益10元" and "恭喜A获得2元,总收益10元".
                        String gainText = username + "获得" + money + "元，";
                        String totalText = "总收益" + sum + "元";
                        profitMessage.add("恭喜" + username + "获得" + money + "元,总收益" + sum + "元");
                        infos.add(gainText + totalText);
                    }
                    // The marquee is rebuilt only when messages arrive; with an empty or absent
                    // list it keeps whatever it showed before, while profitMessage is left empty.
                    MarqueeFactory<TextView, String> marqueeFactory = new SimpleTextMv(this);
                    marqueeFactory.setData(infos);
                    if (mvProfit == null) return;
                    mvProfit.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
                    mvProfit.setMarqueeFactory(marqueeFactory);
                    mvProfit.startFlipping();
                }
                // The share payload is read whether or not there were messages; it enables the
                // merchant card button in onClick.
                share_url_league = bean.getInfo().getAlliance_share_data().getShare_url();
                share_title_league = bean.getInfo().getAlliance_share_data().getShare_title();
                share_desc_league = bean.getInfo().getAlliance_share_data().getShare_desc();
                share_img_league = bean.getInfo().getAlliance_share_data().getShare_img();
            } else {
                toast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLiveBean() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // Called from onResume, onActivityResult, getPoints and sign, so the balance follows
            // every action that can change it.
            BstRequestClient.getInstance().postNoFilt(DaySignedActivity.this, "UserPoint/balance", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseBody) {
                    try {
                        BaseBean<TotalLiveBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(responseBody, new TypeToken<BaseBean<TotalLiveBean>>() {
                        }.getType());
                        if (0 == baseBean.getCode()) {
                            TotalLiveBean totalLiveBean = baseBean.getInfo();
                            // %d needs an integral value from getUser_point; a failed format
                            // throws, is caught, and also skips updating minAmount.
                            tvLiveBean.setText(String.format(Locale.CHINA, "%d", totalLiveBean.getUser_point()));
                            minAmount = totalLiveBean.getBalance();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap on this screen is routed through one switch on the view id; each task row and
        // button gets its own case.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_rule:
                if (ruleDialog != null) {
                    ruleDialog.show();
                }
                break;
            case R.id.tv_sign:
                // After a successful check-in, sign sets signStatus to "1" and nothing in this
                // class resets it, so later taps do nothing while the screen stays open.
                if ("0".equals(signStatus)) {
                    sign();
                }
                break;
            case R.id.cl_read_info:
                // Each task row branches on its label: "去完成" leaves the screen through
                // completeFinish with the task code, "去领取" claims that code through getPoints, and
                // "已完成" does nothing. Codes 1 to 8 follow the row order from reading info down to
                // downloading the app.
                if ("去完成".equals(tvReadInfo.getText().toString())) {
                    completeFinish("1");
                } else if ("去领取".equals(tvReadInfo.getText().toString())) {
                    getPoints(1);
                }
                break;
            case R.id.cl_comment_info:
                if ("去完成".equals(tvCommentInfo.getText().toString())) {
                    completeFinish("2");
                } else if ("去领取".equals(tvCommentInfo.getText().toString())) {
                    getPoints(2);
                }
                break;
            case R.id.cl_browse_merchant:
                if ("去完成".equals(tvBrowseMerchant.getText().toString())) {
                    completeFinish("3");
                } else if ("去领取".equals(tvBrowseMerchant.getText().toString())) {
                    getPoints(3);
                }
                break;
            case R.id.cl_collection_merchant:
                if ("去完成".equals(tvCollectionMerchant.getText().toString())) {
                    completeFinish("4");
                } else if ("去领取".equals(tvCollectionMerchant.getText().toString())) {
                    getPoints(4);
                }
                break;
            case R.id.cl_release_info:
                if ("去完成".equals(tvReleaseInfo.getText().toString())) {
                    completeFinish("5");
                } else if ("去领取".equals(tvReleaseInfo.getText().toString())) {
                    getPoints(5);
                }
                break;
            case R.id.cl_settle_merchant:
                if ("去完成".equals(tvSettleMerchant.getText().toString())) {
                    completeFinish("6");
                } else if ("去领取".equals(tvSettleMerchant.getText().toString())) {
                    getPoints(6);
                }
                break;
            case R.id.cl_bind_phone:
                if ("去完成".equals(tvBindPhone.getText().toString())) {
                    completeFinish("7");
                } else if ("去领取".equals(tvBindPhone.getText().toString())) {
                    getPoints(7);
                }
                break;
            case R.id.cl_download:
                if ("去完成".equals(tvDownload.getText().toString())) {
                    completeFinish("8");
                } else if ("去领取".equals(tvDownload.getText().toString())) {
                    getPoints(8);
                }
                break;
            case R.id.fl_withdrawal: {
                // The disabled check comes first, so a partner status of "1" or "2" with agent
                // status "2" only toasts. Otherwise "1" opens the manager page with type "2" and
                // "2" with type "1". Any other value, null included, opens the promoter plan with
                // visible true.
                String isPartner = HUtils.isPartner();
                String isAgent = HUtils.getAgentStatus();
                if (("1".equals(isPartner) || "2".equals(isPartner))
                        && ("2".equals(isAgent))) {
                    ToastUtil.showShortToast("推广员或者合伙人已被禁用");
                } else if ("1".equals(isPartner)) {
                    Intent intent = new Intent(DaySignedActivity.this, PartnerManagerActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else if ("2".equals(isPartner)) {
                    Intent intent = new Intent(DaySignedActivity.this, PartnerManagerActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DaySignedActivity.this, PromoterPlanActivity.class);
                    intent.putExtra("visible", true);
                    startActivity(intent);
                }
                break;
            }
            case R.id.tv_sign_withdraw: {
                Intent intent = new Intent(DaySignedActivity.this, PartnerTxActivity.class);
                // minAmount is null until a balance response has been parsed; the result code
                // makes onActivityResult reload the balance.
                intent.putExtra("totalmoney", minAmount);
                startActivityForResult(intent, REQUESTCODE_COIN_TX);
                break;
            }
            case R.id.tv_merchant_card_get: {
                // The URL is empty until the partner response supplies it; returning here has the
                // same effect as break, since nothing follows the switch.
                if (TextUtils.isEmpty(share_url_league)) return;
                if (shareView == null) {
                    shareView = new ShareView(this, shareBack);
                }
                // shareView is rebuilt if missing, although initDialog normally created it
                // already.
                shareView.showUrl_Img(share_url_league, share_title_league, share_desc_league, share_img_league, shareView.SHARE_URL_IMG);
                break;
            }
            case R.id.tv_distributor_plan_get: {
                Intent intent = new Intent(DaySignedActivity.this, PromoterPlanActivity.class);
                // Same promoter plan page as the fallback in fl_withdrawal, but with visible
                // false.
                intent.putExtra("visible", false);
                startActivity(intent);
                break;
            }
            case R.id.tv_extension_goods_get: {
                Intent intent = new Intent(DaySignedActivity.this, PromoterGoodsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_share_local_news_get:
                // Mode 0 is passed here, matching the non-cash path of the new-user entry.
                ShareEarnActivity.getInstance(DaySignedActivity.this, 0, mSpread_code, mSpread_post, profitMessage);
                break;
            case R.id.cl_five_share:
            // Both views share one handler: userStatus 0 opens the cash dialog and any other value
            // goes straight to the share-earn page.
            case R.id.ll_new_user: {
                if (userStatus == 0) {
                    if (cashDialog != null) {
                        cashDialog.show();
                    }
                } else {
                    ShareEarnActivity.getInstance(DaySignedActivity.this, 0, mSpread_code, mSpread_post, profitMessage);
                }
                break;
            }
            case R.id.cl_thirty_eight_share:
                ShareFriendActivity.getInstance(DaySignedActivity.this);
                break;
            case R.id.tv_local_ad_get: {
                AdExtensionActivity.getInstance(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does not perform the task itself; it broadcasts a TaskBean with the code, returns the same
     * code as the "type" extra with RESULT_OK, and closes the screen so the caller can take over.
     */
    private void completeFinish(String type) {
        EventBus.getDefault().post(new TaskBean(type));
        Intent intent = new Intent();
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void changeSignStatus() {
        // Depends only on the signStatus field, not on the response: "0" shows the unsigned text,
        // the "签到" button and hides the day count; anything else shows the signed text, "已签到" and
        // the count.
        tvSignSituation.setText("0".equals(signStatus) ? "今日还未签到!" : "已连续签到");
        tvSign.setText("0".equals(signStatus) ? "签到" : "已签到");
        tvSignTime.setVisibility("0".equals(signStatus) ? View.GONE : View.VISIBLE);
    }

    private void getPoints(final int type) {
        try {
            // The progress indicator is closed in finish, or in the catch below if the request
            // cannot even be built.
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // The numeric task code is sent as a string, e.g. 4 becomes "4".
            object.put("type", "" + type);
            BstRequestClient.getInstance().postNoFilt(DaySignedActivity.this, "signed/getpoints",
                    object.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String responseBody) {
                            try {
                                JSONObject jsonObj = new JSONObject(responseBody);
                                String code = jsonObj.getString("code");
                                // On success the claimed row is set to "已完成" immediately, without
                                // waiting for a task reload, so a second tap on it does nothing.
                                if ("0".equals(code)) {
                                    EventBus.getDefault().post(EventConfig.TASKGET_SUC);
                                    // coins stays empty for types 5 to 8. These amounts are
                                    // fixed on the client for the success dialog; the balance
                                    // itself is reloaded from the server afterwards.
                                    String points = "", coins = "";
                                    if (type == 1) {
                                        //阅读资讯
                                        points = "5";
                                        coins = "5";
                                        tvReadInfo.setText("已完成");
                                    } else if (type == 2) {
                                        //评论资讯
                                        points = "5";
                                        coins = "5";
                                        tvCommentInfo.setText("已完成");
                                    } else if (type == 3) {
                                        //浏览商家
                                        points = "5";
                                        coins = "5";
                                        tvBrowseMerchant.setText("已完成");
                                    } else if (type == 4) {
                                        //收藏商家
                                        points = "10";
                                        coins = "10";
                                        tvCollectionMerchant.setText("已完成");
                                    } else if (type == 5) {
                                        //发布资讯
                                        points = "15";
                                        tvReleaseInfo.setText("已完成");
                                    } else if (type == 6) {
                                        //入驻商家
                                        points = "25";
                                        tvSettleMerchant.setText("已完成");
                                    } else if (type == 7) {
                                        //绑定手机
                                        points = "25";
                                        tvBindPhone.setText("已完成");
                                    } else if (type == 8) {
                                        //下载应用
                                        points = "30";
                                        tvDownload.setText("已完成");
                                    }
                                    // Rebuilt if missing, although initDialog normally created it
                                    // already.
                                    if (taskCompleteSucDialog == null) {
                                        taskCompleteSucDialog = new TaskCompleteSucDialog(DaySignedActivity.this);
                                    }
                                    taskCompleteSucDialog.show(points, coins);
                                    // The dialog shows fixed amounts, so the server balance is
                                    // fetched again to show the real total.
                                    getLiveBean();
                                } else {
                                    // A code other than 0 leaves the row label unchanged and only
                                    // shows the server message.
                                    toast(jsonObj.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception exception) {

                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            // The progress indicator is closed in finish, or in the catch below if the request
            // cannot be built.
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // Loads the week strip and the consecutive-day count; setData parses them.
            BstRequestClient.getInstance().postNoFilt(DaySignedActivity.this, "signed/weekSign", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseBody) {
                    setData(responseBody);
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    private void setData(String res) {
        try {
            JSONObject jsonObj = new JSONObject(res);
            String code = jsonObj.getString("code");
            if ("0".equals(code)) {
                JSONObject info = jsonObj.getJSONObject("info");
                // The count is shown with a 天 suffix, e.g. "3" becomes "3天".
                String continueSign = info.getString("continue");
                tvSignTime.setText(String.format("%s天", continueSign));
                // Label state is refreshed here so that after sign sets signStatus to "1" the
                // reload shows the signed state.
                changeSignStatus();

                // Each entry needs date, sign and points; a missing key throws and leaves the
                // adapter as it was, and an empty array also leaves it unchanged.
                JSONArray jsonArray = info.getJSONArray("date");
                if (jsonArray.length() > 0) {
                    List<DaySignDateBean> mData = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        DaySignDateBean bean = new DaySignDateBean();
                        String date = jsonObject1.getString("date");
                        String sign = jsonObject1.getString("sign");
                        String points = jsonObject1.getString("points");
                        bean.setDate(date);
                        bean.setSign(sign);
                        bean.setPoints(points);
                        mData.add(bean);
                    }
                    signedStatusAdapter.setNewData(mData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMonthSData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(DaySignedActivity.this, "signed/monthSign",
                    object.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String responseBody) {
                            setMonthData(responseBody);
                        }

                        @Override
                        public void failed(Exception exception) {

                        }

                        @Override
                        public void finish() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMonthData(String res) {
        try {
            // Builds the month grid: leading cells from the previous month, the month's own days,
            // then trailing filler cells up to a whole week, all passed to signCalendarView.
            JSONObject jsonObj = new JSONObject(res);
            String code = jsonObj.getString("code");
            if ("0".equals(code)) {
                JSONObject info = jsonObj.getJSONObject("info");
                // first is parsed as a number whose value minus one is how many leading cells to
                // fill; a non-numeric value throws and the calendar is not updated.
                String first = info.getString("first");
                JSONArray jsonArray = info.getJSONArray("date");
                if (jsonArray.length() > 0) {
                    List<DaySignDateBean> mData = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        DaySignDateBean bean = new DaySignDateBean();
                        String date = jsonObject1.getString("date");
                        String sign = jsonObject1.getString("sign");
                        bean.setDate(date);
                        bean.setSign(sign);
                        mData.add(bean);
                    }
                    // Example: first "4" gives 3 leading cells. When the current month index is 3,
                    // the previous month has 31 days, and inserting 31, 30, 29 each at the front
                    // leaves them in order 29, 30, 31.
                    int day = Integer.parseInt(first) - 1;

                    // Calendar.MONTH is zero-based, so each branch fills in the days of the previous month
                    Calendar calendar = Calendar.getInstance();
                    // The month and year come from the device clock, not from the response.
                    int mouth = calendar.get(Calendar.MONTH);
                    int year = calendar.get(Calendar.YEAR);
                    // With first "1" or less there is no leading fill and the month starts in the
                    // first column.
                    if (day > 0) {
                        if (mouth == 1 || mouth == 3 || mouth == 5 || mouth == 7 || mouth == 8 || mouth == 10 || mouth == 0) {
                            for (int i = 31; i > 31 - day; i--) {
                                DaySignDateBean bt = new DaySignDateBean();
                                bt.setDate(i + "");
                                bt.setBefor(true);
                                mData.add(0, bt);
                            }
                        } else if (mouth == 4 || mouth == 6 || mouth == 9 || mouth == 11) {
                            for (int i = 30; i > 30 - day; i--) {
                                DaySignDateBean bt = new DaySignDateBean();
                                bt.setDate(i + "");
                                bt.setBefor(true);
                                mData.add(0, bt);
                            }
                        } else {
                            // When the current month index is 2, the leading cells come from
                            // February, which is given 29 days when the year is divisible by 4 and
                            // 28 otherwise.
                            if (year % 4 == 0) {
                                for (int i = 29; i > 29 - day; i--) {
                                    DaySignDateBean bt = new DaySignDateBean();
                                    bt.setDate(i + "");
                                    bt.setBefor(true);
                                    mData.add(0, bt);
                                }
                            } else {
                                for (int i = 28; i > 28 - day; i--) {
                                    DaySignDateBean bt = new DaySignDateBean();
                                    bt.setDate(i + "");
                                    bt.setBefor(true);
                                    mData.add(0, bt);
                                }
                            }

                        }
                    }
                    // The trailing filler cells are numbered from 1 and flagged befor like the
                    // leading ones. Example: 3 leading cells plus 30 days makes 33, 33 % 7 is 5,
                    // so 2 cells are added for 35 in five rows.
                    int r = 7 - (mData.size() % 7);
                    for (int i = 1; i <= r; i++) {
                        DaySignDateBean bt = new DaySignDateBean();
                        bt.setDate(i + "");
                        bt.setBefor(true);
                        mData.add(bt);
                    }
                    signCalendarView.setRvData(mData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sign() {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // The server message is toasted whether the check-in succeeded or not.
            BstRequestClient.getInstance().postNoFilt(DaySignedActivity.this, "signed/sign", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseBody) {
                    try {
                        JSONObject jsonObj = new JSONObject(responseBody);
                        String msg = jsonObj.getString("message");
                        toast(msg);
                        String code = jsonObj.getString("code");
                        if ("0".equals(code)) {
                            EventBus.getDefault().post(EventConfig.TASKGET_SUC);
                            // signStatus is set before the reloads so that changeSignStatus inside
                            // setData shows the signed state; the week, balance and month are then
                            // all fetched again.
                            signStatus = "1";
                            getData();
                            getLiveBean();
                            getMonthSData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    private String getTime() {
        // 获取当前日期
        Date date = new Date();
        // 设置规则
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        // Month and day are each two digits joined by a dash, the form the week adapter matches
        // item dates against.
        return format.format(date);
    }

    /**
     * Current time in whole seconds, used as the reference point for the red-packet countdown.
     */
    private int getTimestamp() {
        Date date = new Date();
        // Integer division by 1000 drops the milliseconds, so any time within the same second
        // gives the same value.
        long sec = date.getTime() / 1000;
        return Integer.parseInt(String.valueOf(sec));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_daysigned;
    }

    /**
     * Binds the week strip items from setData, one cell per day in the seven-column grid.
     */
    private class SignedStatusAdapter extends BaseQuickAdapter<DaySignDateBean, BaseViewHolder> {
        SignedStatusAdapter() {
            super(R.layout.item_signedstatus);
        }

        @Override
        protected void convert(BaseViewHolder helper, DaySignDateBean item) {
            // The cell whose date equals today_md gets "今日", the highlighted background and white
            // points text; every other cell shows its date string on a gray background.
            if (today_md.equals(item.getDate())) {
                helper.setText(R.id.tv_time, "今日");
                helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_radius_2_sign);
                helper.setTextColor(R.id.tv_experience, ContextCompat.getColor(mContext, R.color.white));
            } else {
                helper.setText(R.id.tv_time, item.getDate());
                helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_radius_2_gray);
                helper.setTextColor(R.id.tv_experience, ContextCompat.getColor(mContext, R.color.color_text_black));
            }
            // Points are prefixed with a plus sign, e.g. "10" becomes "+10".
            helper.setText(R.id.tv_experience, "+" + item.getPoints());

            // An unsigned day ("0") gets the waiting icon when its position after any headers is
            // greater than 1, and the unsigned icon at positions 0 and 1. Any other sign value
            // shows the signed icon. Example: an unsigned third cell, position 2, shows the
            // waiting icon.
            if ("0".equals(item.getSign())) {
                if(helper.getLayoutPosition()-getHeaderLayoutCount()>1){
                    helper.setImageResource(R.id.iv_sign,R.drawable.icon_day_sign_wait);
                }else {
                    helper.setImageResource(R.id.iv_sign, R.drawable.icon_day_un_sign);
                }
            } else {
                helper.setImageResource(R.id.iv_sign, R.drawable.icon_day_signed);
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder helper, int position) {
            super.onBindViewHolder(helper, position);
        }
    }
}
