/*
 * Shows the user's collected information items as a paged list, filtered by the mid given to
 * getInstance. Every request posts type "1", the page, mid and the token. Pull-to-refresh resets
 * page to 1 and load-more advances it, and the reply callback uses the shared page field to
 * replace or append rows. The first load starts when the fragment first becomes visible. Taps open
 * a detail screen chosen by the item's is_job value.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.adepter.HomeInfoItemAdapter;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.HUtils;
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
 * Title:我收藏的资讯
 */
public class CollectedInformationBrandFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * This 1-based page is shared by the gestures and the network callbacks, which read it when
     * the reply arrives.
     */
    private int page = 1;
    /**
     * mid is null when there is no arguments bundle; org.json removes a key whose value is null,
     * so the request is then sent without mid.
     */
    private String mid;
    private SmartRefreshLayout refreshSrl;
    private RecyclerView collectRv;
    private HomeInfoItemAdapter myCollectAdapter;

    /**
     * Keeping mid in the arguments bundle rather than in a field lets it come back when the system
     * recreates the fragment.
     */
    public static CollectedInformationBrandFragment getInstance(String mid) {
        CollectedInformationBrandFragment collectInformationBrandFragment = new CollectedInformationBrandFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mid", mid);
        collectInformationBrandFragment.setArguments(bundle);

        return collectInformationBrandFragment;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Goes through the refresh layout so the spinner shows and onRefresh, registered in
        // initAdapter, resets page to 1.
        refreshSrl.autoRefresh();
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
    }

    private void initView(View view) {
        collectRv = view.findViewById(R.id.collect_rv);
        refreshSrl = view.findViewById(R.id.collect_srl);
    }

    private void initAdapter() {
        myCollectAdapter = new HomeInfoItemAdapter();
        collectRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        myCollectAdapter.bindToRecyclerView(collectRv);
        myCollectAdapter.setOnItemClickListener(this);
        myCollectAdapter.setOnLoadMoreListener(this, collectRv);
        refreshSrl.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item straight from the adapter's data list by position.
        HomeInfoItemBean bean = myCollectAdapter.getData().get(position);
        if ("1".equals(bean.getIs_job())) {//招聘
            Intent intent = new Intent(mContext, Job_JobDetailActivity.class);
            // Each target gets the id under a different extra key: info_id, detailId, request_id
            // or id.
            intent.putExtra("info_id", bean.getId());
            startActivity(intent);
        } else if ("2".equals(bean.getIs_job())) {//活动
            Intent intent = new Intent(mContext, LocalActivitiesDetailActivity.class);
            intent.putExtra("detailId", bean.getId());
            startActivity(intent);
        } else if ("3".equals(bean.getIs_job())) {
            // type 3 opens no detail page
        } else if ("4".equals(bean.getIs_job())) {//搭顺风车详情
            Intent intent = new Intent(mContext, CarUserDetailActivity.class);
            // Unlike the other types, the id comes from the nested lift object, so the item must
            // carry one.
            intent.putExtra("request_id", bean.getLift().getId());
            startActivity(intent);
        } else {
            // Any other is_job value, null included, opens the generic info detail; using
            // "N".equals keeps a null value from throwing.
            Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
            intent.putExtra("id", bean.getId());
            startActivity(intent);
        }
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
            // The fixed type "1" selects this list on the follow-list endpoint; the store fragment
            // posts type "3" to the same path.
            jsonObject.put("type", "1");
            jsonObject.put("page", page);
            jsonObject.put("mid", mid);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "user/follow/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // The rows sit in a list inside the info object, not directly in info.
                            BaseBean<HomeInfoBean> collectData = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<HomeInfoBean>>() {
                            }.getType());
                            // A reply with null info throws here; the catch below prints the error
                            // and the rows stay unchanged.
                            List<HomeInfoItemBean> list = collectData.getInfo().getList();
                            if (page == 1) {
                                if (list != null && list.size() > 0) {
                                    myCollectAdapter.setNewData(list);
                                    // A full page is taken as 10 items: a first page of 4 ends
                                    // load-more at once, while one of 10 leaves page 2 open.
                                    if (list.size() < 10) {
                                        myCollectAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // An empty first page clears earlier data and sets the
                                    // empty view.
                                    myCollectAdapter.setNewData(null);
                                    myCollectAdapter.setEmptyView(R.layout.layout_empty_view);
                                }
                            } else {
                                // Rows are appended first; an empty page then ends load-more, and
                                // a non-empty one marks it complete.
                                myCollectAdapter.addData(list);
                                if (list.size() <= 0) {
                                    myCollectAdapter.loadMoreEnd();
                                } else {
                                    myCollectAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // A nonzero code only shows the server message; the rows stay
                            // unchanged.
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception ex) {
                    // A failed load-more of page 3 sets page back to 2 and shows the failure
                    // state; a failed first page keeps page at 1.
                    if (page > 1) {
                        page--;
                        myCollectAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if (refreshSrl != null) {
                        refreshSrl.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
