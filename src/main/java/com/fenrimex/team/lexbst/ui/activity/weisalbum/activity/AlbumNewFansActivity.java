/*
 * Lists users in one of two modes chosen by the "type" extra: 1 shows the user's fans from
 * "album/follow/fans", and any other value searches "album/follow/staring" by keyword.
 * Pull-to-refresh, the keyboard search action and load-more all go through getData, which sends
 * the shared page counter and the current keyword text. setData replaces or appends adapter data
 * depending on whether page is 1. In fans mode the list loads at once, while the search mode stays
 * empty until the user searches. Tapping a row opens that user's person center.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.adapter.FansAdapter;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumCollectBean;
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

public class AlbumNewFansActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener {
    private SmartRefreshLayout fans_srl;
    private RecyclerView fans_rv;
    private EditText edt_keyword;
    /**
     * type comes from the launching Intent and never changes. page is the 1-based page most
     * recently requested, reset by refresh, raised by load-more and lowered again when a later
     * page fails.
     */
    private int type, page = 1;
    private FansAdapter fansAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_alum_newfans;
    }

    /**
     * Static launcher: pass 1 for the fans list; any other value opens the add-friend search.
     */
    public static void getInstance(Context context, int type) {
        Intent intent = new Intent(context, AlbumNewFansActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        type = getIntent().getIntExtra("type", 0);
        initView();
        initAdapter();
    }

    private void initView() {
        fans_srl = findViewById(R.id.fans_srl);
        fans_rv = findViewById(R.id.fans_rv);
        edt_keyword = findViewById(R.id.edt_keyword);
        if (type == 1) {
            ((TextView) findViewById(R.id.title_text)).setText("我的粉丝");
            edt_keyword.setHint("搜索");
            // Only fans mode starts a refresh on entry, which loads page 1 through onRefresh. The
            // search mode waits for onEditorAction.
            fans_srl.autoRefresh();
        } else {
            ((TextView) findViewById(R.id.title_text)).setText("添加好友");
            edt_keyword.setHint("搜索手机号关注");
        }
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        edt_keyword.setOnEditorActionListener(this);
        fans_srl.setOnRefreshListener(this);
    }

    private void initAdapter() {
        fansAdapter = new FansAdapter();
        fans_rv.setLayoutManager(new LinearLayoutManager(this));
        fansAdapter.bindToRecyclerView(fans_rv);
        fansAdapter.setOnItemClickListener(this);
        // Load-more is tied to fans_rv, so scrolling to the end calls onLoadMoreRequested.
        fansAdapter.setOnLoadMoreListener(this, fans_rv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, AlbumPersonCenterActivity.class);
        // position indexes the adapter's data list directly, and the tapped user's id is passed as
        // "mId".
        intent.putExtra("mId", fansAdapter.getData().get(position).getId());
        startActivity(intent);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request is sent. If the request fails, failed() lowers it
        // again so a retry asks for the same page.
        page++;
        getData();

    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The type field is sent only in fans mode. The keyword is always sent, as an empty
            // string when the box is blank.
            if (type == 1)
                jsonObject.put("type", type);
            jsonObject.put("page", page);
            jsonObject.put("keyword", edt_keyword.getText().toString());
            BstRequestClient.getInstance().postNoFilt(this, type == 1 ? "album/follow/fans" : "album/follow/staring", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception exception) {
                    // A failed first page needs no rollback because page is already 1. Its spinner
                    // is stopped in finish().
                    if (page > 1) {
                        page--;
                        fansAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {

                    // Only the refresh indicator is stopped here; a failed load-more is marked
                    // failed in failed().
                    if (fans_srl != null)
                        fans_srl.finishRefresh();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String json) {
        try {
            if (BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class).getCode() == 0) {
                BaseBean<AlbumCollectBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<AlbumCollectBean>>() {
                }.getType());
                AlbumCollectBean collectBean = baseBean.getInfo();
                if (page == 1) {
                    // A null or empty first page shows the empty layout. The list, possibly null,
                    // is still handed to setNewData so that old rows are cleared.
                    if (collectBean.getNewly() == null || collectBean.getNewly().size() <= 0) {
                        fansAdapter.setEmptyView(R.layout.layout_empty_view);
                        fansAdapter.setNewData(collectBean.getNewly());
                    } else {
                        fansAdapter.setNewData(collectBean.getNewly());
                        // Fewer than 10 rows on the first page is treated as the last page, so
                        // load-more is disabled. For example, 7 rows triggers loadMoreEnd and 10
                        // rows leaves load-more active.
                        if (collectBean.getNewly().size() < 10) {
                            fansAdapter.loadMoreEnd();
                        }
                    }
                } else {
                    // A later page with zero rows ends loading. loadMoreEnd(false) keeps the "no
                    // more data" footer visible.
                    if (collectBean.getNewly().size() > 0) {
                        fansAdapter.addData(collectBean.getNewly());
                        fansAdapter.loadMoreComplete();
                    } else {
                        fansAdapter.loadMoreEnd(false);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The search key reuses the refresh path, so a new keyword always restarts at page 1
            // and replaces the list. Returning false lets the editor's default action handling
            // still run.
            fans_srl.autoRefresh();
        }
        return false;
    }
}
