/*
 * Runs the partner and promoter management screen. beforeSetView checks the agent status, binds
 * the views, creates the share dialogs, then posts the token and area code to "partner/detail_v5".
 * setData parses the response, fills the text views and stores share links, codes and withdrawal
 * amounts in fields that the click handlers and dialog listeners read later. The withdrawal and
 * level-up screens are started with REQUESTCODE_TX, and an OK result, or a PARTNERLEVELUP_SUC
 * event on EventBus, calls getData again. Until a response is parsed, the fields hold their
 * initial values, so handlers check for empty strings and show a toast instead of acting.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.ConductQueeBean;
import com.fenrimex.team.lexbst.ui.bean.PartnermanagerBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.InvitationPostDialog;
import com.fenrimex.team.lexbst.widge.MyVipCodeView_New;
import com.fenrimex.team.lexbst.widge.PartnerShareLjView;
import com.fenrimex.team.lexbst.widge.PartnermanagerTgView;
import com.fenrimex.team.lexbst.widge.PosterShare;
import com.fenrimex.team.lexbst.widge.QRCodeShare;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.WithdrawRuleDialog;
import com.fenrimex.team.lexbst.widge.marqueeview.ComplexViewMF;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeFactory;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desciption 合伙人管理页面
 */

public class PartnerManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Display-only views. setData writes them from the response, and no click handler reads them
     * back.
     */
    private TextView partner_yue, total_income, today_income, instruction, txing_je, promote_yue, prompte_money_des;
    private TextView partner_withdraw, tv_extension_reward;
    private MarqueeView<RelativeLayout, ConductQueeBean> marqueeView;
    private TextView fee_up_tv; //收费升级
    private CircleImageView user_portrait;
    private TextView partnername;
    /**
     * Filled by setData. is_free and spread_url start as "" so the empty checks in onClick treat
     * "not loaded yet" the same as "no value". The other strings start null, which
     * TextUtils.isEmpty also treats as empty.
     */
    private String video_intro, qrcode_address, is_free = "", spread_url = "", share_url_league, share_title_league, share_desc_league, share_img_league;
    /**
     * Defaults for the shared link's title and description. setData replaces them with whatever
     * the server sends, even a null value.
     */
    private String des_share = "推广员推广链接", title_share = "推广员";
    private ShareView shareView;
    private PartnermanagerTgView partnermanagerTgView;
    private QRCodeShare qrCodeShare;
    private PartnerShareLjView shareLjView;
    private MyVipCodeView_New myVipCodeView;
    private InvitationPostDialog invitationPostDialog;
    private TextView partner_type;
    private TextView user_id;
    private String abate_time;
    /**
     * The withdrawal and level-up screens share this one request code, so onActivityResult
     * refreshes the page after either one returns RESULT_OK.
     */
    private final int REQUESTCODE_TX = 100; // 提现
    /**
     * Initialised to "" so the isEmpty and TextUtils.isEmpty guards in the handlers and listeners
     * block sharing and copying before data arrives.
     */
    private String mSpread_post = "", mSpread_code = "", spread_code_qrcode = "", spread_code_scene = "", spread_link = "", vip_images_bottom_text = "";
    /**
     * Start as parseable "0.00" so the withdrawal clicks work before the response. For example,
     * withdrawable "0.00" parses to 0, which is below 1 and only shows the minimum-amount toast.
     */
    private String withdrawable = "0.00", spread_min_withdraw = "0.00", spread_left_money = "0.00";

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registration comes before the status check, so onDestroy's unregister still has a
        // matching registration when the activity finishes right away.
        EventBus.getDefault().register(this);
        // An agent status of "2" shows the disabled toast and closes the screen. The return skips
        // view binding and loading, so nothing below runs.
        if("2".equals(HUtils.getAgentStatus())){
            ToastUtil.showShortToast("推广员或者合伙人已被禁用");
            finish();
            return;
        }
        // The progress indicator stays up until the request callback's finish() calls
        // closeProgress.
        showProgress();
        // The order matters. initView must bind the views before getData's response reaches
        // setData, which writes into them, and the dialogs must exist before any click or listener
        // uses them.
        initView();
        initDialog();
        getData();
    }

    private void initView() {
        // The "type" extra picks the layout. Only "1" gives the promoter variant, and any other
        // value, including a missing extra, gives the partner variant.
        String type = getIntent().getStringExtra("type");
        user_portrait = findViewById(R.id.user_portrait);
        partnername = findViewById(R.id.partnername);
        partner_yue = findViewById(R.id.partner_yue);
        total_income = findViewById(R.id.total_income);
        today_income = findViewById(R.id.today_income);
        partner_type = findViewById(R.id.partner_type);
        View ll_promoter = findViewById(R.id.ll_promoter);
        txing_je = findViewById(R.id.txing_je);//提现中金额
        marqueeView = findViewById(R.id.conduct_marq);
        instruction = findViewById(R.id.instructions);
        View partner_tgewm = findViewById(R.id.partner_tgewm);
        TextView title_text = findViewById(R.id.title_text);
        View promoter_poster_down = findViewById(R.id.promoter_poster_down);
        View promoter_poster = findViewById(R.id.promoter_poster);
        fee_up_tv = findViewById(R.id.fee_up_tv);
        partner_withdraw = findViewById(R.id.partner_withdraw);
        View wechatcode_my = findViewById(R.id.wechatcode_my);
        promote_yue = findViewById(R.id.promote_yue);
        prompte_money_des = findViewById(R.id.prompte_money_des);
        user_id = findViewById(R.id.user_id);

        ll_promoter.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.partner_order_detail).setOnClickListener(this);
        findViewById(R.id.partner_tixian).setOnClickListener(this);
        findViewById(R.id.partner_tglj).setOnClickListener(this);
        partner_tgewm.setOnClickListener(this);
        findViewById(R.id.to_txrecord).setOnClickListener(this);
        findViewById(R.id.partner_message).setOnClickListener(this);
        findViewById(R.id.promoter_poster).setOnClickListener(this);
        findViewById(R.id.promote_tx).setOnClickListener(this);
        findViewById(R.id.requestpeople_fl).setOnClickListener(this);
        findViewById(R.id.league_qrcode).setOnClickListener(this);
        findViewById(R.id.partner_plan).setOnClickListener(this);
        findViewById(R.id.partner_goods).setOnClickListener(this);
        findViewById(R.id.vipcode_my).setOnClickListener(this);
        findViewById(R.id.tv_rule_1).setOnClickListener(this);
        findViewById(R.id.tv_rule_2).setOnClickListener(this);

        promoter_poster.setOnClickListener(this);
        wechatcode_my.setOnClickListener(this);
        fee_up_tv.setOnClickListener(this);
        promoter_poster_down.setOnClickListener(this);
        tv_extension_reward = findViewById(R.id.tv_extension_reward);

        // Promoter mode hides the promoter list and the share-panel poster entry, and shows the
        // direct poster download and QR poster entries. Partner mode does the reverse.
        if ("1".equals(type)) {  //推广员
            title_text.setText("推广员后台管理");
            ll_promoter.setVisibility(View.GONE);
            promoter_poster.setVisibility(View.GONE);
            promoter_poster_down.setVisibility(View.VISIBLE);
            partner_tgewm.setVisibility(View.VISIBLE);
        } else {
            title_text.setText("合伙人后台管理");
            ll_promoter.setVisibility(View.VISIBLE);
            promoter_poster.setVisibility(View.VISIBLE);
            promoter_poster_down.setVisibility(View.GONE);
            partner_tgewm.setVisibility(View.GONE);
        }


    }

    private void initDialog() {
        // The dialogs are built once and reused. shareView and partnermanagerTgView are also
        // rebuilt lazily in onClick if they are null.
        shareView = new ShareView(this, shareBack);
        shareLjView = new PartnerShareLjView(this, ljListner);
        qrCodeShare = new QRCodeShare(this);
        myVipCodeView = new MyVipCodeView_New(this);//邀请码
        // The copy listener reads mSpread_code when it runs, so it copies the latest value setData
        // stored, not the value at dialog creation.
        myVipCodeView.setCodeCopyListner(speadCodeCopy);
        partnermanagerTgView = new PartnermanagerTgView(this, tgClickListner);
        invitationPostDialog = new InvitationPostDialog(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch either opens another screen or opens a dialog fed by fields that setData
        // stored.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // The video screen opens only after setData has stored a non-empty intro value.
                // Otherwise the click does nothing.
                if (!TextUtils.isEmpty(video_intro)) VideoIntroduceActivity.getInstance(this, video_intro);
                break;
            case R.id.ll_promoter:
                startActivity(new Intent(this, PromoterListActivity.class));
                break;
            case R.id.partner_order_detail:
                startActivity(new Intent(this, PartnerOrderDetailActivity.class));
                break;
            case R.id.partner_tixian:
                try {
                    // Float.parseFloat runs on every click, so a new server value takes effect
                    // after a refresh. For example, "0.50" is below 1 and only toasts, while
                    // "12.00" opens WithdrawalActivity with total "12.00".
                    if (Float.parseFloat(withdrawable) < 1) {
                        toast("最低提现不能低于1元");
                        return;
                    }
                    Intent withdrawaIntent = new Intent(this, WithdrawalActivity.class);
                    withdrawaIntent.putExtra("total", withdrawable);
                    // The "limit" extra is "1" here and "2" in the promote_tx branch, so
                    // WithdrawalActivity can tell the two balances apart.
                    withdrawaIntent.putExtra("limit", "1");
                    startActivityForResult(withdrawaIntent, REQUESTCODE_TX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.partner_message:
                startActivity(new Intent(this, MyNewsActivity.class));
                break;
            case R.id.to_txrecord:
                WithdrawalRecordActivity.getInstance(this, 0);
                break;
            case R.id.fee_up_tv:
                // An empty is_free means no response has been parsed, so the click is ignored.
                // Only "1" opens the level-up screen, which is the same value that makes this
                // button visible.
                if (TextUtils.isEmpty(is_free)) return;
                if ("1".equals(is_free)) {
                    startActivityForResult(new Intent(this, PartnerLevelUpActivity.class), REQUESTCODE_TX);
                }
                break;
            case R.id.promoter_poster:
                if (partnermanagerTgView == null) {
                    partnermanagerTgView = new PartnermanagerTgView(this, tgClickListner);
                }
                partnermanagerTgView.show();
                break;
            case R.id.partner_tgewm:
                // Before the response spread_link is "", so the poster is never built from an
                // empty link.
                if (!TextUtils.isEmpty(spread_link)) {
                    new PosterShare(this).show(spread_link);
                } else {
                    toast("获取数据失败,请稍后再试");
                }
                break;
            case R.id.promote_tx:
                try {
                    // Withdrawal is allowed when the balance is at least the minimum, so equal
                    // amounts pass. For example, a balance of "5.00" against a minimum of "10.00"
                    // shows "当前余额小于10.00元，不能提现".
                    if (Float.parseFloat(spread_left_money) >= Float.parseFloat(spread_min_withdraw)) {
                        Intent promoteTxIntent = new Intent(this, WithdrawalActivity.class);
                        promoteTxIntent.putExtra("total", spread_left_money);
                        promoteTxIntent.putExtra("limit", "2");
                        startActivityForResult(promoteTxIntent, REQUESTCODE_TX);
                    } else {
                        toast("当前余额小于" + spread_min_withdraw + "元，不能提现");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.partner_tglj:        //推广链接
                // The share panel itself opens without data. Its listener checks spread_url when
                // the user picks share or copy.
                shareLjView.show();
                break;
            case R.id.requestpeople_fl:    //邀请排行
                startActivity(new Intent(this, RequestPeopleActivity.class));
                break;
            case R.id.promoter_poster_down:
                if (!TextUtils.isEmpty(spread_url)) {
                    // setData is only pushed when isPosterEmpty() is true. Otherwise the dialog is shown
                    // with whatever data it already holds.
                    if (invitationPostDialog.isPosterEmpty()) {
                        invitationPostDialog.setData(mSpread_code, spread_url);
                    }
                    invitationPostDialog.show();
                }
                break;
            case R.id.league_qrcode:   //合伙人介绍
                // share_url_league stays null when setData fails or returns early, and then the
                // click does nothing.
                if (TextUtils.isEmpty(share_url_league)) return;
                if(shareView == null){
                    shareView = new ShareView(this, shareBack);
                }
                shareView.showUrl_Img(share_url_league, share_title_league, share_desc_league, share_img_league, shareView.SHARE_URL_IMG);
                break;
            case R.id.wechatcode_my:  //微信qrcode
                // The QR dialog needs an uploaded address. abate_time is passed as stored, and it
                // is null if no response has been parsed.
                if (!TextUtils.isEmpty(qrcode_address)) {
                    qrCodeShare.show(qrcode_address);
                    qrCodeShare.setTitle("微信群二维码");
                    qrCodeShare.setDes(false, abate_time);
                } else toast("请上传微信群二维码");
                break;
            case R.id.vipcode_my:  //我的邀请码
                // Only mSpread_code is checked. The QR image, scene and bottom text go to the
                // dialog as stored, even if empty.
                if (!TextUtils.isEmpty(mSpread_code)) {
                    myVipCodeView.show(spread_code_qrcode, mSpread_code, spread_code_scene, vip_images_bottom_text);
                } else toast("获取数据失败,请稍后再试");
                break;
            case R.id.partner_plan:  //业务计划
                Intent promoterPlanIntent = new Intent(this, PromoterPlanActivity.class);
                promoterPlanIntent.putExtra("visible",false);
                startActivity(promoterPlanIntent);
                break;
            case R.id.partner_goods:  //推广商品
                startActivity(new Intent(this, PromoterGoodsActivity.class));
                break;
            case R.id.tv_rule_1:
            case R.id.tv_rule_2:
                new WithdrawRuleDialog(this).show();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_partnermanager;
    }

    //网络请求
    private void getData() {
        // The request body carries only the token and current area code.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("area_code", HUtils.getCurAreaCode());
            // Every load goes through this one call, from beforeSetView, the level-up event and OK
            // activity results. Each response replaces all stored values.
            BstRequestClient.getInstance().postNoFilt(this, "partner/detail_v5", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                // Failures are not shown to the user. The page keeps its previous or initial
                // values.
                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setData(String response) {
        try {
            // A nonzero code shows the server message and keeps all earlier field values. Any
            // exception below, such as a missing info object, is caught at the end, so fields
            // assigned before the throw keep their new values and later ones keep the old ones.
            PartnermanagerBean bean = BstRequestClient.getInstance().getGson().fromJson(response, PartnermanagerBean.class);
            if (bean.getCode() != 0) {
                toast(bean.getMessage());
                return;
            }
            ImageUtil.loadCircleImage(ApplicationUtil.getContext(), bean.getInfo().getAvatar(), user_portrait);
            partnername.setText(bean.getInfo().getUsername());
            partner_yue.setText("￥" + bean.getInfo().getLeft());
            partner_withdraw.setText("￥" + bean.getInfo().getWithdrawable());
            total_income.setText("￥" + bean.getInfo().getTotal_money());
            today_income.setText("￥" + bean.getInfo().getToday_money());
            txing_je.setText("￥" + bean.getInfo().getFreeze());
            instruction.setText(bean.getInfo().getInstructions());
            partner_type.setText(bean.getInfo().getVip_type());
            promote_yue.setText("¥" + bean.getInfo().getSpread_left_money());
            prompte_money_des.setText(bean.getInfo().getSpread_left_text());
            user_id.setText("ID:"+HUtils.getUserMid());
            video_intro = bean.getInfo().getVideo_intro();
            qrcode_address = bean.getInfo().getQrcode_address();
            is_free = bean.getInfo().getIs_free();
            tv_extension_reward.setText(bean.getInfo().getLaxin_amount());

            // The level-up button is shown only when is_free is "1", which matches the only value
            // its click handler acts on.
            if ("1".equals(is_free)) {
                fee_up_tv.setVisibility(View.VISIBLE);
            } else {
                fee_up_tv.setVisibility(View.GONE);
            }

            //工具栏分享
            spread_url = bean.getInfo().getSpread_url();
            title_share = bean.getInfo().getSpread_title();
            des_share = bean.getInfo().getSpread_desc();
            mSpread_post = bean.getInfo().getSpread_post();
            mSpread_code = bean.getInfo().getSpread_code();
            spread_code_qrcode = bean.getInfo().getSpread_code_qrcode();
            spread_code_scene = bean.getInfo().getSpread_code_scene();
            spread_link = bean.getInfo().getSpread_link();
            vip_images_bottom_text = bean.getInfo().getVip_images_bottom_text();
            abate_time = bean.getInfo().getAbate_time();
            // These three strings feed Float.parseFloat in the promote_tx and partner_tixian click
            // handlers. A null or non-numeric value from the server is caught there and the click
            // is ignored.
            spread_min_withdraw = bean.getInfo().getSpread_min_withdraw();
            spread_left_money = bean.getInfo().getSpread_left_money();
            withdrawable = bean.getInfo().getWithdrawable();

            // The marquee is rebuilt only for a non-empty message list. An empty or null list
            // leaves any earlier marquee running.
            if (bean.getInfo().getMessage() != null && bean.getInfo().getMessage().size() > 0) {
                List<ConductQueeBean> mDatas = new ArrayList<>();
                for (int i = 0; i < bean.getInfo().getMessage().size(); i++) {
                    PartnermanagerBean.InfoBean.MessageBean messageBean = bean.getInfo().getMessage().get(i);
                    String mUserName = messageBean.getUsername();
                    // Each message becomes two lines. For example, username "A", amount "3" and
                    // total "10" give "A获取3元收益" and "总收益10元".
                    String gainText = mUserName + "获取" + messageBean.getAmount() + "元收益";
                    String totalText = "总收益" + messageBean.getTotal() + "元";
                    mDatas.add(new ConductQueeBean(gainText, totalText, messageBean.getMid()));
                }
                MarqueeFactory<RelativeLayout, ConductQueeBean> marqueeFactory = new ComplexViewMF(PartnerManagerActivity.this);
                marqueeFactory.setData(mDatas);
                // This return leaves setData entirely, so the alliance share fields below are not
                // assigned in that case.
                if (marqueeView == null) return;
                marqueeView.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
                marqueeView.setMarqueeFactory(marqueeFactory);
                marqueeView.startFlipping();
            }

            // A null alliance share object throws here and is caught, so the league fields keep
            // their previous values.
            share_url_league = bean.getInfo().getAlliance_share_data().getShare_url();
            share_title_league = bean.getInfo().getAlliance_share_data().getShare_title();
            share_desc_league = bean.getInfo().getAlliance_share_data().getShare_desc();
            share_img_league = bean.getInfo().getAlliance_share_data().getShare_img();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delivered on the main thread, so getData and the later view updates run where views may be
     * touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMoonEvent(EventConfig eventConfig) {

        switch (eventConfig) {

            case PARTNERLEVELUP_SUC:
                // A completed level-up reloads the page, so is_free, the button visibility and the
                // balances reflect the new level.
                getData();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in beforeSetView, so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns skip the refresh. Only RESULT_OK for REQUESTCODE_TX reloads.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUESTCODE_TX:
                getData();
                break;
        }
    }

    /**
     * Receives share results from both ShareView calls, the league share and the link share, and
     * only reports them with a toast.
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

    // 分享链接
    private PartnerShareLjView.PartnerShareLjListner ljListner = new PartnerShareLjView.PartnerShareLjListner() {
        @Override
        public void share() {
            // share() checks the link before dismissing, so the panel stays open when data is
            // missing.
            if (spread_url == null || spread_url.isEmpty()) {
                toast("数据获取失败，请稍后再试");
                return;
            }
            shareLjView.dismiss();
            shareView.showForUrl(spread_url, title_share, des_share, shareView.SHARE_URL);
        }

        @Override
        public void copy() {
            // copy() dismisses first, so the panel closes even when there is nothing to copy.
            shareLjView.dismiss();
            if (spread_url == null || spread_url.isEmpty()) {
                toast("数据获取失败，请稍后再试");
                return;
            }
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text copy", spread_url);
            // If the clipboard service is unavailable, nothing is copied and no toast is shown.
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
                toast("已复制到剪切板，快去分享吧！");
            }
        }
    };


    //剪贴板复制邀请码
    private MyVipCodeView_New.SpeadCodeCopy speadCodeCopy = new MyVipCodeView_New.SpeadCodeCopy() {
        @Override
        public void copy() {
            // The code dialog closes before the check, so a missing code leaves only the failure
            // toast.
            myVipCodeView.dismiss();
            if (mSpread_code == null || mSpread_code.isEmpty()) {
                toast("数据获取失败，请稍后再试");
                return;
            }
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text copy", mSpread_code);
            // As in the link copy, a null clipboard service skips both the copy and the
            // confirmation toast.
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
                toast("已复制到剪切板，快去分享吧！");
            }
        }
    };

    /**
     * Handles the two choices in the partner-mode poster panel. Each one repeats the guard of the
     * matching promoter-mode click in onClick.
     */
    private PartnermanagerTgView.TgClickListner tgClickListner = new PartnermanagerTgView.TgClickListner() {

        @Override  //生成二维码
        public void wechat() {
            // Uses the same non-empty spread_link check as the partner_tgewm click, then builds
            // the QR poster from that link.
            if (!TextUtils.isEmpty(spread_link)) {
                new PosterShare(PartnerManagerActivity.this).show(spread_link);
            } else {
                toast("获取数据失败,请稍后再试");
            }
        }

        @Override  //邀请码
        public void app() {
            if (!TextUtils.isEmpty(spread_url)) {
                // Follows the same isPosterEmpty() rule as the promoter_poster_down click handler in
                // onClick.
                if (invitationPostDialog.isPosterEmpty()) {
                    invitationPostDialog.setData(mSpread_code, spread_url);
                }
                invitationPostDialog.show();
            } else {
                toast("获取数据失败,请稍后再试");
            }
        }
    };
}
