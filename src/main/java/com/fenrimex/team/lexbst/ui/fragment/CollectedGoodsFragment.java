/*
 * Shows the user's collected goods as a paged list. Pull-to-refresh resets page to 1 and load-more
 * advances it. Both then call getData, which posts the page and login token, and its callback
 * replaces or appends rows depending on the shared page field. The first load starts when the
 * fragment first becomes visible, which relies on init having already found the refresh layout.
 * Tapping an item opens one of two detail screens, chosen by its active flag.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.adepter.MyCollectGoodsAdapter;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.MyCollectionGoodsBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Title:我收藏的商品
 */
public class CollectedGoodsFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * This 1-based page is shared by the refresh, load-more and network callbacks; a callback
     * reads it when the reply arrives, not when the request was sent.
     */
    private int page = 1;
    private SmartRefreshLayout refreshSrl;
    private RecyclerView collectRv;
    private MyCollectGoodsAdapter myCollectAdapter;

    public static CollectedGoodsFragment getInstance() {

        return new CollectedGoodsFragment();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Goes through the refresh layout instead of calling getData directly, so the spinner
        // shows and onRefresh, registered in initAdapter, sets page to 1.
        refreshSrl.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recycleview_collect_goods;
    }

    @Override
    public void init(View view) {
        // initView comes first because initAdapter uses the views it looks up.
        initView(view);
        initAdapter();
    }

    private void initView(View view) {
        collectRv = view.findViewById(R.id.collect_rv);
        refreshSrl = view.findViewById(R.id.collect_srl);
    }

    private void initAdapter() {
        myCollectAdapter = new MyCollectGoodsAdapter();
        collectRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        myCollectAdapter.bindToRecyclerView(collectRv);
        myCollectAdapter.setOnItemClickListener(this);
        myCollectAdapter.setOnLoadMoreListener(this, collectRv);
        refreshSrl.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyCollectionGoodsBean myCollectionGoodsBean = (MyCollectionGoodsBean) adapter.getItem(position);
        if (myCollectionGoodsBean != null) {
            // An is_active of "1" opens the flash-sale detail; any other value, null included,
            // opens the mall detail, both with the item id.
            if ("1".equals(myCollectionGoodsBean.getIs_active())) {//抢购跳转抢购详情
                PanicBuyDetailActivity.getInstance(mContext, myCollectionGoodsBean.getId(), "");
            } else {//跳转我的详情
                IntegraMallDetailActivity_W.getInstance(mContext, myCollectionGoodsBean.getId(), "");
            }
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is incremented before the request and is rolled back if the request fails,
        // so a failed load-more retries that page on the next attempt.
        page++;
        getData();
    }

    /**
     * The reply is parsed twice: untyped first to read the code, then with a TypeToken to get the
     * typed list of goods.
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "/mall/follow/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<MyCollectionGoodsBean>> collectData = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<MyCollectionGoodsBean>>>() {
                            }.getType());
                            if (page == 1) {
                                if (collectData.getInfo() != null && collectData.getInfo().size() > 0) {
                                    myCollectAdapter.setNewData(collectData.getInfo());
                                    // A full page is taken as 10 items, so a shorter first page is
                                    // the whole list: 7 items ends load-more, while 10 leaves it
                                    // open for page 2.
                                    if (collectData.getInfo().size() < 10) {
                                        myCollectAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // The empty view is set first, then setNewData with the same
                                    // empty or null list replaces any earlier rows.
                                    myCollectAdapter.setEmptyView(R.layout.layout_empty_view);
                                    myCollectAdapter.setNewData(collectData.getInfo());
                                }
                            } else {
                                // Rows are appended first; an empty page then ends load-more, and
                                // a non-empty one marks it complete so the next page can be
                                // requested.
                                myCollectAdapter.addData((Collection<MyCollectionGoodsBean>) collectData.getInfo());
                                if (collectData.getInfo().size() <= 0) {
                                    myCollectAdapter.loadMoreEnd();
                                } else {
                                    myCollectAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // A nonzero code only shows the server message; rows and load-more
                            // state stay unchanged.
                            Toast.makeText(mContext, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception ex) {
                    // A failed first page keeps page at 1, while a failed request for page 3 sets
                    // page back to 2 and shows the load-more failure state.
                    if (page > 1) {
                        page--;
                        myCollectAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // finish runs after both success and failure and stops the pull-to-refresh
                    // spinner. A load-more is ended inside onResponse or failed.
                    if (refreshSrl != null) {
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
        // Paired with the onPause call so Umeng analytics records each time the page is shown.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
