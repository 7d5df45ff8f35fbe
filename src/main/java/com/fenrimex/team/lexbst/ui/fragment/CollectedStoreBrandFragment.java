/*
 * Shows the shops the user has collected as a paged list, filtered by the mid given to
 * getInstance. Loading starts in init as soon as the views and adapter exist, not on first
 * visibility. Each request posts type "3", the page, mid, the token, the current location and the
 * area code. The reply callback replaces or appends rows according to the shared page field and
 * treats a null info object as an empty list. Tapping a shop opens the store detail, in owner mode
 * when it is the user's own shop.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.adepter.OtherAllBrandAdepter;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CollectBrandInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoItemBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * Title:我收藏的品牌
 */
public class CollectedStoreBrandFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * This 1-based page is shared by the gestures and the network callbacks, and is read when a
     * reply arrives.
     */
    private int page = 1;
    /**
     * mid is null when there is no arguments bundle; org.json then leaves mid out of the request,
     * since a null value removes the key.
     */
    private String mid;
    private SmartRefreshLayout refreshSrl;
    private RecyclerView collectRv;
    private OtherAllBrandAdepter myCollectAdapter;

    public static CollectedStoreBrandFragment getInstance(String mid) {
        CollectedStoreBrandFragment fragment = new CollectedStoreBrandFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mid", mid);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.recycleview_collect_list;
    }

    @Override
    public void init(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mid = bundle.getString("mid");
        }

        initView(view);
        initAdapter();
        // Must follow initView and initAdapter: the refresh layout and its listener come from
        // initView, and the reply callback writes to the adapter created in initAdapter.
        refreshSrl.autoRefresh();
    }

    private void initView(View view) {
        collectRv = view.findViewById(R.id.collect_rv);
        refreshSrl = view.findViewById(R.id.collect_srl);
        // The refresh listener is set here, before autoRefresh in init can fire.
        refreshSrl.setOnRefreshListener(this);
    }

    private void initAdapter() {
        myCollectAdapter = new OtherAllBrandAdepter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        collectRv.setLayoutManager(linearLayoutManager);
        collectRv.setHasFixedSize(true);
        myCollectAdapter.bindToRecyclerView(collectRv);
        myCollectAdapter.setOnItemClickListener(this);
        myCollectAdapter.setOnLoadMoreListener(this, collectRv);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast requires the adapter's data to hold HomeBrandInfoItemBean items.
        HomeBrandInfoItemBean bean = (HomeBrandInfoItemBean) adapter.getData().get(position);
        // The bean id is turned into text with + "" so a numeric id of 42 matches a stored "42";
        // in owner mode the stored shop id is what gets passed.
        Intent intent = new Intent(getActivity(), HomeStoreDetailActivity_New.class);
        // the user's own shop opens in owner mode
        if (SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals(bean.getId() + "")) {
            intent.putExtra("type", "2");
            intent.putExtra("shop_id", SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user"));
        } else {
            // Any other shop opens with its own id and type "1".
            intent.putExtra("shop_id", bean.getId());
            intent.putExtra("type", "1");
        }
        startActivity(intent);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // type "3" picks the brand list on the same endpoint that the information fragment
            // queries with type "1".
            jsonObject.put("type", "3");
            jsonObject.put("page", page);
            jsonObject.put("mid", mid);
            jsonObject.put("token", HUtils.getToken());
            // This list also sends latitude, longitude and area code, which the other collected
            // lists here do not.
            jsonObject.put("lat", HUtils.getLat());
            jsonObject.put("lng", HUtils.getLng());
            jsonObject.put("area_code", HUtils.getCurAreaCode());
            BstRequestClient.getInstance().postNoFilt(mContext, "user/follow/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<CollectBrandInfoBean> collectData = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<CollectBrandInfoBean>>() {
                            }.getType());
                            // A null info object is treated as a null list.
                            List<HomeBrandInfoItemBean> list = collectData.getInfo() != null ? collectData.getInfo().getList() : null;
                            if (page == 1) {
                                if (list != null && list.size() > 0) {
                                    myCollectAdapter.setNewData(list);
                                    // A full page is taken as 10 items: a first page of 6 ends
                                    // load-more immediately, while one of 10 lets page 2 load.
                                    if (list.size() < 10) {
                                        myCollectAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // An empty or null first page shows the empty view and clears
                                    // any earlier data.
                                    myCollectAdapter.setEmptyView(R.layout.layout_empty_view);
                                    myCollectAdapter.setNewData(list);
                                }
                            } else {
                                // A null or empty later page ends load-more.
                                if (list == null || list.size() <= 0) {
                                    myCollectAdapter.loadMoreEnd();
                                } else {
                                    // Only non-empty pages are appended, then marked complete so
                                    // the next page can be requested.
                                    myCollectAdapter.addData(list);
                                    myCollectAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception ex) {
                    // A failed load-more of page 4 sets page back to 3 and shows the failure
                    // state; a failed first page keeps page at 1.
                    if (page > 1) {
                        page--;
                        myCollectAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if (refreshSrl != null) {
                        // Stops the pull-to-refresh spinner whether the request succeeded or
                        // failed.
                        refreshSrl.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            // JSONObject.put declares a checked JSONException; if building the body fails, nothing
            // is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause for Umeng analytics page tracking.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
