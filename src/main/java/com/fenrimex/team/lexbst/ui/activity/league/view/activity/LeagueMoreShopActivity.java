/*
 * Shows a searchable, paged two-column grid of league shops near the selected location. A
 * pull-to-refresh, or a change that leaves the search text non-empty, resets page to 1 and posts
 * to league/index/moreShops. Reaching the end of the list increments page and posts again.
 * setShops replaces the data for page 1 and appends it for later pages. It stops load-more when
 * the first page has fewer than ten shops or a later page has none.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueMoreShopsBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.SpacasItemDecoration_Home;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.json.JSONObject;

public class LeagueMoreShopActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {


    private SmartRefreshLayout shop_srf;
    private RecyclerView shop_rv;
    private ShopAdapter shopAdapter;

    /**
     * Pages are 1-based. This counter is shared between the request builder and the response and
     * failure callbacks, which read it to tell a refresh from a load-more.
     */
    private int page = 1;
    /**
     * The current search text is sent with every request, including load-more pages, so each
     * following page stays within the same search.
     */
    private String keywords = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_league_shop_more;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        initView();
        initAdapter();
        // The automatic refresh fires onRefresh, which performs the first load of page 1.
        shop_srf.autoRefresh();
    }

    private void initView() {
        shop_srf = findViewById(R.id.shop_srf);
        shop_rv = findViewById(R.id.shop_rv);
        EditText search_et = (EditText) findViewById(R.id.search_et);

        shop_srf.setOnRefreshListener(this);
        search_et.addTextChangedListener(textWatcher);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initAdapter() {
        shopAdapter = new ShopAdapter();
        shop_rv.setLayoutManager(new GridLayoutManager(this, 2));
        shop_rv.addItemDecoration(new SpacasItemDecoration_Home());
        // The adapter is bound to the RecyclerView before the load-more listener is attached to
        // that same view.
        shopAdapter.bindToRecyclerView(shop_rv);

        shopAdapter.setOnItemClickListener(this);
        shopAdapter.setOnLoadMoreListener(this, shop_rv);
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
        // The position indexes the adapter's current data, which holds all pages loaded so far.
        LeagueMoreShopsBean.InfoBean.ShopsBean bean = shopAdapter.getData().get(position);
        Intent intent = new Intent(this, HomeStoreDetailActivity_New.class);
        // The detail screen gets type "2" when the tapped shop's id equals HUtils.getShop_id(),
        // and "1" for any other shop.
        if (HUtils.getShop_id().equals(bean.getShop_id())) {
            intent.putExtra("type","2");
        } else {
            intent.putExtra("type","1");
        }
        intent.putExtra("shop_id", bean.getShop_id());
        startActivity(intent);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed, so "  cafe " is searched as "cafe".
            keywords = s.toString().trim();
            // Clearing the field only resets keywords to empty without reloading; the empty
            // keyword is sent with the next refresh or page.
            if (!TextUtils.isEmpty(keywords)) {
                shop_srf.autoRefresh();
            }
        }
    };

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        page = 1;
        getShops();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; the failure callback steps it back for pages
        // above 1.
        page++;
        getShops();
    }

    private void getShops() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("lat", HUtils.getLatSelect());
            object.put("lng", HUtils.getLngSelect());
            object.put("keywords", keywords);
            object.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this, "league/index/moreShops", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setShops(response);
                }

                @Override
                public void failed(Exception e) {
                    // Rolling back means a retried load-more asks for the same page again. A
                    // failed page 1 leaves the list as it was, and its refresh is stopped in
                    // finish.
                    if (page > 1) {
                        page--;
                        shopAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // The refresh indicator is stopped only for page 1 requests, since load-more
                    // requests don't start it.
                    if (page == 1 && shop_srf != null) {
                        shop_srf.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setShops(String response) {
        try {
            LeagueMoreShopsBean bean =BstRequestClient.getInstance().getGson().fromJson(response,LeagueMoreShopsBean.class);
            if (bean.getCode()==0){
                if (page == 1) {
                    // The first page is treated as final when it has fewer than ten shops. For
                    // example, 7 shops end load-more, while exactly 10 keep it enabled until a
                    // later page comes back empty.
                    if (bean.getInfo().getShops().size() > 0) {
                        shopAdapter.setNewData(bean.getInfo().getShops());
                        if (bean.getInfo().getShops().size() < 10) {
                            shopAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page still replaces the old data, so results from a
                        // previous search are cleared before the empty view is shown.
                        shopAdapter.setNewData(bean.getInfo().getShops());
                        shopAdapter.setEmptyView(R.layout.bst_empty_view);
                    }
                } else {
                    if (bean.getInfo().getShops().size() <= 0) {
                        shopAdapter.loadMoreEnd();
                    } else {
                        shopAdapter.addData(bean.getInfo().getShops());
                        shopAdapter.loadMoreComplete();
                    }
                }
            }else {
                // A non-zero code shows the server message, and the list is left untouched.
                toast(bean.getMessage());
            }
        } catch (Exception e) {
            // Parse failures, including a missing info or shops field, are only logged.
            e.printStackTrace();
        }
    }


    private class ShopAdapter extends BaseQuickAdapter<LeagueMoreShopsBean.InfoBean.ShopsBean, BaseViewHolder> {

        ShopAdapter() {
            super(R.layout.item_league_more_shop);
        }

        @Override
        protected void convert(BaseViewHolder helper, LeagueMoreShopsBean.InfoBean.ShopsBean bean) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), bean.getLogo(), (ImageView) helper.getView(R.id.img_icon));
            helper.setText(R.id.tv_store_name, bean.getName());
            helper.setText(R.id.tv_address, bean.getAddress());
            helper.setText(R.id.phone_tv, bean.getMobile());

            // Type "1" reads as spend-and-subtract; an amount of 100 with a discount of 20 shows
            // "满100减20". Type "2" shows "满100打8折" for a discount of 8.
            if ("1".equals(bean.getType())) {
                helper.setVisible(R.id.copon_dis, true);
                helper.setText(R.id.copon_dis, "满" + bean.getAmount() + "减" + bean.getDiscount());
            } else if ("2".equals(bean.getType())) {
                helper.setVisible(R.id.copon_dis, true);
                helper.setText(R.id.copon_dis, "满" + bean.getAmount() + "打" + bean.getDiscount() + "折");
            } else {
                // The label is both hidden and cleared, so a recycled row never shows the previous
                // shop's offer.
                helper.setVisible(R.id.copon_dis, false);
                helper.setText(R.id.copon_dis, "");
            }
        }
    }


}
