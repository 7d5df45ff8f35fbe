/*
 * Shows the user's balance and lets them top it up from gift cards or a redemption code. On start,
 * the balance comes from fxc/account/info and is written to tv_my_balance. Opening the electronic
 * card list fetches page 1 of fxc/giftcard/list into a SelectRechargeView dialog, and later pages
 * are requested through its load-more callback. Picking a card posts fxc/giftcard/topup. Success
 * there, or RESULT_OK from the redemption code screen, posts ShopCardRechargeEvent and reloads the
 * balance.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.MyBalanceBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardRechargeEvent;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnSelectRechargeListener;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.SelectRechargeView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ShoppingCardRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 1-based page of the gift card list; onLoadMore increments it and reopening the card list
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Created once in initDialog and reused for every page of cards, so the dialog must exist
     * before any list response arrives.
     */
    private SelectRechargeView rechargeView;
    /**
     * Identifies results from the redemption code screen in onActivityResult.
     */
    private static final int REQUEST_CODE_RECHARGE = 1001;
    private TextView tv_my_balance;

    /**
     * Starts this screen from the given context and returns nothing.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, ShoppingCardRechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // initDialog must run before any card list request, since setData passes every page to
        // rechargeView.
        initView();
        initDialog();
        getBalanceData();
    }

    private void initDialog() {
        rechargeView = new SelectRechargeView(ShoppingCardRechargeActivity.this);
        rechargeView.setOnSelectRechargeListener(new OnSelectRechargeListener() {
            @Override
            public void onToBuy() {
                // The buy action simply closes this screen.
                finish();
            }

            @Override
            public void onConfirmRecharge(int rechargeCode) {
                confirmRecharge(rechargeCode);
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request, so setData receives the new page number
                // with its results.
                page++;
                getMyCardData();
            }
        });
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("我的余额");

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_head).setOnClickListener(this);
        findViewById(R.id.tv_electronic_card).setOnClickListener(this);
        findViewById(R.id.tv_scan_redeem_code).setOnClickListener(this);
        tv_my_balance = findViewById(R.id.tv_my_balance);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.tv_head) {
            DishBalanceDetailsActivity.getInstance(this);
        } else if (v.getId() == R.id.tv_electronic_card) {
            // Reopening the card list starts again from the first page.
            page = 1;
            getMyCardData();
        } else if (v.getId() == R.id.tv_scan_redeem_code) {//扫码兑换码兑换
            // Opened for a result so a successful redemption can refresh the balance here.
            startActivityForResult(new Intent(this,RedemptionCodeRechargeActivity.class),REQUEST_CODE_RECHARGE );
        }
    }

    private void getMyCardData() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            // The list request always sends status 1 together with the current page.
            json.put("status", 1);
            json.put("page", page);
            json.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(ShoppingCardRechargeActivity.this, "fxc/giftcard/list", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setData(s);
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

    /**
     * Each successful page is handed to the dialog with its page number, and show() is called
     * every time. A non-zero code is ignored without any message.
     */
    private void setData(String s) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<ShopCardBean>> data = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<List<ShopCardBean>>>() {
                }.getType());
                List<ShopCardBean> shopCardBeans = data.getInfo();
                rechargeView.setRechargeData(shopCardBeans, page);
                rechargeView.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type is fixed at 2, and code is the one chosen in the dialog. On code 0 the event is posted,
     * a toast confirms, and the balance is refetched; otherwise the server message is toasted.
     */
    private void confirmRecharge(final int rechargeCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("type", 2);
            json.put("code", rechargeCode);
            json.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(ShoppingCardRechargeActivity.this, "fxc/giftcard/topup", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                    if(baseBean.getCode() == 0){
                        EventBus.getDefault().post(new ShopCardRechargeEvent());
                        ToastUtil.showShortToast("已充值到余额");
                        getBalanceData();
                    }else {
                        ToastUtil.showShortToast(baseBean.getMessage());
                    }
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

    /**
     * The balance string is shown exactly as the server sends it. A non-zero code or null info
     * leaves the previous text in place.
     */
    private void getBalanceData() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(ShoppingCardRechargeActivity.this, "fxc/account/info", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                    if(baseBean.getCode() == 0){
                        BaseBean<MyBalanceBean> data = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<MyBalanceBean>>() {
                        }.getType());
                        MyBalanceBean myBalanceBean = data.getInfo();
                        if (myBalanceBean != null) {
                            tv_my_balance.setText(myBalanceBean.getBalance());
                        }
                    }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the redemption screen counts; any other result leaves the balance as
        // it is.
        if(requestCode == REQUEST_CODE_RECHARGE && resultCode == Activity.RESULT_OK){
            EventBus.getDefault().post(new ShopCardRechargeEvent());
            getBalanceData();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shopping_card_recharge;
    }
}
