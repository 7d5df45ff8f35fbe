/*
 * Presents a choice between refund only and return with refund, then opens the matching apply
 * screen for one refund item or for a batch. One launcher passes a single refund bean; the other
 * passes a list plus amount and pack_delivery_fee strings. beforeSetView reads all four extras, so
 * whatever the chosen launcher did not supply stays null. The click handler picks the single or
 * batch screen by whether refund is null, and passes type 1 or 2. The screen listens on EventBus
 * while it lives and closes itself when REFRESH_ORDER_TITLE arrives.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderRefundBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DishRefundTypeActivity extends BaseActivity implements View.OnClickListener {

    private DishOrderRefundBean refund;
    private ArrayList<DishOrderRefundBean> refund_list;

    /**
     * Single-item launcher. On the opened screen refund_list, amount and pack_delivery_fee stay
     * null, and the non-null refund selects the single apply path.
     */
    public static void getInstance(Context context, DishOrderRefundBean refund){
        Intent intent = new Intent(context,DishRefundTypeActivity.class);
        intent.putExtra("refund",refund);
        context.startActivity(intent);
    }

    private String amount;
    private String pack_delivery_fee;
    /**
     * Batch launcher. It leaves refund null, which routes both buttons to
     * DishApplyRefundBatchActivity, with the list and the two amount strings passed through as
     * received.
     */
    public static void getInstance(Context context,ArrayList<DishOrderRefundBean> refund_list,String amount,String pack_delivery_fee){
        Intent intent = new Intent(context,DishRefundTypeActivity.class);
        intent.putExtra("amount",amount);
        intent.putExtra("pack_delivery_fee",pack_delivery_fee);
        intent.putParcelableArrayListExtra("refund_list",refund_list);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_refund_type;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        refund = getIntent().getParcelableExtra("refund");
        refund_list = getIntent().getParcelableArrayListExtra("refund_list");
        amount = getIntent().getStringExtra("amount");
        pack_delivery_fee = getIntent().getStringExtra("pack_delivery_fee");
        // Registered here and unregistered in onDestroy, so events reach this screen for its whole
        // lifetime.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("选择退款类型");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_refund_only).setOnClickListener(this);
        findViewById(R.id.tv_returns_and_refunds).setOnClickListener(this);
    }

    @Override

    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.tv_refund_only) {
            // Type 1 is the refund-only choice. The same null test on refund picks the single or
            // batch screen in both branches.
            if (refund!=null){
                DishApplyRefundActivity.getInstance(this, 1,refund);
            }else{
                DishApplyRefundBatchActivity.getInstance(this, 1,refund_list,amount,pack_delivery_fee);
            }
        } else if (v.getId() == R.id.tv_returns_and_refunds) {
            if (refund!=null){
                DishApplyRefundActivity.getInstance(this, 2,refund);
            }else{
                DishApplyRefundBatchActivity.getInstance(this, 2,refund_list,amount,pack_delivery_fee);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        // Closes this chooser when another screen posts REFRESH_ORDER_TITLE, so it is removed from
        // the back stack once a refund flow moves on.
        if (config == EventConfig.REFRESH_ORDER_TITLE) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
