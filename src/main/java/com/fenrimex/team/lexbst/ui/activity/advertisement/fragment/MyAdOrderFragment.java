/*
 * Shows one page of the user's ad orders, filtered by the type given at creation and sent as
 * status to "advertisement/my". The list is paged: a pull-to-refresh resets page to 1, load-more
 * advances it, and both go through getData and then setData, which either replaces or appends
 * rows. Row buttons start a payment, ask for share content to pay or take an order, cancel an
 * order, or open the details screen. A successful payment posts OrderRefreshEvent(4), and the
 * parent uses it to reload every page. On first visibility the share dialog is created and a
 * refresh is started.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.MyAdInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.PaymentSucceedActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.MyAdAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.AdvertisingPayInfoBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.MyAdBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.event.OrderRefreshEvent;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ShareBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyAdOrderFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * The tab index read from the arguments; it stays 0 when there are no arguments, and it is
     * sent as the status filter.
     */
    private int type;
    /**
     * The 1-based page currently being requested. It is raised before a load-more and lowered
     * again when that load fails.
     */
    private int page = 1;
    private MyAdAdapter adAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Created in initDialog on first visibility; the share responses in takeOrder and
     * findFriendPay use it to show the dialog.
     */
    private ShareView shareView;

    /**
     * Stores type in the arguments bundle, which the framework keeps when it recreates the
     * fragment, so init can read it back.
     */
    public static MyAdOrderFragment getInstance(int type) {
        MyAdOrderFragment fragment = new MyAdOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        }
        initView(view);
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_ad = view.findViewById(R.id.rv_ad);

        rv_ad.setLayoutManager(new LinearLayoutManager(mContext));
        adAdapter = new MyAdAdapter();
        adAdapter.bindToRecyclerView(rv_ad);
        // Binds load-more to the RecyclerView, so scrolling near the end calls
        // onLoadMoreRequested.
        adAdapter.setOnLoadMoreListener(this,rv_ad);
        adAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A position with no item is ignored; otherwise the id of the tapped button picks
                // the action.
                MyAdBean item = (MyAdBean) adapter.getItem(position);
                if(item != null){
                    if(view.getId() == R.id.tv_continue_pay){
                        payOrder(item.getId());
                    }else if(view.getId() == R.id.tv_find_friend_pay){
                        findFriendPay(item.getId(),item.getContent(),item.getActual_price());
                    }else if(view.getId() == R.id.tv_cancel_order){
                        cancerId(item.getId());
                    }else if(view.getId() == R.id.tv_take_order){
                        takeOrder(item.getId());
                    }else if(view.getId() == R.id.tv_evaluate){
                        // The evaluate button opens the same details screen as tapping the row.
                        MyAdInfoActivity.getInstance(mContext,item.getId());
                    }
                }
            }
        });
        adAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyAdBean item = (MyAdBean) adapter.getItem(position);
                if(item != null){
                    MyAdInfoActivity.getInstance(mContext,item.getId());
                }
            }
        });
    }

    /**
     * Asks "share/shares" for share content, sending fixed type and id fields with the order id as
     * target_id. If the code is 0 and an image is returned, it shows the share dialog with the
     * returned link and image. Failures and other codes show nothing.
     */
    private void takeOrder(String id){
        try {
            // Unlike the other requests, this one uses org.json, whose put throws a checked
            // JSONException; that is why the outer try is needed.
            JSONObject json = new JSONObject();
            json.put("type", "4");
            json.put("id", "172");
            json.put("target_id", id);
            json.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "share/shares", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    try {
                        ShareBean bean = BstRequestClient.getInstance().getGson().fromJson(t, ShareBean.class);
                        if (bean.getCode() == 0){
                            String pic = bean.getInfo().getImg();
                            String href = bean.getInfo().getHref();
                            if(!TextUtils.isEmpty(pic)){
                                shareView.showUrl_Img(href, HUtils.getUserName()+"邀请您接单", "接单后，系统自动报单",pic, shareView.SHARE_URL_IMG);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void failed(Exception e) { }
                @Override
                public void finish() { }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Works like takeOrder but with a different fixed id. The title includes the price: for
     * actual_price "30" it is the user name, the fixed text, then "30" and "元". The order content
     * becomes the description.
     */
    private void findFriendPay(String id, String content, String actual_price){
        try {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("type", "4");
            json.put("id", "170");
            json.put("target_id", id);
            json.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "share/shares", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    try {
                        ShareBean bean = BstRequestClient.getInstance().getGson().fromJson(t, ShareBean.class);
                        if (bean.getCode() == 0){
                            String pic = bean.getInfo().getImg();
                            String href = bean.getInfo().getHref();
                            if(!TextUtils.isEmpty(pic)){
                                shareView.showUrl_Img(href, HUtils.getUserName()+"希望您支付"+actual_price+"元", content,pic, shareView.SHARE_URL_IMG);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void failed(Exception e) { }
                @Override
                public void finish() { }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels the order with the given id. On code 0 it reloads the list from page 1; otherwise it
     * shows the server's message in a toast. The progress indicator is closed when the request
     * finishes.
     */
    private void cancerId(String id){
        try {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("token", HUtils.getToken());
            json.put("id", id);
            BstRequestClient.getInstance().postNoFilt(mContext, "advertisement/advertisementCancel", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(t, BaseBean.class);
                        if (bean.getCode() == 0){
                            // autoRefresh goes through onRefresh, so page resets to 1 and the
                            // cancelled order's new state is fetched again.
                            refreshLayout.autoRefresh();
                        }else{
                            ToastUtil.showShortToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void failed(Exception e) { }
                @Override
                public void finish() {
                    closeProgress();
                }
            });
        }catch (Exception e){
            closeProgress();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initDialog();
        // The first load happens here, through onRefresh, not in init.
        refreshLayout.autoRefresh();
    }

    private void initDialog(){
        shareView = new ShareView(mContext,shareBack);
    }

    /**
     * Requests payment details for the order. The response is parsed twice: first as a plain
     * BaseBean to check the code, and then with its full type to read the pay info.
     */
    private void payOrder(String id){
        try {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("token", HUtils.getToken());
            json.put("id", id);
            BstRequestClient.getInstance().postNoFilt(mContext, "advertisement/pay", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(t, BaseBean.class);
                        if (bean.getCode() == 0){
                            // The TypeToken keeps the generic argument, which is erased at
                            // runtime, so Gson can build an AdvertisingPayInfoBean inside info.
                            BaseBean<AdvertisingPayInfoBean> payInfo = BstRequestClient.getInstance().getGson().fromJson(t, new TypeToken<BaseBean<AdvertisingPayInfoBean>>(){}.getType());
                            showPayView(payInfo.getInfo());
                        }else{
                            ToastUtil.showShortToast(bean.getMessage());
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void failed(Exception e) { }
                @Override
                public void finish() {
                    closeProgress();
                }
            });
        }catch (Exception e){
            closeProgress();
        }
    }

    /**
     * Opens the pay dialog for the returned order id, title and amount. On success it posts status
     * 4, which makes MyAdFragment reload every tab, this one included, and then opens the success
     * screen with the amount.
     */
    private void showPayView(AdvertisingPayInfoBean info){
        SurePayView surePayView = new SurePayView(mContext,info.getOrder_id(),info.getTitle(),info.getAmount(), false);
        surePayView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                EventBus.getDefault().post(new OrderRefreshEvent(4));
                PaymentSucceedActivity.getInstance(mContext,info.getAmount());
            }
        });
        surePayView.show();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always starts again from the first page.
        page = 1;
        getData();
    }

    private void getData(){
        try {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("token", HUtils.getToken());
            // status carries the tab type, so each page asks only for its own category of orders.
            json.put("status", type);
            json.put("page", page);
            BstRequestClient.getInstance().postNoFilt(mContext, "advertisement/my", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    setData(t);
                }
                @Override
                public void failed(Exception e) {
                    // After a failed load-more, the adapter shows its retry state and page steps
                    // back. For example, if a request for page 3 fails, page returns to 2 and the
                    // next load-more asks for 3 again.
                    if (page > 1) {
                        adAdapter.loadMoreFail();
                    }
                    page--;
                }
                @Override
                public void finish() {
                    // Runs after either outcome so the refresh spinner stops.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String t) {
        try {
            // The code is checked on the plain BaseBean before the typed parse of the list.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(t, BaseBean.class);
            if (bean.getCode() == 0){
                BaseBean<List<MyAdBean>> advertisingBean = BstRequestClient.getInstance().getGson().fromJson(t, new TypeToken<BaseBean<List<MyAdBean>>>(){}.getType());
                List<MyAdBean> infoList = advertisingBean.getInfo();
                // Page 1 replaces the whole list. A null info leaves the rows already shown
                // unchanged.
                if (page == 1) {
                    if(infoList != null){
                        if(infoList.size() > 0){
                            adAdapter.setNewData(infoList);
                            // fewer than a full page means there is nothing more to load
                            if(infoList.size() < 10){
                                adAdapter.loadMoreEnd();
                            }
                        }else{
                            // The empty layout is set before the empty list is applied, so it
                            // appears instead of a blank list.
                            adAdapter.setEmptyView(R.layout.layout_empty_view);
                            adAdapter.setNewData(infoList);
                        }
                    }
                } else{
                    // On later pages, an empty result ends paging. The false argument shows the
                    // "no more" footer instead of removing it.
                    if(infoList.size() <= 0) {
                        adAdapter.loadMoreEnd(false);
                    }else{
                        adAdapter.addData(infoList);
                        // loadMoreComplete lets the adapter ask for the next page again.
                        adAdapter.loadMoreComplete();
                    }
                }
            } else if (page > 1) {
                // An error code on a later page rolls page back and shows retry. On page 1 the
                // current rows are kept.
                page--;
                adAdapter.loadMoreFail();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Passed to ShareView in initDialog; as a field initializer it already exists when that
     * happens. It only reports the share result in a toast.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int shareType) {
            ToastUtil.showShortToast("分享成功");
        }
        @Override
        public void shareFailed(int shareType) {
            ToastUtil.showShortToast("分享失败");
        }
        @Override
        public void shareCancle(int shareType) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request so getData sends the next page number; the failure
        // paths lower it again.
        page += 1;
        getData();
    }

    /**
     * Called by MyAdFragment on refresh events. It goes through autoRefresh, so it reloads from
     * page 1 and shows the spinner.
     */
    public void refreshData(){
        refreshLayout.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_ad_order;
    }
}
