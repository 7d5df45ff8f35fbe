/*
 * Shows the user's coupons in a paged, pull-to-refresh list loaded from
 * /mall/coupon/myCoupons_more, filtered by the status string given to getInstance. init wires
 * refresh, item click and load-more to the CouponAdapter; the status argument is read, and the
 * first refresh starts, only in onFragmentFirstVisible. Refresh and load-more set the shared page
 * field before getData posts the request, and setData replaces or appends rows based on that page.
 * Tapping a coupon with status 0 opens HomeStoreDetailActivity_New for the coupon's shop.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.modify.adapter.CouponAdapter;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.QueryCouponsBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class MyCouponFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout srl_coupon;
    private CouponAdapter couponAdapter;
    /**
     * Status filter sent with each request; it stays null until onFragmentFirstVisible reads it.
     */
    private String mType;
    /**
     * One-based page number shared by the listeners, getData and setData.
     */
    private int page = 1;

    public static MyCouponFragment getInstance(String type) {
        MyCouponFragment fragment = new MyCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_coupon;
    }

    @Override
    public void init(View view) {
        srl_coupon = view.findViewById(R.id.srl_coupon);
        srl_coupon.setOnRefreshListener(this);
        RecyclerView rv_coupon = view.findViewById(R.id.rv_coupon);
        rv_coupon.setLayoutManager(new LinearLayoutManager(mContext));
        couponAdapter = new CouponAdapter();
        couponAdapter.bindToRecyclerView(rv_coupon);
        couponAdapter.setOnItemClickListener(this);
        couponAdapter.setOnLoadMoreListener(this, rv_coupon);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read before autoRefresh on the next line so the first request already carries it.
            mType = arguments.getString("type");
        }
        srl_coupon.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Page 1 makes setData replace the list.
        page = 1;
        getData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CouponBean data = couponAdapter.getItem(position);
        // Only coupons with status 0 open the shop page; a null item is ignored.
        if (data != null && data.getStatus() == 0) {
            Intent intent = new Intent(mContext, HomeStoreDetailActivity_New.class);
            // The type extra is "2" when the coupon's shop matches the current shop id and "1"
            // otherwise.
            if (HUtils.getShop_id().equals(data.getShop_id())) {
                intent.putExtra("type", "2");
            } else {
                intent.putExtra("type", "1");
            }
            intent.putExtra("shop_id", data.getShop_id());
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request; failed() lowers it again so a failed
        // load-more retries the same page.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            // When mType is null, org.json's put removes the key, so no status is sent.
            jsonObject.put("status", mType);
            BstRequestClient.getInstance().postNoFilt(mContext, "/mall/coupon/myCoupons_more", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String string) {
                    setData(string);
                }

                @Override
                public void failed(Exception e) {
                    // A failed refresh keeps page 1; a failed later page is rolled back and
                    // load-more marked failed.
                    if (page > 1) {
                        page--;
                        couponAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if (srl_coupon != null) {
                        // Closes the refresh indicator after success or failure.
                        srl_coupon.finishRefresh();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setData(String result) {
        try {
            // The first parse reads only the code and message.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<QueryCouponsBean> couponsBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<QueryCouponsBean>>() {
                }.getType());
                // The rows sit in the data list inside info, not in info itself.
                List<CouponBean> mList = couponsBean.getInfo().getData();
                if (page == 1) {
                    if (mList != null && mList.size() > 0) {
                        couponAdapter.setNewData(mList);
                        // Fewer than 10 rows on page 1 ends load-more: 6 rows means no request for
                        // page 2.
                        if (mList.size() < 10) {
                            couponAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty layout.
                        couponAdapter.setEmptyView(R.layout.layout_empty_view);
                        couponAdapter.setNewData(mList);
                    }
                } else {
                    // Later pages are appended; an empty page ends load-more, otherwise load-more
                    // reopens.
                    couponAdapter.addData(mList);
                    if (mList.size() <= 0) {
                        couponAdapter.loadMoreEnd();
                    } else {
                        couponAdapter.loadMoreComplete();
                    }
                }
            } else {
                // A non-zero code shows the server's message in a toast and leaves the list
                // unchanged.
                ToastUtil.showShortToast(baseBean.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
