/*
 * Shows a two-column, paged grid of live rooms for one category and keyword, and opens a room when
 * a logged-in viewer taps it. Pull-to-refresh and load-more both go through the shared page
 * counter into one POST to the room-list endpoint. On page 1 the reply replaces the adapter's
 * data; on later pages it is appended. The first load happens when the fragment first becomes
 * visible, which relies on initView having already attached the refresh listener. A tap checks
 * login, then asks for camera and audio permissions, then picks a live or playback screen from the
 * room's status.
 */
package com.fenrimex.team.lexbst.ui.activity.live.fragment;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LiveAnchorActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LiveAudienceActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LiveAudiencePlayBackActivity;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveListBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStartBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.SpaceItemDecoration;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class LiveFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener{
    //下拉刷新
    private SmartRefreshLayout refreshLayout;
    //列表
    private LiveAdapter adapter;
    /**
     * 1-based page sent as "page": refreshData resets it to 1 and load-more increments it before
     * the request. A failed request or an unparsable reply decrements it, so the next load-more
     * asks for the same page again.
     */
    private int page=1;
    /**
     * Category sent as "cid"; it is set only through getInstance or setCateId and is kept on this
     * instance alone, not in the fragment arguments.
     */
    private String cateId;
    /**
     * Starts empty so every request carries a "keyword" field; setKeyword only stores the value,
     * so callers must call refreshData to reload with it.
     */
    private String keyword="";
    public static LiveFragment getInstance(String cateId){
        LiveFragment liveFragment=new LiveFragment();
        liveFragment.setCateId(cateId);
        return liveFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    public void init(View view) {
        initView(view);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // autoRefresh shows the refresh header and fires the listener set in initView, which calls
        // refreshData, so the first page is requested here.
        refreshLayout.autoRefresh();
    }

    private void initView(View view) {
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        RecyclerView rvLive=view.findViewById(R.id.rv_live);
        rvLive.setLayoutManager(new GridLayoutManager(getContext(),2));
        // Spacing values are given in dp and converted to pixels by DensityUtil.dp2px so the gaps
        // scale with screen density.
        rvLive.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(5),DensityUtil.dp2px(3),0, DensityUtil.dp2px(3)));
        adapter=new LiveAdapter(R.layout.item_live);
        rvLive.setHasFixedSize(true);
        adapter.bindToRecyclerView(rvLive);
        // When the list is scrolled to its end, the adapter calls onLoadMoreRequested on this
        // fragment, which requests the next page.
        adapter.setOnLoadMoreListener(this,rvLive);
        adapter.setOnItemClickListener(this);
    }
    public void setCateId(String cateId){
        this.cateId=cateId;
    }

    public void setKeyword(String keyword) {
        this.keyword=keyword;
    }

    /**
     * Resetting page to 1 makes the reply replace the list instead of appending to it; call this
     * after changing the keyword or category.
     */
    public void refreshData() {
        page=1;
        initGroupList();
    }

    /**
     * 获取直播间列表
     */
    private void initGroupList() {
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cid",cateId);
            jsonObject.put("page", page);
            jsonObject.put("keyword",keyword);
            jsonObject.put("lat",HUtils.getLat());
            jsonObject.put("lng",HUtils.getLng());
            // The same callback handles refreshes and load-more; it tells them apart by the page
            // value at the time the reply arrives.
            BstRequestClient.getInstance().postNoFilt(mContext, "TXLive/room/roomList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic
                        // BaseBean<LiveListBean> type so Gson can build the nested list.
                        BaseBean<LiveListBean> bean=BstRequestClient.getInstance().getGson().fromJson(s,new TypeToken<BaseBean<LiveListBean>>(){}.getType());
                        if(bean.getCode()==0){
                            if(page==1){
                                if(bean.getInfo().getList().size()>0){
                                    adapter.setNewData(bean.getInfo().getList());
                                    // Fewer than 10 rooms on the first page ends load-more. For
                                    // example, a reply of 7 rooms stops further requests, while 10
                                    // rooms leaves load-more open so the next scroll asks for page
                                    // 2.
                                    if(bean.getInfo().getList().size()<10){
                                        adapter.loadMoreEnd();
                                    }
                                }else{
                                    // The empty layout is set before the empty list is applied, so
                                    // the grid shows that layout instead of a blank area.
                                    adapter.setEmptyView(R.layout.bst_empty_view);
                                    adapter.setNewData(bean.getInfo().getList());
                                }
                            }else{
                                // An empty later page ends load-more; the false argument is passed
                                // to loadMoreEnd as is.
                                if(bean.getInfo().getList().size()<=0){
                                    adapter.loadMoreEnd(false);
                                }else{
                                    adapter.addData(bean.getInfo().getList());
                                    adapter.loadMoreComplete();
                                }
                            }
                        }else{
                            // A non-zero code leaves the list as it is and only shows the server's
                            // message.
                            ToastUtil.showShortToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        // Undoes the increment from onLoadMoreRequested, so a malformed reply does
                        // not skip a page.
                        page--;
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    page--;
                }

                @Override
                public void finish() {
                    if(adapter!=null){
                        // This is called after every response, including successful ones; the
                        // adapter ignores it after loadMoreComplete or loadMoreEnd.
                        adapter.loadMoreFail();
                    }
                    // Closes the pull header however the request ended, so it does not keep
                    // spinning after a failure.
                    if(refreshLayout!=null){
                        refreshLayout.finishRefresh();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; the failure paths above step it back.
        page++;
        initGroupList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A viewer who is not logged in only gets the login view; the tapped room is not opened
        // afterwards.
        if(!HUtils.isLogin()){
            LoginView.showLoginView(getContext());
        }else{
            checkPermission((LiveBean) adapter.getItem(position));
        }
    }

    /**
     * 校验权限
     * @param item
     */
    private void checkPermission(LiveBean item) {
        // RxPermissions is built on the host activity, so this must run while the fragment is
        // attached.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // The request emits one Boolean, which is true only when both RECORD_AUDIO and CAMERA are
        // granted.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    // 已经获取权限
                    if("1".equals(item.getStatus())){
                        LiveAudienceActivity.getInstance(getContext(),item.getMid());
                    }else{
                        LiveAudiencePlayBackActivity.getInstance(getContext(),item.getMid());
                    }
                } else {
                    // 未获取权限
                    ToastUtil.showShortToast("相机权限、录音权限未开启，功能无法正常运行！");
                }
            }
        });
    }

    /**
     * 创建直播间
     * @param item
     */
    private void toStartLive(LiveBean item) {
        showProgress();
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("token",HUtils.getToken());
            jsonObject.put("cid", item.getCid());
            jsonObject.put("title", item.getTitle());
            jsonObject.put("cover", item.getCover());
            jsonObject.put("area", HUtils.getLocAreacodeSelect());
            jsonObject.put("lat",HUtils.getLat());
            jsonObject.put("lng",HUtils.getLng());
            BstRequestClient.getInstance().postNoFilt(mContext, "TXLive/room/start", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean<LiveStartBean> bean=BstRequestClient.getInstance().getGson().fromJson(s,new TypeToken<BaseBean<LiveStartBean>>(){}.getType());
                        if(bean.getCode()==0){
                            LiveAnchorActivity.getInstance(mContext,bean.getInfo(),null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        }catch (Exception e){
            closeProgress();
            e.printStackTrace();
        }
    }

}
