/*
 * Shows a location's surroundings from the latitude, longitude and address passed in the launching
 * intent. beforeSetView reads those extras, finds the views, and builds a five-title category
 * strip on a MagicIndicator. It then searches the first category right away. Tapping a title moves
 * the strip's indicator and passes that title to searchAround. The right-hand title button opens a
 * bottom menu of two navigation choices, each of which checks the stored values, parses the
 * coordinates and hands them with the address to BaiBuSkipUtils.
 */
package com.fenrimex.team.lexbst.ui.activity.release.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.BaiBuSkipUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.BottomMenuFragment;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItem;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItemOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class HouseReleaseMapActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The coordinates stay as the strings from the intent and are parsed to Double only when a
     * navigation choice is tapped.
     */
    private String mLat;
    private String mLng;
    private String mAddress;
    /**
     * Filled in initIndicator; the title at index 0 is the category searched when the screen
     * opens.
     */
    private List<String> mVpTitle;
    private MagicIndicator mic_around;
    private View cv_info;
    private TextView tv_address_name, tv_distance, tv_address_info;
    private String beforeName, beforeAddress;
    private int beforePosition;

    /**
     * All three extras are read back unchanged in getIntentData. An empty address or coordinate
     * later stops navigation with a toast.
     */
    public static void getInstance(Context context, String lat, String lng, String address) {
        Intent intent = new Intent(context, HouseReleaseMapActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_house_release_map;
    }

    @Override
    protected void beforeSetView() {
        // The call order matters: initView must find mic_around before initIndicator attaches the
        // navigator to it, and initIndicator must fill mVpTitle before setLocalData reads its
        // first title.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        getIntentData();
        initView();
        initMap();
        initSearch();
        initIndicator();
        setLocalData();
    }

    private void setLocalData() {
        // Runs the first category's search so the screen opens on the first tab's results without
        // a tap.
        searchAround(mVpTitle.get(0));
    }

    private void getIntentData() {
        mLat = getIntent().getStringExtra("lat");
        mLng = getIntent().getStringExtra("lng");
        mAddress = getIntent().getStringExtra("address");
    }

    private void initView() {
        View ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("位置及周边");

        View ll_more = findViewById(R.id.ll_more);
        ll_more.setVisibility(View.GONE);

        View ll_more_right = findViewById(R.id.ll_more_right);
        // The right-hand title button replaces ll_more and is routed to showDaoHangBotommMenu
        // through onClick.
        ll_more_right.setVisibility(View.VISIBLE);

        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText("导航");

        mic_around = findViewById(R.id.mic_around);

        ll_more_right.setOnClickListener(this);

        cv_info = findViewById(R.id.cv_info);

        tv_address_name = findViewById(R.id.tv_address_name);
        tv_distance = findViewById(R.id.tv_distance);
        tv_address_info = findViewById(R.id.tv_address_info);

    }

    private void initIndicator() {
        mVpTitle = new ArrayList<>();

        mVpTitle.add("公交");
        mVpTitle.add("地铁");
        mVpTitle.add("教育");
        mVpTitle.add("购物");
        mVpTitle.add("医院");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode, with a weight of 1 returned for every title, spreads the five titles evenly
        // across the strip.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 before mVpTitle is built, so no title views are requested until the
                // list exists.
                return mVpTitle == null ? 0 : mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mVpTitle.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#416CE3"));
                simplePagerTitleView.setTypeFace(true);

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No pager drives this strip, so a tap moves it directly. It selects the
                        // index, then reports a scroll at that index with zero offset so the line
                        // settles under the tapped title.
                        mic_around.onPageSelected(index);

                        mic_around.onPageScrolled(index, 0, 0);

                        // The tab title itself is the category string passed to searchAround.
                        searchAround(mVpTitle.get(index));
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the line at the fixed 25dp width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setColors(Color.parseColor("#416CE3"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        mic_around.setNavigator(commonNavigator);


    }

    private void initMap() {

    }

    private void initSearch() {

    }

    @Override
    public void onClick(View v) {
        // The back view closes the screen, and the right-hand title button opens the navigation
        // menu; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more_right:
                showDaoHangBotommMenu();
                break;
        }
    }


    private void showDaoHangBotommMenu() {
        // Builds a two-item bottom menu; each item gets its own listener built with this fragment
        // and that item.
        BottomMenuFragment bottomPopMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem item1 = new MenuItem();
        MenuItem item2 = new MenuItem();
        item1.setText("高德地图");
        item2.setText("百度地图");

        item1.setStyle(MenuItem.MenuItemStyle.COMMON);

        item2.setStyle(MenuItem.MenuItemStyle.COMMON);


        // The first item hands the parsed coordinates and the address to SkipGaoDe.
        item1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomPopMenuFragment, item1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                String mBuildAddress = mAddress;
                // Double.valueOf throws on a null or non-numeric extra, so the coordinates are
                // parsed only after the empty checks below.

                // An empty address or coordinate stops navigation with a toast instead of
                // launching the app.
                if (TextUtils.isEmpty(mBuildAddress) || TextUtils.isEmpty(mLat) || TextUtils.isEmpty(mLng)) {
                    Toast.makeText(HouseReleaseMapActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Double mLatGaoDe = Double.valueOf(mLat);
                Double mLngGaoDe = Double.valueOf(mLng);

                BaiBuSkipUtils.getInstance().SkipGaoDe(HouseReleaseMapActivity.this, mLatGaoDe, mLngGaoDe, mBuildAddress);

            }
        });

        // The second item uses the same empty-value guard as the first, but passes the parsed
        // values to SkipBaidu instead.
        item2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomPopMenuFragment, item2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                String mBuildAddress = mAddress;

                if (TextUtils.isEmpty(mBuildAddress) || TextUtils.isEmpty(mLat) || TextUtils.isEmpty(mLng)) {
                    Toast.makeText(HouseReleaseMapActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Double mLatBaiDu = Double.valueOf(mLat);
                Double mLngBaiDu = Double.valueOf(mLng);

                BaiBuSkipUtils.getInstance().SkipBaidu(HouseReleaseMapActivity.this, mLatBaiDu, mLngBaiDu, mBuildAddress);

            }
        });

        menuItems.add(item1);
        menuItems.add(item2);
        bottomPopMenuFragment.setMenuItems(menuItems);
        // The fragment is shown through the support fragment manager under the tag
        // "BottomMenuFragment".
        bottomPopMenuFragment.show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void clearOverLay() {
    }

    public void searchAround(String type) {
    }

}
