/*
 * Lists physical gifts from league/materialLog/material for the selected location and area, lets
 * the user claim one, and opens the gift's store when its row is tapped. Paging works like the
 * coupon list: a pull-to-refresh sets page to 1, load-more raises it, and setLiftData uses page to
 * replace or append rows. A tap on a row's tv_receive child goes through onItemChildClick to
 * receiveLift, which posts the claim and, on success, flips that row's has_receive to "1" in place
 * instead of reloading the list. The refresh header is closed in finish, the load-more footer by
 * setLiftData or failed.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueLiftBean;
import com.fenrimex.team.lexbst.ui.adepter.BrandGiftAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.PhysicalGiftsBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeagueMoreLiftFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    private SmartRefreshLayout lift_srf;
    private RecyclerView lift_rv;
    private int page = 1;
    private BrandGiftAdapter liftAdapter;

    public static LeagueMoreLiftFragment getInstance() {
        return new LeagueMoreLiftFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_league_lift_more;
    }

    @Override
    public void init(View view) {
        initView(view);
        initAdapter();
        lift_srf.autoRefresh();
    }

    private void initView(View view) {
        lift_srf = (SmartRefreshLayout) view.findViewById(R.id.lift_srf);
        lift_rv = (RecyclerView) view.findViewById(R.id.lift_rv);
        lift_srf.setOnRefreshListener(this);
    }

    private void initAdapter() {
        liftAdapter = new BrandGiftAdapter("", false);
        lift_rv.setLayoutManager(new LinearLayoutManager(mContext));
        liftAdapter.bindToRecyclerView(lift_rv);
        liftAdapter.setOnLoadMoreListener(this, lift_rv);
        liftAdapter.setOnItemClickListener(this);
        liftAdapter.setOnItemChildClickListener(this);
        ((SimpleItemAnimator) lift_rv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PhysicalGiftsBean bean = liftAdapter.getData().get(position);
        Intent intent = new Intent(mContext, HomeStoreDetailActivity_New.class);
        // HUtils.getShop_id() is the receiver of equals, so it must not be null here.
        if (HUtils.getShop_id().equals(bean.getShop_id())) {
            intent.putExtra("type", "2");
        } else {
            intent.putExtra("type", "1");
        }
        intent.putExtra("shop_id", bean.getShop_id());
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int vID = view.getId();
        if (vID == R.id.tv_receive) {
            // A gift already marked "1" is ignored, so a second tap sends no second claim. The
            // position goes along so that the reply can update the same row.
            if ("1".equals(liftAdapter.getData().get(position).getHas_receive())) {
                return;
            }
            receiveLift(liftAdapter.getData().get(position).getId(), position);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getLift();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getLift();
    }

    private void getLift() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("lat", HUtils.getLatSelect());
            object.put("lng", HUtils.getLngSelect());
            // Unlike the coupon list, this request also sends the selected area code along with
            // the coordinates and the page.
            object.put("area_code", HUtils.getLocAreacodeSelect());
            object.put("page", page);
            BstRequestClient.getInstance().postNoFilt(mContext, "league/materialLog/material", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setLiftData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Page is stepped back only for a failed load-more, so the retry asks for the
                    // same page; a failed first page leaves page at 1.
                    if (page > 1) {
                        page--;
                        liftAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if (lift_srf != null) {
                        lift_srf.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLiftData(String result) {
        try {
            LeagueLiftBean bean = BstRequestClient.getInstance().getGson().fromJson(result, LeagueLiftBean.class);
            // A non-zero code is dropped without a toast, and the list stays unchanged.
            if (bean.getCode() == 0) {
                // A first page of 6 gifts fills the list and ends load-more at once, since fewer
                // than 10 means there is no page 2; a first page of 10 leaves the footer open.
                if (page == 1) {
                    if (bean.getInfo().getLists().size() > 0) {
                        liftAdapter.setNewData(bean.getInfo().getLists());
                        if (bean.getInfo().getLists().size() < 10) {
                            liftAdapter.loadMoreEnd();
                        }
                    } else {
                        // The rows are cleared with a fresh list, so a refresh that returns
                        // nothing also removes the gifts shown before.
                        liftAdapter.setEmptyView(R.layout.bst_empty_view);
                        liftAdapter.setNewData(new ArrayList());
                    }
                } else {
                    // On later pages a short page is appended like any other; only an empty page
                    // ends load-more.
                    if (bean.getInfo().getLists().size() > 0) {
                        liftAdapter.addData(bean.getInfo().getLists());
                        liftAdapter.loadMoreComplete();
                    } else {
                        liftAdapter.loadMoreEnd();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void receiveLift(String id, int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("id", id);
            BstRequestClient.getInstance().postNoFilt(mContext, "league/materialLog/receive", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // code is read with getString, which also turns a numeric 0 into "0", so
                        // both forms count as success.
                        JSONObject object = new JSONObject(response);
                        if ("0".equals(object.getString("code"))) {
                            // This relies on the row at the captured index still being the gift
                            // that was tapped when the reply arrives.
                            liftAdapter.getData().get(position).setHas_receive("1");
                            liftAdapter.notifyItemChanged(position);
                        } else {
                            ToastUtil.showShortToast(object.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed claim changes nothing, so has_receive keeps its value and the button
                // can be tapped again.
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
}
