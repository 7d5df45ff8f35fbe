/*
 * Shows the signed-in user's comments as a paged list with pull-to-refresh and load-more.
 * beforeSetView builds the views and starts an automatic refresh. Refresh goes through onRefresh
 * and scrolling to the end goes through onLoadMoreRequested, and both end in getData. getData
 * posts the token and the current page to "advertisement/myCommentList". The response handler
 * either replaces the list (page 1) or appends to it. The field page is the only paging state and
 * is shared by all three methods, so each entry point sets it before the request goes out.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.MyCommentAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.MyCommentBean;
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
 * @Description: 我的评论
 */
public class MyCommentActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    /**
     * One-based page number sent to the server: refresh resets it to 1, load-more raises it, and a
     * failure on a page above 1 lowers it again.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private MyCommentAdapter adapter;

    public static void getInstance(Context context) {
        Intent toAty = new Intent(context, MyCommentActivity.class);
        context.startActivity(toAty);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run first because it assigns refreshLayout and registers this activity as
        // its refresh listener, which the automatic refresh that follows relies on to load page 1.
        initView();
        refreshLayout.autoRefresh();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("我的评论");

        findViewById(R.id.ll_more).setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_comment = findViewById(R.id.rv_comment);
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyCommentAdapter();
        // The adapter is bound to the RecyclerView before the load-more listener is registered
        // with that same view.
        adapter.bindToRecyclerView(rv_comment);
        adapter.setOnLoadMoreListener(this, rv_comment);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_comment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the response handler replace the list instead of appending to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request and lowered again if the request fails, so a retried
        // load-more asks for the same page.
        page++;
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this, "advertisement/myCommentList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        // Code 0 is success. For any other code only pages above 1 are rolled
                        // back, so a failed first page leaves the current list unchanged.
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<MyCommentBean>> commentData = BstRequestClient.getInstance().getGson().fromJson(response,
                                    new TypeToken<BaseBean<List<MyCommentBean>>>() {
                                    }.getType());
                            List<MyCommentBean> myCommentBeans = commentData.getInfo();
                            if (page == 1) {
                                if (myCommentBeans.size() > 0) {
                                    adapter.setNewData(myCommentBeans);
                                    // A first page shorter than 10 items ends load-more at once: 7
                                    // items calls loadMoreEnd, while 10 items leaves load-more
                                    // enabled.
                                    if (myCommentBeans.size() < 10) {
                                        adapter.loadMoreEnd();
                                    }
                                } else {
                                    // The empty view is set before the empty list is handed to the
                                    // adapter, so the placeholder layout shows instead of a blank
                                    // list.
                                    adapter.setEmptyView(R.layout.bst_empty_view);
                                    adapter.setNewData(myCommentBeans);
                                }
                            } else {
                                // An empty later page ends load-more and keeps page at its raised
                                // value.
                                if (myCommentBeans.size() <= 0) {
                                    adapter.loadMoreEnd(false);
                                } else {
                                    adapter.addData(myCommentBeans);
                                    adapter.loadMoreComplete();
                                }
                            }
                        } else if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    } catch (Exception e) {
                        // Parse errors are printed and swallowed here, so onResponse still returns
                        // normally.
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception error) {
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // finish runs after success and after failure, so the refresh spinner always
                    // stops. The load-more footer is updated in onResponse and failed.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            // A JSONException from put is printed and no request is sent, so none of the callbacks
            // run.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen.
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
