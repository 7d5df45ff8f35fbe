/*
 * Shows a paged, pull-to-refresh list of shop coupon or activity entries for the one category
 * passed in the "type" extra, which is also sent to the server and picks the screen title.
 * beforeSetView reads the extra, builds the views and starts an automatic refresh; onRefresh and
 * onLoadMoreRequested set page and call getData, and getData posts city code, type and page and
 * hands the reply to setData. setData replaces the list for page 1 and appends for later pages,
 * while ending or completing load-more. Tapping an entry opens the store detail screen for that
 * entry's shop.
 */
package com.fenrimex.team.lexbst.ui.activity.modify;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.modify.adapter.BusinessActivityAdapter;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.BusinessActivitiesBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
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
 * 商家现金券/商家折扣券/商家活动
 */
public class BrandActActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    /**
     * Category string from the launching intent ("1", "2" or "3" from the callers shown); it
     * drives both the title and the request body, and stays null if the extra is missing.
     */
    private String type;
    private BusinessActivityAdapter couponsAdepter = null;
    /**
     * One-based page number shared by the refresh, load-more and response paths; setData reads it
     * to choose between replacing and appending.
     */
    private int page = 1;
    private RecyclerView rv_brand;
    private SmartRefreshLayout srl_brand;

    /**
     * Starts this screen with the category in the "type" extra, which beforeSetView reads back.
     */
    public static void getInstance(Context context, String type) {
        Intent intent = new Intent(context, BrandActActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Read before initView, because initView picks the title from it and starts the first
        // request that sends it.
        type = getIntent().getStringExtra("type");

        initView();

        initAdapter();
    }

    /**
     * 获取页面布局文件
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_brand_act;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void initView() {
        // Any value other than "1", "2" or "3" leaves the layout's own title text unchanged.
        if ("1".equals(type)) {
            ((TextView) findViewById(R.id.title_text)).setText("\u5546\u5bb6\u73b0\u91d1\u5238");
        } else if ("2".equals(type)) {
            ((TextView) findViewById(R.id.title_text)).setText("\u5546\u5bb6\u6298\u6263\u5238");
        } else if ("3".equals(type)) {
            ((TextView) findViewById(R.id.title_text)).setText("\u5546\u5bb6\u6d3b\u52a8");
        }

        findViewById(R.id.ll_more).setVisibility(View.GONE);

        rv_brand = (RecyclerView) findViewById(R.id.rv_brand);
        srl_brand = (SmartRefreshLayout) findViewById(R.id.srl_brand);

        findViewById(R.id.ll_back).setOnClickListener(this);

        srl_brand.setOnRefreshListener(this);

        // Triggers onRefresh, which loads page 1; the response handlers use couponsAdepter, which
        // initAdapter creates right after this.
        srl_brand.autoRefresh();
    }

    private void initAdapter() {
        couponsAdepter = new BusinessActivityAdapter();
        rv_brand.setLayoutManager(new LinearLayoutManager(this));
        rv_brand.setAdapter(couponsAdepter);
        // Load-more on scroll calls onLoadMoreRequested, which raises page before fetching.
        couponsAdepter.setOnLoadMoreListener(this, rv_brand);
        couponsAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BusinessActivitiesBean item = (BusinessActivitiesBean) adapter.getData().get(position);

                Intent intent = new Intent(BrandActActivity.this, HomeStoreDetailActivity_New.class);

                intent.putExtra("comefrom", "1");
                // When the id from HUtils.getShop_id() equals the entry's shop id, the detail
                // screen gets "type" "2", otherwise "1".
                if (HUtils.getShop_id().equals(item.getShop_id())) {
                    intent.putExtra("type", "2");
                } else {
                    intent.putExtra("type", "1");
                }
                intent.putExtra("shop_id", item.getShop_id());

                BrandActActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request and is rolled back if the request fails, so a
        // failed page is retried on the next load-more.
        page++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts from the first page, so setData will replace the list rather
        // than append to it.
        page = 1;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Page is sent as a string, e.g. "3" for the third page.
            jsonObject.put("city_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("type", type);
            jsonObject.put("page", page + "");

            BstRequestClient.getInstance().postNoFilt(BrandActActivity.this, "/mall/coupon/shopActivityByCate", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {
                    // A failed page-1 request leaves page at 1 and the list unchanged; only the
                    // refresh spinner is stopped in finish.
                    if (page > 1 && couponsAdepter != null) {
                        page--;
                        couponsAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Only the refresh spinner is stopped here; load-more state is settled in
                    // setData, or in failed for a failed request.
                    if (srl_brand != null) {
                        srl_brand.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String result) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            // Any non-zero code shows the server message and leaves the list as it was.
            if (baseBean.getCode() == 0) {
                BaseBean<List<BusinessActivitiesBean>> mBaseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<BusinessActivitiesBean>>>() {
                }.getType());

                // Page 1 replaces the whole list, so stale entries from an earlier refresh are
                // dropped.
                if (page == 1) {
                    if (mBaseBean.getInfo() != null && mBaseBean.getInfo().size() > 0) {

                        couponsAdepter.setNewData(mBaseBean.getInfo());

                        // A first page shorter than 10 entries is taken as the last one: 7 entries
                        // end load-more at once, while 10 leave it open for page 2.
                        if (mBaseBean.getInfo().size() < 10) {
                            couponsAdepter.loadMoreEnd();
                        }
                    } else {
                        // No entries on page 1 clears the list and shows the empty layout.
                        couponsAdepter.setNewData(null);
                        couponsAdepter.setEmptyView(R.layout.layout_empty_view);
                    }
                } else {
                    couponsAdepter.addData(mBaseBean.getInfo());

                    // A later page with no entries ends load-more; any non-empty page, even a
                    // short one, keeps it open for the next request.
                    if (mBaseBean.getInfo().size() <= 0) {
                        couponsAdepter.loadMoreEnd();
                    } else {
                        couponsAdepter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
