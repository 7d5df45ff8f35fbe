/*
 * Lets the user pick either one of their info entries or one of their merchants, on two pager
 * tabs, and spend a broadcast card on it. The pager's page listener keeps position in step with
 * the shown tab, and each button action reads position to decide which fragment to ask for its
 * selected id. Confirming checks that a selection exists and asks again through a PromptView;
 * useCard then posts the choice with the number, area code and sku passed in the intent. A zero
 * response code leads to useSuccess, which notifies listeners over EventBus and moves on to
 * MyPropsActivity.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.EventToolsBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.fragment.MyBrandChoiceFragment;
import com.fenrimex.team.lexbst.ui.fragment.MyInfoChoiceFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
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
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.UseCardView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChoiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab titles. Index i names the fragment at mFagments index i, so both lists must be filled in
     * the same order.
     */
    private List<String> mTitles;
    /**
     * Pages in tab order: index 0 is the info fragment and index 1 the merchant fragment.
     * instantiateItem may swap in restored instances.
     */
    private ArrayList<Fragment> mFagments = new ArrayList<>();
    private ViewPager indent_vp;
    /**
     * Starts at 0 to match the pager's first page and changes only in onPageSelected.
     */
    private int position = 0;//选中tab
    private MyInfoChoiceFragment myInfoChoiceFragment = null;
    private MyBrandChoiceFragment myBrandChoiceFragment = null;
    /**
     * The number, area_code and add extras are copied into the useCard body as number, area_code
     * and sku. Each is null when the caller omitted it.
     */
    private String number = "";
    private String area_code = "";
    private Gson gson = new Gson();
    private String add = "";

    @Override
    protected void beforeSetView() {
        initView();
        initVp();
    }

    private void initView() {
        number = getIntent().getStringExtra("number");
        area_code = getIntent().getStringExtra("area_code");
        add = getIntent().getStringExtra("add");
        indent_vp = (ViewPager) findViewById(R.id.indent_vp);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("选择");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_cancer).setOnClickListener(this);
        findViewById(R.id.tv_sure_use).setOnClickListener(this);
        // Only page selection matters here. Swipes and tab clicks, which call setCurrentItem, both
        // end in onPageSelected, keeping position equal to the visible page.
        indent_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                position = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initVp() {
        mTitles = new ArrayList<>();
        mTitles.add("我的信息");
        mTitles.add("我的商户");
        myInfoChoiceFragment = new MyInfoChoiceFragment();
        myBrandChoiceFragment = new MyBrandChoiceFragment();

        mFagments.add(myInfoChoiceFragment);
        mFagments.add(myBrandChoiceFragment);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        indent_vp.setAdapter(myPagerAdapter);
        // With two pages, a limit of 1 keeps both fragments alive, so the fragment fields stay
        // usable whichever tab is shown.
        indent_vp.setOffscreenPageLimit(1);
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator1);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode with a weight of 1.0 per title splits the bar width evenly between the two
        // tabs.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitles == null ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(mTitles.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setSelectedColor(Color.parseColor("#416ce3"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        indent_vp.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the underline at the fixed 100dp width set below instead of
                // following the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 1));
                indicator.setLineWidth(UIUtil.dip2px(context, 100));
                indicator.setColors(Color.parseColor("#416ce3"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // underline and title colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, indent_vp);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Hands out the fragment instances made in initVp; instantiateItem points the activity's
         * fields at whichever instance the pager actually shows, restored ones included.
         */
        MyPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return mFagments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFagments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Updating the list entry too keeps getItem in agreement with the fields when the
            // FragmentManager returns an existing fragment instead of the one built in initVp.
            mFagments.set(position, fragment);
            if (position == 0) {
                myInfoChoiceFragment = (MyInfoChoiceFragment) fragment;
            } else if (position == 1) {
                myBrandChoiceFragment = (MyBrandChoiceFragment) fragment;
            }
            return fragment;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.tv_cancer) {// 取消使用
            if (position == 0) {
                canceInfo();
            } else if (position == 1) {
                canceBrand();
            }

        } else if (id == R.id.tv_sure_use) {// 使用
            if (position == 0) {
                if (TextUtils.isEmpty(myInfoChoiceFragment.getUseId())) {
                    toast("请选择需要使用的信息");
                    return;
                }
            } else if (position == 1) {
                if (TextUtils.isEmpty(myBrandChoiceFragment.getShop_id())) {
                    toast("请选择需要使用的商户");
                    return;
                }
            }

            showPrompt();

        }

    }

    /**
     * Only toasts when no info entry is selected; otherwise it hands over to the fragment's
     * refreshInfo.
     */
    private void canceInfo() {
        if (TextUtils.isEmpty(myInfoChoiceFragment.getUseId())) {
            toast("当前没有消息可以取消");
            return;
        }
        myInfoChoiceFragment.refreshInfo();

    }

    /**
     * Both use paths share useCard, which branches on position itself.
     */
    private void useInfo() {
        // 使用我的信息
        useCard();
    }

    /**
     * Same pattern as canceInfo, checking the merchant fragment's shop id and handing over to
     * refreshBrand.
     */
    private void canceBrand() {
        if (TextUtils.isEmpty(myBrandChoiceFragment.getShop_id())) {
            toast("当前没有商户可以取消");
            return;
        }
        myBrandChoiceFragment.refreshBrand();

    }


    private void useBrand() {
        useCard();
    }

    /**
     * Builds the body from the intent extras plus the login token. By position, it adds the
     * selected id with type "1" for info or "2" for a merchant. Any exception while building or
     * sending closes the progress here; otherwise the callback's finish closes it.
     */
    private void useCard() {

        try {
            showProgress();

            JSONObject parms = new JSONObject();

            parms.put("area_code", area_code);
            parms.put("number", number);
            parms.put("token", HUtils.getToken());

            if (position == 0) {
                parms.put("id", myInfoChoiceFragment.getUseId()); // 信息id
                parms.put("type", "1");     // 信息
                parms.put("sku", add);
            } else if (position == 1) {
                parms.put("id", myBrandChoiceFragment.getShop_id()); // 商户id
                parms.put("type", "2");     // 商户
                parms.put("sku", add);
            }



            // This request passes an empty signature string and puts the token in the body.
            BstRequestClient.getInstance().postNoFilt(this, "tool/useBroadcastCard", parms.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    // A zero code in the parsed RequestBean counts as success; any other code
                    // shows the server's message.
                    RequestBean bean = gson.fromJson(result, RequestBean.class);
                    if (bean.getCode() == 0) {
                        useSuccess();
                    } else {
                        toast(bean.getMessage());
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }

    }

    /**
     * The card is spent only after the user confirms in the PromptView. Its use callback rereads
     * position at that moment to choose the info or merchant path.
     */
    private void showPrompt() {
        PromptView mPromptView = new PromptView(this);

        mPromptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                if (position == 0) {
                    useInfo();
                }else if (position == 1) {
                    useBrand();
                }


            }
        });

        mPromptView.show();

    }

    /**
     * After the success dialog reports back, EventToolsBean(0) is posted to EventBus subscribers
     * before MyPropsActivity starts. This screen then finishes, so it does not stay on the back
     * stack.
     */
    private void useSuccess() {
        UseCardView mUseCardView = new UseCardView(this);

        mUseCardView.setSuccessCallBack(new UseCardView.SuccessCallBack() {
            @Override
            public void wakeSuccess() {
                EventBus.getDefault().post(new EventToolsBean(0));
                Intent intent = new Intent(ChoiceActivity.this, MyPropsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mUseCardView.show();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_choice;
    }
}
