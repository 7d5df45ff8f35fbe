/*
 * Shows the point mall goods grid, filtered by a horizontal category row, and reports the user's
 * point balance to a host listener. On first display it starts two independent requests.
 * getGoodsType fills the category row with the first entry checked, and autoRefresh triggers
 * onRefresh, which loads page 1 of goods for typeId. Tapping another category stores its id and
 * refreshes, so the grid returns to page 1 under the new filter; load-more raises page and appends
 * rows. Each successful goods response also passes user_point to mListener, and tapping an item
 * opens GoodsInfoActivity with its id.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.GoodsInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.GoodsTypeAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.MallGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.GoodsTypeBean;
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
 * 积分商城-商品Fragment
 */
public class MallGoodsFragment extends LazyLoadFragment implements OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Set by the host through setOnPointsListener. While it is null, the point balance in each
     * response is ignored.
     */
    private OnSetPointsListener mListener;
    private SmartRefreshLayout refreshLayout;
    private GoodsTypeAdapter typeAdapter;//商品类目adapter
    private MallGoodsAdapter goodsAdapter;
    /**
     * Index of the checked category. It starts at 0 to match the entry getGoodsType checks, so the
     * first tap elsewhere unchecks that entry.
     */
    private int typeBeforePosition = 0;
    /**
     * Sent as goods_type_id. It stays "0" until a category is tapped, so the first goods load uses
     * "0".
     */
    private String typeId = "0";
    /**
     * Next goods page. Refresh, load-more and the failure paths that undo an increment all share
     * it.
     */
    private int page = 1;


    public static MallGoodsFragment getInstance() {
        return new MallGoodsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_goods;
    }

    @Override
    public void init(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_goodsList = view.findViewById(R.id.rv_goods);
        // Goods are laid out in two columns, while the category row below scrolls horizontally.
        rv_goodsList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        goodsAdapter = new MallGoodsAdapter();
        goodsAdapter.bindToRecyclerView(rv_goodsList);
        goodsAdapter.setOnLoadMoreListener(this, rv_goodsList);
        goodsAdapter.setOnItemClickListener(this);

        RecyclerView rv_goodsType = view.findViewById(R.id.rv_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_goodsType.setLayoutManager(layoutManager);
        typeAdapter = new GoodsTypeAdapter();
        typeAdapter.bindToRecyclerView(rv_goodsType);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the category that is already checked does nothing: no refresh, and the
                // selection is not toggled off.
                if (typeBeforePosition != position) {//点击类型不一样
                    //点击后选中
                    GoodsTypeBean bean = (GoodsTypeBean) adapter.getItem(position);
                    // The new entry is checked and typeId is stored before autoRefresh, because
                    // onRefresh reads typeId when it builds page 1 of the new category.
                    if (bean != null) {
                        bean.setChecked(true);
                        adapter.notifyItemChanged(position);
                        typeId = bean.getId();
                        refreshLayout.autoRefresh();
                    }
                    //取消原先选中状态
                    GoodsTypeBean oldBean = (GoodsTypeBean) adapter.getItem(typeBeforePosition);
                    if (oldBean != null) {
                        oldBean.setChecked(false);
                        adapter.notifyItemChanged(typeBeforePosition);
                    }
                    //存储当前操作对象对应位置
                    typeBeforePosition = position;
                }

            }
        });
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        refreshLayout.autoRefresh();
        // Goods and categories load side by side. The goods request does not wait for the category
        // list; it uses the current typeId.
        getGoodsType();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request so getData sends the next page; a parse error in
        // onResponse or a failed request undoes it.
        page = page + 1;
        getData();
    }


    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("goods_type_id", typeId);
            jsonObject.put("page", page);
            // This is the same endpoint MallMineGoodsFragment uses, but that fragment sends
            // is_affordable "1" and a fixed category.
            jsonObject.put("is_affordable", "0");

            BstRequestClient.getInstance().postNoFilt(mContext, "PointMall/goodsList",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String message) {

                            try {
                                // Only code is read here, before the typed parse, so an error body
                                // is never forced into MallGoodsListBean.
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(message, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    BaseBean<MallGoodsListBean> goodsListBaseBean = BstRequestClient.getInstance().getGson().fromJson(message,
                                            new TypeToken<BaseBean<MallGoodsListBean>>() {
                                            }.getType());
                                    // A null info skips all updates without changing page, so the
                                    // grid and footer stay as they were.
                                    if (goodsListBaseBean.getInfo() != null) {
                                        MallGoodsListBean data = goodsListBaseBean.getInfo();
                                        List<MallGoodItemBean> list = data.getGoods_list();
                                        // Page 1 replaces the grid. Fewer than 10 items (say 4)
                                        // ends load-more at once; 10 items leaves it on.
                                        if (page == 1) {
                                            if (list.size() > 0) {
                                                goodsAdapter.setNewData(list);
                                                if (list.size() < 10) {
                                                    goodsAdapter.loadMoreEnd();
                                                }
                                            } else {
                                                // An empty first page installs the empty-view layout
                                                // and clears earlier rows, for example after
                                                // switching to a category with no goods.
                                                goodsAdapter.setEmptyView(R.layout.layout_empty_view);
                                                goodsAdapter.setNewData(list);
                                            }
                                        } else {
                                            // A later page either appends its items and resets the
                                            // footer, or ends load-more when it comes back empty.
                                            if (list.size() > 0) {
                                                goodsAdapter.addData(list);
                                                goodsAdapter.loadMoreComplete();
                                            } else {
                                                goodsAdapter.loadMoreEnd(false);
                                            }
                                        }

                                        if (mListener != null) {
                                            // The balance is forwarded as text after every
                                            // successful page, load-more included.
                                            mListener.onSetPoints("" + data.getUser_point());
                                        }
                                    }
                                }
                            } catch (Exception exp) {
                                // A parse error, or a null goods list failing at size(), rolls
                                // page back so the next load-more asks for the same page.
                                page = page - 1;
                                exp.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception exp) {
                            // Only load-more raises page before sending, so only then is it rolled
                            // back and the footer marked failed. For example, a failed page 3
                            // returns page to 2, and the next attempt asks for 3 again.
                            if (page > 1) {
                                page = page - 1;
                                goodsAdapter.loadMoreFail();
                            }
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

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the tapped item's id. A position with no item is ignored.
        MallGoodItemBean bean = (MallGoodItemBean) adapter.getItem(position);
        if (bean != null) {
            GoodsInfoActivity.getInstance(mContext, bean.getId());
        }
    }

    /**
     * 获取商品列表类目
     */
    private void getGoodsType() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(mContext, "PointMall/goodsTypeList",
                    jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String message) {
                            try {
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(message, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    BaseBean<List<GoodsTypeBean>> typeListBaseBean = BstRequestClient.getInstance().getGson().fromJson(message,
                                            new TypeToken<BaseBean<List<GoodsTypeBean>>>() {
                                            }.getType());
                                    // The first category is checked to match typeBeforePosition 0.
                                    // An empty list makes get(0) throw into the catch, which only
                                    // logs it, so the row stays empty.
                                    if (typeListBaseBean.getInfo() != null) {
                                        List<GoodsTypeBean> data = typeListBaseBean.getInfo();
                                        GoodsTypeBean bean = data.get(0);
                                        bean.setChecked(true);
                                        data.set(0, bean);
                                        typeAdapter.setNewData(data);
                                    }
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        // Category failures are ignored, and goods still load with the current
                        // typeId.
                        @Override
                        public void failed(Exception exp) {
                        }

                        @Override
                        public void finish() {
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOnPointsListener(OnSetPointsListener listener) {
        mListener = listener;
    }

    /**
     * Reloads page 1 for the current category through onRefresh. It needs init to have run, since
     * refreshLayout is set there.
     */
    public void refreshData() {
        refreshLayout.autoRefresh();
    }
}
