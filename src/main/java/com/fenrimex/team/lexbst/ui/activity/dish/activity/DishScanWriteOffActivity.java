/*
 * Loads orders from fxc/order/list and lets the user pick goods in them to write off, with a count
 * per good, before confirming. getData posts the request once when the screen opens, and setData
 * fills DishScanWriteOffAdapter with the parsed orders or an empty view. Tapping a good flips the
 * select flag on its DishOrderGoodBean, and updateWriteOff recounts every selected good into the
 * confirm label. The minus and plus icons move verification_num within its bounds. Confirming
 * builds a filtered copy of the orders through getDishOrderBeans. It then either shows a toast
 * when nothing is selected, or closes the screen and opens DishVerificationResultActivity.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishScanWriteOffAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnChildItemClickListener;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DishScanWriteOffActivity extends BaseActivity implements View.OnClickListener {

    private DishScanWriteOffAdapter writeOffAdapter;
    private TextView tv_confirm;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, DishScanWriteOffActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_scan_write_off;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView creates writeOffAdapter and tv_confirm, which setData and updateWriteOff write
        // into once the request started in getData completes.
        initView();
        getData();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("扫码核销");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        RecyclerView rv_order = findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(this));
        writeOffAdapter = new DishScanWriteOffAdapter();
        writeOffAdapter.bindToRecyclerView(rv_order);
        writeOffAdapter.setOnChildItemClickListener(new OnChildItemClickListener() {
            @Override
            public void onChildItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                DishOrderGoodBean item = (DishOrderGoodBean) quickAdapter.getItem(position);
                if (item != null) {
                    int verification_num = item.getVerification_num();
                    if (view.getId() == R.id.iv_del) {
                        if (verification_num > 1) {
                            item.setVerification_num(verification_num - 1);
                            quickAdapter.notifyItemChanged(position);
                        }
                    } else if (view.getId() == R.id.iv_add) {
                        // amount is stored as a string and parsed here. The upper bound is the
                        // ordered quantity minus what was already verified.
                        int unverified = Integer.parseInt(item.getAmount()) - item.getVerified_num();
                        if (verification_num < unverified) {
                            item.setVerification_num(verification_num + 1);
                            quickAdapter.notifyItemChanged(position);
                        }
                    }
                }
            }

            @Override
            public void onChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                DishOrderGoodBean item = (DishOrderGoodBean) quickAdapter.getItem(position);
                if (item != null) {
                    item.setSelect(!item.isSelect());
                    quickAdapter.notifyItemChanged(position);
                    updateWriteOff();
                }
            }
        });

        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    /**
     * Counts selected goods across every order, one per good whatever its verification_num.
     * Example: two orders with 1 and 2 selected goods give a label showing 3. Zero selections
     * switch it back to the prompt text.
     */
    private void updateWriteOff() {
        List<DishOrderBean> adapterData = writeOffAdapter.getData();
        int select_good = 0;
        if (!adapterData.isEmpty()) {
            for (DishOrderBean bean : adapterData) {
                List<DishOrderGoodBean> detail = bean.getDetail();
                if (detail != null && !detail.isEmpty()) {
                    for (DishOrderGoodBean goodBean : detail) {
                        if (goodBean.isSelect()) {
                            select_good++;
                        }
                    }
                }
            }
        }

        tv_confirm.setText(select_good > 0? "确认核销（" + select_good + "个商品）"
                :"请选择本次核销的商品");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
            return;
        }else if (v.getId() == R.id.tv_confirm){
            // The result holds only orders with at least one selected good, so an empty list means
            // nothing is selected in any order.
            List<DishOrderBean> dishOrderBeans = getDishOrderBeans();
            if (!dishOrderBeans.isEmpty()){
                for (DishOrderBean bean : dishOrderBeans) {
                    List<DishOrderGoodBean> detail = bean.getDetail();
                    for (int j=0;j<detail.size();j++){
                        DishOrderGoodBean detailBean = detail.get(j);
                        // For each selected good, its name, the selected count of its order and
                        // its amount are written to the log before the screen moves on.
                        Log.e("tag",detailBean.getMall_goods_name()
                                + "====="+detail.size() +"========="+detailBean.getAmount());
                    }
                }
            }else {
                ToastUtil.showShortToast(getString(R.string.select_product_for_verification));
                return;
            }
        }

        // Reached only after a non-empty confirmation, because the back branch and the empty
        // branch return earlier. The screen finishes before starting
        // DishVerificationResultActivity, so going back from the result does not land here.
        finish();
        DishVerificationResultActivity.getInstance(this);
    }

    /**
     * Builds new order beans holding only selected goods plus the merchant, skipping orders with
     * no selection; the good beans themselves are shared with the adapter data. Orders with a
     * null detail list are skipped.
     */
    private List<DishOrderBean> getDishOrderBeans() {
        List<DishOrderBean> adapterData = writeOffAdapter.getData();
        List<DishOrderBean> data = new ArrayList<>();
        // Iterates the adapter's orders in display order, so the returned list keeps that order.
        for (DishOrderBean bean : adapterData) {
            DishOrderBean orderBean = null;
            List<DishOrderGoodBean> detail = bean.getDetail();
            if (detail == null) {
                continue;
            }
            for (DishOrderGoodBean goodBean : detail) {
                if (goodBean.isSelect()) {
                    // The new order bean is created on the first selected good only, which is how
                    // orders with nothing selected stay out of the result.
                    if (orderBean == null){
                        orderBean = new DishOrderBean();
                    }
                    List<DishOrderGoodBean> goodBeans = orderBean.getDetail();
                    if (goodBeans == null) {
                        goodBeans = new ArrayList<>();
                        orderBean.setDetail(goodBeans);
                    }
                    goodBeans.add(goodBean);
                }
            }
            if (orderBean != null){
                // Only merchant is copied from the source order; every other order field keeps the
                // new bean's defaults.
                orderBean.setMerchant(bean.getMerchant());
                data.add(orderBean);
            }
        }
        return data;
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // Only page 1 is requested, with status sent as the number 2 and page as the string
            // "1". This screen never asks for later pages.
            jsonObject.put("status", 2);
            jsonObject.put("page", "1");
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());

            BstRequestClient.getInstance()
                    .postNoFilt(this, "fxc/order/list", jsonObject.toString(), "",
                            new RequestCallBack() {
                                @Override
                                public void onResponse(String content) {
                                    setData(content);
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

    private void setData(String content) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(content, BaseBean.class);
            // The body is parsed twice: first untyped to read code, then with a TypeToken to get
            // the typed order list. A non-zero code leaves the adapter as it was, and any parse
            // exception is caught and printed.
            if (baseBean.getCode() == 0) {
                BaseBean<List<DishOrderBean>> bean = BstRequestClient.getInstance()
                        .getGson().fromJson(content, new TypeToken<BaseBean<List<DishOrderBean>>>() {
                        }.getType());
                List<DishOrderBean> orderBeans = bean.getInfo();
                // A null or empty list is still handed to setNewData, after the empty view is set.
                // This clears earlier rows and leaves the empty layout in place.
                if (orderBeans != null && !orderBeans.isEmpty()) {
                    writeOffAdapter.setNewData(orderBeans);
                } else {
                    //加载空布局
                    writeOffAdapter.setEmptyView(R.layout.layout_empty_view);
                    writeOffAdapter.setNewData(orderBeans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
