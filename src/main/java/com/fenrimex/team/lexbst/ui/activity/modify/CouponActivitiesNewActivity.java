/*
 * Hub screen for the user's coupons that starts two independent requests when opened: one fills
 * the coupon list and its count header, the other fills the physical gift coupon list and its
 * count header. Buttons open BrandActActivity with category "1", "2" or "3", or other coupon list
 * screens. An app-bar offset listener fades a white background into the header bar as the app bar
 * collapses past the height of the head view. Each list's adapter is created before its request is
 * sent, because the response handlers write into the adapters.
 */
package com.fenrimex.team.lexbst.ui.activity.modify;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueMoreCoponActivity;
import com.fenrimex.team.lexbst.ui.activity.modify.adapter.CouponAdapter;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.PhysicalCouponBean;
import com.fenrimex.team.lexbst.ui.activity.modify.view.CancelAfterVerificationView;
import com.fenrimex.team.lexbst.ui.adepter.BrandGiftAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CouponsInfoBean;
import com.fenrimex.team.lexbst.ui.bean.PhysicalGiftsBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 优惠券活动（含实物礼品券）
 */
public class CouponActivitiesNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header showing the coupon count returned with the coupon list.
     */
    private TextView tv_coupon_count;
    private RecyclerView rv_my_coupon;
    private RecyclerView rv_gift;
    /**
     * Header showing the count returned with the physical gift coupon list.
     */
    private TextView tv_author_coupons_count;
    private android.view.View tv_merchant_cash_coupon;
    private android.view.View tv_merchant_discount_coupon;
    private android.view.View tv_merchant_activities;
    private android.view.View tv_more_coupon;

    /**
     * Bar whose background alpha follows the app bar offset.
     */
    private android.view.View cl_bar_head;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // Views must be found before the adapters bind to them, and the adapter must exist before
        // getData's reply arrives.
        initView();
        initAdepter();
        getData();

        //实物礼品券
        initPhysicalCouponAdepter();
        // Runs after initPhysicalCouponAdepter so setCouponList has an adapter to fill.
        getleagueRealCouponList();
    }

    /**
     * 获取页面布局文件
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coupon_activities_new;
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("\u5238\u6d3b\u52a8");

        tv_merchant_cash_coupon = findViewById(R.id.tv_merchant_cash_coupon);
        tv_merchant_discount_coupon = findViewById(R.id.tv_merchant_discount_coupon);
        tv_merchant_activities = findViewById(R.id.tv_merchant_activities);
        tv_more_coupon = findViewById(R.id.tv_more_coupon);

        rv_my_coupon = (RecyclerView) findViewById(R.id.rv_my_coupon);
        tv_coupon_count = (TextView) findViewById(R.id.tv_coupon_count);

        tv_author_coupons_count = (TextView) findViewById(R.id.tv_author_coupons_count);
        rv_gift = (RecyclerView) findViewById(R.id.rv_gift);

        AppBarLayout  ac_appbar=(AppBarLayout)findViewById(R.id.ac_appbar);

        cl_bar_head = findViewById(R.id.cl_bar_head);
        View tv_head = findViewById(R.id.tv_head);
        // The offset i is zero when the app bar is fully expanded and grows in magnitude as it
        // collapses.
        ac_appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                int offset=tv_head.getHeight();
                // With a head height of 200 px and an offset of -50, the fraction is 0.25 and
                // white is drawn at alpha 63; past 200 px the bar is fully opaque white.
                if (Math.abs(i*1.0f)<=offset){
                    cl_bar_head.setBackgroundColor(CouponActivitiesNewActivity.this.changeAlpha(getResources().getColor(R.color.white),Math.abs(i*1.0f)/tv_head.getHeight()));

                }else{
                    cl_bar_head.setBackgroundColor(getResources().getColor(R.color.white));

                }
            }
        });

        click();
    }

    //设置透明度
    public int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Adapter for the user's coupon list, filled by setData.
     */
    private CouponAdapter couponsAdepter = null;

    private void initAdepter() {
        couponsAdepter = new CouponAdapter();
        rv_my_coupon.setLayoutManager(new LinearLayoutManager(this));
        rv_my_coupon.setNestedScrollingEnabled(false);
        couponsAdepter.bindToRecyclerView(rv_my_coupon);
        couponsAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for a position outside the data, so the click is ignored
                // then.
                CouponBean item = couponsAdepter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent(CouponActivitiesNewActivity.this, HomeStoreDetailActivity_New.class);

                    // Same shop rule as BrandActActivity: "type" "2" when the id from
                    // HUtils.getShop_id() matches the coupon's shop, else "1"; no "comefrom" extra
                    // is added here.
                    if (HUtils.getShop_id().equals(item.getShop_id())) {
                        intent.putExtra("type", "2");
                    } else {
                        intent.putExtra("type", "1");
                    }
                    intent.putExtra("shop_id", item.getShop_id());

                    startActivity(intent);
                }
            }
        });
    }

    private void click() {
        tv_merchant_cash_coupon.setOnClickListener(this);
        tv_merchant_discount_coupon.setOnClickListener(this);
        tv_merchant_activities.setOnClickListener(this);
        tv_more_coupon.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_alliance_members).setOnClickListener(this);

        findViewById(R.id.tv_more_gift).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three shop buttons reuse BrandActActivity, passing the category that it uses for its
        // title and request.
        switch (v.getId()) {
            case R.id.tv_merchant_cash_coupon://商家现金券
                BrandActActivity.getInstance(CouponActivitiesNewActivity.this, "1");
                break;
            case R.id.tv_merchant_discount_coupon://商家折扣券
                BrandActActivity.getInstance(CouponActivitiesNewActivity.this, "2");
                break;
            case R.id.tv_merchant_activities://商家活动
                BrandActActivity.getInstance(CouponActivitiesNewActivity.this, "3");
                break;
            case R.id.tv_more_coupon://更多
                startActivity(new Intent(this, QueryCouponsAllActivity.class));
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_alliance_members://联盟更多优惠券
                startActivity(new Intent(this, LeagueMoreCoponActivity.class));
                break;
            case R.id.tv_more_gift://更多实物礼品券
                startActivity(new Intent(this, LeagueCouponRealGiftActivity.class));
                break;
        }
    }

    //获取我的优惠券
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Only the token is sent; the list is not paged.
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/mall/coupon/myCoupons_list", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {
                    // Failure only signals the adapter's load-more failure; the count header keeps
                    // its layout text.
                    couponsAdepter.loadMoreFail();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            couponsAdepter.loadMoreFail();
        }
    }

    private void setData(String result) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<CouponsInfoBean> mBaseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<CouponsInfoBean>>() {
                }.getType());
                CouponsInfoBean info = mBaseBean.getInfo();
                // The count comes from the server and is shown even when the data list is empty.
                int count = info.getCount();
                List<CouponBean> data = info.getData();
                if (data != null && data.size() > 0) {
                    couponsAdepter.setNewData(data);
                } else {
                    // An empty list rather than null is set before the empty layout is shown.
                    couponsAdepter.setNewData(new ArrayList<CouponBean>());
                    couponsAdepter.setEmptyView(R.layout.layout_empty_view);
                }
                // Formats the count with Locale.CHINA into the header, e.g. a count of 3 fills the
                // %d with 3.
                tv_coupon_count.setText(String.format(Locale.CHINA, "\u6211\u7684\u4f18\u60e0\u5238(\u5171%d\u5f20)", count));
            } else {
                ToastUtil.showShortToast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=========================================实物礼品券开始=========================================
    private BrandGiftAdapter physicalCouponAdepter = null;
    /**
     * 初始化适配器
     */
    private void initPhysicalCouponAdepter() {
        // Adapter for the physical gift coupons, filled by setCouponList.
        physicalCouponAdepter = new BrandGiftAdapter("1", true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_gift.setLayoutManager(mLinearLayoutManager);
        physicalCouponAdepter.bindToRecyclerView(rv_gift);

        physicalCouponAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are used instead of item clicks, so only the receive view in a row
                // reacts.
                PhysicalGiftsBean physicalGiftsBean = physicalCouponAdepter.getData().get(position);
                switch (view.getId()) {
                    // Tapping the receive view opens the verification view for that gift coupon.
                    case R.id.tv_receive://核销码
                        showCanceView(physicalGiftsBean);
                        break;
                }
            }
        });
    }

    //核销码
    private void showCanceView(PhysicalGiftsBean physicalGiftsBean) {
        // A new view is built for each tap, holding the selected gift coupon.
        CancelAfterVerificationView mCancelAfterVerificationView = new CancelAfterVerificationView(this, physicalGiftsBean);
        mCancelAfterVerificationView.show();
    }

    /**
     * 获取实物优惠券列表
     */
    private void getleagueRealCouponList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // Failures and non-zero codes for this request are silently ignored, unlike the coupon
            // list, which shows a toast.
            BstRequestClient.getInstance().postNoFilt(this, "/league/material/myMaterial", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setCouponList(result);
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置实物优惠劵列表
     */
    private void setCouponList(String result) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<PhysicalCouponBean> mBaseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<PhysicalCouponBean>>() {
                }.getType());

                PhysicalCouponBean info = mBaseBean.getInfo();
                List<PhysicalGiftsBean> data = info.getData();
                int count = info.getCount();

                // The empty layout is set before setNewData, and setNewData receives the list as
                // returned, null included.
                if (data == null || data.size() <= 0) {
                    physicalCouponAdepter.setEmptyView(R.layout.layout_empty_view);
                }

                physicalCouponAdepter.setNewData(data);
                // The count is formatted the same way as the coupon header, from the count field
                // rather than the list size.
                tv_author_coupons_count.setText(String.format(Locale.CHINA, "\u6211\u7684\u5b9e\u7269\u793c\u54c1\u5238(\u5171%d\u5f20)", count));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //=========================================实物礼品券结束=========================================
}
