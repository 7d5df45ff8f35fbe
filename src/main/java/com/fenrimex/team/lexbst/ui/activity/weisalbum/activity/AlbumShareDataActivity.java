/*
 * Shows a paged list of share records for one album, whose id comes from the "id" intent extra.
 * Startup builds the views, binds the adapter and starts an automatic refresh. The refresh resets
 * page to 1 and posts the token, id and page to the shareList endpoint; load-more raises page and
 * posts again. setData replaces the list for page 1 and appends for later pages. The page field is
 * shared by refresh, load-more and the callbacks, so its value when a reply arrives decides
 * whether the rows replace the list or are appended.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.adapter.ShareAdapter;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumShareDataBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class AlbumShareDataActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout share_srl;
    private RecyclerView shareRv;
    private String id;
    /**
     * Page number sent with the next request; 1 is the first page, and onRefresh resets it to
     * that.
     */
    private int page = 1;
    private ShareAdapter shareAdapter;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run before initAdapter because the adapter binds to shareRv. autoRefresh
        // comes last so onRefresh finds the adapter ready.
        initView();

        initAdapter();
        share_srl.autoRefresh();
    }

    private void initView() {
        // The id is read once here and sent unchanged in every page request.
        id = getIntent().getStringExtra("id");

        TextView view = (TextView) findViewById(R.id.title_text);
        view.setText("分享列表");

        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share_srl = (SmartRefreshLayout) findViewById(R.id.share_srl);
        shareRv = (RecyclerView) findViewById(R.id.share_rv);
        // A pull or autoRefresh calls onRefresh below, which reloads from page 1.
        share_srl.setOnRefreshListener(this);
    }

    private void initAdapter() {
        shareAdapter = new ShareAdapter(R.layout.item_album_share_all);
        shareRv.setLayoutManager(new LinearLayoutManager(AlbumShareDataActivity.this));
        shareAdapter.bindToRecyclerView(shareRv);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        shareAdapter.setOnLoadMoreListener(this, shareRv);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_album_share;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; a network failure steps it back, so the
        // next load-more retries that page.
        ++page;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", id);
            jsonObject.put("page", page);
            // Only the refresh header is finished in finish; the load-more state is settled in
            // setData, or in failed when a later page cannot be fetched.
            BstRequestClient.getInstance().postNoFilt(AlbumShareDataActivity.this, "album/album/shareList", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String data) {
                    setData(data);
                }

                @Override
                public void finish() {
                    if (share_srl != null) {
                        share_srl.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // Only later pages step back. A failed first page leaves page at 1, and its
                    // refresh header is closed in finish.
                    if (page > 1) {
                        page--;
                        shareAdapter.loadMoreFail();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String data) {
        try {
            // This untyped parse only reads the code. The second parse with the TypeToken gives
            // info its AlbumShareDataBean type. A nonzero code leaves the list unchanged.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<AlbumShareDataBean>>() {
                }.getType());
                AlbumShareDataBean albumShareDataBean = (AlbumShareDataBean) baseBean.getInfo();
                if (page == 1) {
                    if (albumShareDataBean.getList() != null && albumShareDataBean.getList().size() > 0) {
                        shareAdapter.setNewData(albumShareDataBean.getList());
                        // Fewer than 10 rows is treated as the last page. For example, 7 rows on
                        // page 1 end load-more at once. Exactly 10 rows leave it open, and an
                        // empty page 2 then ends it.
                        if (albumShareDataBean.getList().size() < 10) {
                            shareAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty or null first page shows the empty layout in place of the rows.
                        shareAdapter.setEmptyView(R.layout.layout_empty_view);
                        shareAdapter.setNewData(albumShareDataBean.getList());
                    }
                } else {
                    if (albumShareDataBean.getList().size() <= 0) {
                        shareAdapter.loadMoreEnd(false);
                    } else {
                        shareAdapter.addData(albumShareDataBean.getList());
                        // Marks this page done so the next scroll to the end can request another
                        // one.
                        shareAdapter.loadMoreComplete();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
