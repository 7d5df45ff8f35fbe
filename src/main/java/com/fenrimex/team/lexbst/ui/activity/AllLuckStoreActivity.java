/*
 * Shows a paged list of prize-draw shops fetched from the server, opens the draw screen for a
 * tapped shop once the user is logged in, and lets the title bar share a link taken from the
 * first-page response. beforeSetView wires the views, adapter and share dialog, then autoRefresh
 * starts the first load through onRefresh, which resets page to 1; reaching the list end calls
 * onLoadMoreRequested, which advances page. Both paths post the same request, and setData replaces
 * or appends the adapter data depending on the shared page counter, so page must still match the
 * request in flight when the response arrives.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.lottery.activity.LuckActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.LuckStoreListBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import org.json.JSONObject;

import java.util.ArrayList;

public class AllLuckStoreActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        OnRefreshListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Page number sent with each request: 1 means a fresh load that replaces the list, higher
     * values append, and failed() steps it back when a later page fails.
     */
    private int page = 1;

    private RecyclerView luckstore_rv;
    private SmartRefreshLayout refreshLayout;
    private LuckStoreAdapter luckStoreAdapter;

    @Override
    protected void beforeSetView() {
        initView();
        initRv();
        initDialog();
        // Runs after initRv so the refresh listener is already set, which makes the first load go
        // through onRefresh.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        ((TextView)findViewById(R.id.title_text)).setText("商家转盘抽奖");
        luckstore_rv = findViewById(R.id.luckstore_rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
    }

    private void initRv() {
        luckStoreAdapter = new LuckStoreAdapter();
        luckstore_rv.setLayoutManager(new LinearLayoutManager(this));
        luckStoreAdapter.bindToRecyclerView(luckstore_rv);
        // The load-more listener is given the same RecyclerView the adapter was just bound to.
        luckStoreAdapter.setOnLoadMoreListener(this, luckstore_rv);
        refreshLayout.setOnRefreshListener(this);
        luckStoreAdapter.setOnItemClickListener(this);
    }

    /**
     * The share fields are filled only from a successful first-page response; until then url is
     * empty and the more button does nothing.
     */
    private String url = "";
    private String description = "";
    private String image = "";
    private String title = "";
    private ShareView shareView;
    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }

    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareFailed(int type) {

        }

        @Override
        public void shareSuccess(int type) {

        }

        @Override
        public void shareCancle(int type) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                if (TextUtils.isEmpty(url))
                    return;
                // Recreated if missing so the share button still works without relying on
                // initDialog.
                if (shareView == null)
                    shareView = new ShareView(this, shareBack);
                shareView.showUrl_Img(url, title, description, image, shareView.SHARE_URL_IMG);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!HUtils.isLogin()) {
            LoginView.showLoginView(this);
            return;
        }
        // The position indexes the adapter's current data, so the id passed under the key srore_id
        // belongs to the row that was tapped.
        LuckStoreListBean.InfoBean.ListBean dataBean = luckStoreAdapter.getData().get(position);
        Intent intent = new Intent(this, LuckActivity.class);
        intent.putExtra("srore_id", dataBean.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request so getData sends the next page number.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Request body carries the selected area code, latitude, longitude, page and token as
            // one JSON object.
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("lat", HUtils.getLatSelect());
            jsonObject.put("lng", HUtils.getLngSelect());
            jsonObject.put("page", page);
            jsonObject.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "mall/prize/prizeShops", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Only a load-more failure is rolled back, e.g. page 3 failing returns page to
                    // 2 so the next load-more asks for 3 again; a failed first page keeps page at
                    // 1 and leaves the list as it is.
                    if (page > 1) {
                        page--;
                        luckStoreAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Stops the pull-to-refresh indicator once the request ends.
                    if (refreshLayout != null)
                        refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String response) {
        try {
            LuckStoreListBean luckStoreListBean = BstRequestClient.getInstance().getGson().
                    fromJson(response, LuckStoreListBean.class);
            // Only code 0 is handled; any other code, or a parse error caught below, leaves the
            // list as it is.
            if (luckStoreListBean.getCode() == 0) {
                if (page == 1) {
                    if (luckStoreListBean.getInfo().getList().size() > 0) {
                        luckStoreAdapter.setNewData(luckStoreListBean.getInfo().getList());
                        // Fewer than 10 shops on the first page is taken as the whole list, so
                        // load-more is ended at once, e.g. 7 shops lead to loadMoreEnd(true).
                        if (luckStoreListBean.getInfo().getList().size() < 10)
                            luckStoreAdapter.loadMoreEnd(true);
                    } else {
                        // An empty first page clears any old rows and shows the empty layout
                        // instead.
                        luckStoreAdapter.setNewData(new ArrayList<>());
                        luckStoreAdapter.setEmptyView(R.layout.bst_empty_view);
                    }
                    // Share details are read only from page-1 responses, so each refresh replaces
                    // them and later pages never change them.
                    url = luckStoreListBean.getInfo().getShare().getUrl();
                    description = luckStoreListBean.getInfo().getShare().getDescription();
                    image = luckStoreListBean.getInfo().getShare().getImage();
                    title = luckStoreListBean.getInfo().getShare().getTitle();
                } else {
                    // On later pages an empty list marks the end; a non-empty one finishes the
                    // loading state and is appended.
                    if (luckStoreListBean.getInfo().getList().size() > 0) {
                        luckStoreAdapter.loadMoreComplete();
                        luckStoreAdapter.addData(luckStoreListBean.getInfo().getList());
                    } else
                        luckStoreAdapter.loadMoreEnd(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_luck;
    }

    /**
     * Row adapter that fills item_luck_store with each shop's logo, name and description.
     */
    private class LuckStoreAdapter extends BaseQuickAdapter<LuckStoreListBean.InfoBean.ListBean, BaseViewHolder> {

        LuckStoreAdapter() {
            super(R.layout.item_luck_store);
        }

        @Override
        protected void convert(BaseViewHolder helper, LuckStoreListBean.InfoBean.ListBean item) {
            // Loads the logo with the application context rather than the activity.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getLogo(),
                    (ImageView) helper.getView(R.id.store_icon));
            helper.setText(R.id.store_name, item.getName());
            helper.setText(R.id.tv_content, item.getDescription());
        }
    }
}
