/*
 * Shows the current shop's coupons with a count, and lets the user delete one or add a new one.
 * beforeSetView binds views, then builds the adapter, then fetches, in that order because setData
 * writes to both the adapter and the count label. The fetch posts the token to
 * "/mall/coupon/shopCouponsManagement"; row children open the claim records or a delete
 * confirmation, which posts to "/mall/coupon/deleteShopCoupons" and removes matching rows locally.
 * Returning from AddCouponsActivity with result 0 and data reloads the whole list.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.MyCouponAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_coupon_count;
    private RecyclerView coupon_recycle;
    private MyCouponAdapter couponsAdepter = null;
    /**
     * Request code for AddCouponsActivity; onActivityResult matches against this same field, and
     * the name ends in the digit zero.
     */
    private final int REQUEST_RESULTC0DE = 100;

    @Override
    protected void beforeSetView() {
        // Makes the status bar use dark text.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initAdepter();
        getConposList();

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coupons;
    }


    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText("店铺优惠券");
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_coupon_count = (TextView) findViewById(R.id.tv_coupon_count);
        coupon_recycle = (RecyclerView) findViewById(R.id.coupon_recycle);
        TextView tv_add_coupon = (TextView) findViewById(R.id.tv_add_coupon);
        tv_add_coupon.setOnClickListener(this);
    }


    /**
     * 优惠券列表适配器
     */
    private void initAdepter() {
        couponsAdepter = new MyCouponAdapter();
        coupon_recycle.setLayoutManager(new LinearLayoutManager(this));
        couponsAdepter.openLoadAnimation();
        // Binds the adapter to the RecyclerView after the layout manager is set, so rows lay out
        // vertically.
        couponsAdepter.bindToRecyclerView(coupon_recycle);

        couponsAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the v_head and tv_delete children are handled; taps elsewhere on a row go
                // to the item click listener below.
                if (view.getId() == R.id.v_head) {
                    CouponBean mBean = (CouponBean) adapter.getData().get(position);
                    Intent intent = new Intent(CouponsActivity.this, ReceiveRecordActivity.class);
                    intent.putExtra("id", mBean.getId());
                    startActivity(intent);
                } else if (view.getId() == R.id.tv_delete) {
                    CouponBean mBean = (CouponBean) adapter.getData().get(position);
                    deleteDialog(mBean.getId());
                }
            }
        });

        couponsAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent mintent = new Intent(CouponsActivity.this, HomeStoreDetailActivity_New.class);
                mintent.putExtra("type", "2");
                // The shop id comes from HUtils rather than from the row, so every row opens the
                // same shop page.
                mintent.putExtra("shop_id", HUtils.getShop_id());
                startActivity(mintent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_add_coupon:
                startActivityForResult(new Intent(this, AddCouponsActivity.class), REQUEST_RESULTC0DE);
                break;
        }
    }


    /**
     * 获取优惠券接口
     */
    private void getConposList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());

            // failed and finish are empty, so this request shows no progress and a network failure
            // leaves the list unchanged.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/coupon/shopCouponsManagement", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String rep) {
                    setData(rep);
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
     * 设置数据
     */
    private void setData(String rep) {

        try {
            // Parsed twice: the raw BaseBean only supplies code and message, and the second pass
            // with a TypeToken is what turns info into a List<CouponBean>.
            BaseBean mBean = BstRequestClient.getInstance().getGson().fromJson(rep, BaseBean.class);
            if (mBean.getCode() == 0) {
                BaseBean<List<CouponBean>> mBaseBean = BstRequestClient.getInstance().getGson().fromJson(rep,
                        new TypeToken<BaseBean<List<CouponBean>>>() {
                        }.getType());


                List<CouponBean> mList = mBaseBean.getInfo();
                // A null or empty list sets the empty layout before the data is replaced.
                if (mList == null || mList.size() <= 0) {
                    couponsAdepter.setEmptyView(R.layout.layout_empty_view);
                }

                couponsAdepter.setNewData(mList);
                // The label counts rows held by the adapter after setNewData, e.g. five coupons
                // give "共5张".
                tv_coupon_count.setText(String.format(Locale.CHINA, "共%d张", couponsAdepter.getData().size()));

            } else {
                ToastUtil.showShortToast(mBean.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除确认弹框
     */
    private void deleteDialog(final String coupon_id) {
        final PromptView promptView = new PromptView(this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                // Progress is shown only after the user confirms, and delete's finish callback
                // closes it.
                showProgress();
                delete(coupon_id);
            }
        });
        promptView.setMessage("确认删除?");
        promptView.show();
    }

    /**
     * 删除当前选择的优惠券
     */
    private void delete(final String coupon_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            // c_ids carries the single id chosen on the row.
            jsonObject.put("c_ids", coupon_id);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("shop_id", HUtils.getShop_id());
            BstRequestClient.getInstance().postNoFilt(this,
                    "/mall/coupon/deleteShopCoupons",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String rep) {
                            setDeleteData(rep, coupon_id);
                        }

                        @Override
                        public void failed(Exception e) {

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

    /**
     * 处理删除结果
     */
    private void setDeleteData(String rep, String delete_id) {
        try {
            BaseBean mBean = BstRequestClient.getInstance().getGson().fromJson(rep, BaseBean.class);
            if (mBean.getCode() == 0) {
                // Rows are matched by comparing the deleted id with each coupon's id string, so
                // only rows sharing that id are removed.
                for (int i = 0; i < couponsAdepter.getData().size(); i++) {
                    if (delete_id.equals(couponsAdepter.getData().get(i).getId())) {
                        couponsAdepter.remove(i);
                    }
                }

                // When the last row is gone, the empty layout is set and the data reset.
                if (couponsAdepter.getData().size() <= 0) {
                    couponsAdepter.setEmptyView(R.layout.layout_empty_view);
                    couponsAdepter.setNewData(null);
                }
                // Uses "共有%d张", not the fetch's "共%d张", e.g. deleting one of three coupons shows
                // "共有2张".
                tv_coupon_count.setText(String.format(Locale.CHINA, "共有%d张", couponsAdepter.getData().size()));
            } else {
                ToastUtil.showShortToast(mBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RESULTC0DE:
                // Only result code 0 with a non-null Intent triggers a reload; other results keep
                // the current list.
                switch (resultCode) {
                    case 0:
                        if (data == null) return;
                        getConposList();
                        break;
                }
                break;
        }

    }
}
