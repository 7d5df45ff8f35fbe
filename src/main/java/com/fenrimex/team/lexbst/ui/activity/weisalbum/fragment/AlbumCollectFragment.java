/*
 * Lazily loads a paged fans list from album/follow/fans into a FansAdapter, sending type "0" and
 * an optional keyword. The first time the fragment becomes visible, and each setKeywords call,
 * start an automatic refresh that resets page to 1. Scrolling to the end raises page. Replies
 * replace or empty the list for page 1 and append to it for later pages. A network failure, or a
 * nonzero code on a later page, steps page back and marks load-more as failed. Tapping a row opens
 * the person center for that row.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumNewFansActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumPersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.adapter.FansAdapter;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumCollectBean;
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

import org.json.JSONObject;

public class AlbumCollectFragment extends LazyLoadFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView collectRv;
    private SmartRefreshLayout collect_srl;
    private FansAdapter collectAdapter;
    /**
     * Page number sent with the next request; onRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * Null until setKeywords is called; the value is sent as "keyword" with every page.
     */
    private String keywords;

    /**
     * Each call builds a new fragment with no keyword set.
     */
    public static AlbumCollectFragment getInstance() {
        return new AlbumCollectFragment();
    }

    @Override
    public void init(View view) {
        // The views must exist before initAdapter binds the adapter to collectRv.
        initView(view);
        initAdapter();
    }

    private void initView(View view) {
        collectRv = (RecyclerView) view.findViewById(R.id.collect_rv);
        collect_srl = (SmartRefreshLayout) view.findViewById(R.id.collect_srl);
        view.findViewById(R.id.add_friends).setOnClickListener(this);
        view.findViewById(R.id.new_fans).setOnClickListener(this);
        collect_srl.setOnRefreshListener(this);
    }

    private void initAdapter() {
        collectAdapter = new FansAdapter();
        collectRv.setLayoutManager(new LinearLayoutManager(mContext));
        collectAdapter.bindToRecyclerView(collectRv);
        collectAdapter.setOnItemClickListener(this);
        collectAdapter.setOnLoadMoreListener(this, collectRv);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Loading waits until the fragment is first visible, and then starts through the refresh
        // path.
        collect_srl.autoRefresh();
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
        // Changing the keyword reloads from page 1, because the refresh goes through onRefresh.
        refresh();
    }

    public void refresh() {
        // Before init runs, the layout is null, so this call only stores the keyword for later.
        // The refresh on first visibility picks it up.
        if (collect_srl != null) {
            collect_srl.autoRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_collect;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_fans) {
            // new_fans opens AlbumNewFansActivity with 1, and add_friends opens it with 0.
            AlbumNewFansActivity.getInstance(mContext, 1);
        } else if (v.getId() == R.id.add_friends) {
            AlbumNewFansActivity.getInstance(mContext, 0);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, AlbumPersonCenterActivity.class);
        // The position indexes the adapter's current data. The row's getId value is passed as the
        // "mId" extra.
        intent.putExtra("mId", collectAdapter.getData().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Page is incremented before the request and rolled back if the request fails.
        ++page;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", "0");
            jsonObject.put("page", page);
            jsonObject.put("keyword", keywords);
            BstRequestClient.getInstance().postNoFilt(mContext, "album/follow/fans", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String data) {
                    setData(data);
                }

                @Override
                public void finish() {
                    if (collect_srl != null) {
                        collect_srl.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // A failed first page keeps page at 1; finish still closes the refresh header.
                    if (page > 1) {
                        --page;
                        collectAdapter.loadMoreFail();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String data) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            // A nonzero code leaves the list as it was; on a later page the load-more fails.
            if (baseBean.getCode() == 0) {
                // The second parse with the TypeToken gives info its AlbumCollectBean type; the
                // first parse only reads the code.
                baseBean = BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<AlbumCollectBean>>() {
                }.getType());
                AlbumCollectBean albumCollectBean = (AlbumCollectBean) baseBean.getInfo();
                if (page == 1) {
                    if (albumCollectBean.getNewly() != null && albumCollectBean.getNewly().size() > 0) {
                        collectAdapter.setNewData(albumCollectBean.getNewly());
                        // Fewer than 10 rows is treated as the last page. For example, 4 rows on
                        // page 1 end load-more at once.
                        if (albumCollectBean.getNewly().size() < 10) {
                            collectAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty or null first page shows the empty layout.
                        collectAdapter.setEmptyView(R.layout.layout_empty_view);
                        collectAdapter.setNewData(albumCollectBean.getNewly());
                    }
                } else {
                    if (albumCollectBean.getNewly().size() <= 0) {
                        // An empty later page ends load-more and keeps the rows already loaded.
                        collectAdapter.loadMoreEnd(false);
                    } else {
                        collectAdapter.addData(albumCollectBean.getNewly());
                        // Marks this page done so the next scroll to the end can request another
                        // one.
                        collectAdapter.loadMoreComplete();
                    }
                }

            } else if (page > 1) {
                --page;
                collectAdapter.loadMoreFail();
            }
        } catch (Exception e) {
            // A parse error leaves the list and page as they were.
            e.printStackTrace();
        }
    }

}
