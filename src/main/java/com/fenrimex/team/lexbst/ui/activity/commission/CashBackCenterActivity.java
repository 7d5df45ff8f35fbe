/*
 * Shows the user's cash-back amounts and leads to the record lists and the withdraw screen. On
 * setup it registers with EventBus, wires the views and posts the token to "taoke/index/index".
 * Gson parses the response into a CommisstionCenterBean, which fills three amount labels and also
 * gates the withdraw button. A COMMISSION_TX_SUC event sends the same request again, so the
 * amounts refresh after a withdrawal made on another screen. The registration in beforeSetView is
 * matched by the unregistration in onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity.commission;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.CommisstionCenterBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 返现中心
 */
public class CashBackCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Balance, wait_calc and all_calc labels. They are written only by setData, and only when the
     * response code is 0.
     */
    private TextView tx_money_tv, into_money_tv, all_tx_money_tv;
    /**
     * The last parsed response. It is null until a response arrives, and the withdraw branch of
     * onClick ignores taps while it or its info is null.
     */
    private CommisstionCenterBean commisstionCenterBean;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cash_back_center;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        initView();
        // The request is sent after initView because setData writes into the label fields that
        // initView looks up.
        getCommissionCenter();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("返现中心");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        tx_money_tv = (TextView) findViewById(R.id.tx_money_tv);
        into_money_tv = (TextView) findViewById(R.id.into_money_tv);
        all_tx_money_tv = (TextView) findViewById(R.id.all_tx_money_tv);

        findViewById(R.id.cash_order_list_rela).setOnClickListener(this);
        findViewById(R.id.commission_record_list_rela).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tx_tv).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_order_list_rela:/**领取记录**/
                startActivity(new Intent(this, CommissionOrderListActivity.class));
                break;
            case R.id.commission_record_list_rela:/**佣金记录**/
                startActivity(new Intent(this, CommissionRecordActivity.class));
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tx_tv:/**可提现**/
            {

                if (commisstionCenterBean == null || commisstionCenterBean.getInfo() == null) {
                    return;
                }
                // A balance of 0.5 shows the minimum-amount toast and stays on this screen. A
                // balance of 1 or more opens the withdraw screen, with the balance turned into a
                // string by concatenation under the key "totalmoney".
                if (commisstionCenterBean.getInfo().getBalance() < 1) {
                    toast("最低提现不能低于1元");
                    return;
                }
                //下个界面
                startActivity(new Intent(this, CommisstionTaokeTxActivity.class).putExtra("totalmoney", "" + commisstionCenterBean.getInfo().getBalance()));
            }
            break;
        }

    }


    /**
     * 赚返佣中心
     */
    private void getCommissionCenter() {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // The progress shown just before this call is closed in the finish callback, not in
            // onResponse.
            BstRequestClient.getInstance().postNoFilt(CashBackCenterActivity.this, "taoke/index/index", object.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception es) {
                    //网络请求失败
                }

                @Override
                public void onResponse(String response) {
                    setData(response);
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

    public void setData(String s) {
        try {
            // The parsed bean is kept for onClick even when its code is non-zero. A parse failure
            // or a null info is caught and printed, and the labels keep their previous text.
            commisstionCenterBean = BstRequestClient.getInstance().getGson().fromJson(s, CommisstionCenterBean.class);
            if (commisstionCenterBean.getCode() == 0) {
                // "#0.00" keeps at least one integer digit and exactly two decimals, with no
                // grouping: 3 gives "3.00", 0.5 gives "0.50" and 1234.5 gives "1234.50".
                DecimalFormat df = new DecimalFormat("#0.00");
                tx_money_tv.setText("¥" + df.format(commisstionCenterBean.getInfo().getBalance()));
                into_money_tv.setText("¥" + df.format(commisstionCenterBean.getInfo().getWait_calc()));
                all_tx_money_tv.setText("¥" + df.format(commisstionCenterBean.getInfo().getAll_calc()));
            } else {
                // A non-zero code shows the server's message and leaves the amounts untouched.
                toast(commisstionCenterBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to, or holding on to, the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        // Only COMMISSION_TX_SUC is handled and every other value is ignored. Delivery on the main
        // thread lets getCommissionCenter show progress and update views directly.
        switch (eventConfig) {
            case COMMISSION_TX_SUC:
                getCommissionCenter();
                break;
        }
    }

}
