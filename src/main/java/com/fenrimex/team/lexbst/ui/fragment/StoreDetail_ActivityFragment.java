/*
 * Shows a store's promotions as a horizontal menu of four categories above a vertical list whose
 * rows change with the selected category. When the fragment first becomes visible it posts the
 * shop id and user token to the coupon list service. setData then turns the response into four
 * lists of wrapper rows, typed 1 to 4 by source field (activity, coupon, league_coupons,
 * material), and keeps the shop info for later clicks. Row clicks claim coupons or gifts, or open
 * league screens. Claim replies update the row beans in place and refresh the list, and the bottom
 * button opens the store payment screen once the user is logged in and the shop info has loaded.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueCouponBean;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipPayActivity;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.activity.store.StorePayActivity;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.StoreActivityMenuAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.StoreActivityTypeAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreActivityBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreActivityTypeBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.PhysicalGiftsBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.GetCouponTSDialog;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own listener: typeAdapter sends whole-row clicks to onItemClick and
 * child-view clicks to onItemChildClick, and the bottom order button calls onClick.
 */
public class StoreDetail_ActivityFragment extends LazyLoadFragment implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Filled from the "shop_id" argument in init and stays null when no arguments were set; it is
     * sent with every request and passed to the pay screens.
     */
    private String shopId;

    private StoreActivityMenuAdapter menuAdapter;
    private StoreActivityTypeAdapter typeAdapter;
    /**
     * Each of these four lists holds the rows of one type and is cleared and refilled by setData
     * on every successful load; the menu click handler passes one of them to typeAdapter as its
     * data.
     */
    private final List<StoreActivityTypeBean> activityTypeList = new ArrayList<>();
    private final List<StoreActivityTypeBean> couponTypeList = new ArrayList<>();
    private final List<StoreActivityTypeBean> leagueTypeList = new ArrayList<>();
    private final List<StoreActivityTypeBean> physicalTypeList = new ArrayList<>();
    /**
     * Always holds four entries, typed 1 to 4, after a load; each entry's type is also the key
     * used for menu selection and for choosing the row list.
     */
    private final List<StoreActivityTypeBean> menuList = new ArrayList<>();
    private GetCouponTSDialog getCouponTSDialog;
    /**
     * Null until the first successful load, so onClick and the league branch of onItemClick check
     * it first; getCoupon sets its follow flag to 1 after a successful claim.
     */
    private StoreActivityBean.ShopInfoBean shop_info;


    /**
     * For example, getInstance("42") stores "42" under "shop_id", and init later reads it back
     * into shopId.
     */
    public static StoreDetail_ActivityFragment getInstance(String shopId) {
        StoreDetail_ActivityFragment fragment = new StoreDetail_ActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shop_id", shopId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void init(View mainView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            shopId = bundle.getString("shop_id");
        }
        // initView must run before anything else here because it creates both adapters; no data is
        // requested here, that waits for onFragmentFirstVisible.
        initView(mainView);
        initAdapter();
        initDialog();
    }

    private void initView(View mainView) {
        RecyclerView rvMenu = (RecyclerView) mainView.findViewById(R.id.rv_menu);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvMenu.setLayoutManager(linearLayoutManager);
        menuAdapter = new StoreActivityMenuAdapter();
        menuAdapter.bindToRecyclerView(rvMenu);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped menu entry's type picks the list: 1 activities, 2 coupons, 3 league
                // coupons, and anything else falls to the physical gift list.
                StoreActivityTypeBean storeActivityTypeBean = menuAdapter.getItem(position);
                if (storeActivityTypeBean != null) {
                    if (storeActivityTypeBean.getType() == 1) {
                        if (activityTypeList.size() <= 0) {
                            // The empty layout is attached only when the chosen list has no rows,
                            // just before that list is handed to the adapter.
                            typeAdapter.setEmptyView(R.layout.layout_empty_view);
                        }
                        typeAdapter.setNewData(activityTypeList);
                    } else if (storeActivityTypeBean.getType() == 2) {
                        if (couponTypeList.size() <= 0) {
                            typeAdapter.setEmptyView(R.layout.layout_empty_view);
                        }
                        typeAdapter.setNewData(couponTypeList);
                    } else if (storeActivityTypeBean.getType() == 3) {
                        if (leagueTypeList.size() <= 0) {
                            typeAdapter.setEmptyView(R.layout.layout_empty_view);
                        }
                        typeAdapter.setNewData(leagueTypeList);
                    } else {
                        if (physicalTypeList.size() <= 0) {
                            typeAdapter.setEmptyView(R.layout.layout_empty_view);
                        }
                        typeAdapter.setNewData(physicalTypeList);
                    }
                    // The selection is keyed by the entry's type value, not its position, matching
                    // the setSelectItem(1) call in setData.
                    menuAdapter.setSelectItem(storeActivityTypeBean.getType());
                }
            }
        });
        RecyclerView rvActivity = (RecyclerView) mainView.findViewById(R.id.rv_activity);
        rvActivity.setLayoutManager(new LinearLayoutManager(mContext));
        typeAdapter = new StoreActivityTypeAdapter();
        typeAdapter.bindToRecyclerView(rvActivity);
        // Child clicks only matter for type 4 rows and whole-row clicks for types 2 and 3, as the
        // two handlers below check.
        typeAdapter.setOnItemChildClickListener(this);
        typeAdapter.setOnItemClickListener(this);
        mainView.findViewById(R.id.tv_commit_order).setOnClickListener(this);
        // The bottom bar holding the order button gets a white background.
        mainView.findViewById(R.id.fl_bottom).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Loading waits until the fragment is first shown, so adapters and the dialog from init
        // already exist when setData fills them.
        getData();
    }

    private void initDialog() {
        // flowTsListner is a field initializer, so it is already set when init reaches this call;
        // the dialog reports its confirmation back through it to getCoupon.
        getCouponTSDialog = new GetCouponTSDialog(mContext, flowTsListner);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        StoreActivityTypeBean storeActivityTypeBean = (StoreActivityTypeBean) adapter.getItem(position);
        // Only physical gift rows react to child clicks; other types return without any action.
        if (storeActivityTypeBean != null && storeActivityTypeBean.getType() == 4) {

            // Type 4 rows are always built with setPhysical in setData, so gift is expected to be
            // non-null here.
            PhysicalGiftsBean gift = storeActivityTypeBean.getPhysical();

            // A value of "1" means the gift was already claimed, so no second request is sent.
            if ("1".equals(gift.getHas_receive())) {
                return;
            }

            receiveLift(storeActivityTypeBean);
        }
    }

    private void receiveLift(final StoreActivityTypeBean storeActivityTypeBean) {
        try {
            final JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            // The request sends the gift's own id from the row's physical bean, with the user's
            // token.
            json.put("id", storeActivityTypeBean.getPhysical().getId());
            BstRequestClient.getInstance().postNoFilt(mContext, "league/materialLog/receive", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The code is read with getString, which in org.json also turns a numeric
                        // 0 into "0", so both string and number replies match.
                        if ("0".equals(jsonObject.getString("code"))) {
                            // The row bean is changed in place, so redrawing the list is enough to
                            // show the gift as claimed.
                            storeActivityTypeBean.getPhysical().setHas_receive("1");
                            typeAdapter.notifyDataSetChanged();
                        } else {
                            // On any other code the server's message is shown and the flag stays
                            // unset, so the user can tap again.
                            ToastUtil.showShortToast(jsonObject.getString("message"));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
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
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit_order) {
            // Paying needs a logged-in user; otherwise the login view is shown and nothing else
            // happens.
            if (!HUtils.isLogin()) {
                LoginView.showLoginView(mContext);
                return;
            }

            // Before the first load returns, shop_info is null and the tap does nothing.
            if (shop_info != null) {
                Intent intent = new Intent(mContext, StorePayActivity.class);
                intent.putExtra("storeName", shop_info.getName());
                intent.putExtra("storeIcon", shop_info.getLogo());
                intent.putExtra("shopId", shopId);
                startActivity(intent);
            }
        }
    }

    private void initAdapter() {

    }

    private void getData() {
        try {
            JSONObject json = new JSONObject();
            json.put("shop_id", shopId);
            json.put("token", HUtils.getToken());
            // Both the shop id and the token go to the list service, and the whole reply body is
            // handed to setData.
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/coupon/shopCouponsList", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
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

    private void setData(String result) {
        try {
            // The reply is parsed twice: first untyped just to read the code, then with a
            // TypeToken so getInfo returns a StoreActivityBean.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            // Any non-zero code leaves the previous lists, menu and shop_info untouched.
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<StoreActivityBean>>() {
                }.getType());
                StoreActivityBean storeActivityBean = (StoreActivityBean) baseBean.getInfo();
                shop_info = storeActivityBean.getShop_info();
                StoreActivityTypeBean mainTypeBean;
                // Each list is cleared before it is refilled so a reload does not duplicate rows;
                // for example two activities and no coupons give activityTypeList two type 1 rows
                // and an empty couponTypeList.
                activityTypeList.clear();
                List<CouponBean> activityList = storeActivityBean.getActivity();
                if (activityList != null && activityList.size() > 0) {
                    for (CouponBean activityBean : activityList) {
                        mainTypeBean = new StoreActivityTypeBean();
                        mainTypeBean.setType(1);
                        mainTypeBean.setActivity(activityBean);
                        activityTypeList.add(mainTypeBean);
                    }
                }
                couponTypeList.clear();
                List<CouponBean> couponList = storeActivityBean.getCoupon();
                if (couponList != null && couponList.size() > 0) {
                    for (CouponBean couponBean : couponList) {
                        mainTypeBean = new StoreActivityTypeBean();
                        mainTypeBean.setType(2);
                        // Coupons are stored through setActivity like activities, which is why
                        // onItemClick and getCoupon read type 2 rows with getActivity.
                        mainTypeBean.setActivity(couponBean);
                        couponTypeList.add(mainTypeBean);
                    }
                }
                leagueTypeList.clear();
                List<LeagueCouponBean> leagueCouponList = storeActivityBean.getLeague_coupons();
                if (leagueCouponList != null && leagueCouponList.size() > 0) {
                    for (LeagueCouponBean leagueCouponBean : leagueCouponList) {
                        mainTypeBean = new StoreActivityTypeBean();
                        mainTypeBean.setType(3);
                        mainTypeBean.setLeague(leagueCouponBean);
                        leagueTypeList.add(mainTypeBean);
                    }
                }
                physicalTypeList.clear();
                List<PhysicalGiftsBean> physicalGiftsList = storeActivityBean.getMaterial();
                if (physicalGiftsList != null && physicalGiftsList.size() > 0) {
                    for (PhysicalGiftsBean physicalGiftsBean : physicalGiftsList) {
                        mainTypeBean = new StoreActivityTypeBean();
                        mainTypeBean.setType(4);
                        mainTypeBean.setPhysical(physicalGiftsBean);
                        physicalTypeList.add(mainTypeBean);
                    }
                }
                // The menu is rebuilt with all four entries every time, even when some lists are
                // empty.
                menuList.clear();
                StoreActivityTypeBean menuActivity = new StoreActivityTypeBean();
                menuActivity.setType(1);
                menuActivity.setName("优惠活动");
                menuList.add(menuActivity);

                StoreActivityTypeBean menuCoupon = new StoreActivityTypeBean();
                menuCoupon.setType(2);
                menuCoupon.setName("优惠券");
                menuList.add(menuCoupon);

                StoreActivityTypeBean menuLeague = new StoreActivityTypeBean();
                menuLeague.setType(3);
                menuLeague.setName("支付优惠券");
                menuList.add(menuLeague);

                StoreActivityTypeBean menuPhysical = new StoreActivityTypeBean();
                menuPhysical.setType(4);
                menuPhysical.setName("实物礼品券");
                menuList.add(menuPhysical);
                menuAdapter.setNewData(menuList);

                // After a load the first category is selected and its rows are shown, with the
                // empty layout when there are none.
                menuAdapter.setSelectItem(1);

                if (activityTypeList.size() <= 0) {
                    typeAdapter.setEmptyView(R.layout.layout_empty_view);
                }
                typeAdapter.setNewData(activityTypeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row at position is marked as receiving and redrawn before the request; the reply sets
     * its claim state, and finish clears the flag and closes the progress shown at the start.
     */
    private void getCoupon(String couponId, final int position) {
        try {
            showProgress();
            JSONObject json = new JSONObject();
            json.put("shop_id", shopId);
            json.put("token", HUtils.getToken());
            json.put("coupon_id", couponId);
            StoreActivityTypeBean mTypeBean = typeAdapter.getData().get(position);
            mTypeBean.getActivity().setReceiving(true);
            typeAdapter.notifyItemChanged(position);
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/coupon/receiveCoupon", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            // The row is read again by position from the adapter's current data
                            // rather than from the bean taken before the request.
                            StoreActivityTypeBean mTypeBean = typeAdapter.getData().get(position);
                            mTypeBean.getActivity().setIsReceive("1");
                            typeAdapter.notifyItemChanged(position);
                            // A successful claim also marks the store as followed, both in the
                            // host activity's button and bean and in shop_info, so later coupon
                            // taps claim directly without the dialog.
                            if (mContext instanceof HomeStoreDetailActivity_New) {
                                ((HomeStoreDetailActivity_New) mContext).tv_collect_store.setText("已收藏");
                                ((HomeStoreDetailActivity_New) mContext).tv_collect_store.setBackgroundResource(R.drawable.bg_store_un_collection);
                                ((HomeStoreDetailActivity_New) mContext).tv_collect_store.setTextColor(ContextCompat.getColor(mContext, R.color.color_tribe_follow));
                                ((HomeStoreDetailActivity_New) mContext).storeMainPageBean.getInfo_detail().setIsFollow("1");
                                shop_info.setIsFollow(1);
                            }
                        } else if ("2".equals(code)) {
                            StoreActivityTypeBean mTypeBean = typeAdapter.getData().get(position);
                            mTypeBean.getActivity().setIsReceive("2");
                            typeAdapter.notifyItemChanged(position);
                        } else {
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    StoreActivityTypeBean mTypeBean = typeAdapter.getData().get(position);
                    mTypeBean.getActivity().setReceiving(false);
                    typeAdapter.notifyItemChanged(position);
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by GetCouponTSDialog to pass back the coupon id and row position after the user
     * confirms in it.
     */
    private GetCouponTSDialog.FlowTsListner flowTsListner = new GetCouponTSDialog.FlowTsListner() {
        @Override
        public void getCouponAndFlow(String couponId, int position) {
            getCoupon(couponId, position);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_storedetail_activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only types 2 and 3 react to whole-row clicks; activity and gift rows do nothing here.
        StoreActivityTypeBean mTypeBean = (StoreActivityTypeBean) adapter.getItem(position);
        if (mTypeBean != null) {
            if (mTypeBean.getType() == 2) {
                //优惠券
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(mContext);
                    return;
                }
                CouponBean activity = mTypeBean.getActivity();

                // A receive state of "1" or "2" stops the claim before any request is sent.
                if ("1".equals(activity.getIsReceive()) || "2".equals(activity.getIsReceive())) {
                    return;
                }

                // The dialog is shown whenever shop_info is still null or the store is not
                // followed; it calls getCoupon through flowTsListner.
                if (shop_info != null && shop_info.getIsFollow() == 1) {
                    //已经关注
                    getCoupon(activity.getId(), position);
                } else {
                    getCouponTSDialog.show(activity.getId(), position);
                }
            } else if (mTypeBean.getType() == 3) {
                // Users whose league flag is "1" go to the league pay screen for this shop;
                // everyone else goes to the league home screen for the shop's mid.
                if ("1".equals(HUtils.getIs_league())) {
                    Intent intent = new Intent(mContext, LeagueVipPayActivity.class);
                    intent.putExtra("shopId", shopId);
                    startActivity(intent);
                } else {
                    if (shop_info != null) {
                        Intent intent = new Intent(mContext, LeagueVipHomeActivity.class);
                        intent.putExtra("agentId", shop_info.getMid());
                        startActivity(intent);
                    } else {
                        // Without shop_info there is no mid to pass, so a loading notice is shown
                        // instead.
                        ToastUtil.showShortToast("正在加载,请稍后...");
                    }
                }
            }
        }
    }
}
