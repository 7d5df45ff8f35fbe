/*
 * Lists city-friends profiles filtered by one sex in a two-column staggered grid, with
 * pull-to-refresh and page-by-page load-more. getInstance stores the sex in the arguments and init
 * reads it back. Loading waits until the fragment is first visible. onRefresh resets page to 1 and
 * onLoadMoreRequested moves it forward, and both call getData, whose response setData either
 * replaces or appends. setData also records isCreate, which decides whether tapping a card opens
 * the detail screen. A tap on a card's user_lyl child sends a stirup request instead.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_HomePageActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_friendsDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter.NearbyFriendsAdapter;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.bean.CityFriendsListBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import org.json.JSONObject;

public class CityFriendsListFragment extends LazyLoadFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {
    private RecyclerView friends_rv;
    private SmartRefreshLayout friends_srl;
    private NearbyFriendsAdapter friendsAdapter;
    /**
     * 1-based. It moves forward before a load-more request and moves back on failure, so it names
     * the page most recently asked for.
     */
    private int page = 1;
    /**
     * Stays "0" until the first successful response. Until then a tap on a card only shows a
     * toast.
     */
    private String isCreate = "0";
    /**
     * Stays "" when there are no arguments. It is sent unchanged as the "sex" filter.
     */
    private String mSexType = "";
    /**
     * Request code for the detail activity. It is checked in onActivityResult.
     */
    private final int REQ_CPDETAIL_CODE = 100;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cityfriendslist;
    }

    /**
     * The sex type goes into the arguments Bundle so it is restored when the system recreates the
     * fragment.
     */
    public static CityFriendsListFragment getInstance(String sexType) {
        CityFriendsListFragment fragment = new CityFriendsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mSexType", sexType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSexType = bundle.getString("mSexType");
        }
        initView(rootView);
        initRv();
    }


    private void initView(View rootView) {
        friends_rv = (RecyclerView) rootView.findViewById(R.id.friends_rv);
        friends_srl = (SmartRefreshLayout) rootView.findViewById(R.id.friends_srl);
    }

    private void initRv() {
        friendsAdapter = new NearbyFriendsAdapter();
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets items move between the two columns to close gaps that appear when cards of
        // different heights change.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        friends_rv.setLayoutManager(staggeredGridLayoutManager);
        friendsAdapter.bindToRecyclerView(friends_rv);
        friendsAdapter.setOnLoadMoreListener(this, friends_rv);
        friendsAdapter.setOnItemClickListener(this);
        friendsAdapter.setOnItemChildClickListener(this);
        ((SimpleItemAnimator) friends_rv.getItemAnimator()).setSupportsChangeAnimations(false);// 防止刷新闪烁


        friends_srl.setOnRefreshListener(this);
    }


    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Loading starts on first visibility, not in init. The refresh listener set in initRv
        // handles the refresh through onRefresh.
        friends_srl.autoRefresh();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.user_lyl) {
            // position indexes the adapter's data directly to find the peer's mid.
            stirup(friendsAdapter.getData().get(position).getMid());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the exact value "0" blocks the tap. A null is_create from the server lets it
        // through.
        if ("0".equals(isCreate)) {//0 为未创建 ，1为已创建
            ToastUtil.showShortToast("您还没创建交友主页");
            return;
        }
        CityFriendsListBean.InfoBean.ListBean bean = friendsAdapter.getData().get(position);
        Intent intent = new Intent(mContext, CityF_friendsDetailActivity.class);
        intent.putExtra("mid", bean.getMid());
        // The detail screen's result comes back in onActivityResult under request code 100.
        startActivityForResult(intent, REQ_CPDETAIL_CODE);
    }

    /**
     * 刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to page 1 makes setData replace the list instead of appending.
        page = 1;
        getData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request. failed and setData's error branch undo it.
        page++;
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The area code and coordinates come from the user's selected location, not from the
            // device.
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("sex", mSexType);
            jsonObject.put("lng", HUtils.getLngSelect());
            jsonObject.put("lat", HUtils.getLatSelect());
            jsonObject.put("page", page);
            BstRequestClient.getInstance().postNoFilt(mContext, "couple/couple/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {
                    // Only load-more pages are rolled back. For example, a failed page 3 sets page
                    // to 2, so the next load-more asks for 3 again.
                    if (page > 1) {
                        page--;
                    }
                    // Called on any failure, including a failed pull-to-refresh.
                    friendsAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                    // Always ends the refresh animation. The null check covers a callback that
                    // arrives after the view is gone.
                    if (friends_srl != null) {
                        friends_srl.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String result) {
        try {
            CityFriendsListBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, CityFriendsListBean.class);
            if (baseBean.getCode() == 0) {
                // Page 1 replaces the adapter data. Any later page is appended.
                if (page == 1) {
                    if (baseBean.getInfo().getList().size() > 0) {
                        friendsAdapter.setNewData(baseBean.getInfo().getList());
                        // A short first page means there is nothing more to load. For example, 5
                        // items end load-more at once, while exactly 8 keep it open until a later
                        // empty page ends it.
                        if (baseBean.getInfo().getList().size() < 8) {
                            friendsAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page replaces the headers with the empty view and clears
                        // the old list data.
                        friendsAdapter.removeAllHeaderView();
                        friendsAdapter.setNewData(baseBean.getInfo().getList());
                        friendsAdapter.setEmptyView(R.layout.layout_empty_view);
                    }
                } else {
                    friendsAdapter.addData(baseBean.getInfo().getList());
                    // The append runs first even when the list is empty. An empty page ends
                    // paging, and a non-empty one re-arms load-more.
                    if (baseBean.getInfo().getList().size() <= 0) {
                        friendsAdapter.loadMoreEnd();
                    } else {
                        friendsAdapter.loadMoreComplete();
                    }
                }
                // Updated on every successful response, whatever the page.
                isCreate = baseBean.getInfo().getIs_create();
            } else {
                // On a non-zero code the empty view is set. A load-more page is rolled back and
                // paging stops, so an error on page 4 leaves page at 3.
                friendsAdapter.removeAllHeaderView();
                friendsAdapter.setEmptyView(R.layout.layout_empty_view);
                if (page > 1) {
                    page = page - 1;
                    friendsAdapter.loadMoreEnd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打招呼
     */
    private void stirup(String mid) {
        try {
            JSONObject jsonObject = new JSONObject();
            // peer_uid is the mid of the card that was tapped.
            jsonObject.put("peer_uid", mid);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "couple/couple/stirup", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject res = new JSONObject(result);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The "type" extra is forwarded to the host. mContext must be a CityF_HomePageActivity or
        // the cast throws ClassCastException.
        if (requestCode == REQ_CPDETAIL_CODE && data != null) {
            String type = data.getStringExtra("type");
            ((CityF_HomePageActivity) mContext).gotoMoreManOrGirl(type);
        }
    }
}
