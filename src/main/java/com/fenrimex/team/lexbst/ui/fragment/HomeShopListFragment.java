/*
 * Lists either hot-selling goods or shops, chosen by the type argument, and pages through one of
 * two endpoints. init reads sort and type, and initRv creates and binds only one of the two
 * adapters; each later path checks type 3 to pick the matching request and parser, because the
 * other adapter stays null. Loading is lazy: the first time the fragment becomes visible it loads,
 * except when type is 1, and setCodeRefresh makes the next visibility reload from page 1. Both
 * requests share the page counter, and each response handler reads it to choose between replacing
 * and appending.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.adepter.HotBrandAdepter;
import com.fenrimex.team.lexbst.ui.adepter.OtherAllBrandAdepter;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandGoodBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoItemBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class HomeShopListFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView shop_rv;
    private HotBrandAdepter hotBrandAdepter;
    private OtherAllBrandAdepter otherAllBrandAdepter;
    /**
     * 3 selects hot goods and any other value selects shops; 1 also skips the load on first
     * visibility.
     */
    private int type;
    /**
     * Sent only with the shop request; the hot goods request does not use it.
     */
    private String sort;
    private int page = 1;


    /**
     * Set by setCodeRefresh and cleared on the next visible change, so several calls made while
     * hidden cause one reload.
     */
    private boolean refreshData = false;

    public static HomeShopListFragment getInstance(String sort, int type) {
        HomeShopListFragment fragment = new HomeShopListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sort", sort);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recycleview_list;
    }

    @Override
    public void init(View view) {
        Bundle bundle = getArguments();
        // Assumes the arguments set by getInstance; the bundle is not checked for null here.
        sort = bundle.getString("sort");
        type = bundle.getInt("type");
        initView(view);
        initRv();
    }

    private void initView(View view) {
        shop_rv = (RecyclerView) view.findViewById(R.id.shop_rv);
    }

    private void initRv() {
        // Only one adapter exists per instance; the other field stays null, which is why the
        // failed callbacks check for null.
        if (type == 3) {
            hotBrandAdepter = new HotBrandAdepter();
            shop_rv.setLayoutManager(new LinearLayoutManager(mContext));
            shop_rv.setHasFixedSize(true);
            hotBrandAdepter.bindToRecyclerView(shop_rv);
            hotBrandAdepter.setOnLoadMoreListener(this, shop_rv);
            hotBrandAdepter.setOnItemClickListener(this);
        } else {
            otherAllBrandAdepter = new OtherAllBrandAdepter();
            shop_rv.setLayoutManager(new LinearLayoutManager(mContext));
            shop_rv.setHasFixedSize(true);
            otherAllBrandAdepter.bindToRecyclerView(shop_rv);
            otherAllBrandAdepter.setOnLoadMoreListener(this, shop_rv);
            otherAllBrandAdepter.setOnItemClickListener(this);
        }
        ((SimpleItemAnimator) shop_rv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Type 1 gets data only through freshData, called directly or through setCodeRefresh.
        if (type != 1) {
            getLocData();
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible && refreshData) {
            // Cleared before the reload, so visibility changes during the request don't start a
            // second one.
            refreshData = false;
            freshData();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (type == 3) {
            HomeBrandGoodBean bean = (HomeBrandGoodBean) adapter.getData().get(position);
            // is_active "0" opens IntegraMallDetailActivity_W with good_id; "1" and "2" open
            // PanicBuyDetailActivity with id; any other value does nothing.
            switch (bean.getIs_active()) {
                case "0":
                    Intent intent = new Intent(mContext, IntegraMallDetailActivity_W.class);
                    intent.putExtra("good_id", bean.getId());
                    startActivity(intent);
                    break;
                case "1":
                case "2":
                    Intent spike = new Intent(mContext, PanicBuyDetailActivity.class);
                    spike.putExtra("id", bean.getId());
                    startActivity(spike);
                    break;
            }
        } else {
            Intent intent = new Intent(getActivity(), HomeStoreDetailActivity_New.class);
            HomeBrandInfoItemBean brandInfoItemBean = ((HomeBrandInfoItemBean) adapter.getData().get(position));
            // If the tapped shop's id equals the logged-in shop id, type "2" is sent with that id;
            // any other shop gets type "1" and its own id.
            if (brandInfoItemBean.getId().equals(HUtils.getShop_id())) {
                intent.putExtra("type", "2");
                intent.putExtra("shop_id", HUtils.getShop_id());
            } else {
                intent.putExtra("shop_id", brandInfoItemBean.getId());
                intent.putExtra("type", "1");
            }
            startActivity(intent);
        }
    }

    /**
     * 刷新数据
     */
    public void freshData() {
        // Resetting to page 1 makes the parsers replace the list instead of appending to it.
        page = 1;
        if (type == 3) {
            getHotShopLists();
        } else {
            getListDatas();
        }

    }

    /**
     * 设置刷新
     */
    public void setCodeRefresh() {
        refreshData = true;
    }

    @Override
    public void onLoadMoreRequested() {
        // page advances before the request and is rolled back when the request fails.
        page++;
        if (type == 3) {
            getHotShopLists();
        } else {
            getListDatas();
        }

    }


    /**
     * 开始访问接口
     */
    private void getLocData() {
        // Dispatches like freshData but does not reset page; on first visibility page is still 1.
        if (type == 3) {
            getHotShopLists();
        } else {
            getListDatas();
        }

    }

    /**
     * 其他页面获取数据
     */
    private void getListDatas() {
        try {
            JSONObject object = new JSONObject();
            object.put("area_code", HUtils.getLocAreacodeSelect() );
            object.put("page", page);
            object.put("keyword", "");
            object.put("sort", sort);

            String latSelect=HUtils.getLatSelect();
            String lngSelect=HUtils.getLngSelect();
            // A selected coordinate that is empty or the literal string "null" falls back to
            // HUtils.getLat or getLng. Latitude and longitude are checked separately, so one can
            // come from the selection and the other from the fallback.
            if (TextUtils.isEmpty(latSelect) || latSelect.equals("null")){
                object.put("lat", HUtils.getLat());
            }else {
                object.put("lat", latSelect);
            }
            if (TextUtils.isEmpty(lngSelect) || lngSelect.equals("null")){
                object.put("lng", HUtils.getLng());
            }else {
                object.put("lng", lngSelect);
            }
            BstRequestClient.getInstance().postNoFilt(mContext, "shop/lists_v5", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String value) {
                    setData(value);
                }

                @Override
                public void failed(Exception e) {
                    // Unlike the video list, loadMoreFail also runs when page 1 fails, and page
                    // stays 1.
                    if (page > 1) {
                        page--;
                    }
                    if (otherAllBrandAdepter != null) {
                        otherAllBrandAdepter.loadMoreFail();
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

    private void setData(String value) {
        try {
            // Reads code first, then the typed body. The rows come from info's list field; any
            // exception while parsing is caught and only printed.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(value, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<HomeBrandInfoBean> infoBeanBaseBean = BstRequestClient.getInstance().getGson().fromJson(value, new TypeToken<BaseBean<HomeBrandInfoBean>>() {
                }.getType());
                HomeBrandInfoBean brandInfoBean = infoBeanBaseBean.getInfo();
                List<HomeBrandInfoItemBean> homeBrandInfoItemBeans = brandInfoBean.getList();
                if (page == 1) {
                    if (homeBrandInfoItemBeans != null && homeBrandInfoItemBeans.size() > 0) {
                        otherAllBrandAdepter.setNewData(homeBrandInfoItemBeans);
                        // Fewer than 10 rows on page 1 means nothing is left to fetch; for
                        // example, 4 shops end load-more right away.
                        if (homeBrandInfoItemBeans.size() < 10) {
                            otherAllBrandAdepter.loadMoreEnd();
                        }
                    } else {
                        otherAllBrandAdepter.setEmptyView(R.layout.layout_empty_view);
                        otherAllBrandAdepter.setNewData(homeBrandInfoItemBeans);
                    }
                } else {
                    // An empty later page ends load-more through loadMoreEnd(false) without
                    // stepping page back. A non-zero code is ignored here, unlike in setHotData.
                    if (homeBrandInfoItemBeans.size() <= 0) {
                        otherAllBrandAdepter.loadMoreEnd(false);
                    } else {
                        otherAllBrandAdepter.addData(homeBrandInfoItemBeans);
                        otherAllBrandAdepter.loadMoreComplete();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取热门商品数据
    private void getHotShopLists() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // Sends the selected area code as city_code, with no coordinates or sort.
            object.put("city_code",HUtils.getLocAreacodeSelect() );
            object.put("page", page);
            object.put("keyword", "");

            BstRequestClient.getInstance().postNoFilt(mContext, "videos/GoodsSelect/sellGoodLists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String value) {
                    setHotData(value);
                }

                @Override
                public void failed(Exception e) {
                    if (page > 1) {
                        page--;
                    }
                    if (hotBrandAdepter != null) {
                        hotBrandAdepter.loadMoreFail();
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

    private void setHotData(String value) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(value, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<HomeBrandGoodBean>> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(value, new TypeToken<BaseBean<List<HomeBrandGoodBean>>>() {
                }.getType());
                List<HomeBrandGoodBean> beans = baseBean1.getInfo();
                if (page == 1) {
                    if (beans != null && beans.size() > 0) {
                        hotBrandAdepter.setNewData(beans);
                        if (beans.size() < 10) {
                            hotBrandAdepter.loadMoreEnd();
                        }
                    } else {
                        hotBrandAdepter.setEmptyView(R.layout.layout_empty_view);
                        hotBrandAdepter.setNewData(beans);
                    }
                } else {
                    // Unlike the shop parser, a null list on a later page is checked for and ends
                    // load-more.
                    if (beans == null || beans.size() <= 0) {
                        hotBrandAdepter.loadMoreEnd(false);
                    } else {
                        hotBrandAdepter.addData(beans);
                        hotBrandAdepter.loadMoreComplete();
                    }
                }

            } else if (page > 1) {
                page--;
                hotBrandAdepter.loadMoreFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
