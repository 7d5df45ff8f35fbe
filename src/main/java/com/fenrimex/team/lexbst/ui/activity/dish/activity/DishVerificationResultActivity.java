/*
 * Shows the result screen for verified dish orders: a header with the count, the verifier and the
 * time, and a list of orders fetched from the server. beforeSetView sets up the status bar, binds
 * the views and the adapter, requests the order list, then fills the header. The server response
 * comes back through the request callback to setData(String), which parses it and hands the list
 * to resultAdapter. The no-argument setData fills only the three header labels.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishVerificationResultAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 核销结果
 */

public class DishVerificationResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initView and filled by setData(String), so initView has to run before anything
     * touches it.
     */
    private DishVerificationResultAdapter resultAdapter;

    private TextView tv_verification_num;
    private TextView tv_verification_user;
    private TextView tv_verification_time;

    /**
     * Opens the screen without extras, so everything shown comes from the request and the
     * logged-in user.
     */
    public static void getInstance(Context loginActivity) {
        Intent intent = new Intent(loginActivity, DishVerificationResultActivity.class);

        loginActivity.startActivity(intent);

    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_verification_result;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run first because it creates the labels and resultAdapter that getData's
        // callback and setData write to.
        initView();
        getData();
        setData();
    }

    private void setData() {
        tv_verification_num.setText("共核销4件商品，请出示给商家确认");
        // The verifier name comes from HUtils.getUserName() and is placed after a label prefix.
        tv_verification_user.setText("核销人：" + HUtils.getUserName());
        tv_verification_time.setText("核销时间：" + "2025-1-17 9:14:40");
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("核销结果");
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        tv_verification_num = findViewById(R.id.tv_verification_num);
        tv_verification_user = findViewById(R.id.tv_verification_user);
        tv_verification_time = findViewById(R.id.tv_verification_time);

        RecyclerView rv_order = findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new DishVerificationResultAdapter();
        // bindToRecyclerView attaches the adapter to the list, and setEmptyView(int) in
        // setData(String) needs that binding to inflate the empty layout into it.
        resultAdapter.bindToRecyclerView(rv_order);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }


    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // Asks for page 1 of orders with status 2, where page is sent as a string and status
            // as a number.
            object.put("status", 2);
            object.put("page", "1");
            object.put("area_code", HUtils.getLocAreacodeSelect());

            // The failed and finish hooks do nothing, so on a network error the list stays as it
            // was.
            BstRequestClient.getInstance().postNoFilt(this, "fxc/order/list",
                    object.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String t) {
                            setData(t);
                        }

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

    /**
     * Parses the body twice. The first pass reads it as an untyped BaseBean only to check code;
     * the second runs only when code is 0 and reads it as BaseBean<List<DishOrderBean>> to get the
     * list. Any other code leaves the screen unchanged, and any parsing exception is printed and
     * ignored.
     */
    private void setData(String string) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().
                    fromJson(string, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<DishOrderBean>> listBaseBean = BstRequestClient
                        .getInstance().getGson().fromJson(string,
                                new TypeToken<BaseBean<List<DishOrderBean>>>() {
                                }.getType());
                List<DishOrderBean> info = listBaseBean.getInfo();
                if (info != null && !info.isEmpty()) {
                    resultAdapter.setNewData(info);
                } else {
                    // For a null or empty list the empty layout is set before the data, so the
                    // list shows that layout instead of rows; info may be null at this point.
                    resultAdapter.setEmptyView(R.layout.layout_empty_view);
                    resultAdapter.setNewData(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
