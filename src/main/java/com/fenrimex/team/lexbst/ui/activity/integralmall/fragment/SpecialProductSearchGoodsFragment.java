/*
 * Shows a two-column grid of goods for one category id, fetched page by page from the
 * specialty-goods endpoint and filtered by a keyword and a sort order. The host passes s_id and
 * sort through getInstance, then calls refresh to start a search at page 1, and the adapter's
 * load-more callback moves the page counter forward. Both paths send their request through
 * obtainMoreData, whose response handler setListData replaces the list on page 1 or appends to it
 * on later pages. When a later page fails, the counter is rolled back so that page is asked for
 * again. Tapping a tile opens the detail screen for that item's id.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.SpecicalDataBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import org.json.JSONObject;

public class SpecialProductSearchGoodsFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView search_goods_recycle;
    private SearchGoodsAdepter searchGoodsAdepter = null;
    /**
     * The 1-based number of the page most recently requested. It goes up before a load-more
     * request and down again when that request fails.
     */
    private int page = 1;
    /**
     * s_id and sort come from the arguments bundle. keyWords stays null until refresh supplies it,
     * and refresh may also replace sort.
     */
    private String s_id,keyWords,sort;

    /**
     * Stores the category id and the starting sort in the arguments bundle, where init reads them
     * back. The keyword is not part of the arguments.
     */
    public static SpecialProductSearchGoodsFragment getInstance(String s_id, String sort){
        SpecialProductSearchGoodsFragment fragment = new SpecialProductSearchGoodsFragment();
        Bundle bundle=new Bundle();
        bundle.putString("s_id",s_id);
        bundle.putString("sort",sort);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        // The adapter and grid are set up before the arguments are read. No request is sent here,
        // so s_id and sort are already set when refresh or load-more builds the first request.
        initView(view);
        initData();
        Bundle bundle = getArguments();
        if(bundle!=null){
            s_id = bundle.getString("s_id");
            sort =  bundle.getString("sort");
        }
    }

    /**
     * Starts a new search. The first response for page 1 replaces the adapter data in setListData
     * instead of appending to it.
     */
    public void refresh(String keyword,String sort){
        this.keyWords = keyword;
        this.sort = sort;
        page = 1;
        // A failed first-page request leaves page at 1; only a failed later page rolls the
        // counter back.
        obtainMoreData();
    }

    private void initView(View view) {
        search_goods_recycle = view.findViewById(R.id.search_goods_recycle);
    }

    private void initData() {
        search_goods_recycle.setLayoutManager(new GridLayoutManager(mContext, 2));
        search_goods_recycle.setHasFixedSize(true);
        searchGoodsAdepter = new SearchGoodsAdepter();
        searchGoodsAdepter.bindToRecyclerView(search_goods_recycle);
        // Registers this fragment as the load-more listener, which is what drives
        // onLoadMoreRequested.
        searchGoodsAdepter.setOnLoadMoreListener(this, search_goods_recycle);


        searchGoodsAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes the adapter's current list, which after load-more
                // holds every page appended so far.
                SpecicalDataBean.InfoBean infoBean = (SpecicalDataBean.InfoBean) adapter.getData().get(position);
                Intent intent = new Intent(mContext, IntegraMallDetailActivity_W.class);
                intent.putExtra("good_id",infoBean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter moves first so the request asks for the next page. failed or setListData
        // move it back if that page cannot be loaded. For example, after page 2 has loaded this
        // sends page 3, and a failure returns the counter to 2.
        page++;
        obtainMoreData();
    }


    @Override
    public int getLayoutId() {
        return R.layout.search_goods_fragment;
    }

    /**
     * Returns the width of the default display in physical pixels, read from a newly filled
     * DisplayMetrics.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    public class SearchGoodsAdepter extends BaseQuickAdapter<SpecicalDataBean.InfoBean, BaseViewHolder> {
        SearchGoodsAdepter() {
            super(R.layout.item_home_mall_goods);
        }

        @Override
        protected void convert(BaseViewHolder holder, SpecicalDataBean.InfoBean infoBean) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), infoBean.getImages(), (ImageView) holder.getView(R.id.img_icon));
            holder.setText(R.id.goods_name_tv, infoBean.getName());
            // The price is shown with a ¥ prefix, so 25 becomes ¥25.
            holder.setText(R.id.goods_price_tv, "¥" + infoBean.getPrice());
            // The sales tag is visible only when start_commission is exactly the string "1". A
            // null or any other value hides it.
            holder.setVisible(R.id.sales_tag,"1".equals(infoBean.getStart_commission()));
        }
    }


    private void obtainMoreData(){
        try {
            JSONObject json = new JSONObject();
            json.put("s_id",s_id);
            json.put("keyword", keyWords);
            json.put("sort", sort);
            json.put("token",HUtils.getToken());
            // page is sent as a string, for example "3".
            json.put("page", page + "");
            BstRequestClient.getInstance().postNoFilt(mContext, "market/specialtyGoods/getSpecialtyGoodsByCate", json.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setListData(response);
                }
                @Override
                public void failed(Exception e) {
                    if (page > 1) {
                        page--;
                        searchGoodsAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the response into SpecicalDataBean and updates the adapter. If the response cannot be
     * parsed, the exception is only logged and the list and page counter stay as they were.
     */
    private void setListData(String json){
        try
        {

            SpecicalDataBean bean = BstRequestClient.getInstance().getGson().fromJson(json, SpecicalDataBean.class);
            // A non-zero code on a later page marks load-more as failed and rolls the page back.
            if(bean.getCode() == 0) {
                // Page 1 replaces all data, which clears the results of any earlier search.
                if (page == 1) {
                    if (bean.getInfo() != null && bean.getInfo().size() > 0) {
                        searchGoodsAdepter.setNewData(bean.getInfo());
                        // fewer than a full page: nothing more to load
                        if (bean.getInfo().size() < 10) {
                            searchGoodsAdepter.loadMoreEnd();
                        }
                    } else {
                        // An empty or null first page clears the grid and shows the empty layout.
                        searchGoodsAdepter.setEmptyView(R.layout.layout_empty_view);
                        searchGoodsAdepter.setNewData(bean.getInfo());
                    }
                } else {
                    // On later pages a null info list is treated as the end of the data.
                    if (bean.getInfo() == null || bean.getInfo().size() <= 0) {
                        // false leaves the "no more data" footer shown.
                        searchGoodsAdepter.loadMoreEnd(false);
                    } else {
                        // Appends the page, then tells the adapter this load-more round is
                        // finished so it can ask for the next page.
                        searchGoodsAdepter.addData(bean.getInfo());
                        searchGoodsAdepter.loadMoreComplete();
                    }
                }
            } else if (page > 1) {
                page--;
                searchGoodsAdepter.loadMoreFail();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getKeyWorld(){
        return keyWords;
    }
}
