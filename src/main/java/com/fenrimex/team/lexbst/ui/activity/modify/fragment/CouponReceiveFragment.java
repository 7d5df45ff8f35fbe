/*
 * Shows a paged, pull-to-refresh list of records from /league/materialLog/lists for the current
 * shop, filtered by the status number passed to getInstence. init reads that argument, builds the
 * list and adapter, and starts a refresh. Refresh resets the shared page field to 1 and load-more
 * raises it; both then call getList, which posts that page and passes the response to setData.
 * setData uses the same page value to decide whether to replace or append the rows, and the
 * failure callback lowers it again. The inner adapter draws each SendGiftBean as one row.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.SendGiftBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as both the load-more listener of the adapter and the refresh listener of the
 * SmartRefreshLayout, so both gestures end in getList.
 */
public class CouponReceiveFragment extends BaseFragment  implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private RecyclerView coupon_receive_recycle;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Status filter taken from the arguments and sent as "status" in every request.
     */
    private int type;
    private ReceiveCouponAdepter receiveCouponAdepter = null;
    /**
     * One-based page number shared by onRefresh, onLoadMoreRequested, getList and setData; it is
     * changed before each request, so when setData runs it holds the page the response answers.
     */
    private int page = 1;

    /**
     * Keeps the type in the arguments Bundle, which Android restores with the fragment, rather
     * than in a constructor field.
     */
    public static CouponReceiveFragment getInstence(int type) {
        CouponReceiveFragment couponFragment = new CouponReceiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        couponFragment.setArguments(bundle);
        return couponFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coupon_receive;
    }

    @Override
    public void init(View mRootView) {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key leaves type at 0.
            type = args.getInt("type", 0);
        }
        initView(mRootView);
        initAdp();
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(this);
    }

    private void initView(View mRootView) {
        coupon_receive_recycle = mRootView.findViewById(R.id.coupon_receive_recycle);
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
    }

    private void initAdp() {
        receiveCouponAdepter = new ReceiveCouponAdepter(R.layout.receive_coupon_adepter_item, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        coupon_receive_recycle.setLayoutManager(layoutManager);
        receiveCouponAdepter.bindToRecyclerView(coupon_receive_recycle);
        receiveCouponAdepter.setOnLoadMoreListener(this, coupon_receive_recycle);

    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request so getList sends the next page; failed() lowers it again if
        // the call fails.
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Back to page 1 so setData replaces the rows instead of appending them.
        page = 1;
        getList();
    }

    private void setData(String result) {
        try {
            // The first parse only reads the code; any code other than 0 leaves the list and the
            // page as they are.
            if (BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class).getCode() == 0) {
                BaseBean<List<SendGiftBean>> giftListBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<SendGiftBean>>>() {
                }.getType());
                List<SendGiftBean> data = giftListBean.getInfo();

                // Page 1 replaces the adapter contents and later pages append to them.
                if (page == 1) {
                    if (data != null && data.size() > 0) {
                        receiveCouponAdepter.setNewData(data);
                        // A short first page closes load-more: 7 rows give 7 < 10 and no page-2
                        // request follows, while 10 rows leave load-more open.
                        if (data.size() < 10) {
                            receiveCouponAdepter.loadMoreEnd();
                        }
                    } else {

                        // An empty first page shows the empty layout and clears any earlier rows.
                        receiveCouponAdepter.setEmptyView(R.layout.layout_empty_view);
                        receiveCouponAdepter.setNewData(data);
                    }
                } else {
                    // A later page is appended; an empty one ends load-more, otherwise load-more
                    // reopens for the next page.
                    receiveCouponAdepter.addData(data);
                    if (data.size() <= 0) {
                        receiveCouponAdepter.loadMoreEnd();
                    } else {
                        receiveCouponAdepter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are printed and swallowed, leaving the list unchanged.
            e.printStackTrace();
        }
    }

    /**
     * get the received gift list from service
     *
     */
    private void getList() {
        try {
            JSONObject jsonObject = new JSONObject();

            // The body carries the status filter, the shop id, the page number and the token.
            jsonObject.put("status", type);
            jsonObject.put("shop_id", HUtils.getShop_id());
            jsonObject.put("page", page);
            jsonObject.put("token", HUtils.getToken());

            // Successful responses go to setData; finish() closes the refresh indicator.
            BstRequestClient.getInstance().postNoFilt(mContext, "/league/materialLog/lists", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String string) {
                    setData(string);
                }

                @Override
                public void failed(Exception e) {
                    // Undoes the increment from onLoadMoreRequested and marks load-more as
                    // failed. A failed refresh keeps the page at 1.
                    if (page > 1) {
                        page--;
                        receiveCouponAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Guards against a callback arriving after the view field was cleared.
                    if (smartRefreshLayout != null) {
                        smartRefreshLayout.finishRefresh();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class ReceiveCouponAdepter extends BaseQuickAdapter<SendGiftBean, BaseViewHolder> {

        public ReceiveCouponAdepter(int layoutResId, List<SendGiftBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SendGiftBean item) {
            // The avatar is loaded into head_img through ImageUtil with the application context.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.head_img));
            helper.setText(R.id.name_tv, item.getUsername());
            helper.setText(R.id.lottery_name_tv, item.getTitle());
            helper.setText(R.id.get_time_tv, item.getCreate_time());
            // Status is compared as the string "1"; any other value, including null, takes the
            // second label and the issued colour.
            if ("1".equals(item.getStatus())) {
                helper.setText(R.id.unfinish_tv, "待发放");
                helper.setTextColor(R.id.unfinish_tv, ContextCompat.getColor(mContext, R.color.color_tab_select));
            } else {
                helper.setText(R.id.unfinish_tv, "已发放");
                helper.setTextColor(R.id.unfinish_tv, ContextCompat.getColor(mContext, R.color.color_gift_issued));
            }
        }
    }

}
