/*
 * Paged two-column grid of goods, filtered by category, keyword, region codes, price range and
 * sort order. Category and area code come from fragment arguments read in init; the other filters
 * are changed through setters and only take effect at the next refreshData. Each load posts every
 * filter, the location and the page to the goods-list endpoint. setGroupData then replaces the
 * list for page 1 or appends to it for later pages. Tapping an item opens the purchase detail
 * screen with that item's id.
 */
package com.fenrimex.team.lexbst.ui.activity.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LocalPreferenceAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PreferredGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PreferredGoodsListBean;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 当地优选页面
 */

public class LocalPreferenceFragment extends LazyLoadFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    //下拉刷新
    private SmartRefreshLayout srfColony;
    //列表
    private LocalPreferenceAdapter adapter;
    /**
     * 1-based page: reset by refreshData, incremented by load-more, and decremented after a failed
     * or unparsable request so the same page is requested again.
     */
    private int page=1;
    /**
     * Filters start as empty strings so each is still sent. cateId has no default; if it is null,
     * org.json's put removes "cid", so the key is left out of the request.
     */
    private String cateId,keyword="",areaCode="",cityCode="",provinceCode="";
    /**
     * Default sort value sent as "sort" until setSort replaces it.
     */
    private String sort="1";//排序方式
    private String minPrice="",maxPrice="";

    /**
     * The values are stored in the fragment arguments, which Android restores when it recreates
     * the fragment, and init reads them back.
     */
    public static LocalPreferenceFragment getInstance(String cateId,String areaCode){
        LocalPreferenceFragment storeChannelFragment=new LocalPreferenceFragment();
        Bundle bundle=new Bundle();
        bundle.putString("cateId",cateId);
        bundle.putString("areaCode",areaCode);
        storeChannelFragment.setArguments(bundle);
        return storeChannelFragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_preference;
    }

    @Override
    public void init(View view) {
        Bundle bundle=getArguments();
        // Without arguments, for example when the fragment is not built through getInstance, the
        // fields keep their defaults.
        if(bundle!=null){
            cateId=bundle.getString("cateId");
            areaCode=bundle.getString("areaCode");
        }
        initView(view);
    }
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // autoRefresh fires the refresh listener set in initView, which calls refreshData, so the
        // first page loads here.
        srfColony.autoRefresh();
    }
    private void initView(View view) {
        RecyclerView rvLocal = view.findViewById(R.id.rv_local);
        rvLocal.setLayoutManager(new GridLayoutManager(mContext,2));
        adapter = new LocalPreferenceAdapter();
        adapter.bindToRecyclerView(rvLocal);
        // When the list is scrolled to its end, the adapter calls onLoadMoreRequested, which
        // fetches the next page.
        adapter.setOnLoadMoreListener(this,rvLocal);
        adapter.setOnItemClickListener(this);
        srfColony = view.findViewById(R.id.srf_colony);
        srfColony.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

    }

    @Override
    public void onClick(View view) {

    }
    private void initGroupList() {
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cid",cateId);
            jsonObject.put("page", page);
            jsonObject.put("keyword",keyword);
            jsonObject.put("area_code",areaCode);
            jsonObject.put("city_code",cityCode);
            jsonObject.put("prov_code",provinceCode);
            jsonObject.put("sort",sort);
            jsonObject.put("min_price",minPrice);
            jsonObject.put("max_price",maxPrice);
            jsonObject.put("lat",HUtils.getLat());
            jsonObject.put("lng",HUtils.getLng());
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/index/goodsList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    // The header is closed before parsing; finish closes it again, which covers
                    // the failure path too.
                    srfColony.finishRefresh();
                    setGroupData(s);
                }

                @Override
                public void failed(Exception e) {
                    srfColony.finishRefresh();
                    // Undoes the increment from onLoadMoreRequested so the next attempt asks for
                    // the same page.
                    page--;
                }

                @Override
                public void finish() {
                    srfColony.finishRefresh();
                    if(adapter!=null){
                        // As in the live list, this runs after successful loads too; the adapter
                        // shows it only for a load-more that no reply has settled.
                        adapter.loadMoreFail();
                    }
                }
            });
        }catch (Exception e){
            // If building the request body fails, no request is sent, so the header is closed here
            // to stop it spinning.
            e.printStackTrace();
            srfColony.finishRefresh();
        }
    }
    private void setGroupData(String s) {
        try {
            BaseBean<PreferredGoodsListBean> bean= BstRequestClient.getInstance().getGson().fromJson(s,new TypeToken<BaseBean<PreferredGoodsListBean>>(){}.getType());
            if(bean.getCode()==0){
                if(page==1){
                    if(bean.getInfo().getGoods_list().size()>0){
                        adapter.setNewData(bean.getInfo().getGoods_list());
                        // Fewer than 10 items ends load-more. For example, 4 goods on page 1 means
                        // no page 2 is requested, while 10 goods leaves load-more open.
                        if(bean.getInfo().getGoods_list().size()<10){
                            adapter.loadMoreEnd();
                        }
                    }else{
                        // The empty layout is set before the empty list is applied, so it shows
                        // instead of a blank grid.
                        adapter.setEmptyView(R.layout.layout_empty_view);
                        adapter.setNewData(bean.getInfo().getGoods_list());
                    }
                }else{
                    // An empty later page ends load-more; a non-zero code leaves the list
                    // unchanged and shows nothing.
                    if(bean.getInfo().getGoods_list().size()<=0){
                        adapter.loadMoreEnd(false);
                    }else{
                        adapter.addData(bean.getInfo().getGoods_list());
                        adapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            // A reply that cannot be parsed steps the page back, just as a network failure does.
            page--;
            e.printStackTrace();
        }
    }
    /**
     * The region codes are only stored; callers reload with refreshData.
     */
    public void setAreaCode(String provinceCode,String cityCode,String areaCode){
        this.provinceCode=provinceCode;
        this.cityCode=cityCode;
        this.areaCode=areaCode;
    }
    /**
     * The prices are kept as strings and sent as they are; empty strings mean no bound was set.
     */
    public void setPrice(String min,String max){
        minPrice=min;
        maxPrice=max;
    }
    public void setSort(String sort) {
        this.sort=sort;
    }
    public void setCateId(String cateId){
        this.cateId=cateId;
    }
    public void setKeyword(String keyword) {
        this.keyword=keyword;
    }
    public void refreshData() {
        page=1;
        initGroupList();
    }
    @Override
    public void onLoadMoreRequested() {
        page++;
        initGroupList();
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PreferredGoodsBean bean= (PreferredGoodsBean) adapter.getItem(position);
        // A null item is skipped, so a tap that resolves to no item does nothing.
        if(bean!=null){
            Intent intent = new Intent(getContext(), PanicBuyDetailActivity.class);
            // The detail screen receives the goods id under the "id" extra.
            intent.putExtra("id", bean.getId());
            getContext().startActivity(intent);
        }
    }
}
