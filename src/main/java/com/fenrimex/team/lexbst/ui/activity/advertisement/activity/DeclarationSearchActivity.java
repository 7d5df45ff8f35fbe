/*
 * Searches report entries page by page and shows them in a pull-to-refresh list. A popup picks
 * which field the keyword filters by and writes its label into tv_search. getSearchData reads that
 * label and the keyword, builds a JSON body with the token and current page, and posts it to
 * "ReportForm/lists"; the reply replaces the list on page 1 and is appended on later pages.
 * Refresh resets the shared page field to 1 and load-more increments it. Opening the screen, the
 * keyboard's search action and the ll_more button all start a refresh.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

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
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DeclarationSearchAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationSearchListBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.widget.SearchFormPop;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class DeclarationSearchActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private TextView tv_search;
    private EditText edt_keyword;

    private DeclarationSearchAdapter searchAdapter;

    /**
     * Created once in initDialog and reused for every tap on tv_search.
     */
    private SearchFormPop formPop;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, DeclarationSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initDialog();

        // Runs after initView because the refresh listener is registered there; it calls
        // onRefresh, which loads page 1.
        refreshLayout.autoRefresh();
    }

    private void initDialog() {
        formPop = new SearchFormPop(DeclarationSearchActivity.this);
        // All three callbacks do the same thing: they show the chosen label in tv_search and close
        // the popup. getSearchData later compares that label text to choose the request field.
        formPop.setOnDefaultListener(new SearchFormPop.OnDefaultListener() {
            @Override
            public void onOrderReceiver(String content) {
                tv_search.setText(content);
                formPop.dismiss();
            }

            @Override
            public void onContent(String content) {
                tv_search.setText(content);
                formPop.dismiss();
            }

            @Override
            public void onPhone(String content) {
                tv_search.setText(content);
                formPop.dismiss();
            }
        });
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_form = findViewById(R.id.rv_form);
        rv_form.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new DeclarationSearchAdapter();
        searchAdapter.bindToRecyclerView(rv_form);
        // The adapter must be bound to the RecyclerView before the load-more listener is attached,
        // because the listener is tied to that same view.
        searchAdapter.setOnLoadMoreListener(this, rv_form);

        edt_keyword = findViewById(R.id.edt_keyword);
        edt_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search key starts a query; returning false leaves the editor's default
                // handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    refreshLayout.autoRefresh();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            DeclarationSearchActivity.this.finish();
        } else if (view.getId() == R.id.tv_search) {//筛选方式
            formPop.showPopupWindow(view);
        } else if (view.getId() == R.id.ll_more) {//搜索
            // The keyboard is hidden before the refresh so the list is visible while page 1 loads.
            hideSoftInput();
            refreshLayout.autoRefresh();
        }
    }

    /**
     * One-based page index shared by refresh, load-more and the failure rollback; the response
     * handler reads it again when the reply arrives, not when the request was sent.
     */
    private int page = 1;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getSearchData();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getSearchData();
    }

    private void getSearchData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);

            // If the label matches none of the three fixed labels, no filter field is added and
            // only the token and page are sent.
            if ("内容".equals(tv_search.getText().toString())) {
                jsonObject.put("content", edt_keyword.getText().toString());
            } else if ("接单员".equals(tv_search.getText().toString())) {
                jsonObject.put("username", edt_keyword.getText().toString());
            } else if ("手机号".equals(tv_search.getText().toString())) {
                jsonObject.put("customer_phone", edt_keyword.getText().toString());
            }

            BstRequestClient.getInstance().postNoFilt(DeclarationSearchActivity.this, "ReportForm/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        // The reply is parsed twice: first as a raw BaseBean to check the code,
                        // then, only for code 0, through a TypeToken so that getInfo returns the
                        // typed list bean.
                        BaseBean bean = gson.fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {//成功
                            BaseBean<DeclarationSearchListBean> searchBase = gson.fromJson(response, new TypeToken<BaseBean<DeclarationSearchListBean>>() {
                            }.getType());
                            DeclarationSearchListBean searchListBean = searchBase.getInfo();
                            // For page 1, a non-empty list replaces the data. If it holds fewer
                            // than 10 items, for example 7, loadMoreEnd stops further loading,
                            // while exactly 10 leaves load-more active. An empty list sets the
                            // empty view and clears the old results.
                            if (page == 1) {
                                if (searchListBean != null) {
                                    if (searchListBean.getList().size() > 0) {
                                        searchAdapter.setNewData(searchListBean.getList());
                                        if (searchListBean.getList().size() < 10) {
                                            searchAdapter.loadMoreEnd();
                                        }
                                    } else {
                                        searchAdapter.setEmptyView(R.layout.layout_empty_view);
                                        searchAdapter.setNewData(searchListBean.getList());
                                    }
                                }
                            } else {
                                // For later pages, an empty list ends load-more. Otherwise the
                                // items are appended and loadMoreComplete lets the next scroll
                                // request page + 1.
                                if (searchListBean.getList().size() <= 0) {
                                    searchAdapter.loadMoreEnd(false);
                                } else {
                                    searchAdapter.addData(searchListBean.getList());
                                    searchAdapter.loadMoreComplete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // A failed load-more rolls back the page and shows the retry state. For
                    // example, if page 3 fails, page returns to 2 and the next attempt asks for 3
                    // again. A failed refresh leaves page at 1.
                    if (page > 1) {
                        page--;
                        searchAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // finish runs for both outcomes, so the refresh spinner always stops; a
                    // failed load-more is reset in failed.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_declaration_search;
    }
}
