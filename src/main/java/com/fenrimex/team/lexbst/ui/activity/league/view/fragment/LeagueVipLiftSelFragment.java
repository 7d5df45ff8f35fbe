/*
 * Shows the signed-in shop's coupon materials in a pull-to-refresh list and lets the user delete
 * one or open it in LeagueVipCouponSetActivity. Each refresh, whether from the initial
 * autoRefresh, the public refresh() or a completed delete, reaches onRefresh, which posts the
 * token to "league/material/myShopMaterial" and hands the JSON to setLiftData to fill the adapter.
 * The refresh spinner is stopped in the request's finish callback. An empty result shows the empty
 * view and posts EventConfig.LEAGUEVIP_COPON_DELALL on the default EventBus.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueVipLiftSelBean;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipCouponSetActivity;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LeagueVipLiftSelFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    private SmartRefreshLayout lift_srf;
    private RecyclerView lift_rv;
    private LiftAdapter liftAdapter;


    public static LeagueVipLiftSelFragment getInstance() {
        return new LeagueVipLiftSelFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_league_lift_mycopon;
    }

    /**
     * The view and adapter must exist before autoRefresh, because autoRefresh leads through
     * onRefresh and getLift to setLiftData, which writes into liftAdapter.
     */
    @Override
    public void init(View view) {
        initView(view);
        initAdapter();
        lift_srf.autoRefresh();
    }


    private void initView(View view) {
        lift_srf = view.findViewById(R.id.lift_srf);
        lift_rv = view.findViewById(R.id.lift_rv);
        lift_srf.setOnRefreshListener(this);
    }


    private void initAdapter() {
        liftAdapter = new LiftAdapter();
        lift_rv.setLayoutManager(new LinearLayoutManager(mContext));
        liftAdapter.bindToRecyclerView(lift_rv);
        liftAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Goes through the same autoRefresh path as init, so callers outside the fragment reload the
     * list exactly as a pull gesture does.
     */
    public void refresh() {
        lift_srf.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getLift();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data; only the delete and content children
        // register click listeners, in LiftAdapter.convert.
        LeagueVipLiftSelBean bean = liftAdapter.getData().get(position);
        if (view.getId() == R.id.delete) {
            deleteLift(bean.getId());
        } else if (view.getId() == R.id.content) {
            Intent intent = new Intent(mContext, LeagueVipCouponSetActivity.class);
            // The item's id is not passed on; the editor gets edit type 4 plus the displayed
            // coupon fields.
            intent.putExtra("editType", 4);
            intent.putExtra("title", bean.getTitle());
            intent.putExtra("amount", bean.getAmount());
            intent.putExtra("num", bean.getNum());
            intent.putExtra("requirement", bean.getRequirement());
            intent.putExtra("startTime", bean.getStart_time());
            intent.putExtra("endTime", bean.getEnd_time());
            intent.putExtra("image", bean.getImage());
            startActivity(intent);
        }
    }


    private void getLift() {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The request body carries only the token; the response goes to setLiftData, and
            // finish runs to stop the spinner.
            BstRequestClient.getInstance().postNoFilt(mContext, "league/material/myShopMaterial", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setLiftData(response);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // The null check keeps finishing the refresh from touching a layout field that
                    // was never set.
                    if (lift_srf != null) {
                        lift_srf.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLiftData(String response) {
        try {
            // The first parse is untyped and only reads the code; the typed list parse runs only
            // when the code is 0, so a non-zero code leaves the current list on screen.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                Type objectType = new TypeToken<BaseBean<List<LeagueVipLiftSelBean>>>() {
                }.getType();
                BaseBean<List<LeagueVipLiftSelBean>> netBean = BstRequestClient.getInstance().getGson().fromJson(response, objectType);
                List<LeagueVipLiftSelBean> liftSelBeans = netBean.getInfo();
                if (liftSelBeans != null && liftSelBeans.size() > 0) {
                    liftAdapter.setNewData(liftSelBeans);
                } else {
                    // Both a null and an empty info list land here: the list is cleared, the empty
                    // layout shown and the "all deleted" event posted.
                    liftAdapter.setEmptyView(R.layout.layout_empty_view);
                    liftAdapter.setNewData(new ArrayList<>());
                    EventBus.getDefault().post(EventConfig.LEAGUEVIP_COPON_DELALL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteLift(String id) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", id);
            BstRequestClient.getInstance().postNoFilt(mContext, "league/material/delMaterialCoupon", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The code is read as a string and compared to "0"; success triggers
                        // autoRefresh so the list is reloaded from the server rather than edited
                        // locally, otherwise the server message is toasted.
                        if ("0".equals(jsonObject.getString("code"))) {
                            lift_srf.autoRefresh();
                        } else {
                            ToastUtil.showShortToast(jsonObject.getString("message"));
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

    private class LiftAdapter extends BaseQuickAdapter<LeagueVipLiftSelBean, BaseViewHolder> {

        LiftAdapter() {
            super(R.layout.item_league_lift_mycopon);
        }

        @Override
        protected void convert(BaseViewHolder helper, LeagueVipLiftSelBean item) {
            // Each row shows the stock count (not num) as the remaining amount and the start and
            // end times joined by " - ".
            ImageUtil.loadImage(ApplicationUtil.getContext(), item.getImage(), (ImageView) helper.getView(R.id.shop_logo));
            helper.setText(R.id.lift_title, item.getTitle());
            helper.setText(R.id.lift_amount, "剩余: " + item.getStock()+"张");
            helper.setText(R.id.lift_data, item.getStart_time() + " - " + item.getEnd_time());
            // Registering these two child ids is what makes onItemChildClick fire for them.
            helper.addOnClickListener(R.id.delete);
            helper.addOnClickListener(R.id.content);
        }
    }
}
