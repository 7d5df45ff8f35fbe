/*
 * Shows a paged, searchable list of nearby places for a post and hands the chosen place back to
 * the calling screen. initView wires the views and calls autoRefresh, which reaches onRefresh and
 * refreshData; getData posts the page, the selected coordinates and the search text to
 * /topic/map/vicinity, and setData fills the adapter from the reply. The page field is shared by
 * these steps: refreshData sets it to 1, onLoadMoreRequested raises it, a failed load-more lowers
 * it, and setData reads it to decide between replacing and appending. Picking a row or the
 * no-address option ends the screen with RESULT_OK and name, lat and lng extras.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.tribe.adapter.PostAddressAdapter;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostReleaseAddressBean;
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

import java.util.List;

import org.json.JSONObject;

/**
 * 部落发帖地址选择
 *
 */
public class ReleasePostAddressActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    /**
     * Pull-to-refresh container; in this class its autoRefresh is how first-page loads start, both
     * on open and after each search edit.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page number sent with each request; it must still match the request in flight when
     * setData runs, since setData uses it to choose between replacing and appending.
     */
    private int page = 1;
    private PostAddressAdapter addressAdapter;
    /**
     * Its current text is sent as the keyword on every request, so load-more pages stay filtered
     * by the same text.
     */
    private EditText edtSearch;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_post_address;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        TextView tv = findViewById(R.id.title_text);
        tv.setText("位置选择");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_no_address).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The listener must be set before autoRefresh below, which reports the refresh through it
        // to start the first load.
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new PostAddressAdapter();
        addressAdapter.bindToRecyclerView(recyclerView);
        addressAdapter.setOnLoadMoreListener(this, recyclerView);

        refreshLayout.autoRefresh();

        // A row tap returns the place name and its location coordinates with RESULT_OK and closes
        // the screen; a null item does nothing.
        addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PostReleaseAddressBean item = (PostReleaseAddressBean) adapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent();
                    intent.putExtra("name", item.getName());
                    intent.putExtra("lat", item.getLocation().getLat());
                    intent.putExtra("lng", item.getLocation().getLng());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        edtSearch = findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, so each typed or deleted character starts a fresh page-1 request
            // with the whole current text.
            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
    }

    private void search() {
        refreshLayout.autoRefresh();
    }

    /**
     * Resets paging so that setData replaces the list instead of appending to it.
     */
    public void refreshData() {
        page = 1;
        getData();
    }

    /**
     * Builds the JSON body from the token, page, selected coordinates and search text; if building
     * it throws, the exception is printed and no request is sent.
     */
    private void getData() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("page", page);
            json.put("lat", HUtils.getLatSelect());
            json.put("lng", HUtils.getLngSelect());
            json.put("keyword", edtSearch.getText().toString());
            // On error the list keeps whatever it showed before; a failed load-more is reported to
            // the adapter and its page step is undone, and the refresh spinner is stopped in finish.
            BstRequestClient.getInstance().postNoFilt(this, "/topic/map/vicinity", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    setData(data);
                }

                @Override
                public void failed(Exception e) {
                    if (page > 1) {
                        page--;
                        addressAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply into a BaseBean holding a list; a code other than 0 or a parse error leaves
     * the list unchanged. For example, page 1 with 10 rows replaces the list and keeps load-more
     * on, page 2 with 4 rows is appended and still calls loadMoreComplete, so page 3 is requested
     * and its empty reply calls loadMoreEnd(false).
     */
    private void setData(String data) {
        try {
            BaseBean<List<PostReleaseAddressBean>> basebean = BstRequestClient.getInstance().getGson().fromJson(data,
                    new TypeToken<BaseBean<List<PostReleaseAddressBean>>>() {
                    }.getType());
            if (basebean.getCode() == 0) {
                if (page == 1) {
                    if (basebean.getInfo().size() > 0) {
                        addressAdapter.setNewData(basebean.getInfo());
                        //少于10说明没数据了
                        if (basebean.getInfo().size() < 10) {
                            addressAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page installs the empty view and then clears the old rows
                        // with the empty list.
                        addressAdapter.setEmptyView(R.layout.bst_empty_view);
                        addressAdapter.setNewData(basebean.getInfo());
                    }
                } else {
                    if (basebean.getInfo().size() > 0) {
                        addressAdapter.addData(basebean.getInfo());
                        addressAdapter.loadMoreComplete();
                    } else {
                        addressAdapter.loadMoreEnd(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Page is incremented before the request; a failed load-more steps it back.
        page++;
        getData();
    }

    /**
     * Back closes without setting a result. The no-address option returns an empty name with
     * HUtils.getLat and getLng, not the selected coordinates used for the search.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_no_address:
                Intent intent = new Intent();
                intent.putExtra("name", "");
                intent.putExtra("lat", HUtils.getLat());
                intent.putExtra("lng", HUtils.getLng());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

}
