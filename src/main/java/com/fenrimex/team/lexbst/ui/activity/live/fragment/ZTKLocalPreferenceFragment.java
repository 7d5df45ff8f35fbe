/*
 * Shows a two-column, paged grid of goods from the taoke goods-list endpoint, optionally filtered
 * by a price band chosen by the "type" argument, and opens a goods detail page on tap. Loading
 * starts the first time the fragment becomes visible, through the refresh layout, whose listener
 * resets to page 1. Load-more moves mPage forward, and both paths go through initGroupList and
 * setGroupData, which share mPage, keyword and mSort. A tap checks league membership and may show
 * AllianceMemberDialog, then runs an authorization request. If the server asks for authorization,
 * the user passes through CommissionAuthActivity before getZTKInfo fetches the coupon link and
 * opens ZTKInfoActivity.
 */
package com.fenrimex.team.lexbst.ui.activity.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionAuthActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.CommissionAuthBean;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.ZTKInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.ReturnCommissionAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ZTKItemBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.AllianceMemberDialog;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.BaseZTKBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZTKLocalPreferenceFragment extends LazyLoadFragment implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private ReturnCommissionAdapter adapter;
    /**
     * 1-based number of the last requested page. refreshData resets it to 1 and
     * onLoadMoreRequested raises it before the request; a failed request or a parse error lowers
     * it again, so the same page is asked for next time.
     */
    private int mPage = 1;
    /**
     * Goods id kept from the tapped item so getZTKInfo can still use it after the user returns
     * from the authorization screen.
     */
    private String mTaoId;
    /**
     * Search text and sort order, sent as q and sort. The setters only store them, so a refresh is
     * needed before they change the list.
     */
    private String keyword = "", mSort = "new";
    private SmartRefreshLayout srfColony;
    /**
     * Price filter selector read from the arguments: 1 and 2 each pick a price band, and any other
     * value sends no price parameter.
     */
    private int type = 0;

    /**
     * Factory that passes the filter type through fragment arguments, which the platform restores
     * when it recreates the fragment.
     */
    public static ZTKLocalPreferenceFragment getInstance(int type) {
        ZTKLocalPreferenceFragment fragment = new ZTKLocalPreferenceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        initView(view);
    }

    /**
     * The first load goes through autoRefresh, so the refresh listener runs refreshData and the
     * refresh spinner is shown.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        //懒加载
        srfColony.autoRefresh();
    }

    private void initView(View view) {
        RecyclerView rvLocal = view.findViewById(R.id.rv_local);
        rvLocal.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter = new ReturnCommissionAdapter();
        adapter.bindToRecyclerView(rvLocal);
        // Load-more is wired to this fragment, so reaching the end of the grid calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(ZTKLocalPreferenceFragment.this, rvLocal);
        adapter.setOnItemClickListener(this);

        srfColony = view.findViewById(R.id.srf_colony);
        // Both pull-to-refresh and autoRefresh land here and restart from page 1.
        srfColony.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    /**
     * Builds the list request from the current page, sort, keyword and type, then posts it. The
     * refresh spinner is finished in each callback and in the catch block.
     */
    private void initGroupList() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("page", mPage + "");
            // Page size 10 matches the threshold setGroupData uses to decide that no further page
            // exists.
            map.put("page_size", "10");
            map.put("sort", mSort);
            map.put("q", keyword);
            if (type == 1) {
                map.put("price", "0.0-9.9");
            } else if (type == 2) {
                map.put("price", "10.0-19.9");
            }
            BstRequestClient.getInstance().post_ztk("taoke/goods/getgoodslist", map, new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    srfColony.finishRefresh();
                    setGroupData(str);
                }

                @Override
                public void failed(Exception e) {
                    srfColony.finishRefresh();
                    // Rolls back the step made by onLoadMoreRequested so the next attempt requests
                    // the same page again.
                    mPage--;
                }

                @Override
                public void finish() {
                    srfColony.finishRefresh();
                    if (adapter != null) {
                        adapter.loadMoreFail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            srfColony.finishRefresh();
        }
    }

    /**
     * Parses the response twice: first into an untyped BaseZTKBean to read the status, then, only
     * for status 200, into a typed list of ZTKItemBean. Page 1 replaces the adapter data; later
     * pages append to it.
     */
    private void setGroupData(String str) {
        try {
            BaseZTKBean status = BstRequestClient.getInstance().getGson().fromJson(str, BaseZTKBean.class);
            if (200 == status.getStatus()) {
                BaseZTKBean<List<ZTKItemBean>> bean = BstRequestClient.getInstance().getGson()
                        .fromJson(str, new TypeToken<BaseZTKBean<List<ZTKItemBean>>>() {
                        }.getType());
                if (mPage == 1) {
                    if (bean.getContent().size() > 0) {
                        adapter.setNewData(bean.getContent());
                        // Fewer than the 10 requested items marks the last page. For example, 7
                        // items on page 1 turns load-more off at once.
                        if (bean.getContent().size() < 10) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty layout, and setNewData with the
                        // empty list clears any earlier results.
                        adapter.setEmptyView(R.layout.layout_empty_view);
                        adapter.setNewData(bean.getContent());
                    }
                } else {
                    if (bean.getContent().size() <= 0) {
                        // An empty later page ends load-more instead of appending.
                        adapter.loadMoreEnd(false);
                    } else {
                        adapter.addData(bean.getContent());
                        adapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is treated like a failed request and rolls back the page number.
            mPage--;
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSort(String sort) {
        mSort = sort;
    }

    /**
     * Restarts paging from page 1 and fetches directly, without the refresh animation. refresh()
     * instead goes through autoRefresh, which reaches here through the listener.
     */
    public void refreshData() {
        mPage = 1;
        initGroupList();
    }

    public void refresh() {
        srfColony.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ztk_local_preference;
    }

    @Override
    public void onLoadMoreRequested() {
        // Moves the page forward before fetching; the failure paths move it back.
        mPage++;
        initGroupList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ZTKItemBean bean = (ZTKItemBean) adapter.getItem(position);
        if (bean != null) {
            if ("1".equals(HUtils.getIs_league())) {
                toZTKInfo(bean.getTao_id());
            } else {
                AllianceMemberDialog dialog = new AllianceMemberDialog(getContext());
                dialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        toZTKInfo(bean.getTao_id());
                    }
                });
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(getContext(), LeagueVipHomeActivity.class));
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Request code matched in onActivityResult to continue with getZTKInfo once
     * CommissionAuthActivity returns.
     */
    private final int REQUESTCODE_AUTH = 10010;

    /**
     * Shows a progress indicator, remembers the goods id and asks the server, with the user token,
     * whether authorization is needed. The indicator is closed in finish.
     */
    private void toZTKInfo(String taoId) {
        try {
            showProgress();
            mTaoId = taoId;
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "taoke/Auth/getAuthUrl", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    authParse(str);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 0 with auth 1 opens CommissionAuthActivity with the returned auth URL and waits for its
     * result. Code 0 with any other auth value fetches the goods link right away. Any non-zero
     * code shows the server message as a toast.
     */
    private void authParse(String str) {
        try {
            CommissionAuthBean bean = BstRequestClient.getInstance().getGson().fromJson(str, CommissionAuthBean.class);
            if (bean.getCode() == 0) {
                if (1 == bean.getInfo().getAuth()) {
                    //授权
                    Intent intent = new Intent(mContext, CommissionAuthActivity.class);
                    intent.putExtra("webUrl", bean.getInfo().getAuth_url());
                    startActivityForResult(intent, REQUESTCODE_AUTH);
                } else {
                    getZTKInfo();
                }
            } else {
                //失败的消息提示给用户
                ToastUtil.showShortToast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the coupon link for mTaoId with the user token and opens it in ZTKInfoActivity.
     * Like setGroupData, it parses once untyped to read the code and again typed to get the info
     * object; a non-zero code shows the server message.
     */
    private void getZTKInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("num_iid", mTaoId);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "taoke/index/gaoyongzhuanliansp", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    try {
                        BaseBean status = BstRequestClient.getInstance().getGson().fromJson(str, BaseBean.class);
                        if (status.getCode() == 0) {
                            BaseBean<ZTKItemBean> baseBean = BstRequestClient.getInstance().getGson()
                                    .fromJson(str, new TypeToken<BaseBean<ZTKItemBean>>() {
                                    }.getType());
                            ZTKItemBean info = baseBean.getInfo();
                            Intent intent = new Intent(getContext(), ZTKInfoActivity.class);
                            intent.putExtra("webUrl", info.getCoupon_click_url());
                            startActivity(intent);
                        } else {
                            ToastUtil.showShortToast(status.getMessage());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the authorization screen continues to the goods link; any
        // other result leaves the user on the list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_AUTH:
                    getZTKInfo();
                    break;
            }
        }
    }
}
