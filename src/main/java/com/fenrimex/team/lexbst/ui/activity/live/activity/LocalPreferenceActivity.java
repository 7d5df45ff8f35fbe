/*
 * Shows a tabbed list of local goods with filters and a share button. On start it loads the
 * category tree from the server, builds one LocalPreferenceFragment per top category in a
 * ViewPager, and binds the pager to a MagicIndicator tab strip; share data is fetched by a
 * separate request. Choices from the filter view (sub-category, area, sort, price) and the keyword
 * box are pushed into the fragment on the current page, which is then refreshed. Area, sort and
 * price are also kept in fields, so switching pages copies them, with the keyword and that page's
 * category, into the newly selected fragment. The fragments, adapter and parentBeans lists stay
 * null until the category request succeeds.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.adapter.ColonyViewPagerAdapter;
import com.fenrimex.team.lexbst.ui.activity.colony.widget.ColonySelectView;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PreferredBean;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.LocalPreferenceFragment;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LocalPreferenceTypeSelectView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryAllBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryParentBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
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
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地优选
 */
public class LocalPreferenceActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filter bar that reports category, area, sort and price choices through OnTypeSelectListener
     * and receives the sub-categories of the current tab.
     */
    private LocalPreferenceTypeSelectView lptSv;
    private ShareView shareView;
    private ColonySelectView selectView;
    private MagicIndicator miType;
    /**
     * One list instance, cleared and refilled by selectTypeData and handed to the filter bar each
     * time.
     */
    private List<IndustryInBean> sonBeans = new ArrayList<>();
    /**
     * Full category tree from the category response; each entry holds its sub-categories, looked
     * up by id in selectTypeData.
     */
    private List<IndustryParentBean> parentBeans;
    /**
     * One fragment per top category, in the same order as the tabs, so a pager index is also an
     * index into this list.
     */
    private List<Fragment> fragments;
    private ViewPager vpLocal;
    private EditText edtKeyword;
    private ColonyViewPagerAdapter adapter;
    /**
     * Initial page index taken from the intent.
     */
    private int type;
    /**
     * Starts from the stored selected area, is replaced by the filter bar's area choice, and is
     * given to every fragment created in initVpData.
     */
    private String areaCode;
    private String areaName;
    /**
     * Province and city stay null until the user picks an area, and are passed as they are to each
     * page that gets selected.
     */
    private String mProvince;
    private String mCity;
    private String mSortId;
    private String mMin;
    private String mMax;
    //分享
    private String share_title;
    private String share_text;
    private String share_image;
    private String share_url;


    //type 为初始显示的页面下标，0 时不切换
    public static void getInstance(Context context,int type){
        Intent intent = new Intent(context,LocalPreferenceActivity.class);
        // Read back in beforeSetView, with 0 when the extra is absent.
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_local_preference;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        type = getIntent().getIntExtra("type",0);
        // Read before initView runs, because initView passes areaName to the filter bar as its
        // default.
        areaCode = HUtils.getLocAreacodeSelect();
        areaName = HUtils.getLocCitySelect();
        // initView must come first: initDialog hands the city picker to lptSv, which initView
        // assigns. The category response later relies on selectView from initDialog.
        initView();
        initDialog();
        initGroupData();
        getPreferredData();
    }

    private void initView(){
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_text)).setText("本地优选");
        findViewById(R.id.ll_more).setOnClickListener(this);
        lptSv = (LocalPreferenceTypeSelectView) findViewById(R.id.lpt_sv);
        miType = (MagicIndicator) findViewById(R.id.mi_type);
        edtKeyword = (EditText)findViewById(R.id.edt_keyword);
        edtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so each typed or deleted character refreshes the current
                // page with the new keyword.
                search(editable.toString().trim());
            }
        });
        findViewById(R.id.fl_type_more).setOnClickListener(this);
        vpLocal = (ViewPager)findViewById(R.id.vp_local_preference);
        lptSv.setDefaultArea(areaName);
        lptSv.setOnTypeSelectListener(new LocalPreferenceTypeSelectView.OnTypeSelectListener() {
            @Override
            public void onCid(String id) {
                // Until the categories have loaded there is no page to update, so the choice is
                // ignored.
                if (fragments == null || fragments.isEmpty()) return;
                int position = vpLocal.getCurrentItem();
                LocalPreferenceFragment fragment = (LocalPreferenceFragment) fragments.get(position);
                fragment.setCateId(id);
                fragment.refreshData();
            }

            @Override
            public void onArea(String province, String city, String code) {
                // Stored before the empty check, so an area chosen before the categories load
                // still reaches pages selected later and fragments created in initVpData.
                mProvince = province;
                mCity = city;
                areaCode = code;
                if (fragments == null || fragments.isEmpty()) return;
                int position = vpLocal.getCurrentItem();
                LocalPreferenceFragment fragment = (LocalPreferenceFragment) fragments.get(position);
                fragment.setAreaCode(province,city,code);
                fragment.refreshData();
            }

            @Override
            public void onDefault(String sortId) {
                // Kept so onPageSelected can apply the same sort to a newly selected page.
                mSortId = sortId;
                if (fragments == null || fragments.isEmpty()) return;
                int position = vpLocal.getCurrentItem();
                LocalPreferenceFragment fragment = (LocalPreferenceFragment) fragments.get(position);
                fragment.setSort(sortId);
                fragment.refreshData();
            }

            @Override
            public void onPrice(String min, String max) {
                // Kept so onPageSelected can apply the same price range to a newly selected page.
                mMin = min;
                mMax = max;
                if (fragments == null || fragments.isEmpty()) return;
                int position = vpLocal.getCurrentItem();
                LocalPreferenceFragment fragment = (LocalPreferenceFragment) fragments.get(position);
                fragment.setPrice(min,max);
                fragment.refreshData();
            }
        });
    }

    private void initDialog(){
        selectView = new ColonySelectView(this);
        selectView.setOnItemSelectListener(new ColonySelectView.OnItemSelectListener() {

            @Override
            public void onItemSelect(int position,IndustryInBean bean) {
                // The popup lists the same top categories that the pages were built from, so its
                // position maps directly to a page.
                vpLocal.setCurrentItem(position);
            }
        });
        CityPickerView cityPickerView = new CityPickerView();
        // The city picker is set up here and handed to the filter bar, which opens it for area
        // selection.
        cityPickerView.init(this);
        lptSv.setCityView(cityPickerView);
        shareView = new ShareView(this,null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                //分享
                if (!TextUtils.isEmpty(share_image)) {
                    shareView.showUrl_Img(share_url, share_title, share_text, share_image, shareView.SHARE_URL_IMG);
                }
                break;
            case R.id.fl_type_more:
                //更多分类弹窗
                showWindow();
                break;
        }
    }

    private void showWindow(){
        // selectView is already created in initDialog, so normally it is shown as it is.
        if (selectView == null){
            selectView = new ColonySelectView(this);
        }
        selectView.show();
    }

    //刷新数据 关键字
    private void search(String keyword){
        // With no fragments yet, for example before the categories load or when the list came back
        // empty, the keyword is dropped.
        int position = vpLocal.getCurrentItem();
        if (fragments != null && fragments.size() > 0){
            LocalPreferenceFragment fragment = (LocalPreferenceFragment) fragments.get(position);
            fragment.setKeyword(keyword);
            fragment.refreshData();
        }
    }


    //初始化vp
    private void initVpData(List<IndustryInBean> list) {
        fragments = new ArrayList<>();
        for (IndustryInBean bean : list) {
            // Each fragment starts with its category id and the area code current at this moment;
            // other filters reach it only when its page is selected.
            fragments.add(LocalPreferenceFragment.getInstance(bean.getId(),areaCode));
        }
        adapter = new ColonyViewPagerAdapter(getSupportFragmentManager(), fragments,list);
        // With the limit equal to the page count, the pager keeps every page alive instead of
        // destroying those away from the current one.
        vpLocal.setOffscreenPageLimit(list.size());
        vpLocal.setAdapter(adapter);
        // setCurrentItem needs the adapter in place, so it follows setAdapter; for example, type 2
        // opens the third category.
        if (type != 0){
            vpLocal.setCurrentItem(type);
        }
    }

    //初始化magic_indicator
    private void initMagicIndicator(final List<IndustryInBean> list) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 for a null list, so the tab strip then shows no titles.
                return list == null ? 0 : list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(list.get(index).getName());
                // Normal and selected sizes are both 16, so a selected tab differs only by colour.
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor
                        (LocalPreferenceActivity.this, R.color.color_text_gray));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor
                        (LocalPreferenceActivity.this, R.color.color_text_black));
                simplePagerTitleView.setNormalTextSize(16);
                simplePagerTitleView.setSelectedSize(16);
                simplePagerTitleView.setTypeFace(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab moves the pager, which in turn triggers onPageSelected
                        // below.
                        vpLocal.setCurrentItem(index);

                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY together with the fixed 14x6 dp size draws the indicator drawable at a
                // fixed size rather than stretching it to the title width.
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableHeight(UIUtil.dip2px(context,6));
                indicator.setDrawableWidth(UIUtil.dip2px(context,14));
                indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // An equal weight for every title makes the tabs share the strip width evenly.
                return 1.0f;
            }
        });
        miType.setNavigator(commonNavigator);
        // Registered after initVpData has already jumped to the start page, so that first jump
        // does not reach this listener; the final lines of this method handle the start page
        // instead.
        vpLocal.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the category popup's title and the filter bar's sub-categories in step
                // with the page now shown.
                selectView.setName(adapter.getPageTitle(position).toString());
                selectTypeData(adapter.getmList().get(position).getId());
                // Copies every current filter into the selected fragment, because filter callbacks
                // only ever update the page that was current at the time.
                LocalPreferenceFragment fragment = (LocalPreferenceFragment) fragments.get(position);
                fragment.setKeyword(edtKeyword.getText().toString().trim());
                fragment.setCateId(adapter.getmList().get(position).getId());
                fragment.setAreaCode(mProvince,mCity,areaCode);
                fragment.setSort(mSortId);
                fragment.setPrice(mMin,mMax);
                fragment.refreshData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Forwards the pager's scroll and selection events to the tab strip, so the indicator
        // follows swipes.
        ViewPagerHelper.bind(miType, vpLocal);
        // Sets up the popup title and sub-categories for the start page, which the page listener
        // did not see.
        int current = vpLocal.getCurrentItem();
        selectView.setName(adapter.getPageTitle(current).toString());
        selectTypeData(adapter.getmList().get(current).getId());
    }

    //当前分类下的子类型列表
    private void selectTypeData(String id) {
        // Cleared first, so the filter bar receives an empty list when parentBeans is not loaded
        // yet or no parent matches the id.
        sonBeans.clear();
        if (parentBeans != null && parentBeans.size() > 0) {
            for (IndustryParentBean bean : parentBeans) {
                // Every parent with a matching id adds its sub-categories, so duplicate ids would
                // merge their lists.
                if (bean.getId().equals(id)) {
                    List<IndustryInBean> son = bean.getSon();
                    sonBeans.addAll(son);
                }
            }
        }
        lptSv.setTypeData(sonBeans);
    }

    private void initGroupData(){
        try {
            // The progress shown here is closed in finish, which the callback interface provides
            // for the end of the request.
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token",HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "market/goods/cates_v1", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<IndustryAllBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response,
                                new TypeToken<BaseBean<IndustryAllBean>>() {}.getType());
                        if (baseBean.getCode() == 0){
                            // The check is on the full list, but the pages, tabs and popup are
                            // built from the top categories. When the list is empty no pages are
                            // created and the filter callbacks stay inert.
                            if (baseBean.getInfo().getList() != null && baseBean.getInfo().getList().size() > 0){
                                selectView.setData(baseBean.getInfo().getTop_cate());
                                parentBeans = baseBean.getInfo().getList();
                                // initVpData must run before initMagicIndicator, which reads the
                                // adapter and fragments it creates.
                                initVpData(baseBean.getInfo().getTop_cate());
                                initMagicIndicator(baseBean.getInfo().getTop_cate());
                            }
                        }else {
                            // A non-zero code only shows the server message; no pages are built.
                            toast(baseBean.getMessage());
                        }
                    }catch (Exception e){
                        // Parse errors are printed and swallowed, leaving the screen without
                        // pages.
                        e.printStackTrace();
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取分享数据
     */
    private void getPreferredData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Uses the stored selected area rather than the areaCode field, so an area picked in
            // the filter bar does not change the share data.
            jsonObject.put("area_code",HUtils.getLocAreacodeSelect());
            jsonObject.put("lng",HUtils.getLng());
            jsonObject.put("lat",HUtils.getLat());
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/index/index"
                    , jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try{
                        BaseBean<PreferredBean> preferredBaseBean = BstRequestClient.getInstance().getGson().fromJson(response,
                                new TypeToken<BaseBean<PreferredBean>>() {}.getType());
                        if (preferredBaseBean.getCode() == 0) {
                            // Only the share block of the response is used here; it fills the four
                            // fields read by the share button.
                            PreferredBean bean = preferredBaseBean.getInfo();
                            share_title = bean.getShare_data().getShare_title();
                            share_text = bean.getShare_data().getShare_desc();
                            share_image = bean.getShare_data().getShare_icon();
                            share_url = bean.getShare_data().getShare_link();
                        }else {
                            ToastUtil.showShortToast(preferredBaseBean.getMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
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
}
