/*
 * Hosts a three-tab list of city friends (all, male, female) above a sign-up button. init finds
 * the views, then builds the pager pages, then the tab strip, in that order, because the strip
 * reads the title and fragment lists that initVp fills and both need the views first. Tabs and
 * pager are bound both ways: a title tap moves the pager, and pager scrolls move the indicator.
 * The sign-up button posts the user's id and token to Coupling/isEnroll and opens one of the
 * coupling screens chosen by the returned code, with a progress dialog shown while the request
 * runs.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.CPEnterActivity;
import com.fenrimex.team.lexbst.ui.activity.CPEnterSuccessActivity;
import com.fenrimex.team.lexbst.ui.activity.CPPairFailActivity;
import com.fenrimex.team.lexbst.ui.activity.CPPairSucActivity;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CityFNearFriendsFragment extends BaseFragment implements View.OnClickListener {


    private MagicIndicator cityf_magic;
    private ViewPager cityf_list_vp;
    /**
     * mFragments and mTitles are parallel lists; the entry at each index of one belongs to the
     * same tab as the entry at that index of the other, and both the pager adapter and the tab
     * strip read them.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    public CityFNearFriendsFragment() {

    }

    public static CityFNearFriendsFragment getInstance() {
        return new CityFNearFriendsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cityf_nearlist;
    }

    @Override
    public void init(View view) {
        initView(view);
        initVp();
        initMagicIndicator();
    }

    private void initView(View view) {
        cityf_magic = view.findViewById(R.id.cityf_magic);
        cityf_list_vp = view.findViewById(R.id.cityf_list_vp);
        view.findViewById(R.id.tv_sign_up).setOnClickListener(this);
    }

    private void initVp() {
        mTitles.add("全部");
        mTitles.add("男生");
        mTitles.add("女生");
        // Loop index 1..3 maps to tabs 0..2. The list type passed is "3" for 全部, "1" for 男生 and
        // "2" for 女生; "1" and "2" are the same codes the list adapters test for man and woman.
        for (int i = 1; i < 4; i++) {
            Fragment fragment = null;
            if (i == 1) {
                fragment = CityFriendsListFragment.getInstance("3");
            } else if (i == 2) {
                fragment = CityFriendsListFragment.getInstance("1");
            } else {
                fragment = CityFriendsListFragment.getInstance("2");
            }
            mFragments.add(fragment);
        }

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        cityf_list_vp.setAdapter(myViewPagerAdapter);
        // A limit of 3 is more than the two neighbours any page can have among three pages, so all
        // three list fragments stay attached once created and keep their loaded lists across tab
        // switches.
        cityf_list_vp.setOffscreenPageLimit(3);
    }

    private void initMagicIndicator() {

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mFragments, so it matches the pager's page count as long
                // as initVp ran first.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title scales and changes colour between #999999 and #416CE3 as the pager
                // scrolls toward or away from its page.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#416CE3"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final so the listener can capture it; tapping a title selects
                        // the page at the same position.
                        cityf_list_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the line at the fixed 20dp width set below instead of the
                // title's width; it is 4dp tall with 2dp rounded corners, in the selected-title
                // blue.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 20));
                linePagerIndicator.setColors(Color.parseColor("#416CE3"));
                return linePagerIndicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        cityf_magic.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to cityf_magic; without it the
        // indicator would not follow swipes.
        ViewPagerHelper.bind(cityf_magic, cityf_list_vp);
    }

    /**
     * Indexes 1 and 2 are the 男生 and 女生 tabs built in initVp; the hosting screen uses them to jump
     * to a filtered list, and they need init to have set cityf_list_vp.
     */
    public void gotoMoreMan() {
        cityf_list_vp.setCurrentItem(1);
    }
    public void gotoMoreGirl() {
        cityf_list_vp.setCurrentItem(2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the sign-up view registers this fragment as its click listener, so no other id
            // reaches this switch.
            case R.id.tv_sign_up://报名
                getCpData();
                break;
        }
    }

    private void getCpData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m_id", HUtils.getUserMid());
            jsonObject.put("token", HUtils.getToken());

            // The same m_id and token go into the JSON body and into a key-sorted TreeMap. The map
            // is passed to JsonEncryption.getMd5Str, and its result is sent with the body, so the
            // two sets of values must stay the same.
            TreeMap<String, String> keyMap = new TreeMap<>();
            keyMap.put("m_id", HUtils.getUserMid());
            keyMap.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "Coupling/isEnroll", jsonObject.toString(), JsonEncryption.getMd5Str(keyMap), new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String body) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        String code = jsonObject.getString("code");
                        // "1" opens CPEnterActivity with the raw body in cpenter_res, "2" opens
                        // CPEnterSuccessActivity, "3" CPPairSucActivity, "4" CPPairFailActivity,
                        // and any other code opens CPEnterActivity without the body. For example,
                        // {"code":"3"} opens the pair-success screen. A body that is not JSON or
                        // has no code throws, is printed, and opens nothing.
                        switch (code) {
                            case "1":
                                Intent intent = new Intent(mContext, CPEnterActivity.class);
                                intent.putExtra("cpenter_res", body);
                                startActivity(intent);
                                break;
                            case "2":
                                startActivity(new Intent(mContext, CPEnterSuccessActivity.class));
                                break;
                            case "3":
                                startActivity(new Intent(mContext, CPPairSucActivity.class));
                                break;
                            case "4":
                                startActivity(new Intent(mContext, CPPairFailActivity.class));
                                break;
                            default:
                                startActivity(new Intent(mContext, CPEnterActivity.class));
                                break;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void finish() {
                    // Closes the progress dialog that getCpData opened before building the
                    // request.
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // If the body cannot be built, the request is not sent, so the dialog is closed here
            // instead of in finish().
            Toast.makeText(mContext, "信息异常", Toast.LENGTH_SHORT).show();
            closeProgress();
        }

    }

}
