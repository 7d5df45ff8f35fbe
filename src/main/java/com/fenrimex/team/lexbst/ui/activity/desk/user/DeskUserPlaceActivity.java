/*
 * Hosts the ordering screen for one table as two swipeable pages, goods and coupons, under a tab
 * strip of image titles. The table, shop and cart ids come from the intent and are handed to the
 * page fragments when they are created. The activity registers with EventBus during setup and
 * unregisters in onDestroy. It closes itself when a DESK_REFRESH event arrives, which
 * DeskUserPalceSureActivity posts after a successful submit when addVate_store is "1".
 */
package com.fenrimex.team.lexbst.ui.activity.desk.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.desk.user.fragment.DeskUserPlaceGoodsFragment;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_ActivityFragment;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeskUserPlaceActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator desk_user_place_mi;
    private ViewPager desk_user_place_vp;
    /**
     * mTitles and mFragments are parallel lists: index 0 is the goods page and index 1 is the
     * coupon page. The same indices choose the icons in getIndicatorTitle.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private String tableId,shopId;
    public  TextView title_text;
    private String cart_id ;
    /**
     * Public, and read straight from the intent in initView together with addVate_store_remark.
     */
    public String addVate_store ;//是否是添加菜单0新增1更新
    public String addVate_store_remark ;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registering here pairs with the unregister in onDestroy. EventBus requires at least one
        // @Subscribe method for register to succeed, and onMoonEvent provides it.
        EventBus.getDefault().register(this);
        // initView must run first so that the ids and views exist before initVp builds fragments
        // from tableId, shopId and cart_id, and before initIndicator binds to the pager.
        initView();
        initVp();
        initIndicator();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_desk_user_place;
    }

    private void initView() {
        tableId = getIntent().getStringExtra("tableId");
        shopId = getIntent().getStringExtra("shopId");
        cart_id = getIntent().getStringExtra("cart_id");
        addVate_store = getIntent().getStringExtra("addVate_store");
        addVate_store_remark = getIntent().getStringExtra("addVate_store_remark");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("下单");
        desk_user_place_mi = (MagicIndicator) findViewById(R.id.desk_user_place_mi);
        desk_user_place_vp = (ViewPager) findViewById(R.id.desk_user_place_vp);
    }

    private void initVp() {
        mTitles.add("商品");
        mTitles.add("优惠券");
        // The goods page gets the table, shop and cart ids; the coupon page needs only the shop
        // id.
        mFragments.add(DeskUserPlaceGoodsFragment.getInstance(tableId,shopId,cart_id));
        mFragments.add(StoreDetail_ActivityFragment.getInstance(shopId));
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        desk_user_place_vp.setAdapter(mAdapter);
        // With only two pages, a limit of 2 keeps the off-screen page alive, so switching tabs
        // does not rebuild either fragment.
        desk_user_place_vp.setOffscreenPageLimit(2);
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode with a weight of 1.0 per title splits the strip evenly, giving each of the
        // two tabs half the width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return getIndicatorTitle(context, index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no underline indicator is drawn; the selected tab is marked
                // only by its icon swap and scale.
                return null;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        desk_user_place_mi.setNavigator(commonNavigator);
        ViewPagerHelper.bind(desk_user_place_mi, desk_user_place_vp);
    }

    /**
     * Each tab is an image inflated from title_indicator_common. The page index passed in is
     * captured for the click handler below.
     */
    private CommonPagerTitleView getIndicatorTitle(Context context, final int index) {

        final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

        commonPagerTitleView.setContentView(R.layout.title_indicator_common);

        final ImageView titleText = (ImageView) commonPagerTitleView.findViewById(R.id.title_iv);

        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

            @Override
            public void onSelected(int index, int totalCount) {
                // This index is the callback's own parameter, which shadows the outer one. Only 0
                // and 1 have icons, so a third page would keep whatever image it last had.
                if(index ==0){
                    titleText.setImageResource(R.drawable.desk_user_place_table_goods_pre);
                }else if(index == 1){
                    titleText.setImageResource(R.drawable.desk_user_place_table_coupon_pre);
                }
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                if(index ==0){
                    titleText.setImageResource(R.drawable.desk_user_place_table_goods_normal);
                }else if(index == 1){
                    titleText.setImageResource(R.drawable.desk_user_place_table_coupon_normal);
                }
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
               // The scale shrinks linearly from 0.9 to 0.8 while a tab is left; for example, a
               // leavePercent of 0.5 gives 0.9 − 0.1 × 0.5 = 0.85.
               titleText.setScaleX(0.9f + (0.8f - 0.9f) * leavePercent);
               titleText.setScaleY(0.9f + (0.8f - 0.9f) * leavePercent);
            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                // The mirror of onLeave: the scale grows from 0.8 back to 0.9, so an enterPercent
                // of 0.25 gives 0.825.
                titleText.setScaleX(0.8f + (0.9f - 0.8f) * enterPercent);
                titleText.setScaleY(0.8f + (0.9f - 0.8f) * enterPercent);
            }
        });

        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a tab jumps the pager to that page, using the index captured from
                // getIndicatorTitle's parameter.
                desk_user_place_vp.setCurrentItem(index);
            }
        });

        return commonPagerTitleView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
       switch (eventConfig){
           case DESK_REFRESH:
               finish();
               break;
       }
    }
}
