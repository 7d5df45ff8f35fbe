/*
 * Shows a store's flash-sale activities in two tabs, one for in-progress entries and one for ended
 * ones, each backed by its own fragment inside a ViewPager linked to a MagicIndicator tab bar.
 * During setup the screen builds its views and tabs, then sends two requests. One loads the
 * activity lists and hands them to the fragments; the other fetches the shop's verification status
 * into the states field. The add button reads that status to choose between opening the goods
 * editor for a new activity and opening the store verification screen. A successful return from
 * the goods editor reloads both lists.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BstStoreAuthActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.SnapActiveBean;
import com.fenrimex.team.lexbst.ui.bean.SnapActiveDataBean;
import com.fenrimex.team.lexbst.ui.fragment.SnapUpCompleteFragment;
import com.fenrimex.team.lexbst.ui.fragment.SnapUpProcessFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.CommonPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
* 抢购活动
* */
public class SnapUpActivitiesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both fragment fields are created in fragmentInit and read by refresh_process and
     * refresh_complete, which skip the refresh while a field is still null.
     */
    private SnapUpProcessFragment snapUpProcessFragment;
    private SnapUpCompleteFragment snapUpCompleteFragment;
    private ViewPager snap_viewpager;
    private MagicIndicator mic_activity;

    /**
     * mFragments and mTitles are index-aligned: entry 0 is the in-progress page and its title, and
     * entry 1 is the ended page. The pager adapter and the tab bar both read them by position.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    /**
     * Request code that ties the NewAddGoodsActivity launch in onClick to the reload in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 101;
    /**
     * Verification status set by checkAuthor. It stays empty until that request succeeds with code
     * 0, and while it is empty the add button does nothing.
     */
    private String states="";
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_snap_up_activities;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        fragmentInit();
        getData();
        checkAuthor();
    }

    private void fragmentInit() {
        snapUpProcessFragment = new SnapUpProcessFragment();
        snapUpCompleteFragment = new SnapUpCompleteFragment();
        mFragments.add(snapUpProcessFragment);
        mFragments.add(snapUpCompleteFragment);

        mTitles.add("进行中");
        mTitles.add("已结束");
        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        snap_viewpager.setAdapter(viewPagerAdapter);
        // With only two pages, a limit of 2 keeps both pages held by the ViewPager, so the tab
        // that is off screen is not torn down.
        snap_viewpager.setOffscreenPageLimit(2);

        initMagicIndicator();//Tab切换
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode, together with the equal weight returned by getTitleWeight, splits the bar
        // evenly, so each of the two tabs takes half the width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mFragments, which gives two tabs, one per page.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(SnapUpActivitiesActivity.this, R.color.color_text_black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(SnapUpActivitiesActivity.this, R.color.themecolordark));
                simplePagerTitleView.setNormalTextSize(16);
                simplePagerTitleView.setSelectedSize(16);
                simplePagerTitleView.setTypeFace(true);
                // Tapping a tab moves the pager to that same index, which works because titles and
                // fragments share positions.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snap_viewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                CommonPagerIndicator commonPagerIndicator = new CommonPagerIndicator(context);
                commonPagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                commonPagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // The drawable is drawn at 14 by 6 dp.
                commonPagerIndicator.setMode(CommonPagerIndicator.MODE_EXACTLY);//设置indicator的mode
                commonPagerIndicator.setDrawableHeight(UIUtil.dip2px(context, 6));
                commonPagerIndicator.setDrawableWidth(UIUtil.dip2px(context, 14));
                commonPagerIndicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return commonPagerIndicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });

        mic_activity.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mic_activity, snap_viewpager);
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("抢购活动");

        findViewById(R.id.ll_back).setOnClickListener(this);
        // The shared title bar's more button is hidden on this screen.
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        snap_viewpager = findViewById(R.id.snap_viewpager);//viewpager
        mic_activity = findViewById(R.id.mic_activity);//indicator

        TextView tv_add_active = findViewById(R.id.tv_add_active);
        // The add button is handled in onClick, where its action depends on states.
        tv_add_active.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.radiobtn_begin://进行中
                snap_viewpager.setCurrentItem(0);
                break;
            case R.id.radiobtn_end://已结束
                snap_viewpager.setCurrentItem(1);
                break;
          case R.id.tv_add_active:
              // An empty states means checkAuthor has not yet stored a status, for example because
              // the response has not arrived or returned a non-zero code, so the tap is ignored.
              if(!TextUtils.isEmpty(states)) {
                  // Status "1" opens NewAddGoodsActivity with type "2" and waits for a result, so
                  // a successful save comes back through onActivityResult and triggers getData.
                  if ("1".equals(states)) {
                      intent = new Intent(SnapUpActivitiesActivity.this, NewAddGoodsActivity.class);
                      intent.putExtra("type", "2");
                      startActivityForResult(intent, REQUEST_CODE);
                  } else {//未通过认证
                      // Any other non-empty status opens the verification screen with that status
                      // and the shop id. It is started without a request code, so returning from
                      // it does not reload the lists.
                      intent = new Intent(SnapUpActivitiesActivity.this, BstStoreAuthActivity.class);
                      intent.putExtra("status", states);
                      intent.putExtra("shopId", HUtils.getShop_id());
                      startActivity(intent);
                  }
              }
              break;
            default:
                break; 
        }
    }


    private void getData() {
        try {
            Map<String, String> map = new HashMap<>();
            // The list request carries only the user token, sent as a JSON object body.
            map.put("token", HUtils.getToken());
            JSONObject json = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/rushGoods/activityList", json.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String response) {
                    // Parsing and fragment updates happen in setData. Failure and finish are left
                    // empty, so a network error leaves both lists and tabs as they were.
                    setData(response); 
                }

                @Override
                public void failed(Exception exception) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setData(String response) {
        // Both lists are emptied before parsing, so a code-0 response with no rush or complete
        // entries leaves both tabs empty after the refresh.
        data.clear();
        data_complete.clear();
        try {
            // The response is parsed twice: first untyped to read code and message, then with a
            // TypeToken so that info deserializes as SnapActiveDataBean. For example, code 0 with
            // 3 rush entries and 2 complete entries leaves data with 3 items and data_complete
            // with 2, and each fragment receives its own list.
            BaseBean simpleBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (simpleBean.getCode() == 0) {
                Type type = new TypeToken<BaseBean<SnapActiveDataBean>>() {}.getType();
                simpleBean = BstRequestClient.getInstance().getGson().fromJson(response, type);
                SnapActiveDataBean snapActiveDataBean = (SnapActiveDataBean) simpleBean.getInfo();
                if (snapActiveDataBean.getRush() != null && snapActiveDataBean.getRush().size() > 0) {
                    data.addAll(snapActiveDataBean.getRush());
                }

                if (snapActiveDataBean.getComplete()!=null&&snapActiveDataBean.getComplete().size()>0){
                    data_complete.addAll(snapActiveDataBean.getComplete());
                }

                refresh_process();
                refresh_complete();
            } else {
                // On a non-zero code the server message is shown as a toast, and neither fragment
                // is refreshed.
                Toast.makeText(ApplicationUtil.getContext(), simpleBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * data holds the in-progress activities for SnapUpProcessFragment, and data_complete holds the
     * ended ones for SnapUpCompleteFragment. The same two list objects are cleared and refilled on
     * every reload rather than replaced.
     */
    List<SnapActiveBean>data=new ArrayList<>();
    List<SnapActiveBean>data_complete=new ArrayList<>();




    /**
     * Hands the in-progress list to its fragment, or does nothing if the fragment has not been
     * created.
     */
    private void refresh_process(){
        if (snapUpProcessFragment!=null){
            snapUpProcessFragment.refreshData(data);
        }
    }

    private void refresh_complete(){
        if (snapUpCompleteFragment!=null){
            snapUpCompleteFragment.refreshData(data_complete);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns here, whatever the request code.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only a RESULT_OK return from NewAddGoodsActivity (REQUEST_CODE) reloads
        // both lists; cancelled or other results leave them as they are.
        if(requestCode == REQUEST_CODE) {
            getData();
        }
    }


    private void checkAuthor(){
        try {
            JSONObject object=new JSONObject();
            // The verification request identifies the shop by shop_id from HUtils instead of by
            // the token used in getData.
            object.put("shop_id",HUtils.getShop_id());
            BstRequestClient.getInstance().postNoFilt(this, "shop/verify", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // code arrives as a string and is parsed to an int, so a non-numeric value
                        // throws and is caught below, leaving states unchanged. info is itself a
                        // JSON string and is parsed again before status is read from it.
                        if (Integer.parseInt(json.getString("code")) == 0) {
                            JSONObject info = new JSONObject(json.getString("info"));
                            states = info.getString("status");
                        } else {
                            // On a non-zero code the message is shown and states keeps its
                            // previous value, which is empty on first load.
                            toast(json.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
