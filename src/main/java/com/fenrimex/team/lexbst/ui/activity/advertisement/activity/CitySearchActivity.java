/*
 * Screen that searches report-form records by keyword and shows them in a paged list with
 * pull-to-refresh and load-more. A popup picks which field the keyword targets by writing a label
 * into tv_search, and getSearchData later reads that label back to choose the request key. Tapping
 * ll_more or pulling down resets page to 1 and reloads, while scrolling to the end advances page
 * and appends. Both paths share the page field and the same request method, which replaces or
 * appends adapter data depending on whether page is 1.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class CitySearchActivity extends BaseActivity implements View.OnClickListener , OnRefreshListener , BaseQuickAdapter.RequestLoadMoreListener{
    private TextView tv_search;
    private SearchFormPop formPop;
    private EditText edt_keyword;
    private SmartRefreshLayout refreshLayout;
    private DeclarationSearchAdapter searchAdapter;
    /**
     * Page number sent to the server. It starts at 1, onRefresh resets it to 1 and
     * onLoadMoreRequested raises it before each request, so the response handler can tell a first
     * page from a later one.
     */
    private int page =1;
    /**
     * Starts this screen with no extras.
     */
    public static void getInstance (Context context){
        context.startActivity(new Intent(context,CitySearchActivity.class));
    }
    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // The popup is built here, ahead of any click, so onClick can show it at once; its
        // callbacks write into tv_search, which initView has already looked up.
        initView();
        initDialog();
    }

    private void initDialog() {
        formPop = new SearchFormPop(this);
        // Each of the three callbacks copies the chosen label into tv_search and closes the popup;
        // that text is what getSearchData compares against to pick the request field.
        formPop.setOnDefaultListener(new SearchFormPop.OnDefaultListener() {
            @Override
            public void onContent(String content) {
                tv_search.setText(content);
                formPop.dismiss();
            }

            @Override
            public void onOrderReceiver(String orderReceiver) {
                tv_search.setText(orderReceiver);
                formPop.dismiss();
            }

            @Override
            public void onPhone(String phone) {
                tv_search.setText(phone);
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
        // The adapter is attached to rv_form first so that the empty view and load-more footer set
        // later have a list to appear in; load-more then calls onLoadMoreRequested on this
        // activity.
        searchAdapter.bindToRecyclerView(rv_form);
        searchAdapter.setOnLoadMoreListener(this,rv_form);
        edt_keyword = findViewById(R.id.edt_keyword);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_city_search;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back){
            finish();
        }else if (v.getId() == R.id.tv_search){
            formPop.showPopupWindow(v);
        }else if (v.getId() == R.id.ll_more){
            // autoRefresh drives the refresh layout, which calls onRefresh, so the search button
            // and a pull-down share one code path.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A fresh search restarts from page 1 so the response replaces the list rather than
        // appending to it.
        page =1;
        getSearchData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, so getSearchData sends the next page number;
        // for example, after page 2 is shown this sends 3.
        page ++;
        getSearchData();
    }

    private void getSearchData() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("page" ,page);
            // The key for the keyword depends on tv_search's label: one label sends content, one
            // username and one customer_phone. If the label matches none of them, only token and
            // page go out and the search is unfiltered.
            if ("内容".equals(tv_search.getText().toString())){
                obj.put("content" ,edt_keyword.getText().toString());
            }else if ("接单员".equals(tv_search.getText().toString())){
                obj.put("username" ,edt_keyword.getText().toString());
            }else if ("手机号".equals(tv_search.getText().toString())){
                obj.put("customer_phone" ,edt_keyword.getText().toString());
            }
            BstRequestClient.getInstance().postNoFilt(CitySearchActivity.this, "ReportForm/lists", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        // The body is parsed twice: first without a type just to read code, then
                        // with a TypeToken so that getInfo yields a DeclarationSearchListBean.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0){
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(s,new TypeToken<BaseBean<DeclarationSearchListBean>>(){}.getType());
                            DeclarationSearchListBean bean = (DeclarationSearchListBean) baseBean.getInfo();
                            // Page 1 replaces the list; later pages append to it.
                            if (page == 1){
                                if (bean != null){
                                    if (bean.getList().size()>0){
                                        searchAdapter.setNewData(bean.getList());
                                        // A first page with fewer than 10 items, say 7, is taken
                                        // as the full result, so the load-more footer is closed
                                        // and no further page is requested.
                                        if (bean.getList().size() < 10){
                                            searchAdapter.loadMoreEnd();
                                        }
                                    }else {
                                        // With no results the empty layout is set before the empty
                                        // list is handed over, so the adapter shows it instead of
                                        // a blank list.
                                        searchAdapter.setEmptyView(R.layout.layout_empty_view);
                                        searchAdapter.setNewData(bean.getList());
                                    }
                                }
                            }else{
                                int size = bean.getList().size();
                                // An empty later page ends load-more. Otherwise the items are
                                // appended and the footer is reset so another page can be
                                // requested.
                                if (size <= 0){
                                    searchAdapter.loadMoreEnd(false);
                                }else {
                                    searchAdapter.addData(bean.getList());
                                    searchAdapter.loadMoreComplete();
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Stops the pull-down spinner once the request ends, which also covers
                    // searches started through autoRefresh.
                    refreshLayout.finishRefresh();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
