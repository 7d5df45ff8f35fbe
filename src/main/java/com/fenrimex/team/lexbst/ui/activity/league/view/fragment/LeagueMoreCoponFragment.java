/*
 * Shows a paged list of league coupons near the selected location and opens a coupon's store when
 * its row is tapped. The coupons come from league/index/morecoupons. init wires the views and
 * adapter, then starts a pull-to-refresh, so the first page arrives through onRefresh; reaching
 * the list's footer calls onLoadMoreRequested. Both paths share the page field, which getCopon
 * sends and setCopon reads to decide whether to replace or append rows. The refresh header is
 * closed in the request's finish callback, while the adapter's load-more footer is settled by
 * setCopon or failed.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueCouponBean;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueCouponInfoBean;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.LeagueCouponAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class LeagueMoreCoponFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout copon_srf;
    private RecyclerView copon_rv;
    private LeagueCouponAdapter coponAdapter;
    /**
     * Holds the 1-based number of the last requested page; a refresh resets it to 1, load-more
     * raises it and a failed request lowers it.
     */
    private int page = 1;

    public static LeagueMoreCoponFragment getInstance() {
        return new LeagueMoreCoponFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_league_copon_more;
    }

    @Override
    public void init(View view) {
        // Order matters: initAdapter binds to copon_rv, which initView must have found first, and
        // autoRefresh comes last so the listener and adapter exist when the first load starts.
        initView(view);
        initAdapter();
        copon_srf.autoRefresh();
    }

    private void initView(View v) {
        copon_srf = (SmartRefreshLayout) v.findViewById(R.id.copon_srf);
        copon_rv = (RecyclerView) v.findViewById(R.id.copon_rv);
        copon_srf.setOnRefreshListener(this);
    }

    private void initAdapter() {
        coponAdapter = new LeagueCouponAdapter();
        copon_rv.setLayoutManager(new LinearLayoutManager(mContext));
        coponAdapter.bindToRecyclerView(copon_rv);
        coponAdapter.setOnLoadMoreListener(this, copon_rv);
        coponAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getCopon();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getCopon();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LeagueCouponBean couponBean = coponAdapter.getData().get(position);
        Intent intent = new Intent(mContext, HomeStoreDetailActivity_New.class);
        // HUtils.getShop_id() is the receiver of equals, so it must not be null when a row is
        // tapped.
        if (HUtils.getShop_id().equals(couponBean.getShop_id())) {
            intent.putExtra("type", "2");
        } else {
            intent.putExtra("type", "1");
        }
        intent.putExtra("shop_id", couponBean.getShop_id());
        startActivity(intent);
    }

    private void getCopon() {
        try {
            // A JSONException from any put lands in the catch below, and no request is sent.
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("lat", HUtils.getLatSelect());
            object.put("lng", HUtils.getLngSelect());
            object.put("page", page);
            BstRequestClient.getInstance().postNoFilt(mContext, "league/index/morecoupons", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setCopon(response);
                }

                @Override
                public void failed(Exception e) {
                    // Only a load-more request has a footer to mark as failed; stepping page back
                    // afterwards makes the next load-more ask for the same page again.
                    if (page > 1) {
                        coponAdapter.loadMoreFail();
                    }
                    page--;
                }

                @Override
                public void finish() {
                    if (copon_srf != null) {
                        // Only the refresh header is finished here; load-more state is settled in
                        // setCopon, or in failed when the request fails.
                        copon_srf.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCopon(String result) {
        try {
            // The reply is first parsed as a plain BaseBean just to read code, and only on code 0
            // parsed again with the typed TypeToken, so an error reply never has to match the
            // coupon shape.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (bean.getCode() == 0) {
                BaseBean<LeagueCouponInfoBean> couponInfoBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<LeagueCouponInfoBean>>() {
                }.getType());
                List<LeagueCouponBean> coupons = couponInfoBean.getInfo().getCoupons();
                if (page == 1) {
                    if (coupons != null && coupons.size() > 0) {
                        coponAdapter.setNewData(coupons);
                        // A first page shorter than 10 is taken as the whole list: with 7 coupons
                        // the footer is ended at once and page 2 is never requested.
                        if (coupons.size() < 10) {
                            coponAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty or missing first page shows the empty layout and replaces any
                        // rows left from an earlier refresh.
                        coponAdapter.setEmptyView(R.layout.layout_empty_view);
                        coponAdapter.setNewData(coupons);
                    }
                } else {
                    // Later pages end only on an empty reply, not a short one: if page 2 returns 4
                    // coupons they are appended, and the footer ends when page 3 comes back with
                    // none.
                    if (coupons.size() <= 0) {
                        coponAdapter.loadMoreEnd();
                    } else {
                        coponAdapter.addData(coupons);
                        coponAdapter.loadMoreComplete();
                    }
                }
            } else {
                // For a non-zero code the server's message is shown and the list stays as it was.
                ToastUtil.showShortToast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
