/*
 * Shows a paged list of liked users for the "type" string given to getInstance.
 * onFragmentFirstVisible starts an automatic refresh. onRefresh resets page to 1 and
 * onLoadMoreRequested increments it, and both then call getData. getData posts mid, type, page and
 * token, and setData either replaces or appends the adapter data and records is_create, which
 * gates item taps. Tapping an item opens a detail screen for a result. An OK result carrying data
 * is passed on as the host activity's result, and that activity is closed.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_friendsDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter.CityFriendsLikeAdapter;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CityLikeBean;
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

import org.json.JSONObject;

public class CityLikeListFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {
    private SmartRefreshLayout like_swip_refresh;
    private RecyclerView like_list_recycle;
    /**
     * One-based page index shared by refresh, load-more and the response callbacks; setData
     * replaces the list only when this equals 1 and appends otherwise.
     */
    private int page = 1;
    private CityFriendsLikeAdapter cityLikeMeAdepter;
    private String type;
    /**
     * Starts at 0, so item taps show a toast and are ignored until a successful response stores
     * the server's is_create value.
     */
    private int is_create;
    /**
     * Request code for the detail screen, matched again in onActivityResult.
     */
    public final int REQ_CPDETAIL_CODE = 102;

    /**
     * The type goes into the arguments bundle rather than a field, so it is still available after
     * the system re-creates the fragment; init reads it back.
     */
    public static CityLikeListFragment getInstance(String type) {
        CityLikeListFragment cityLikeFragment = new CityLikeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        cityLikeFragment.setArguments(bundle);
        return cityLikeFragment;
    }

    @Override
    public void init(View view) {
        // Without arguments, type stays null and getEmptyView falls through to its non-"1"
        // message.
        Bundle bundle=getArguments();
        if (bundle!=null){
            type=bundle.getString("type");
        }
        // initView must come first because initAdepter attaches the adapter to the RecyclerView
        // that initView looks up.
        initView(view);
        initAdepter();

    }

    private void initView(View view) {
        like_swip_refresh = view.findViewById(R.id.like_swip_refresh);
        like_list_recycle = view.findViewById(R.id.like_list_recycle);
        like_swip_refresh.setOnRefreshListener(this);
    }

    @Override
    protected void onFragmentFirstVisible(){
        super.onFragmentFirstVisible();
        // autoRefresh reaches onRefresh through the listener registered in initView, so the first
        // page loads without a user pull.
        like_swip_refresh.autoRefresh();
    }

    private void initAdepter() {
        cityLikeMeAdepter = new CityFriendsLikeAdapter();
        like_list_recycle.setLayoutManager(new LinearLayoutManager(mContext));
        like_list_recycle.setAdapter(cityLikeMeAdepter);
        cityLikeMeAdepter.setOnLoadMoreListener(this, like_list_recycle);
        cityLikeMeAdepter.setOnItemClickListener(this);
        cityLikeMeAdepter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A zero value covers two cases: no successful response yet, or the server reporting 0.
        if (is_create==0){
            ToastUtil.showShortToast("您还没创建交友主页");
            return;
        }
        CityLikeBean.ListBean item = cityLikeMeAdepter.getData().get(position);
        Intent intent = new Intent(mContext, CityF_friendsDetailActivity.class);
        intent.putExtra("mid", item.getMid());
        startActivityForResult(intent,REQ_CPDETAIL_CODE);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CityLikeBean.ListBean item = cityLikeMeAdepter.getData().get(position);
        view.getId();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reset before the request so that setData treats the reply as a replacement rather than
        // an append.
        page=1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number moves ahead before the request, and a failed request moves it back, so a
        // retry asks for the same page.
        page++;
        getData();
    }
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("type", type);
            jsonObject.put("page", page + "");
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "couple/couple/like", jsonObject.toString(),
                "", new RequestCallBack() {
                    @Override
                    public void onResponse(String response) {
                        setData(response);
                    }

                    @Override
                    public void failed(Exception e) {
                        // A failed first page leaves page at 1 and only stops the spinner in
                        // finish. A failed page 3 drops page back to 2 and marks load-more as
                        // failed.
                        if (page > 1) {
                            page--;
                            cityLikeMeAdepter.loadMoreFail();
                        }
                    }

                    @Override
                    public void finish() {
                        // finish runs after both success and failure, so the refresh spinner
                        // always stops; load-more state is settled in setData or failed.
                        stopRefresh();
                    }
                });
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }
    private void setData(String data) {
        try {
            // The first parse into a raw BaseBean only reads code. The typed parse with TypeToken
            // runs only when code is 0. Any other code changes no list state.
            BaseBean<CityLikeBean> bean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if (bean.getCode() == 0) {
                BaseBean<CityLikeBean> likeBean = BstRequestClient.getInstance().getGson().fromJson(
                    data, new TypeToken<BaseBean<CityLikeBean>>() {
                    }.getType());
                CityLikeBean cityLikeBean = likeBean.getInfo();
                // On the first page, a list with fewer than 10 items is taken as the last page.
                // For example, 7 items are shown and load-more ends at once. A null or empty list
                // shows the empty view.
                if (page == 1) {
                    if (cityLikeBean.getList() != null && cityLikeBean.getList().size() > 0) {
                        cityLikeMeAdepter.setNewData(cityLikeBean.getList());
                        if (cityLikeBean.getList().size() < 10) {
                            cityLikeMeAdepter.loadMoreEnd();
                        }
                    } else {
                        cityLikeMeAdepter.setEmptyView(getEmptyView());
                        cityLikeMeAdepter.setNewData(cityLikeBean.getList());
                    }
                } else {
                    // Later pages are appended. An empty page ends load-more, and otherwise
                    // load-more completes so the next scroll asks for page+1.
                    cityLikeMeAdepter.addData(cityLikeBean.getList());
                    if (cityLikeBean.getList().size() <= 0) {
                        cityLikeMeAdepter.loadMoreEnd();
                    } else {
                        cityLikeMeAdepter.loadMoreComplete();
                    }
                }
                // Updated on every successful response, whichever page it answers.
                is_create= cityLikeBean.getIs_create();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View getEmptyView() {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_live_view, null, false);
        TextView tvNodata = emptyView.findViewById(R.id.tv_no_like);
        // Only the exact string "1" picks the first message; any other type, null included, gets
        // the second.
        if ("1".equals(type)){
            tvNodata.setText("没有喜欢我的人是件忧伤的事");
        }else {
            tvNodata.setText("没有我喜欢的人是件忧伤的事");
        }
        return emptyView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.city_like_layout;
    }
    private void stopRefresh() {
        // Runs after every request, load-more included, which makes finishRefresh a no-op in that
        // case.
        if (like_swip_refresh != null) {
            like_swip_refresh.finishRefresh();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with the detail request code and non-null data is handled. The detail
        // screen's "type" extra becomes the host activity's result, and mContext is cast to
        // Activity to close it.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQ_CPDETAIL_CODE) {
            if (data != null) {
                String type = data.getStringExtra("type");
                Intent intent = new Intent();
                intent.putExtra("type",type);
                ((Activity)mContext).setResult(Activity.RESULT_OK,intent);
                ((Activity)mContext).finish();
            }
        }
    }
}
