/*
 * Shows a paged, pull-to-refresh list of ad extension items of one type, loaded from
 * PremiumExposure/transmits and filtered by an optional keyword and the selected area code.
 * Reloads go through the refresh layout, whose listener onRefresh resets page to 1, while reaching
 * the list end calls onLoadMoreRequested. Both paths end in getData, and setData either replaces
 * or appends the adapter's data depending on the shared page field. Row taps open a job or info
 * detail screen. Child taps open a profile, register a share with the server before opening a
 * share view, or show exposure records. The fragment registers with EventBus in init, unregisters
 * in onDestroy, and reloads when an album is published.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.extension.adapter.AdExtensionAdapter;
import com.fenrimex.team.lexbst.ui.activity.extension.bean.AdExtensionBean;
import com.fenrimex.team.lexbst.ui.activity.extension.bean.AdExtensionListBean;
import com.fenrimex.team.lexbst.ui.activity.extension.bean.AdExtensionRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.extension.bean.AdExtensionShareBean;
import com.fenrimex.team.lexbst.ui.activity.extension.widget.ExposureInfoView;
import com.fenrimex.team.lexbst.ui.activity.extension.widget.ExposurePostInfoView;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.widget.AlbumShareViewNew;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own load-more, child-click and refresh listener, so all list events land in the
 * methods below; page is the state shared between requests and their responses.
 */
public class AdExtensionFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {


    private SmartRefreshLayout dynamic_srl;
    private RecyclerView dynamic_rv;
    private AdExtensionAdapter dynamicAdapter;
    /**
     * 1-based number of the page last requested; setData reads it when the response arrives to
     * choose between replacing the list (page 1) and appending (above 1).
     */
    private int page = 1;

    /**
     * Exposure record views, built once in initDialog and reused for every tv_forward_record tap;
     * the post variant is used only for items whose is_job is "6".
     */
    private ExposureInfoView exposureInfoView;
    private ExposurePostInfoView exposurePostInfoView;

    /**
     * Search keyword sent as "keyword"; it is null until setKeywords is called, and org.json drops
     * a key whose value is put as null, so the request then carries no keyword.
     */
    private String keywords;
    /**
     * Item type read from the "type" argument and sent with every list request; null if the
     * fragment was created without arguments.
     */
    private String mType;

    /**
     * Stores the type under the "type" argument key that init reads back; creating the fragment
     * without this factory leaves mType null.
     */
    public static AdExtensionFragment getInstance(String type) {
        AdExtensionFragment fragment = new AdExtensionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ad_extension;
    }

    @Override
    public void init(View view) {
        // Registered before any loading so onMoonEvent can receive events; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType=bundle.getString("type");
        }
        // Order matters: initView must find the views before initAdapter binds to dynamic_rv, and
        // mType is read before the first request, which autoRefresh starts only once adapter and
        // dialogs exist.
        initView(view);
        initAdapter();
        initDialog();
        dynamic_srl.autoRefresh();
    }

    private void initDialog(){
        // Both exposure views are created up front from mContext, so they exist before any child
        // tap needs them.
        exposureInfoView=new ExposureInfoView(mContext);
        exposurePostInfoView=new ExposurePostInfoView(mContext);
    }

    private void initView(View view) {
        dynamic_srl=view.findViewById(R.id.dynamic_srl);
        dynamic_rv=view.findViewById(R.id.dynamic_rv);

        // Routes the layout's refresh to onRefresh, which restarts from page 1.
        dynamic_srl.setOnRefreshListener(this);
    }

    private void initAdapter(){
        dynamicAdapter=new AdExtensionAdapter();
        dynamic_rv.setLayoutManager(new LinearLayoutManager(mContext));
        dynamicAdapter.bindToRecyclerView(dynamic_rv);
        // Load-more is attached to the same RecyclerView the adapter is bound to, so reaching the
        // end of the list calls onLoadMoreRequested.
        dynamicAdapter.setOnLoadMoreListener(this,dynamic_rv);
        dynamicAdapter.setOnItemChildClickListener(this);
        dynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AdExtensionBean dataBean=(AdExtensionBean)adapter.getItem(position);
                if(dataBean!=null){
                    // is_job selects the target: "1" opens the job detail with the id as info_id,
                    // "7" or "0" opens the info detail with the id as id, and any other value,
                    // such as "6", does nothing on a row tap.
                    String is_job=dataBean.getIs_job();
                    if ("1".equals(is_job)){
                        Intent mIntent = new Intent(mContext, Job_JobDetailActivity.class);
                        mIntent.putExtra("info_id", dataBean.getId());
                        startActivity(mIntent);
                    }else if ("7".equals(is_job) || "0".equals(is_job)){
                        Intent mIntent = new Intent(mContext, InfoDetailActivity.class);
                        mIntent.putExtra("id", dataBean.getId());
                        startActivity(mIntent);
                    }
                }
            }
        });
        ((SimpleItemAnimator) Objects.requireNonNull(dynamic_rv.getItemAnimator())).setSupportsChangeAnimations(false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from the adapter's data list by position; nothing happens if it is
        // null.
        AdExtensionBean bean = dynamicAdapter.getData().get(position);
        if(bean!=null) {

            switch (view.getId()) {
                case R.id.user_portrait:
                    Intent intent = new Intent(mContext, PersonCenterActivity.class);
                    // Compares the item's mid with the signed-in user's mid: type "1" opens the
                    // profile as the user's own and "0" as someone else's; mid is passed as a
                    // string either way.
                    if (bean.getMid().equals(HUtils.getUserMid())) {
                        intent.putExtra("mid", bean.getMid() + "");
                        intent.putExtra("type", "1");
                    } else {
                        intent.putExtra("mid", bean.getMid() + "");
                        intent.putExtra("type", "0");
                    }
                    startActivity(intent);
                    break;
                case R.id.tv_share:
                    getShareData(bean);
                    break;

                case R.id.tv_forward_record:
                    // Items with is_job "6" use the post exposure view, which also gets the expiry
                    // time; all others use the general view with its info display switched on.
                    if ("6".equals(bean.getIs_job())) {
                        if (null != exposurePostInfoView) {
                            exposurePostInfoView.setInfoId(bean.getId(), bean.getExpire_time());
                            exposurePostInfoView.show();
                        }
                    } else {
                        if (null != exposureInfoView) {
                            exposureInfoView.setInfoId(bean.getId());
                            exposureInfoView.setShowInfo(true);
                            exposureInfoView.show();
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Registers a share of the item with PremiumExposure/setTransmit, sending the token and the
     * item id as info_id, and opens a share view only if the server answers code 0.
     */
    private void getShareData(AdExtensionBean listBean){
        try{
            showProgress();
            JSONObject object=new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("info_id",listBean.getId());
            BstRequestClient.getInstance().postNoFilt(mContext,"PremiumExposure/setTransmit",object.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try{
                        // Parsed twice: first as a raw BaseBean to read the code, then with a
                        // TypeToken so getInfo can be cast to AdExtensionShareBean.
                        BaseBean bean= BstRequestClient.getInstance().getGson().fromJson(response,BaseBean.class);
                        if(bean.getCode()==0){
                            bean=BstRequestClient.getInstance().getGson().fromJson(response,new TypeToken<BaseBean<AdExtensionShareBean>>(){}.getType());

                            // Items with is_job "6" are shared as album media through
                            // AlbumShareViewNew; all others are shared through ShareView using the
                            // link returned by the server.
                            if("6".equals(listBean.getIs_job())){
                                AlbumShareViewNew asvn = new AlbumShareViewNew(mContext, new ShareBack() {
                                    @Override
                                    public void shareSuccess(int type) {
                                        // A successful share posts AdExtensionRefreshEvent with
                                        // type 1; cancel and failure are ignored.
                                        EventBus.getDefault().post(new AdExtensionRefreshEvent(1));
                                    }

                                    @Override
                                    public void shareCancle(int type) {

                                    }

                                    @Override
                                    public void shareFailed(int type) {

                                    }
                                });
                                // An empty video_cover means an image item: the image share opens
                                // only when at least one image exists, otherwise nothing is shown;
                                // with a cover the video share is used.
                                if (TextUtils.isEmpty(listBean.getVideo_cover())) {   //图片
                                    if (listBean.getImages() != null && listBean.getImages().size() > 0) {
                                        asvn.showImage(listBean.getImages(), listBean.getDescription());
                                    }
                                } else {
                                    asvn.showVideo(listBean.getVideo(), listBean.getVideo_cover(),listBean.getTitle() , listBean.getDescription(), listBean.getVideo());
                                }
                            }else{
                                ShareView sv = new ShareView(mContext,new ShareBack() {
                                    @Override
                                    public void shareSuccess(int type) {
                                        EventBus.getDefault().post(new AdExtensionRefreshEvent(1));
                                    }

                                    @Override
                                    public void shareCancle(int type) {

                                    }

                                    @Override
                                    public void shareFailed(int type) {

                                    }
                                });
                                // Uses the first image as well as the full image list, so the item
                                // needs at least one image; any exception here ends in the catch
                                // below and no share view opens.
                                sv.showDouyin(((AdExtensionShareBean)bean.getInfo()).getLink(), listBean.getTitle(), listBean.getDescription(), listBean.getImages().get(0),
                                        listBean.getImages(), sv.SHARE_URL_IMG, false);
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Closes the progress indicator shown at the start of getShareData.
                    closeProgress();
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloading starts over from the first page, so setData replaces the adapter's data
        // instead of appending.
        page=1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request and is rolled back if the request fails.
        page++;
        getData();
    }

    /**
     * Stores the keyword for getData and reloads from page 1 through the refresh layout, so
     * results for an earlier keyword are replaced rather than appended.
     */
    public void setKeywords(String keywords){
        this.keywords=keywords;
        dynamic_srl.autoRefresh();
    }
    /**
     * Public reload hook; starts the same page-1 reload as a pull-to-refresh.
     */
    public void refresh(){
        dynamic_srl.autoRefresh();
    }
    /**
     * Builds the list request from the current page, mType, the selected area code and keywords,
     * then posts it to PremiumExposure/transmits; the response goes to setData and a network
     * failure goes to onLoadMoreFailed.
     */
    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("page", page);
            object.put("type", mType);
            object.put("area_code", HUtils.getLocAreacodeSelect());
            object.put("keyword", keywords);

            BstRequestClient.getInstance().postNoFilt(mContext, "PremiumExposure/transmits", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                    // A network failure on page 2 or later rolls page back; a failed first-page
                    // load leaves the current list unchanged.
                    onLoadMoreFailed();
                }

                @Override
                public void finish() {
                    // Runs for every list request, load-more included, to stop the refresh
                    // indicator; the null check covers a callback that arrives when the view field
                    // is not set.
                    if(dynamic_srl!=null) {
                        dynamic_srl.finishRefresh();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the list response and updates the adapter according to page. A non-zero code rolls
     * back a load-more and shows the server's message. Any parsing exception is only printed,
     * leaving the list as it was.
     */
    private void setData(String response) {
        try {
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (bean.getCode() == 0) {
                // Second parse with a TypeToken so getInfo can be cast to AdExtensionListBean.
                bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<AdExtensionListBean>>() {
                }.getType());
                // First page: non-empty results replace the data, and fewer than 10 items also
                // ends loading more. For example, 7 items are shown and no page 2 is requested.
                if (page == 1) {
                    if (((AdExtensionListBean)bean.getInfo()).getList().size() > 0){
                        dynamicAdapter.setNewData(((AdExtensionListBean)bean.getInfo()).getList());
                        if (((AdExtensionListBean)bean.getInfo()).getList().size() < 10) {
                            dynamicAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page sets layout_empty_view before applying the empty
                        // list, so the adapter shows it in place of rows.
                        dynamicAdapter.setEmptyView(R.layout.layout_empty_view);
                        dynamicAdapter.setNewData(((AdExtensionListBean)bean.getInfo()).getList());
                    }
                } else {
                    // Later pages: an empty response ends loading more, while any non-empty one,
                    // even one shorter than 10 items, is appended and leaves load-more open for
                    // the next page.
                    if (((AdExtensionListBean)bean.getInfo()).getList().size() <= 0) {
                        dynamicAdapter.loadMoreEnd(false);
                    } else {
                        dynamicAdapter.addData(((AdExtensionListBean)bean.getInfo()).getList());
                        dynamicAdapter.loadMoreComplete();
                    }
                }
            }else {
                onLoadMoreFailed();
                ToastUtil.showLongToast(bean.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the page step taken by onLoadMoreRequested, so the next attempt asks for the same
     * page again. For example, a failed page 3 sets page back to 2, and the retry requests 3. Page
     * 1 is never decremented, so page stays at least 1.
     */
    private void onLoadMoreFailed() {
        if (page > 1) {
            page--;
            dynamicAdapter.loadMoreFail();
        }
    }

    private void delAlbum(String id,int position){
        try{
            JSONObject object = new JSONObject();
            object.put("token",HUtils.getToken());
            object.put("id",id);

            BstRequestClient.getInstance().postNoFilt(mContext,"album/album/delete",object.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try{
                        JSONObject responseObject=new JSONObject(response);
                        if("0".equals(responseObject.getString("code"))){
                            dynamicAdapter.remove(position);
                        }else{
                            ToastUtil.showShortToast(responseObject.getString("message"));
                        }
                    }catch (Exception e){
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

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void topAlbum(String id){
        try{
            JSONObject object = new JSONObject();
            object.put("token",HUtils.getToken());
            object.put("id",id);

            BstRequestClient.getInstance().postNoFilt(mContext,"album/album/setTop",object.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try{
                        JSONObject object=new JSONObject(response);
                        if("0".equals(object.getString("code"))){
                            dynamic_srl.autoRefresh();
                        }
                        ToastUtil.showShortToast(object.getString("message"));
                    }catch (Exception e){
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void refreshAlbum(String id) {
        try{
            JSONObject object = new JSONObject();
            object.put("token",HUtils.getToken());
            object.put("id",id);

            BstRequestClient.getInstance().postNoFilt(mContext,"album/album/refresh",object.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try{
                        JSONObject object=new JSONObject(response);
                        if("0".equals(object.getString("code"))){
                            dynamic_srl.autoRefresh();
                        }
                        ToastUtil.showShortToast(object.getString("message"));
                    }catch (Exception e){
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the subscription made in init, so EventBus no longer delivers events to this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the refresh layout can be used directly; only
     * ALBUM_PUBLISH_SUC triggers a page-1 reload, and other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case ALBUM_PUBLISH_SUC:
                dynamic_srl.autoRefresh();
                break;
            default:
                break;
        }
    }

}
