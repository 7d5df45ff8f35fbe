/*
 * Shows a paged list of shop tool items fetched from "/tool/lists_1". Pull-to-refresh resets to
 * page 1 and load-more moves to the next page. The page field is shared state: onRefresh and
 * onLoadMoreRequested set it before getToolsShop posts it, and setData reads it to choose between
 * replacing and appending rows. Tapping an item opens VipComboActivity for id "4" and
 * PropsIntroduceActivity for any other id. Any EventToolsBean posted on the event bus closes the
 * screen; registration happens in beforeSetView and is undone in onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.PropsShopAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventToolsBean;
import com.fenrimex.team.lexbst.ui.bean.ToolListBean;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PropsShopsActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        OnRefreshListener {
    private RecyclerView recycle;
    private SmartRefreshLayout swipfresh;
    private PropsShopAdapter cardAdepter = null;
    /**
     * 1-based page number sent with every request. Refresh sets it to 1, load-more increments it
     * and a failed request decrements it.
     */
    private int page = 1;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_props_shops;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        // Registering here lets onMoonEvent receive events for the whole life of the screen. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {

        TextView textView = (TextView) findViewById(R.id.title_text);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        LinearLayout ll_more = (LinearLayout) findViewById(R.id.ll_more);
        swipfresh = (SmartRefreshLayout) findViewById(R.id.swipfresh);
        recycle = (RecyclerView) findViewById(R.id.recycle);
        ll_back.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        textView.setText("道具商场");
        // The adapter is built before initRefreshLayout starts the first load, because setData
        // writes its results into cardAdepter.
        initAdepter();
        initRefreshLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                startActivity(new Intent(this, MyPropsActivity.class));
                break;
        }
    }

    private void initAdepter() {
        // adapter
        cardAdepter = new PropsShopAdapter();
        recycle.setLayoutManager(new LinearLayoutManager(this));
        cardAdepter.openLoadAnimation();
        cardAdepter.bindToRecyclerView(recycle);
        cardAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which setData fills with
                // ToolListBean rows.
                ToolListBean listBean = (ToolListBean) adapter.getData().get(position);
                // Items with id "4" pass only the tid to VipComboActivity. All other items also
                // send type "0" to PropsIntroduceActivity.
                if ("4".equals(listBean.getId())) {
                    Intent intent = new Intent(PropsShopsActivity.this, VipComboActivity.class);
                    intent.putExtra("tid", listBean.getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PropsShopsActivity.this, PropsIntroduceActivity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("tid", listBean.getId());
                    startActivity(intent);
                }
            }
        });
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end, until
        // loadMoreEnd is called.
        cardAdepter.setOnLoadMoreListener(this, recycle);
    }

    //初始化下拉刷新
    private void initRefreshLayout() {
        // No other method requests the first page, so the initial list relies on this auto refresh
        // reaching onRefresh.
        swipfresh.autoRefresh();
        swipfresh.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request so getToolsShop sends the next page. failed() undoes
        // the step.
        page++;
        getToolsShop();
    }

    private void getToolsShop() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The only field in the request body is the page number.
            jsonObject.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this, "/tool/lists_1", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void finish() {
                    // Stops the pull-to-refresh indicator through the callback's finish path,
                    // which is separate from onResponse and failed.
                    if (swipfresh != null) {
                        swipfresh.finishRefresh();
                    }

                }

                @Override
                public void failed(Exception e) {
                    // Only load-more pages report a footer failure, since page 1 comes from
                    // refresh. Example: load-more moves page from 2 to 3 and fails, page returns
                    // to 2, and the next load-more asks for 3 again.
                    if (page > 1) {
                        cardAdepter.loadMoreFail();
                    }
                    page--;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventToolsBean eventBean) {
        finish();
    }

    private void setData(String response) {
        try {
            // The first untyped parse only reads code. Only when code is 0 is the response parsed
            // again with a TypeToken, so that getInfo returns a List<ToolListBean>.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean toolsBean = BstRequestClient.getInstance().getGson().fromJson(response,
                        new TypeToken<BaseBean<List<ToolListBean>>>() {
                        }.getType());
                List<ToolListBean> dataList = (List<ToolListBean>) toolsBean.getInfo();
                // Page 1 replaces the list. Fewer than 10 rows also ends load-more; for example, 7
                // rows are shown and no second page is requested.
                if (page == 1) {
                    if (dataList != null && dataList.size() > 0) {
                        cardAdepter.setNewData(dataList);
                        if (dataList.size() < 10) {
                            cardAdepter.loadMoreEnd();
                        }
                    } else {
                        // A null or empty first page clears the list and shows the empty layout.
                        cardAdepter.setNewData(dataList);
                        cardAdepter.setEmptyView(R.layout.layout_empty_view);
                    }
                } else {
                    // Later pages are appended. An empty page ends load-more; otherwise
                    // loadMoreComplete lets the footer trigger the next page.
                    cardAdepter.addData(dataList);
                    if (dataList.size() <= 0) {
                        cardAdepter.loadMoreEnd();
                    } else {
                        cardAdepter.loadMoreComplete();
                    }
                }
            } else {
                // A non-zero code shows the server message as a toast and leaves the list as it
                // was.
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh always restarts at page 1, so setData replaces rows rather than appending them.
        page = 1;
        getToolsShop();
    }
}
