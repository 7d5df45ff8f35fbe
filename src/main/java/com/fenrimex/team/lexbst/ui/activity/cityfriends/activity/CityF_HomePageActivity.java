/*
 * Hosts the three-tab city-friends screen, with a nearby tab, a chat tab and a third tab that is
 * either the user's own page or a page-creation form. beforeSetView binds the views and the share
 * dialog, then starts two requests. The info request reports is_create, and only its success
 * builds the fragments, pager and bottom indicator, so the third tab and its labels follow the
 * server's value. The share request fills the public share_* fields that the more button reads.
 * The activity finishes when a creation-success event arrives, and forwards activity results to
 * the creation fragment while that page is showing.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.bean.CityFriendsShareBean;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.fragment.CityFNearFriendsFragment;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.fragment.CityF_ChatFragment;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.fragment.CityF_CreatePersonPageFragment;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.fragment.CityF_MyFragment;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.ShareView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CityF_HomePageActivity extends BaseActivity implements View.OnClickListener {
    private MagicIndicator cityf_bm_magic;
    private ViewPager cityf_vp;
    private TextView message_my_tv;
    /**
     * Index-aligned with mTitles and filled only by initVp, so both stay empty until the info
     * request succeeds; the navigator's getCount then reports 0 tabs.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    private ShareView shareView;
    /**
     * Taken from the launching intent, and read only by initIndicator to decide whether to open on
     * the third page; the tab contents come from the server's is_create instead.
     */
    private String isCreate;
    private TextView title_text;
    private View tv_head,cl_content;
    /**
     * Kept so gotoMoreManOrGirl can reach the nearby tab; it is null until initVp runs.
     */
    private CityFNearFriendsFragment cityFNearListsFragment;
    /**
     * These four share fields are written by the share request and read by the more button; while
     * share_url is empty the button does nothing.
     */
    public String share_url;
    public String share_img;
    public String share_desc;
    public String share_title;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cityflists;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registration is needed for onMoonEvent to receive events, and onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        initDialog();
        // Both requests are asynchronous, so the views must already be bound before their
        // callbacks touch cityf_vp or the title views.
        getInitData();
        getShareData();
    }

    private void initView() {
        isCreate = getIntent().getStringExtra("isCreate");
        cityf_bm_magic = (MagicIndicator) findViewById(R.id.cityf_bm_magic);
        cityf_vp = (ViewPager) findViewById(R.id.cityf_vp);
        message_my_tv = (TextView) findViewById(R.id.message_my_tv);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        title_text=(TextView)findViewById(R.id.title_text);
        title_text.setText("同城交友");
        cl_content= findViewById(R.id.cl_content);
        tv_head= findViewById(R.id.tv_head);
    }

    /**
     * Builds the pages in a fixed order (nearby, chat, then a third page chosen by isCreate) and
     * keeps mTitles at the same indexes, then wires the header styling and the indicator.
     */
    private void initVp(final String isCreate) {
        mTitles.add("附近");
        mTitles.add("聊天");
        CityF_ChatFragment cityF_chatFragment;
        CityF_MyFragment cityF_myFragment;
        CityF_CreatePersonPageFragment cityF_createPersonPageFragment;

        // All four fragments are obtained, but only three are added to the pager, depending on
        // isCreate.
        cityFNearListsFragment = CityFNearFriendsFragment.getInstance();
        cityF_chatFragment = CityF_ChatFragment.getInstance();
        cityF_createPersonPageFragment= CityF_CreatePersonPageFragment.getInstance();
        cityF_myFragment = CityF_MyFragment.getInstance();

        mFragments.add(cityFNearListsFragment);
        mFragments.add(cityF_chatFragment);

//        "1" :创建过 其他:没创建过
        if( "1".equals(isCreate)){
            mFragments.add(cityF_myFragment);
            mTitles.add("我的主页");
        }else{
            mFragments.add(cityF_createPersonPageFragment);
            mTitles.add("创建主页");
        }

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        cityf_vp.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every fragment attached, so switching tabs does not
        // recreate them.
        cityf_vp.setOffscreenPageLimit(3);
        cityf_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position==0){
                    title_text.setText("同城交友");
                    cl_content.setBackgroundColor(ContextCompat.getColor(CityF_HomePageActivity.this, R.color.color_button_un_select));
                    tv_head.setBackgroundResource(R.drawable.icon_city_friends_head);
                }else if (position==1){
                    title_text.setText("同城聊聊");
                    cl_content.setBackgroundColor(ContextCompat.getColor(CityF_HomePageActivity.this, R.color.color_button_un_select));
                    tv_head.setBackgroundResource(R.drawable.icon_city_friends_head);
                }else {
                    title_text.setText("个人主页");
                    cl_content.setBackgroundColor(ContextCompat.getColor(CityF_HomePageActivity.this, R.color.white));
                    tv_head.setBackgroundResource(R.drawable.icon_city_friends_center_head);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initIndicator(isCreate);
    }

    private void initIndicator(final String isCreate) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count tracks the pager's fragment list, so each page gets exactly one
                // title view.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                return getIndicatorTitle(context, index, isCreate);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No underline indicator is drawn; each title view shows selection through its own
                // icon and text color.
                return null;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        cityf_bm_magic.setNavigator(commonNavigator);
        // Binding makes pager scrolling and selection drive the navigator's onSelected, onLeave
        // and onEnter callbacks on each title.
        ViewPagerHelper.bind(cityf_bm_magic, cityf_vp);

        // Opens on the third page only when the intent extra was "1", whatever value the server
        // returned.
        if ("1".equals(this.isCreate)) {
            cityf_vp.setCurrentItem(2);
        }

    }


    /**
     * Inflates one bottom tab and attaches the callbacks that swap its icon between pressed and
     * normal drawables, change its text color, and scale the icon during swipes.
     */
    private CommonPagerTitleView getIndicatorTitle(final Context context, final int index, String isCreate) {
        final CommonPagerTitleView title = new CommonPagerTitleView(context);
        title.setContentView(R.layout.title_indicator_cityf);
        final ImageView title_iv = (ImageView) title.findViewById(R.id.title_iv);
        final TextView title_tv = (TextView) title.findViewById(R.id.title_tv);
        title.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int index, int totalCount) {
                if (index == 0) {
                    title_iv.setImageResource(R.drawable.cityf_flists_bottom_navi_pre);
                } else if (index == 1) {
                    title_iv.setImageResource(R.drawable.cityf_flists_bottom_chat_pre);
                } else if (index == 2){
                    title_iv.setImageResource(R.drawable.cityf_flists_bottom_person_pre);
                }
                title_tv.setTextColor(Color.parseColor("#416ce3"));
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                if (index == 0) {
                    title_iv.setImageResource(R.drawable.cityf_flists_bottom_navi_normal);
                } else if (index == 1) {
                    title_iv.setImageResource(R.drawable.cityf_flists_bottom_chat_normal);
                } else if (index == 2) {
                    title_iv.setImageResource(R.drawable.cityf_flists_bottom_person_normal);
                }
                title_tv.setTextColor(Color.parseColor("#999999"));
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                // Shrinks the icon linearly from 0.9 to 0.8 as the tab is left; for example,
                // leavePercent 0.5 gives 0.9 - 0.05 = 0.85.
                title_iv.setScaleX(0.9f + (0.8f - 0.9f) * leavePercent);
                title_iv.setScaleY(0.9f + (0.8f - 0.9f) * leavePercent);

            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                // Grows the icon back from 0.8 to 0.9 as the tab is entered; enterPercent 0.5
                // gives 0.85.
                title_iv.setScaleX(0.8f + (0.9f - 0.8f) * enterPercent);
                title_iv.setScaleY(0.8f + (0.9f - 0.8f) * enterPercent);

            }
        });
        if (index == 0) {
            title_tv.setText("附近");
        } else if (index == 1) {
            title_tv.setText("聊天");
        } else if( index == 2){
            // This isCreate is the server value passed down from initVp, so the label matches the
            // fragment placed at index 2.
            if ("1".equals(isCreate)) {
                title_tv.setText("我的主页");
            } else {
                title_tv.setText("创建主页");
            }
        }

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the index captured when the title was built, so tapping a tab selects the
                // page at that position.
                cityf_vp.setCurrentItem(index);
            }
        });
        return title;
    }

    private void initDialog() {
        // shareBack is a field initializer, and field initializers run during construction, so it
        // is already non-null when beforeSetView calls this.
        shareView = new ShareView(this, shareBack);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                if (shareView == null) {
                    shareView = new ShareView(this, shareBack);
                }
                // share_url stays empty until the share request returns code 0 with a link, so an
                // early tap silently does nothing.
                if (TextUtils.isEmpty(share_url)) {
                    return;
                }else{
                    shareView.showUrl_Img(share_url, share_title, share_desc, share_img, shareView.SHARE_URL_IMG);
                }

                break;

        }
    }


    //分享的回调
    private ShareBack shareBack = new ShareBack() {

        @Override
        public void shareSuccess(int channel) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int channel) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int channel) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * Posts the user token to the share endpoint. On code 0 it copies title, content, image and
     * link into the share fields, and on any other code it shows the server message. A transport
     * failure is ignored, and finish closes the progress dialog.
     */
    private void getShareData() {
        try {
            JSONObject objects = new JSONObject();
            objects.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "coupling/shares", objects.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Any parse problem, including a missing share object that makes
                        // getShare() return null, lands in the catch and leaves the share fields
                        // unchanged.
                        CityFriendsShareBean bean = BstRequestClient.getInstance().getGson().fromJson(response, CityFriendsShareBean.class);
                        if (bean.getCode() == 0) {
                            share_title = bean.getShare().getTitle();
                            share_desc = bean.getShare().getContent();
                            share_img = bean.getShare().getImage();
                            share_url = bean.getShare().getLink();
                        } else {
                            toast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //01.校验是否是创建主页面
    private void getInitData() {
        try {
            // Both requests close the progress dialog in finish, so it disappears when the first
            // of them completes.
            showProgress();
            JSONObject objects = new JSONObject();
            objects.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "couple/couple/info", objects.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        if ("0".equals(jobj.getString("code"))) {
                            JSONObject jsonObject = jobj.getJSONObject("info");
                            String is_create = jsonObject.getString("is_create");
                            // This is the only place the pager and indicator are built; if it is
                            // never reached, the screen keeps its header but has no tabs.
                            initVp(is_create);
                        }else{
                            toast(jobj.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Covers a missing "code", "info" or "is_create" key as well as malformed
                        // JSON, because the org.json getters throw for absent keys.
                        toast("加载失败");
                    }
                }
                @Override
                public void failed(Exception e) {
                    toast("加载失败");
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        // The creation-success event closes this screen; any other EventConfig value is ignored.
        if (eventConfig == EventConfig.CP_CREATE_SUC) {
            finish();
        }
    }

    /**
     * Switches to the nearby page and then asks that fragment to show more men when sex is "1", or
     * more women for any other value, including null. It does nothing beyond the page switch if
     * the pager was never built.
     */
    public void gotoMoreManOrGirl(String sex) {
        cityf_vp.setCurrentItem(0);
        if (cityFNearListsFragment != null) {
            if ("1".equals(sex)) {
                cityFNearListsFragment.gotoMoreMan();
            } else {
                cityFNearListsFragment.gotoMoreGirl();
            }
        }

    }

    /**
     * Drives the unread badge: a count of 0 or less hides it, 5 shows "5", and 150 is capped to
     * "99+".
     */
    public void setMessageUnread(long unreadCount) {
        if (unreadCount > 0) {
            message_my_tv.setVisibility(View.VISIBLE);
            if (unreadCount > 99) {
                message_my_tv.setText("99+");
            } else {
                message_my_tv.setText(unreadCount + "");
            }

        } else {
            message_my_tv.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The size check matters because getCurrentItem returns 0 on an empty pager, and
        // mFragments.get(0) would then throw. The result is forwarded only when the visible page
        // is the creation form.
        int currentIndex=cityf_vp.getCurrentItem();
        if(null!= mFragments && mFragments.size()>0 && mFragments.get(currentIndex) instanceof CityF_CreatePersonPageFragment) {
            ((CityF_CreatePersonPageFragment) mFragments.get(currentIndex)).onActivityResult(requestCode, resultCode, data);
        }
    }
}
