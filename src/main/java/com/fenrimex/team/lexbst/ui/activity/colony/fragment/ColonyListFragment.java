/*
 * Shows one category's groups as a paged, pull-to-refresh list. The first time the fragment
 * becomes visible it starts a refresh, which sets page to 1 and posts the token, category, page,
 * keyword and location to the list endpoint. Scrolling to the end raises page and posts again.
 * setGroupData replaces the rows on page 1 and appends them on later pages, and failures step page
 * back. Tapping a row opens its detail screen, the join area shows the group QR code, and the
 * create button asks for login first.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.MyReleaseGroupActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.adapter.ColonyListAdapter;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.ColonyGroupBean;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.ColonyGroupListBean;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.CustomerServerView;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 群列表
 */
public class ColonyListFragment extends LazyLoadFragment implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Read from the arguments in init, or set later through setCateId; sent as cid with every
     * request.
     */
    private String cateId;
    private ColonyListAdapter adapter;
    /**
     * The page of the current request: refresh sets it to 1, load-more raises it before
     * requesting, and failures lower it.
     */
    private int page = 1;
    /**
     * Starts empty; setKeyword changes it, and only the next request sends it.
     */
    private String keyword = "";
    private SmartRefreshLayout srfColony;

    public static ColonyListFragment getInstance(String cateId) {
        ColonyListFragment fragment = new ColonyListFragment();
        Bundle args = new Bundle();
        args.putString("cateId", cateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_colony_list;
    }

    @Override
    public void init(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getString("cateId");
        }

        initView(view);
    }

    /**
     * 首次可见时自动刷新列表
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Relies on initView having assigned srfColony; the refresh listener set there calls
        // refreshData.
        srfColony.autoRefresh();
    }

    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_group);
        view.findViewById(R.id.ll_create_group).setOnClickListener(this);

        // 设置线性布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ColonyListAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // Load-more, row clicks and child clicks all report back to this fragment.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        // 刷新。
        srfColony = view.findViewById(R.id.srf_colony);
        srfColony.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();

            }
        });
    }

    /**
     * 请求群组列表
     */
    private void initGroupList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cid", cateId);
            jsonObject.put("page", page);
            jsonObject.put("keyword", keyword);

            jsonObject.put("area", HUtils.getLocAreacodeSelect());
            jsonObject.put("lat", HUtils.getLat());
            jsonObject.put("lng", HUtils.getLng());
            // Every callback ends the refresh spinner, whichever of them fires.
            BstRequestClient.getInstance().postNoFilt(mContext, "group/group/lists", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String json) {
                    srfColony.finishRefresh();
                    setGroupData(json);
                }

                @Override
                public void failed(Exception e) {
                    srfColony.finishRefresh();
                    // Undoes the load-more increment. If a refresh fails, page drops from 1 to 0,
                    // and the next load-more raises it back to 1.
                    page--;
                    if (adapter != null) {
                        adapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    srfColony.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the JSON body still ends the spinner and leaves page
            // unchanged.
            srfColony.finishRefresh();
        }
    }

    /**
     * 设置群组
     * @param json      群组信息
     */
    private void setGroupData(String json) {
        try {
            // Parsed once untyped to read the code, then again with a TypeToken so getInfo yields
            // a ColonyGroupListBean. With a non-zero code the list does not change.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<ColonyGroupListBean>>() {
                }.getType());
                List<ColonyGroupBean> data = ((ColonyGroupListBean) baseBean.getInfo()).getList();
                if (page == 1) {
                    if (data != null && data.size() > 0) {
                        adapter.setNewData(data);
                        // On page 1 the rows are replaced. Fewer than 10 results, for example 7,
                        // marks the end so no more pages are requested; exactly 10 leaves
                        // load-more open.
                        if (data.size() < 10) adapter.loadMoreEnd();
                    } else {
                        // With no results the empty layout is set, and the rows are replaced by
                        // the empty or null list.
                        adapter.setEmptyView(R.layout.layout_empty_view);
                        adapter.setNewData(data);
                    }
                } else {
                    // On later pages, an empty result ends load-more; a non-empty one is appended
                    // and load-more is marked complete.
                    if (data.size() <= 0) {
                        adapter.loadMoreEnd(false);
                    } else {
                        adapter.addData(data);
                        adapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            // A parse or cast failure steps page back, so the next load-more asks for the same
            // page again.
            page--;
            e.printStackTrace();
        }
    }


    /**
     * 群组创建的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_create_group:
                // 发布群
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(getContext());
                    return;
                }
                MyReleaseGroupActivity.getInstance(getContext());
                break;
        }
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * 设置 搜索
     */
    public void setKeyword(String keyword) {
        // Does not reload; the keyword goes out with the next refreshData or load-more.
        this.keyword = keyword;
    }

    /**
     * 列表 刷新
     */
    public void refreshData() {
        page = 1;
        initGroupList();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        initGroupList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ColonyGroupBean item = (ColonyGroupBean) adapter.getData().get(position);
        Intent intent = new Intent(getContext(), ColonyDetailActivity.class);
        // Only info_id is passed to the detail screen, as the infoId extra.
        intent.putExtra("infoId", item.getInfo_id());
        startActivity(intent);
    }

    /**
     * 加群的点击事件
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ColonyGroupBean item = (ColonyGroupBean) adapter.getData().get(position);
        // Only the join area is handled. The dialog shows the first group QR code and the owner
        // wechat field, and nothing happens when the QR list is null or empty.
        if (view.getId() == R.id.ll_join) {
            // 加群 弹出群二维码
            if (item != null && item.getGroup_qrcode() != null && item.getGroup_qrcode().size() > 0)
                new CustomerServerView(getContext()).show(item.getGroup_qrcode().get(0), "", item.getGroup_owner_wechat());
        }
    }
}
