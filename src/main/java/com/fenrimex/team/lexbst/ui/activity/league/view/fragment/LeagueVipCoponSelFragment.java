/*
 * Manages the current shop's own league coupons: it loads the whole list from league/coupon/lists
 * in one request, with no paging, and lets each coupon be deleted. init wires views and adapter
 * and starts a refresh. A refresh also runs when the host calls refresh() or after a successful
 * delete, so every change shows up by reloading the full list rather than by editing rows locally.
 * When the list comes back empty, setCopons posts LEAGUEVIP_COPON_DELALL on the default EventBus.
 * Tapping a type "3" coupon opens LeagueVipCouponSetActivity for a result.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueCodeBean;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipCouponSetActivity;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LeagueVipCoponSelFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    private SmartRefreshLayout copon_srf;
    private RecyclerView copon_rv;
    private CoponAdapter coponAdapter;

    public static LeagueVipCoponSelFragment getInstance() {
        return new LeagueVipCoponSelFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_league_copon_more;
    }

    @Override
    public void init(View view) {
        initView(view);
        // initAdepter needs copon_rv from initView. No load-more listener is set, since the whole
        // list comes in one response.
        initAdepter();
        copon_srf.autoRefresh();
    }

    private void initView(View v) {
        copon_srf = (SmartRefreshLayout) v.findViewById(R.id.copon_srf);
        copon_rv = (RecyclerView) v.findViewById(R.id.copon_rv);
        copon_srf.setOnRefreshListener(this);
    }

    private void initAdepter() {
        coponAdapter = new CoponAdapter();
        copon_rv.setLayoutManager(new LinearLayoutManager(mContext));
        coponAdapter.bindToRecyclerView(copon_rv);
        coponAdapter.setOnItemClickListener(this);
        coponAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only type "3" reacts to a row tap, opening the set screen with editType 3 under request
        // code 100; taps on other types do nothing.
        if ("3".equals(coponAdapter.getData().get(position).getType())) {
            Intent cSetIntent = new Intent(mContext, LeagueVipCouponSetActivity.class);
            cSetIntent.putExtra("editType", 3);
            startActivityForResult(cSetIntent, 100);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int vID = view.getId();
        if (vID == R.id.tv_delete) {
            // The id of the tapped row goes to delCopon, and the list changes only once the server
            // accepts the delete.
            delCopon(coponAdapter.getData().get(position).getId());
        }
    }

    /**
     * Lets the host reload the list through the same onRefresh path that a pull uses.
     */
    public void refresh() {
        copon_srf.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getCopons();
    }

    private void getCopons() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // The list is scoped by the shop id from HUtils, not by location.
            object.put("shop_id", HUtils.getShop_id());
            BstRequestClient.getInstance().postNoFilt(mContext, "league/coupon/lists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setCopons(response);
                }

                @Override
                public void finish() {
                    if (copon_srf != null) {
                        copon_srf.finishRefresh();
                    }
                }

                // On failure the previous rows stay, and finish still closes the refresh header.
                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCopons(String result) {
        try {
            LeagueCodeBean bean = BstRequestClient.getInstance().getGson().fromJson(result, LeagueCodeBean.class);
            if (bean.getCode() == 0) {
                // A non-empty list replaces the rows whole, since there is no page to append to.
                if (bean.getInfo().getData().size() > 0) {
                    coponAdapter.setNewData(bean.getInfo().getData());
                } else {
                    coponAdapter.setNewData(new ArrayList());
                    coponAdapter.setEmptyView(R.layout.bst_empty_view);
                    // This also fires after the last coupon is deleted, because delCopon reloads
                    // through here: with one coupon left, a successful delete leads to an empty
                    // list, the empty layout and this event.
                    EventBus.getDefault().post(EventConfig.LEAGUEVIP_COPON_DELALL);
                }
            } else {
                ToastUtil.showShortToast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delCopon(String id) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("id", id);
            BstRequestClient.getInstance().postNoFilt(mContext, "league/coupon/delete", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // On success the list is reloaded rather than the row being removed
                        // locally, so the rows shown come from the server's reply.
                        if ("0".equals(object.getString("code"))) {
                            copon_srf.autoRefresh();
                        } else {
                            // A refused delete shows the server's message and leaves the list
                            // unchanged.
                            ToastUtil.showShortToast(object.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class CoponAdapter extends BaseQuickAdapter<LeagueCodeBean.InfoBean.DataBean, BaseViewHolder> {
        CoponAdapter() {
            super(R.layout.item_leaguevip_copon);
        }

        @Override
        protected void convert(BaseViewHolder helper, LeagueCodeBean.InfoBean.DataBean item) {
            // Type "1" is an amount off: amount 100 and discount 20 give the condition "消费满100减20"
            // (spend 100, take 20 off), the price 20 and a visible unit view.
            if ("1".equals(item.getType())) {
                helper.setText(R.id.tv_condition, "消费满" + item.getAmount() + "减" + item.getDiscount());
                helper.setVisible(R.id.tv_unit, true);
                helper.setText(R.id.tv_price, item.getDiscount());
            } else if ("2".equals(item.getType())) {
                helper.setText(R.id.tv_condition, "消费满" + item.getAmount() + "打" + item.getDiscount() + "折");
                helper.setVisible(R.id.tv_unit, false);
                helper.setText(R.id.tv_price, item.getDiscount() + "折");
            } else if ("3".equals(item.getType())) {
                helper.setText(R.id.tv_condition, "折扣递增活动");
                helper.setVisible(R.id.tv_unit, false);
                helper.setText(R.id.tv_price, item.getDiscount() + "折");
            }
            // The delete click is registered on every row whatever its type, which is how
            // onItemChildClick receives tv_delete taps.
            helper.addOnClickListener(R.id.tv_delete);
        }
    }
}
