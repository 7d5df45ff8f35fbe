/*
 * Shows a paged list of nearby shops under a header that holds a sort toggle and a banner of hot
 * trade circles, each fetched from its own endpoint. init builds the list and its adapter first,
 * then inflates the header and attaches it, because the header needs the adapter to exist. The
 * first time the fragment becomes visible, and on a later visibility change after setCodeRefresh,
 * refreshData resets to page 1 and requests both the shop list and the banner. Reaching the list's
 * end asks for the next page through onLoadMoreRequested, and the shared page counter is rolled
 * back when a later page fails so the same page is asked for again.
 */
package com.fenrimex.team.lexbst.ui.activity.home.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BrandTradAreaActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.adepter.OtherAllBrandAdepter;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandCircleBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoItemBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.OnShowBackTopListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.mybanner.transformer.ScaleInTransformer;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own click, load-more and item-click listener, so the header's more button,
 * the adapter's paging and row taps all come back to methods here.
 */
public class HomeGoodShopFragment extends LazyLoadFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rvShop;
    private OtherAllBrandAdepter otherAllBrandAdepter;
    /**
     * Number of the shop page last requested: it starts at 1, is reset to 1 by refreshData, is
     * raised before each load-more request and is lowered again when that request fails.
     */
    private int page = 1;
    /**
     * Expected size of a full page, used only on page 1, where a shorter list means there is
     * nothing more to load.
     */
    private int pageSize = 10;
    private Banner banner_trad;
    private TextView trad_tile;
    /**
     * Container of the hot banner in the header; it is shown only when the banner request returns
     * at least one item.
     */
    private View rlHot;

    public static HomeGoodShopFragment getInstance() {
        return new HomeGoodShopFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_good_shop;
    }

    @Override
    public void init(View view) {
        // initView must run first because it creates the adapter that initHead attaches the header
        // to; the reverse order would hit a null adapter.
        initView(view);
        initHead();
    }

    private void initHead() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_square_head, null);
        rlHot = headView.findViewById(R.id.rl_hot);
        TextView tvMore = headView.findViewById(R.id.tv_more_shop);
        tvMore.setOnClickListener(this);
        RadioButton rbShopRecommend = headView.findViewById(R.id.rb_shop_recommend);
        // The default button is checked before the group's listener is set, so this initial check
        // does not start a refresh of its own.
        rbShopRecommend.setChecked(true);
        RadioGroup rgShop = headView.findViewById(R.id.rg_shop);
        banner_trad = headView.findViewById(R.id.banner_trad);
        trad_tile = headView.findViewById(R.id.trad_tile);
        rgShop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than the recommend one selects sort 2. Either way the list is
                // reloaded from page 1 along with the banner.
                if (checkedId == R.id.rb_shop_recommend) {
                    sort = 1;
                } else {
                    sort = 2;
                }
                refreshData();
            }
        });
        otherAllBrandAdepter.addHeaderView(headView);
    }


    private void initView(View view) {
        rvShop = view.findViewById(R.id.rv_shop);
        otherAllBrandAdepter = new OtherAllBrandAdepter();
        rvShop.setLayoutManager(new LinearLayoutManager(mContext));
        rvShop.setHasFixedSize(true);
        otherAllBrandAdepter.bindToRecyclerView(rvShop);
        // Load-more is tied to this RecyclerView, so reaching the bottom calls onLoadMoreRequested
        // here.
        otherAllBrandAdepter.setOnLoadMoreListener(this, rvShop);
        otherAllBrandAdepter.setOnItemClickListener(this);
        ((SimpleItemAnimator) rvShop.getItemAnimator()).setSupportsChangeAnimations(false);
        rvShop.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int postion = manager.findFirstVisibleItemPosition();
                // The listener is told something only when scrolling stops: true if the first
                // visible position is no longer 0, false once the list is back at the top. Nothing
                // is reported while no listener is set.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mListener != null) {
                    mListener.onShowBackTop(postion != 0);
                }
            }
        });
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first load happens here rather than in init, so no request is made until the
        // fragment is first shown.
        refreshData();
    }

    /**
     * Set by setCodeRefresh to ask for one reload the next time the fragment becomes visible.
     */
    private boolean refreshData = false;

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // The flag is cleared before reloading, so each setCodeRefresh call causes at most one
            // reload. Becoming visible while the flag is unset does nothing.
            if (refreshData) {
                refreshData = false;
                refreshData();
            }
        }
    }

    public void setCodeRefresh() {
        // Nothing is fetched now; the reload waits until onFragmentVisibleChange reports the
        // fragment as visible.
        refreshData = true;
    }


    public void refreshData() {
        // Page is reset first, so getShopData asks for page 1 and setData replaces the rows
        // instead of appending them. The banner request runs independently of the list request.
        page = 1;
        getShopData();
        getHotTrad();
    }

    private int sort = 1; //销量排序，默认1距离排序

    /**
     * 附近推荐
     */
    private void getShopData() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("area_code", HUtils.getLocAreacodeSelect());
            obj.put("page", page);
            obj.put("sort", sort); //销量排序，默认1距离排序
            String locLat = HUtils.getLatSelect();
            String locLng = HUtils.getLngSelect();
            // Each coordinate falls back on its own. A selected latitude that is empty or the
            // literal text null is replaced by HUtils.getLat(), and the longitude is checked
            // separately, so a request can mix a selected value with a fallback one.
            if (TextUtils.isEmpty(locLat) || locLat.equals("null")) {
                obj.put("lat", HUtils.getLat());
            } else {
                obj.put("lat", locLat);
            }
            if (TextUtils.isEmpty(locLng) || locLng.equals("null")) {
                obj.put("lng", HUtils.getLng());
            } else {
                obj.put("lng", locLng);
            }
            BstRequestClient.getInstance().postNoFilt(mContext, "shop/lists_v5", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {
                    // A failure on any page, including page 1, is shown as a failed load-more.
                    // page is rolled back, so a retry asks for the same number again.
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
            // If building the body throws, no request is sent and neither page nor the adapter is
            // changed.
            e.printStackTrace();
        }

    }

    private void setData(String result) {
        try {
            // The body is parsed twice: first loosely to read the code, then with a typed token so
            // that info becomes a HomeBrandInfoBean. Only code 0 counts as success.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<HomeBrandInfoBean>>() {
                }.getType());
                HomeBrandInfoBean data = (HomeBrandInfoBean) baseBean.getInfo();
                List<HomeBrandInfoItemBean> list = data.getList();

                // Page 1 replaces the adapter's data. For example, 7 rows, fewer than pageSize 10,
                // are shown and paging ends at once, so no load-more request follows; exactly 10
                // rows leaves paging open.
                if (page == 1) {
                    if (list != null && list.size() > 0) {
                        otherAllBrandAdepter.setNewData(list);
                        if (list.size() < pageSize) {
                            otherAllBrandAdepter.loadMoreEnd();
                        }
                    } else {
                        // A null or empty first page shows the empty layout and clears the
                        // previous rows.
                        otherAllBrandAdepter.setEmptyView(R.layout.layout_empty_view);
                        otherAllBrandAdepter.setNewData(list);
                    }
                } else {
                    // Later pages only append. An empty page ends paging with the end view shown
                    // (the false argument), and a full or short non-empty page only completes the
                    // current load.
                    if (list.size() <= 0) {
                        otherAllBrandAdepter.loadMoreEnd(false);
                    } else {
                        otherAllBrandAdepter.addData(list);
                        otherAllBrandAdepter.loadMoreComplete();
                    }

                }
            } else {
                // A non-zero code goes through failLoadMore, as a parse error does below.
                failLoadMore();
            }

        } catch (Exception e) {
            failLoadMore();
            e.printStackTrace();
        }
    }

    private void failLoadMore() {
        // Only later pages are rolled back and shown as failed; on page 1 a bad response leaves
        // the rows and page untouched. For example, a failed page 3 sets page back to 2, so the
        // next load-more asks for 3 again.
        if (page > 1) {
            page--;
            otherAllBrandAdepter.loadMoreFail();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the header's more button is handled here; it opens the trade area screen with no
        // extra.
        if (view.getId() == R.id.tv_more_shop) {
            Intent intent = new Intent(mContext, BrandTradAreaActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 获取热门
     */
    private void getHotTrad() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("area_code", HUtils.getLocAreacodeSelect());
            // The banner request sends the selected area code and the user token. Its failure
            // callback is empty, so rlHot keeps whatever visibility it had.
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "circle/circle/cityCircle", obj.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String result) {
                    setHotTradData(result);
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

    private void setHotTradData(String result) {
        try {
            // Same two-pass parse as setData, here typing info as a list of circle beans.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<HomeBrandCircleBean>>>() {
                }.getType());
                List<HomeBrandCircleBean> info = (List<HomeBrandCircleBean>) baseBean.getInfo();


                if (info != null && info.size() > 0) {
                    rlHot.setVisibility(View.VISIBLE);
                    // Images are collected in the same order as info, so a banner position indexes
                    // straight into info for both the title and the click target.
                    List<String> list = new ArrayList<>();
                    for (HomeBrandCircleBean bean : info) {
                        list.add(bean.getImage());
                    }
                    // The title starts with the first circle's name and then follows the shown
                    // page through onPageSelected.
                    trad_tile.setText(info.get(0).getName());
                    banner_trad.setImages(list)
                            .setImageLoader(new GlideImageLoader())
                            .setImageRound(true)
                            .setDelayTime(Consts.bannerDelayTime)
                            .setPagerMargin(UIUtil.dip2px(mContext, 15), UIUtil.dip2px(mContext, 7))
                            .setBannerAnimation(new ScaleInTransformer())
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    Intent intent = new Intent(mContext, BrandTradAreaActivity.class);
                                    // A banner tap opens the trade area screen with that circle's
                                    // id as tradId, unlike the more button, which passes none.
                                    intent.putExtra("tradId", info.get(position).getId());
                                    startActivity(intent);
                                }
                            })
                            .start()
                            .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int i, float v, int i1) {

                                }

                                @Override
                                public void onPageSelected(int position) {

                                    trad_tile.setText(info.get(position).getName());
                                }

                                @Override
                                public void onPageScrollStateChanged(int i) {

                                }

                            });
                } else {
                    rlHot.setVisibility(View.GONE);
                }

            } else {
                // A non-zero code hides the banner area, the same as an empty list.
                rlHot.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (rlHot != null) {
                // Any parse or binding error also hides the banner area.
                rlHot.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request so getShopData sends the new number; the failure
        // paths lower it again.
        page++;
        getShopData();

    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeBrandInfoItemBean homeBrandInfoItemBean = (HomeBrandInfoItemBean) adapter.getData().get(position);

        if (homeBrandInfoItemBean != null) {
            Intent intent = new Intent(getActivity(), HomeStoreDetailActivity_New.class);
            // A shop whose id equals the user's own shop id opens the detail screen with type 2
            // and the user's shop id; any other shop opens it with type 1 and its own id.
            if (homeBrandInfoItemBean.getId().equals(HUtils.getShop_id())) {
                intent.putExtra("type", "2");
                intent.putExtra("shop_id", HUtils.getShop_id());
            } else {
                intent.putExtra("shop_id", homeBrandInfoItemBean.getId());
                intent.putExtra("type", "1");
            }
            startActivity(intent);
        }
    }

    public void backTop() {
        // Jumps straight to the first position without a smooth scroll.
        rvShop.scrollToPosition(0);
    }

    /**
     * Optional receiver for the back-to-top state; it stays null until setOnShowBackListener is
     * called, and the scroll listener skips reporting while it is null.
     */
    private OnShowBackTopListener mListener;

    public void setOnShowBackListener(OnShowBackTopListener listener) {
        mListener = listener;
    }

}
