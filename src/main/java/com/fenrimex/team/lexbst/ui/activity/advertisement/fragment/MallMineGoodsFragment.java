/*
 * Shows a two-column goods grid from PointMall/goodsList with is_affordable "1" and category "0",
 * with pull-to-refresh, load-more, and item taps that open GoodsInfoActivity. Refresh and
 * load-more both go through getData, which replaces rows for page 1, appends them for later pages,
 * and passes user_point to an optional host listener. A failed request, a non-zero code or a null
 * info goes through loadFailed, while a parse error lowers page directly.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.GoodsInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.MallGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.MallGoodItemBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.MallGoodsListBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.widget.OnSetPointsListener;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城-我的商品Fragment
 */
public class MallMineGoodsFragment extends LazyLoadFragment implements OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Next page to request. It is raised by load-more and lowered again by the failure paths.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private MallGoodsAdapter goodsAdapter;
    /**
     * Set by the host through setOnPointsListener. While it is null, point balances are dropped.
     */
    private OnSetPointsListener mListener;

    public static MallMineGoodsFragment getInstance() {
        return new MallMineGoodsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_mine_goods;
    }

    @Override
    public void init(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_goodsList = view.findViewById(R.id.rv_goods);
        rv_goodsList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        goodsAdapter = new MallGoodsAdapter();
        goodsAdapter.bindToRecyclerView(rv_goodsList);
        goodsAdapter.setOnItemClickListener(this);
        goodsAdapter.setOnLoadMoreListener(this, rv_goodsList);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // autoRefresh calls onRefresh through the listener set in init, so page 1 loads only when
        // the fragment is first shown.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; a failed request, an error response or a parse error
        // in onResponse rolls it back.
        page = page + 1;
        getData();
    }


    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The category is fixed at "0", because this screen has no category row to change it.
            jsonObject.put("goods_type_id", "0");
            jsonObject.put("page", page);
            jsonObject.put("is_affordable", "1");

            BstRequestClient.getInstance().postNoFilt(mContext, "PointMall/goodsList",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String message) {

                            try {
                                // The raw parse reads only code, so a non-zero body never reaches
                                // the typed parse below.
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(message, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    BaseBean<MallGoodsListBean> goodsListBaseBean = BstRequestClient.getInstance().getGson().fromJson(message,
                                            new TypeToken<BaseBean<MallGoodsListBean>>() {
                                            }.getType());
                                    if (goodsListBaseBean.getInfo() != null) {
                                        MallGoodsListBean data = goodsListBaseBean.getInfo();
                                        List<MallGoodItemBean> list = data.getGoods_list();
                                        // Page 1 replaces the grid. Fewer than 10 items (say 3)
                                        // ends load-more at once; 10 leaves it on.
                                        if (page == 1) {
                                            if (list.size() > 0) {
                                                goodsAdapter.setNewData(list);
                                                if (list.size() < 10) {
                                                    goodsAdapter.loadMoreEnd();
                                                }
                                            } else {
                                                // An empty first page shows the empty-view layout
                                                // and clears rows left by an earlier refresh.
                                                goodsAdapter.setEmptyView(R.layout.layout_empty_view);
                                                goodsAdapter.setNewData(list);
                                            }
                                        } else {
                                            // A later page appends its items and resets the
                                            // footer, or ends load-more when it is empty.
                                            if (list.size() > 0) {
                                                goodsAdapter.addData(list);
                                                goodsAdapter.loadMoreComplete();
                                            } else {
                                                goodsAdapter.loadMoreEnd(false);
                                            }
                                        }

                                        if (mListener != null) {
                                            // The balance is reported as text after every
                                            // successful page.
                                            mListener.onSetPoints("" + data.getUser_point());
                                        }
                                    } else {
                                        // A null info on a load-more is handled like a failed
                                        // request. On page 1, loadFailed changes nothing.
                                        loadFailed();
                                    }
                                } else {
                                    loadFailed();
                                }
                            } catch (Exception exp) {
                                // A parse error, including a null goods list failing at size(),
                                // bypasses loadFailed and lowers page directly.
                                page = page - 1;
                                exp.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception exp) {
                            loadFailed();
                        }

                        @Override
                        public void finish() {
                            // refreshLayout is assigned in init; the check keeps finish from
                            // throwing while it is null.
                            if (refreshLayout != null)
                                refreshLayout.finishRefresh();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 1 is left alone because a refresh never raised it. For example, a failed page 4 drops
     * back to 3 and the footer is marked failed, so the next load-more asks for 4 again.
     */
    private void loadFailed() {
        if (page > 1) {
            page = page - 1;
            goodsAdapter.loadMoreFail();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the tapped item's id. A position with no item is ignored.
        MallGoodItemBean bean = (MallGoodItemBean) adapter.getItem(position);
        if (bean != null) {
            GoodsInfoActivity.getInstance(mContext, bean.getId());
        }
    }

    /**
     * Reloads page 1 through onRefresh. It needs init to have run, since refreshLayout is set
     * there.
     */
    public void refreshData() {
        refreshLayout.autoRefresh();
    }

    public void setOnPointsListener(OnSetPointsListener listener) {
        mListener = listener;
    }
}
