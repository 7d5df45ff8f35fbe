/*
 * Shows the refund records of one order in a list. The order number arrives as the order_num extra
 * set by getInstance and is read in beforeSetView. getRefundData sends it with the user's token
 * and area code to the refund list endpoint. The callback parses the response and either fills
 * refundAdapter or, for an empty result, clears it and shows the empty layout.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishViewRefundAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishViewRefundBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 退款详情
 */

public class DishViewRefundActivity extends BaseActivity implements View.OnClickListener {

    private DishViewRefundAdapter refundAdapter;

    private String orderNum;

    /**
     * Callers pass the order number, which is stored under order_num, the key that beforeSetView
     * reads back.
     */
    public static void getInstance(Context loginActivity, String orderNum) {
        Intent intent = new Intent(loginActivity, DishViewRefundActivity.class);
        intent.putExtra("order_num", orderNum);
        loginActivity.startActivity(intent);

    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_view_refund;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Read before getRefundData so that the request carries it; if the extra is missing,
        // orderNum is null.
        orderNum = getIntent().getStringExtra("order_num");
        initView();
        getRefundData();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("退款详情");
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        RecyclerView rv_refund = findViewById(R.id.rv_refund);
        rv_refund.setLayoutManager(new LinearLayoutManager(this));
        refundAdapter = new DishViewRefundAdapter();
        // Binding here lets setEmptyView in the request callback place its layout inside this
        // list.
        refundAdapter.bindToRecyclerView(rv_refund);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }


    private void getRefundData() {
        try {
            JSONObject object = new JSONObject();
            // The request key is order_number, which differs from the intent key order_num.
            object.put("order_number", orderNum);
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getLocAreacodeSelect());

            BstRequestClient.getInstance().postNoFilt(this, "fxc/refund/list",
                    object.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String t) {
                            // The first parse only reads code. The typed second parse runs just
                            // for code 0, so any other code leaves the list untouched.
                            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(t, BaseBean.class);
                            if (baseBean.getCode() == 0) {
                                BaseBean<List<DishViewRefundBean>> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(t,
                                        new TypeToken<BaseBean<List<DishViewRefundBean>>>() {
                                        }.getType());
                                List<DishViewRefundBean> info = baseBean1.getInfo();
                                if (info != null && !info.isEmpty()) {
                                    refundAdapter.setNewData(info);
                                } else {
                                    // An empty list replaces any old rows before the empty layout
                                    // is set, so a null info never reaches the adapter.
                                    refundAdapter.setNewData(new ArrayList<>());
                                    refundAdapter.setEmptyView(R.layout.layout_empty_view);
                                }
                            }
                        }

                        // A failed request is ignored, and the list keeps showing whatever it
                        // already had.
                        @Override
                        public void failed(Exception e) {
                        }

                        @Override
                        public void finish() {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
