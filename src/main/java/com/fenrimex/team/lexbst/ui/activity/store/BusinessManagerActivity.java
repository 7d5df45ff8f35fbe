/*
 * Shows a merchant dashboard. On creation it registers with EventBus, binds the layout's views and
 * posts the user's token to "mall/home/index". setData then fills in the shop name, balances,
 * income, QR code images, a consumption marquee, a pinned-time countdown and an authentication
 * badge from the reply. Fields written by setData (amounts, shop_id, verification and binding
 * flags, QR strings) are read later by onClick, so actions that depend on them do nothing, or show
 * a toast, until a successful reply arrives. The same load runs again after an OK withdrawal
 * result and on a RRESH_GOODS_MANAGER_STATE event, and onDestroy unregisters from EventBus.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BstStoreAuthActivity;
import com.fenrimex.team.lexbst.ui.activity.EditStroreDataActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.VipComboActivity;
import com.fenrimex.team.lexbst.ui.activity.WithdrawalActivity;
import com.fenrimex.team.lexbst.ui.activity.WithdrawalRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.store.StageDeskActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueQRCodeShowActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.verifier.VerifierManagerActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.ConsumeQueeBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.StoreManagerBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.BussniseMarqueeView;
import com.fenrimex.team.lexbst.widge.InstructionsView;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.QRCodeShare;
import com.fenrimex.team.lexbst.widge.ShopManagerBtTishiView;
import com.fenrimex.team.lexbst.widge.ShopManagerGiftView;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeFactory;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_bussniss_name,tv_manager_name,tv_balance_money,tv_immediate_withdrawal,tv_total_income,tv_today_income,tv_members_content,tv_check_money,tv_withdraw_amount
            ,tvTopTime;
    /**
     * Values copied from the last successful load; each is null until setData runs with code 0,
     * and each reload overwrites it.
     */
    private String withdraw_amount,poundage,min_amount,shop_id,is_food_cate,is_verify_auth,is_bind_shop;
    /**
     * Two QR dialogs created once in initView; setData gives them their images, and onClick shows
     * them with the matching string.
     */
    private QRCodeShare goods_qcode_share,coupons_qcode_share;
    private ImageView img_bussiness, user_members;
    private ShopManagerGiftView shopManagerGiftView;
    private ShopManagerBtTishiView shopManagerBtTishiView;
    /**
     * Raw QR values from the reply; when one is empty or null, tapping its entry shows a failure
     * toast instead of the dialog.
     */
    private String goods_qcode_str,coupons_qcode_str;
    /**
     * These three views are hidden together when the loaded shop is bound to a brand (is_bind_shop
     * "1").
     */
    private View tv_delete_store,bind_brand_ll,tv_my_goods;
    /**
     * Filled by setMarqueeData with one ConsumeQueeBean per consumption entry, in reply order.
     */
    private MarqueeView<RelativeLayout, ConsumeQueeBean> conduct_marq;
    private ImageView user_portrait;
    private View v_my_goods;
    private TextView bst_auth_iv;
    /**
     * Request code 111, handed to CTools.requestPermissions for scanning; onActivityResult treats
     * results carrying it as scan results.
     */
    private int REQUEST_CODE_SCAN = 111;
    /**
     * Request code for WithdrawalActivity; an OK result with this code triggers a reload so the
     * shown balances reflect the withdrawal.
     */
    private final int REQUESTCODE_TX = 100;
    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        EventBus.getDefault().register(this);
        initView();
        initDialog();
        getBussniseInfo();
    }

    /**
     * Binds every view that setData and onClick use later, and sets this activity as the click
     * listener for each id that onClick's switch handles.
     */
    private void initView() {
        ((TextView)findViewById(R.id.title_text)).setText("商户管理");
        tv_bussniss_name = (TextView) findViewById(R.id.tv_bussniss_name);
        tv_manager_name = (TextView) findViewById(R.id.tv_manager_name);
        tv_balance_money = (TextView) findViewById(R.id.tv_balance_money);
        user_members = (ImageView) findViewById(R.id.user_members);
        tv_immediate_withdrawal = (TextView) findViewById(R.id.tv_immediate_withdrawal);
        img_bussiness = (ImageView) findViewById(R.id.img_bussiness);
        tv_my_goods = findViewById(R.id.tv_my_goods);
        v_my_goods=findViewById(R.id.v_my_goods);
        tv_members_content = (TextView) findViewById(R.id.tv_members_content);
        tv_members_content.setOnClickListener(this);
        bind_brand_ll = findViewById(R.id.bind_brand_ll);
        tv_check_money = (TextView) findViewById(R.id.tv_check_money);
        tv_withdraw_amount = (TextView) findViewById(R.id.tv_withdraw_amount);
        tv_total_income = (TextView) findViewById(R.id.tv_total_income);
        tv_today_income = (TextView) findViewById(R.id.tv_today_income);
        conduct_marq = (MarqueeView) findViewById(R.id.conduct_marq);
        user_portrait = (ImageView) findViewById(R.id.user_portrait);
        bst_auth_iv = (TextView) findViewById(R.id.bst_auth_iv);
        bst_auth_iv.setOnClickListener(this);
        tv_my_goods.setOnClickListener(this);
        tv_immediate_withdrawal.setOnClickListener(this);
        img_bussiness.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.my_scan_rela).setOnClickListener(this);
        findViewById(R.id.order_list_ll).setOnClickListener(this);
        findViewById(R.id.my_templete_rela).setOnClickListener(this);
        findViewById(R.id.coupons_qcode_rela).setOnClickListener(this);
        findViewById(R.id.stage_desk_rela).setOnClickListener(this);
        findViewById(R.id.league_code_img).setOnClickListener(this);
        findViewById(R.id.league_rl).setOnClickListener(this);
        findViewById(R.id.my_sanp_rela).setOnClickListener(this);
        findViewById(R.id.my_print_rela).setOnClickListener(this);
        findViewById(R.id.my_fans_rela).setOnClickListener(this);
        findViewById(R.id.goods_qcode_rela).setOnClickListener(this);
        findViewById(R.id.my_activive_rela).setOnClickListener(this);
        findViewById(R.id.click_ll).setOnClickListener(this);
        findViewById(R.id.tv_store_index).setOnClickListener(this);
        findViewById(R.id.tv_check_store).setOnClickListener(this);
        tv_delete_store=findViewById(R.id.tv_delete_store);
        tv_delete_store.setOnClickListener(this);
        findViewById(R.id.verifier_manager_rela).setOnClickListener(this);
        findViewById(R.id.txrecord_tv).setOnClickListener(this);
        findViewById(R.id.league_gift_rela).setOnClickListener(this);
        findViewById(R.id.luck_record_ts).setOnClickListener(this);
        findViewById(R.id.verify_ts).setOnClickListener(this);
        findViewById(R.id.goods_qrcode_ts).setOnClickListener(this);
        findViewById(R.id.cpay_ts).setOnClickListener(this);
        findViewById(R.id.yf_ts).setOnClickListener(this);
        findViewById(R.id.panic_ts).setOnClickListener(this);
        findViewById(R.id.copon_ts).setOnClickListener(this);
        findViewById(R.id.fance_ts).setOnClickListener(this);
        findViewById(R.id.desk_ts).setOnClickListener(this);
        // The two share dialogs get fixed titles here (goods QR code and discount-payment QR
        // code); only their images change later, in setData.
        goods_qcode_share = new QRCodeShare(this);
        goods_qcode_share.setTitle("商品二维码");
        coupons_qcode_share = new QRCodeShare(this);
        coupons_qcode_share.setTitle("优惠买单二维码");
        tvTopTime=(TextView)findViewById(R.id.tv_top_time);
    }

    /**
     * Creates the tip dialog and the gift dialog up front; onClick still null-checks both and
     * recreates them if needed.
     */
    private void initDialog() {
        shopManagerBtTishiView = new ShopManagerBtTishiView(this);
        shopManagerGiftView = new ShopManagerGiftView(this);
    }

    @Override
    public void onClick(View v) {
        // Each case handles one view id; an id not listed matches no case and the tap does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.my_activive_rela:
                // Opens the same gift dialog as the league gift case below, but with mode 2
                // instead of 1.
                if (shopManagerGiftView == null) {
                    shopManagerGiftView = new ShopManagerGiftView(this);
                }
                shopManagerGiftView.show(2);
                break;
            case R.id.img_bussiness:
            case R.id.bst_auth_iv://认证
                // Shops bound to a brand cannot open the authentication screen; the tap is
                // ignored.
                if("1".equals(is_bind_shop)){
                    return;
                }
                // Passes the last loaded verification status and food-category flag, both null if
                // no load has succeeded yet, plus the shop id from HUtils rather than the loaded
                // shop_id.
                Intent i = new Intent(this, BstStoreAuthActivity.class);
                i.putExtra("status",is_verify_auth);
                i.putExtra("isFoodCate",is_food_cate);
                i.putExtra("shopId", HUtils.getShop_id());
                startActivity(i);
                break;
            case R.id.tv_my_goods:
                //我发布的商品
                startActivity(new Intent(BusinessManagerActivity.this, MyStoreGoodsActivity.class));
                break;
            case R.id.tv_immediate_withdrawal://立即提现
                // Both amounts come from setData as strings. Before a load they are null, so the
                // parse throws, the catch swallows it and the tap does nothing. Example:
                // withdraw_amount "5.00" and min_amount "10" give 5.0 < 10.0, so a toast naming
                // 10.0 appears and WithdrawalActivity is not opened.
                try {
                    if (Float.parseFloat(withdraw_amount) < Float.parseFloat(min_amount)) {
                        toast("最低提现不能低于" + Float.parseFloat(min_amount) + "元");
                        return;
                    }
                    Intent intent = new Intent(BusinessManagerActivity.this, WithdrawalActivity.class);
                    intent.putExtra("total", withdraw_amount);
                    intent.putExtra("limit", "3");
                    // Started for a result so that onActivityResult can reload the balances when
                    // the withdrawal returns RESULT_OK.
                    startActivityForResult(intent,REQUESTCODE_TX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.my_scan_rela:
                //扫一扫
                CTools.requestPermissions(this, REQUEST_CODE_SCAN);
                break;
            case R.id.my_templete_rela:
                //运费模板
                startActivity(new Intent(BusinessManagerActivity.this, FreightTemplateManagerActivity.class));
                break;
            case R.id.stage_desk_rela:
                //智能可控台
                startActivity(new Intent(BusinessManagerActivity.this, StageDeskActivity.class));
                break;
            case R.id.league_code_img:
            case R.id.league_rl:
                // The league flag comes from HUtils, not from the loaded reply. "1" opens the
                // member code screen; any other value, including null, opens the membership
                // sign-up screen.
                if ("1".equals(HUtils.getIs_league())) {
                    //会员码
                    startActivity(new Intent(BusinessManagerActivity.this, LeagueQRCodeShowActivity.class));
                } else {
                    //开通联盟会员
                    startActivity(new Intent(BusinessManagerActivity.this, LeagueVipHomeActivity.class));
                }
                break;
            case R.id.my_sanp_rela:
                //秒杀抢购
                startActivity(new Intent(BusinessManagerActivity.this, SnapUpActivitiesActivity.class));
                break;
            case R.id.my_print_rela:
                //小票打印
                startActivity(new Intent(BusinessManagerActivity.this, PrintAddActivity.class));
                break;
            case R.id.goods_qcode_rela:
                //商品二维码
                if (!TextUtils.isEmpty(goods_qcode_str)) {
                    goods_qcode_share.show(goods_qcode_str);
                } else {
                    toast("获取数据失败,请稍后再试");
                }
                break;
            case R.id.my_fans_rela:
                //我的粉丝
                startActivity(new Intent(BusinessManagerActivity.this, FansActivity.class));
                break;
            case R.id.league_gift_rela:
                //会员赠送
                if (shopManagerGiftView == null) {
                    shopManagerGiftView = new ShopManagerGiftView(this);
                }
                shopManagerGiftView.show(1);
                break;
            case R.id.coupons_qcode_rela://优惠买单二维码
                if (!TextUtils.isEmpty(coupons_qcode_str)) {
                    coupons_qcode_share.show(coupons_qcode_str);
                } else {
                    toast("获取数据失败,请稍后再试");
                }
                break;
            case R.id.order_list_ll:
                //订单管理跳转
                startActivity(new Intent(BusinessManagerActivity.this, OrderListActivity.class));
                break;
            case R.id.click_ll://我的余额
                // Both the minimum amount and the fee must have been loaded, although only the
                // minimum appears in the note's text.
                if (!TextUtils.isEmpty(min_amount) && !TextUtils.isEmpty(poundage)) {
                    showAmountView(min_amount);
                }
                break;
            case R.id.tv_check_store://查看店铺信息
                Intent intent = new Intent(BusinessManagerActivity.this, HomeStoreDetailActivity_New.class);
                // Compares the user's own shop id from HUtils with the loaded shop_id. If they are
                // equal, type "2" is sent with the HUtils id; otherwise type "1" is sent with the
                // loaded id.
                if (HUtils.getShop_id().equals(shop_id)) {
                    intent.putExtra("type", "2");
                    intent.putExtra("shop_id", HUtils.getShop_id());
                } else {
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("type", "1");
                }
                startActivity(intent);
                break;
            case R.id.tv_store_index://编辑店铺信息
                Intent intent_index = new Intent(BusinessManagerActivity.this, EditStroreDataActivity.class);
                intent_index.putExtra("shop_id", shop_id);
                startActivity(intent_index);
                break;
            case R.id.tv_delete_store://删除店铺
                // Deletion runs only after the user confirms in the prompt.
                showPrompt();
                break;
            case R.id.txrecord_tv://提现记录
                // Opens the withdrawal record screen through its static helper with argument 1
                // instead of building an Intent here.
                WithdrawalRecordActivity.getInstance(this, 1);
                break;
            case R.id.verifier_manager_rela://核销员管理
                startActivity(new Intent(BusinessManagerActivity.this, VerifierManagerActivity.class));
                break;
            case R.id.tv_members_content://会员广告跳转
                Intent intent_i = new Intent(this,VipComboActivity.class);
                intent_i.putExtra("tid","4");
                startActivity(intent_i);
                break;
            case R.id.luck_record_ts:
                // Every tip case below shares one ShopManagerBtTishiView, recreating it only if it
                // is null, and changes only the message shown.
                if(shopManagerBtTishiView==null){
                    shopManagerBtTishiView=new ShopManagerBtTishiView(this);
                }
                shopManagerBtTishiView.show("店铺实物礼品和优惠券发放功能，和发放记录！");
                break;
            case R.id.verify_ts:
                if(shopManagerBtTishiView==null){
                    shopManagerBtTishiView=new ShopManagerBtTishiView(this);
                }
                shopManagerBtTishiView.show("管理可以核销店铺订单的账号！");
                break;
            case R.id.goods_qrcode_ts:
                if(shopManagerBtTishiView==null){
                    shopManagerBtTishiView=new ShopManagerBtTishiView(this);
                }
                shopManagerBtTishiView.show("展示店铺所有商户的二维码，可以分享给用户查看商品！");
                break;
            case R.id.cpay_ts:
                if(shopManagerBtTishiView==null){
                    shopManagerBtTishiView=new ShopManagerBtTishiView(this);
                }
                shopManagerBtTishiView.show("店铺的收款码，可付款到店铺账号！");
                break;
            case R.id.yf_ts:
                if(shopManagerBtTishiView==null){
                    shopManagerBtTishiView=new ShopManagerBtTishiView(this);
                }
                shopManagerBtTishiView.show("店铺商品配送费用设置！");
                break;
            case R.id.panic_ts:
                if(shopManagerBtTishiView==null){
                    shopManagerBtTishiView=new ShopManagerBtTishiView(this);
                }
                shopManagerBtTishiView.show("店铺优质商品出售活动！");
                break;
            case R.id.copon_ts:
                if(shopManagerBtTishiView==null){
                    shopManagerBtTishiView=new ShopManagerBtTishiView(this);
                }
                shopManagerBtTishiView.show("添加和删除店铺的优惠券以及优惠活动！");
                break;
            case R.id.fance_ts:
                if(shopManagerBtTishiView==null){
                    shopManagerBtTishiView=new ShopManagerBtTishiView(this);
                }
                shopManagerBtTishiView.show("查看关注店铺的用户，并且可以群发商户活动给用户！");
                break;
            case R.id.desk_ts:
                if(shopManagerBtTishiView==null){
                    shopManagerBtTishiView=new ShopManagerBtTishiView(this);
                }
                shopManagerBtTishiView.show("一键查看台桌空闲情况和订单信息！");
                break;
        }
    }

    /**
     * 弹出删除提示框
     */
    private void showPrompt() {
        // A fresh PromptView is built on each tap; its use callback is the only path into
        // deleteStore.
        PromptView promptView = new PromptView(this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                deleteStore();
            }
        });
        promptView.setMessage("确认删除?");
        promptView.show();
    }

    /**
     * 删除店铺
     */
    private void deleteStore() {
        // Body and signature are built from the same two pairs. The JSON goes out as the request
        // body, while the TreeMap, which keeps its keys in sorted order, feeds
        // JsonEncryption.getMd5Str to produce the signature argument.
        try {
            showProgress();
            JSONObject params = new JSONObject();
            params.put("shop_id", shop_id);
            params.put("token", HUtils.getToken());
            TreeMap<String, String> paramsT = new TreeMap<>();
            paramsT.put("shop_id", shop_id);
            paramsT.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "user/personal/deleteShop", params.toString(), JsonEncryption.getMd5Str(paramsT), new RequestCallBack() {
                @Override
                public void onResponse(String jsonStr) {
                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(jsonStr, RequestBean.class);
                        // Only code 0 counts as success; any other code shows the server message
                        // and leaves the screen open.
                        if (bean.getCode() == 0) {
                            ToastUtil.showLongToast(bean.getMessage());
                            //重置当前用户的店铺标记
                            SharedPrefHelper.putString(ApplicationUtil.getContext(), "shop_id_user", "0");
                            BusinessManagerActivity.this.finish();
                        } else {
                            ToastUtil.showLongToast(bean.getMessage());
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
                public void failed(Exception ex) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商家信息
     */
    private void getBussniseInfo() {
        // The request carries only the token; the reply goes straight to setData, which is the
        // same path every reload takes.
        try {
            showProgress();
            JSONObject params = new JSONObject();
            params.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(BusinessManagerActivity.this, "mall/home/index", params.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String jsonStr) {
                    setData(jsonStr);
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception ex) {

                }
            });
        } catch (JSONException e) {
            // Progress must be closed here because no callback was registered, so its finish()
            // never runs.
            e.printStackTrace();
            closeProgress();
        }
    }

    private void setData(String jsonStr) {
        try {
            // A parse error or a missing nested object throws into the catch below, which stops
            // the remaining view updates at that point. A non-zero code leaves every view and
            // field as it was.
            final StoreManagerBean bean = BstRequestClient.getInstance().getGson().fromJson(jsonStr, StoreManagerBean.class);
            if (bean.getCode() == 0) {
                ImageUtil.loadImage(ApplicationUtil.getContext(), bean.getInfo().getShop_info().getLogo(), img_bussiness);
                tv_bussniss_name.setText(bean.getInfo().getShop_info().getName());
                tv_manager_name.setText(bean.getInfo().getShop_info().getRole());
                tv_balance_money.setText("¥" + bean.getInfo().getIncome_detail().getBalance());
                tv_withdraw_amount.setText("¥" + bean.getInfo().getIncome_detail().getWithdraw_amount());//可提现余额
                tv_check_money.setText("¥" + bean.getInfo().getIncome_detail().getFreeze());//冻结资金
                tv_total_income.setText("¥" + bean.getInfo().getIncome_detail().getTotal_income());
                tv_today_income.setText("¥" + bean.getInfo().getIncome_detail().getToday_income());
                // These stored values drive onClick: the withdrawal check, the balance note, the
                // store links, the authentication screen and the QR dialogs.
                withdraw_amount = bean.getInfo().getIncome_detail().getWithdraw_amount();//获取金额
                poundage = bean.getInfo().getPoundage();//获取手续费
                min_amount = bean.getInfo().getMin_amount();//最低提现金额
                shop_id = bean.getInfo().getShop_info().getId();
                is_food_cate = bean.getInfo().getShop_info().getIs_food_cate();
                is_verify_auth = bean.getInfo().getShop_info().getIs_verify();//1认证通过，0审核中，2未通过，其他未认证
                goods_qcode_str = bean.getInfo().getQrcode();
                is_bind_shop = bean.getInfo().getIs_bind_shop();//是否绑定品牌，1是
                coupons_qcode_str = bean.getInfo().getFavourable();
                final String is_vip = bean.getInfo().getShop_info().getIs_vip();
                final String vip_end_time = bean.getInfo().getShop_info().getVip_end_time();
                goods_qcode_share.setImg(goods_qcode_str);
                coupons_qcode_share.setImg(coupons_qcode_str);
                if (bean.getInfo().getConsume_list() != null) {
                    setMarqueeData(bean.getInfo().getConsume_list());
                }
                // Only "0" hides the member icon and text; any other value, including null, shows
                // them with the VIP end time.
                if ("0".equals(is_vip)) {
                    user_members.setVisibility(View.GONE);
                    tv_members_content.setVisibility(View.GONE);
                } else {
                    user_members.setVisibility(View.VISIBLE);
                    tv_members_content.setVisibility(View.VISIBLE);
                    tv_members_content.setText(vip_end_time);
                }
                // The expiry is in epoch seconds. An empty value becomes "0", which gives a
                // negative remainder and hides the pinned-time label. A non-numeric value throws
                // and skips the rest of setData.
                String expireTime =bean.getInfo().getShop_info().getExpire_time();
                if(TextUtils.isEmpty(expireTime)){
                    expireTime = "0";
                }
                // Multiplying the difference in seconds by 1000 gives milliseconds. The arithmetic
                // is done in long, because Long.parseLong returns a long and the int timestamp is
                // widened.
                long remainingMillis = (Long.parseLong(expireTime) - getTimestamp()) * 1000;

                if (remainingMillis > 0) {
                    //置顶剩余
                    if (remainingMillis > 1000 * 60 * 60 * 24) {
                        //隐藏
                        tvTopTime.setVisibility(View.GONE);
                    } else {
                        tvTopTime.setVisibility(View.VISIBLE);
                        // Example: an expiry of now + 5400 s gives 5,400,000 ms. Hours = 5,400,000
                        // % 86,400,000 / 3,600,000 = 1 and minutes = 5,400,000 % 3,600,000 /
                        // 60,000 = 30, so the label reads 1 hour 30 minutes; leftover seconds are
                        // dropped by integer division.
                        long hours = remainingMillis % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);//小时
                        long minute = remainingMillis % (1000 * 60 * 60) / (1000 * 60);//分钟
                        tvTopTime.setText("置顶剩余时间：" + hours + "小时" + minute + "分钟");
                    }
                } else {
                    //隐藏
                    tvTopTime.setVisibility(View.GONE);
                }
                // Only "1" gets the light badge. Every other status, including null, gets the gray
                // one, with its text chosen by the branches below.
                if("1".equals(is_verify_auth)){
                    bst_auth_iv.setBackgroundResource(R.drawable.bg_merchant_ac_light);
                    bst_auth_iv.setText("已认证");
                }else{
                    bst_auth_iv.setBackgroundResource(R.drawable.bg_merchant_ac_gray);
                    if("0".equals(is_verify_auth)){
                        bst_auth_iv.setText("审核中");
                    }else if("2".equals(is_verify_auth)){
                        bst_auth_iv.setText("未通过");
                    }else{
                        bst_auth_iv.setText("未认证");
                    }
                }
                // A brand-bound shop ("1") loses withdrawal, its goods entry and divider, store
                // deletion and the brand row. Any other value restores all five, so a reload can
                // switch the screen either way.
                if ("1".equals(is_bind_shop)) {
                    bind_brand_ll.setVisibility(View.GONE);
                    tv_immediate_withdrawal.setVisibility(View.GONE);
                    tv_my_goods.setVisibility(View.GONE);
                    v_my_goods.setVisibility(View.GONE);
                    tv_delete_store.setVisibility(View.GONE);
                } else {
                    bind_brand_ll.setVisibility(View.VISIBLE);
                    tv_immediate_withdrawal.setVisibility(View.VISIBLE);
                    tv_my_goods.setVisibility(View.VISIBLE);
                    v_my_goods.setVisibility(View.VISIBLE);
                    tv_delete_store.setVisibility(View.VISIBLE);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取时间戳（秒）
     */
    public int getTimestamp() {
        // Milliseconds since the epoch divided by 1000 give whole seconds, which are turned into a
        // String and parsed back to int for the expiry arithmetic in setData.
        String timestamp = String.valueOf(new Date().getTime() / 1000);
        return Integer.parseInt(timestamp);
    }
    /**
     * setData calls this only with a non-null list; each entry contributes its username and amount
     * to one marquee item.
     */
    private void setMarqueeData(List<StoreManagerBean.InfoBean.ConsumeListBean> body) {
        try {
            // An empty list leaves the marquee untouched, so whatever it showed before keeps
            // running.
            if (body.size() > 0) {
                List<ConsumeQueeBean> list = new ArrayList<>();
                for (int i = 0; i < body.size(); i++) {
                    String username = body.get(i).getUsername();
                    String amount = body.get(i).getAmount();
                    list.add(new ConsumeQueeBean(username, amount));
                }
                // Each call builds a new factory that replaces the previous one; the animations
                // are set before the factory is attached, and flipping starts last.
                MarqueeFactory<RelativeLayout, ConsumeQueeBean> marqueeFactory = new BussniseMarqueeView(BusinessManagerActivity.this);
                marqueeFactory.setData(list);
                conduct_marq.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
                conduct_marq.setMarqueeFactory(marqueeFactory);
                conduct_marq.startFlipping();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 余额说明
     */
    private void showAmountView(String min_amount) {
        // The minimum withdrawal amount is the only dynamic part of the text. The parameter
        // shadows the field of the same name, but onClick passes that field anyway.
        String content = "余额说明：我的余额涵盖部分用户未收货的冻结资金，用户点击确认收货后即可转为可提现金额，可提现金额为 可立即提现（提现最少满￥" + min_amount + "元），通过审核即可到您的相应账户";
        InstructionsView balanceExplain = new InstructionsView(this);
        balanceExplain.setContent(content);
        balanceExplain.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result returns before both checks below, so a cancelled withdrawal does not
        // trigger a reload.
        if (resultCode != RESULT_OK) {
            return;
        }
        //扫描二维码回传
        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 carries the decoded text in "result_string", which is handed to
            // CTools.scanQRCode; result_type 2 shows a decode-failure toast; other values are
            // ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                CTools.scanQRCode(BusinessManagerActivity.this, result);
            } else if (bundle.getInt("result_type") == 2) {
                toast("解析二维码失败");
            }
        }
        // This check is independent of the scan branch; an OK result from WithdrawalActivity
        // reloads the balances and flags.
        if(requestCode==REQUESTCODE_TX){
            getBussniseInfo();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_business_manager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in beforeSetView, so EventBus stops delivering events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events arrive on the main thread, so the reload can start and touch views directly; only
     * RRESH_GOODS_MANAGER_STATE is handled, and any other EventConfig value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case RRESH_GOODS_MANAGER_STATE:
                getBussniseInfo();
                break;
        }
    }
}
