/*
 * Shows a paged, pull-to-refresh list of PhysicalGiftsBean items from
 * /league/material/myMaterialMore for the type given to getInstence. init only builds the views
 * and the adapter, and the first load waits for onFragmentFirstVisible, which starts a refresh.
 * Refresh and load-more set the shared page field and call getList, whose response setData uses to
 * replace the list on page 1 or to append to it after that. Tapping the tv_receive view in a row
 * opens a CancelAfterVerificationView dialog for that item.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.modify.view.CancelAfterVerificationView;
import com.fenrimex.team.lexbst.ui.adepter.BrandGiftAdapter;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.PhysicalGiftsBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens for load-more from the adapter and for refresh from the SmartRefreshLayout; both lead to
 * getList.
 */
public class CouponRelaFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    private RecyclerView coupon_recycle;
    private BrandGiftAdapter couponGiftAdepter;
    /**
     * The type number from the arguments; it is handed to BrandGiftAdapter as a string and sent as
     * "type" with each request.
     */
    private int type;
    /**
     * One-based page number shared by the listeners, getList and setData.
     */
    private int page = 1;
    private SmartRefreshLayout smartRefreshLayout;

    public static CouponRelaFragment getInstence(int type) {
        CouponRelaFragment couponFragment = new CouponRelaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        couponFragment.setArguments(bundle);
        return couponFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coupon_rela;
    }

    @Override
    public void init(View mRootView) {
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 when the key is missing.
            type = args.getInt("type");
        }
        initView(mRootView);

        initAdp();

    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first load waits until the fragment is first shown, not until init.
        smartRefreshLayout.autoRefresh();
    }

    private void initView(View mRootView) {
        coupon_recycle = mRootView.findViewById(R.id.coupon_recycle);
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        // The listener is registered here, so the autoRefresh in onFragmentFirstVisible reaches
        // onRefresh.
        smartRefreshLayout.setOnRefreshListener(this);

    }

    private void initAdp() {
        // The type is turned into a string, so 2 becomes "2".
        couponGiftAdepter = new BrandGiftAdapter(type + "", false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        coupon_recycle.setLayoutManager(layoutManager);
        coupon_recycle.setAdapter(couponGiftAdepter);
        couponGiftAdepter.bindToRecyclerView(coupon_recycle);
        couponGiftAdepter.setOnLoadMoreListener(this, coupon_recycle);
        couponGiftAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on tv_receive react; position indexes the adapter's current data.
                if (view.getId() == R.id.tv_receive) {
                    PhysicalGiftsBean itemBean = couponGiftAdepter.getData().get(position);
                    showCanceView(itemBean);
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; failed() or a non-zero code lowers it again.
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Page 1 makes setData replace the list.
        page = 1;
        getList();
    }

    private void getList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // Page and type go out as strings, for example "3" and "2".
            jsonObject.put("page", "" + page);
            jsonObject.put("type", "" + type);
            BstRequestClient.getInstance().postNoFilt(mContext, "/league/material/myMaterialMore", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String string) {
                    setData(string);
                }

                @Override
                public void failed(Exception e) {
                    page--;
                    // Marks load-more as failed so the user can retry it.
                    couponGiftAdepter.loadMoreFail();
                }

                @Override
                public void finish() {
                    // Closes the refresh indicator whether the call succeeded or failed.
                    if (smartRefreshLayout != null) {
                        smartRefreshLayout.finishRefresh();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setData(String result) {
        try {
            // The first parse only reads the code before the typed parse.
            if (BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class).getCode() == 0) {
                BaseBean<List<PhysicalGiftsBean>> giftListBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<PhysicalGiftsBean>>>() {
                }.getType());

                if (page == 1) {
                    if (giftListBean.getInfo() != null && giftListBean.getInfo().size() > 0) {
                        couponGiftAdepter.setNewData(giftListBean.getInfo());
                        // Fewer than 10 items on page 1 ends load-more: 4 items means no request
                        // for page 2.
                        if (giftListBean.getInfo().size() < 10) {
                            couponGiftAdepter.loadMoreEnd();
                        }
                    } else {
                        couponGiftAdepter.setEmptyView(R.layout.layout_empty_view);
                        // An empty or null first page shows the empty layout over an empty list.
                        couponGiftAdepter.setNewData(new ArrayList<>());
                    }
                } else {
                    // A null or empty info on a later page ends load-more.
                    if (giftListBean.getInfo() == null || giftListBean.getInfo().size() <= 0) {
                        couponGiftAdepter.loadMoreEnd();
                    } else {
                        // A non-empty later page is appended and load-more is reopened.
                        couponGiftAdepter.addData((Collection) giftListBean.getInfo());
                        couponGiftAdepter.loadMoreComplete();
                    }
                }


            } else if (page > 1) {
                // A non-zero code on a later page rolls the page back and marks load-more as
                // failed; on page 1 nothing changes.
                page--;
                couponGiftAdepter.loadMoreFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCanceView(PhysicalGiftsBean itemData) {
        // Builds and shows the dialog for the tapped item.
        CancelAfterVerificationView cancelAfterVerificationView = new CancelAfterVerificationView(mContext, itemData);
        cancelAfterVerificationView.show();
    }

}
