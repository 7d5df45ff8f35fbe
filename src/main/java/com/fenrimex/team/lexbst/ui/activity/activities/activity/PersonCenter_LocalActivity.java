/*
 * Builds a screen for nearby activities with three parts: a profile header filled from the
 * "local/activitys/lists" request, a banner carousel, and four list fragments in a ViewPager with
 * a tab indicator bound to it. beforeSetView looks up the views, builds the tabs and the share
 * dialog, then starts the banner and header requests, whose callbacks fill the views and the share
 * fields. Picking a city stores the area code and name in shared preferences, posts an event and
 * reloads the header and every fragment. The activity is registered with EventBus in beforeSetView
 * and unregistered in onDestroy, and login or activity events reload the header. Collapsing the
 * app bar fades in a white background behind the search bar and tabs.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.SelectCityActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.LocalAcListFragment;
import com.fenrimex.team.lexbst.ui.activity.activities.model.Personcenter_LocalAcBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerImageBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerInfoBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.BstUnifyReq;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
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
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.BstAdvertiseLinkUtils;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageHomeLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.mybanner.transformer.ScaleInTransformer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PersonCenter_LocalActivity extends BaseActivity  implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {


    private MagicIndicator magic_indicator;
    private ViewPager ac_vp;
    private Banner ac_banner;
    private View search_bar_head;



    /**
     * Order matters here: initView must run first because initMagic, setInfo and the listeners all
     * use the views it finds. The share dialog is also created before any response can store share
     * data.
     */
    @Override
    protected void beforeSetView() {
        //状态栏使用深色字体
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // This registration is paired with the unregister call in onDestroy, and it lets
        // onMoonEvent receive events while the screen exists.
        EventBus.getDefault().register(this);

        initView();
        initMagic();
        initShare();
        getBanner();

        getInfo();
    }


    private void initView() {

        magic_indicator = findViewById(R.id.magic_indicator);
        ac_vp = findViewById(R.id.ac_vp);
        ac_banner = findViewById(R.id.ac_banner);
        search_bar_head = findViewById(R.id.search_bar_head);

        // These header fields are declared further down with the share fields. setInfo writes to
        // them, so they must be found before getInfo's response arrives.
        tv_location_area = findViewById(R.id.tv_location_area);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_level = findViewById(R.id.tv_user_level);
        tv_my_num = findViewById(R.id.tv_my_num);
        civ_avatar = findViewById(R.id.civ_avatar);


        tv_join_num = findViewById(R.id.tv_join_num);
        tv_collect_num = findViewById(R.id.tv_collect_num);

        findViewById(R.id.ll_my).setOnClickListener(this);
        findViewById(R.id.ll_join).setOnClickListener(this);
        findViewById(R.id.ll_collect).setOnClickListener(this);
        findViewById(R.id.my_message).setOnClickListener(this);
        findViewById(R.id.tv_release).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);


        findViewById(R.id.tv_location_area).setOnClickListener(this);
        civ_avatar.setOnClickListener(this);
        // Each scroll of the collapsing bar calls onOffsetChanged, which fades the header and tab
        // backgrounds.
        AppBarLayout appBarLayout = findViewById(R.id.ac_appbar);
        appBarLayout.addOnOffsetChangedListener(this);
    }






    /**
     * Holds one LocalAcListFragment per tab, in tab order. refreshAllData casts every entry to
     * that type, so nothing else may be added here.
     */
    private List<Fragment> mFragments;

    private void initMagic() {
        List<String> mCateTitles = new ArrayList<>();
        mFragments = new ArrayList<>();

        // The position of each title sets its page index. The fragment for index i is created with
        // i+1, so the four tabs receive 1 to 4.
        mCateTitles.add("距离最近");
        mCateTitles.add("最新发布");
        mCateTitles.add("热度最高");
        mCateTitles.add("最快开始");
        for (int i = 0; i < mCateTitles.size(); i++) {
            LocalAcListFragment fragment = LocalAcListFragment.getInstance(i+1);
            mFragments.add(fragment);
        }

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mCateTitles);
        // Setting the limit to the page count (4) lets the ViewPager keep all four fragments alive
        // instead of destroying the distant ones while swiping.
        ac_vp.setOffscreenPageLimit(mCateTitles.size());
        ac_vp.setAdapter(adapter);
        initTab(mCateTitles);

    }




    private void initTab(List<String> mCateTitles) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // In adjust mode the titles share the indicator width. Because getTitleWeight returns 1
        // for each title, every tab gets an equal quarter.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mCateTitles == null ? 0 : mCateTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mCateTitles.get(index));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(PersonCenter_LocalActivity.this,R.color.color_text_black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(PersonCenter_LocalActivity.this,R.color.themecolordark));
                simplePagerTitleView.setNormalTextSize(15);
                simplePagerTitleView.setSelectedSize(15);
                simplePagerTitleView.setTypeFace(true);

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the value captured when this title view was built, so a tap
                        // jumps straight to that page. bind below then moves the indicator to
                        // match.
                        ac_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // In exact mode the indicator drawable is drawn at a fixed 14dp by 6dp under the
                // selected title, instead of being sized to the text.
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableHeight(UIUtil.dip2px(context,6));
                indicator.setDrawableWidth(UIUtil.dip2px(context,14));
                indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return indicator;
            }
            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        // Links page scrolling to the navigator so that swiping the pager also moves the selected
        // tab and the indicator.
        ViewPagerHelper.bind(magic_indicator, ac_vp);

    }


    private TextView tv_location_area;
    private TextView tv_user_name;
    private TextView tv_user_level;
    private TextView tv_my_num;
    private TextView tv_join_num;
    private TextView tv_collect_num;

    private CircleImageView civ_avatar;


    private ShareView shareView;
    /**
     * These share fields stay null until setInfo receives a response with code 0. Until then, the
     * ll_more click returns without showing the share view.
     */
    private String shareTitle;
    private String shareDes;
    private String shareURL;
    private String sharePic;

    private void initShare(){
        shareView = new ShareView(this, null);
    }



    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The fraction is |verticalOffset| / totalScrollRange, which is 0 when the bar is fully
        // expanded and 1 when it is fully collapsed. For example, with a range of 300 and an
        // offset of -150 the fraction is 0.5, so the white alpha becomes (int)(255*0.5) = 127.
        search_bar_head.setBackgroundColor(changeAlpha(getResources().getColor(R.color.white),Math.abs(verticalOffset *1.0f)/appBarLayout.getTotalScrollRange()));
        magic_indicator.setBackgroundColor(changeAlpha(getResources().getColor(R.color.white),Math.abs(verticalOffset *1.0f)/appBarLayout.getTotalScrollRange()));

    }

    /**
     * Keeps the red, green and blue channels of color and scales only its alpha by fraction. The
     * int cast truncates, and callers pass a value between 0 and 1.
     */
    public int changeAlpha(int color, float fraction){
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int)(Color.alpha(color) * fraction);
        return Color.argb(alpha,red,green,blue);
    }

    /**
     * onActivityResult matches this request code to handle the city picker's result.
     */
    private final int SELECTCITY_CODE = 100;
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.tv_location_area:
                intent = new Intent(this, SelectCityActivity.class);
                startActivityForResult(intent,SELECTCITY_CODE);
                break;
            case R.id.civ_avatar:
                intent = new Intent(this, PersonCenterActivity.class);
                // The user mid is turned into a string by concatenation with "", and type is sent
                // as the string "1".
                intent.putExtra("mid",""+HUtils.getUserMid());
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.my_message:
                // Each login-gated entry shows the login view and returns without opening anything
                // when no user is logged in.
                if (!HUtils.isLogin()){
                   LoginView.showLoginView(this);
                   return;
                }
                startActivity(new Intent(this, AcMyMessageActivity.class));
                break;
            case R.id.tv_release:
                if (!HUtils.isLogin()){
                    LoginView.showLoginView(this);
                    return;
                }
                startActivity(new Intent(this,PromotionalActivitiesActivity.class));

                break;
            case R.id.ll_more:
                // Sharing happens only after a successful getInfo response has stored a URL. The
                // title, description and picture are passed exactly as that response gave them.
                if (TextUtils.isEmpty(shareURL)){
                    return;
                }
                shareView.showUrl_Img(shareURL,shareTitle,shareDes,sharePic,shareView.SHARE_URL_IMG);
                break;
            case R.id.ll_my:
                if (!HUtils.isLogin()){
                    LoginView.showLoginView(this);
                    return;
                }
                intent = new Intent(this, AcMyacActivity.class);
                // The same activity serves the three entries ll_my, ll_join and ll_collect. Only
                // this title extra tells them apart.
                intent.putExtra("title","我的活动");
                startActivity(intent);
                break;
            case R.id.ll_join:
                if (!HUtils.isLogin()){
                    LoginView.showLoginView(this);
                    return;
                }
                intent = new Intent(this, AcMyacActivity.class);
                intent.putExtra("title","参与活动");
                startActivity(intent);
                break;
            case R.id.ll_collect:
                if (!HUtils.isLogin()){
                    LoginView.showLoginView(this);
                    return;
                }
                intent = new Intent(this, AcMyacActivity.class);
                intent.putExtra("title","活动收藏");
                startActivity(intent);
                break;
        }
    }


    /**
     * Reloads the header and tells every tab fragment to reload, so the whole screen follows a new
     * area selection. With an empty list only the header request runs.
     */
    private void refreshAllData() {
        getInfo();
        if (mFragments.size() > 0){
            for (Fragment fragment : mFragments){
                ((LocalAcListFragment) fragment ).refresh();
            }
        }
    }


    /**
     * Posts token, the selected area code, page 1 and type 1. A successful response goes to
     * setInfo. The failed and finish callbacks are empty, so after an error the header keeps its
     * previous values. A JSON build error is caught and printed, and no request is sent.
     */
    private void getInfo(){
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code",HUtils.getLocAreacodeSelect());
            jsonObject.put("page",1);
            jsonObject.put("type",1);

            BstRequestClient.getInstance().postNoFilt(this,
                    "local/activitys/lists", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            setInfo(response);
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {

                        }
                    });


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Fills the header only when code is 0. The avatar, city and user name come from HUtils rather
     * than from the response, while the level, counts and share data come from the response. If a
     * nested object is missing, the resulting exception is caught and printed, and the views after
     * that point keep their old values.
     */
    private void setInfo(String response){
        try {
            Personcenter_LocalAcBean bean = BstRequestClient.getInstance().getGson().fromJson(response,Personcenter_LocalAcBean.class);

            if (bean.getCode() == 0){
                ImageUtil.loadHeadImage(ApplicationUtil.getContext(),HUtils.getUsetHead(),civ_avatar);
                tv_location_area.setText(HUtils.getLocCitySelect());
                tv_user_name.setText(HUtils.getUserName());
                tv_user_level.setText(bean.getInfo().getHead().getPersonal().getTitle());
                tv_my_num.setText(bean.getInfo().getHead().getMy());

                shareTitle = bean.getShare().getShareTitle();
                shareDes = bean.getShare().getShareDes();
                shareURL = bean.getShare().getShareURL();
                sharePic = bean.getShare().getSharePic();

                tv_join_num.setText(bean.getInfo().getHead().getTake());
                tv_collect_num.setText(bean.getInfo().getHead().getFollow());

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for the banner of the selected area, passing "5" and "0" as given. Only a success
     * callback is handled, and it forwards the raw response to setBannerData.
     */
    private void getBanner(){
        try {
            BstUnifyReq bstUnifyReq = new BstUnifyReq();
            bstUnifyReq.getBanner(HUtils.getLocAreacodeSelect(),
                    "5",
                    "0",
                    new BstUnifyReq.BstGetUnifyOnresponse() {
                        @Override
                        public void success(String response) {
                            setBannerData(response);

                        }

                        @Override
                        public void finish() {

                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setBannerData(String res){
        try {
            // The first parse reads only the code, without a generic type. The typed TypeToken
            // parse below runs only on success, so error responses are never deserialized into
            // HomeBannerInfoBean.
            BaseBean  plainBean = BstRequestClient.getInstance().getGson().fromJson(res,BaseBean.class);
            if (plainBean.getCode() == 0){
                //没有错误才解析数据
                BaseBean<HomeBannerInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(
                        res, new TypeToken<BaseBean<HomeBannerInfoBean>>(){}.getType());

                HomeBannerInfoBean bean =  baseBean.getInfo();
                List<HomeBannerImageBean> list = bean.getData().getImages();
                // If the image list is null or empty, setBanner is never called and the banner is
                // not configured or started.
                if (list != null && list.size() >0){
                    // URLs are added in list order, so a banner position is the same index into
                    // data that the click handler uses.
                    List<String> images = new ArrayList<>();
                    for (HomeBannerImageBean banner : list){
                        images.add(banner.getImg());
                    }
                    setBanner(images,list);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Configures the banner with rounded images, the shared delay from Consts and the page
     * margins, then starts it. strings and data must be the same length and order, because clicks
     * index data by the displayed position.
     */
    private void setBanner(List<String> strings, final List<HomeBannerImageBean> data) {
        ac_banner
                .setImages(strings)
                .setImageLoader(new GlideImageHomeLoader())
                .setImageRound(true)
                .setDelayTime(Consts.bannerDelayTime)
                .setPagerMargin(UIUtil.dip2px(this,20),UIUtil.dip2px(this,10))
                .setBannerAnimation(new ScaleInTransformer())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The type and info of the clicked item are passed unchanged to
                        // BstAdvertiseLinkUtils, which decides where the tap leads.
                        String type = data.get(position).getType();
                        String info = data.get(position).getInfo();

                        BstAdvertiseLinkUtils.getInstance().skipAdvertise(PersonCenter_LocalActivity.this,type,info);
                    }
                })
                .start();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_personcenter_localactivity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the event subscription started in beforeSetView, so this activity no longer
        // receives events after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are delivered on the main thread. Both ACTIVITY_CODE and ACCOUNTLOGINSUCC reload only
     * the header, not the fragment lists, and every other EventConfig value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig moonEvent) {

        switch (moonEvent){
            case  ACTIVITY_CODE:
            case  ACCOUNTLOGINSUCC://账号登录
                getInfo();
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example from a picker closed without a choice, ends handling here.
        // resultCode is not checked.
        if (data == null) return;
        switch (requestCode) {
            case SELECTCITY_CODE:

                String areacode = data.getStringExtra("area_code");
                String name = data.getStringExtra("area_name");
                // Both the code and the name must be non-empty. They are saved first, then an
                // EventBean(0) is posted to other subscribers, and only then are the header and
                // all fragments reloaded.
                if (!TextUtils.isEmpty(areacode) && !TextUtils.isEmpty(name)) {
                    SharedPrefHelper.putString(ApplicationUtil.getContext(),"area_code_loc_select", areacode);
                    SharedPrefHelper.putString(ApplicationUtil.getContext(),"city_loc_select", name);

                    EventBus.getDefault().post(new EventBean(0));

                    refreshAllData();
                }
                break;

        }

    }


}
