/*
 * Shows a three-tab screen of local preferred goods, where each tab is a
 * ZTKLocalPreferenceFragment created with its index and placed in a ViewPager that is linked to a
 * MagicIndicator tab strip. The keyword box, the sort popup and the sale-count and newest buttons
 * each act only on the fragment that is currently shown: they call setKeyword or setSort and then
 * refresh. beforeSetView sets things up in a fixed order: views, then pager and tabs, then popup
 * and share view, then a network request. That request fills the share fields that the "more"
 * button later uses.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.ZTKViewPagerAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PreferredBean;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.ZTKLocalPreferenceFragment;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ZTKRecommendPop;
import com.fenrimex.team.lexbst.ui.activity.search.bean.InfoSelectBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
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
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZTKLocalPreferenceActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator miType;
    private ViewPager vpLocal;
    private String share_title, share_text, share_image, share_url;

    /**
     * Opens this screen. The "type" extra is the index of the tab to show first, so 1 opens the
     * 9.9 tab and 2 opens the 19.9 tab.
     */
    public static void getInstance(Context context, int type) {
        Intent intent = new Intent(context, ZTKLocalPreferenceActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Defaults to 0, which leaves the pager on its first tab.
        int type = getIntent().getIntExtra("type", 0);
        // initView must run first because it assigns miType, vpLocal, tv_recommend and
        // iv_recommend, and initTitle and initDialog use those fields.
        initView();
        initTitle();
        initDialog();
        getPreferredData();
        // This call comes after initTitle has set the adapter, so the requested page exists. Type
        // 0 is skipped because the pager already starts on page 0.
        if (type != 0) {
            vpLocal.setCurrentItem(type);
        }
    }

    private void initDialog() {
        initInfoBean();
        // The popup gets the sort options. Its callback writes the chosen label into tv_recommend
        // and re-sorts the current page with that option's key.
        sortPopup = new ZTKRecommendPop(this);
        sortPopup.SetData(releaseSortModelBeans);
        sortPopup.setCallBackTop(new ZTKRecommendPop.CallBackTop() {
            @Override
            public void getTopContent(String name, String orderby) {
                tv_recommend.setText(name);
                sort(orderby);
            }
        });
        // Closing the popup disables both recommend views again, undoing the enable that the
        // recommend click set before showing it.
        sortPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_recommend.setEnabled(false);
                iv_recommend.setEnabled(false);
            }
        });
        // The share view is created once here and reused by the "more" button.
        shareView = new ShareView(this, null);
    }

    /**
     * Field initializers run when the activity is constructed, so this list is non-null before
     * beforeSetView. initInfoBean appends to it and does not clear it.
     */
    private final List<InfoSelectBean> releaseSortModelBeans = new ArrayList<>();

    private void initInfoBean() {
        // Each entry pairs a display label with the key that sort passes to the fragment as
        // orderby.
        InfoSelectBean model1 = new InfoSelectBean("优选", "new");
        InfoSelectBean model3 = new InfoSelectBean("价格升序", "price_asc");
        InfoSelectBean model4 = new InfoSelectBean("价格降序", "price_desc");
        releaseSortModelBeans.add(model1);
        releaseSortModelBeans.add(model3);
        releaseSortModelBeans.add(model4);
    }

    /**
     * The number of titles sets both the number of pages and the number of tabs.
     */
    private void initTitle() {
        List<String> titleList = new ArrayList<>();
        titleList.add("全部");
        titleList.add("9.9元抢购");
        titleList.add("19.9元抢购");

        iniVipData(titleList);
        initMagicIndicator(titleList);
    }

    private List<Fragment> fragments;

    /**
     * Builds one fragment per title, passing the title's index. search, sort and onActivityResult
     * look up this list by the pager's current item, so its order must match the adapter's pages.
     */
    private void iniVipData(List<String> titleList) {
        fragments = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            fragments.add(ZTKLocalPreferenceFragment.getInstance(i));
        }
        ZTKViewPagerAdapter viewPagerAdapter = new ZTKViewPagerAdapter(getSupportFragmentManager(), fragments, titleList);
        // With the limit equal to the page count (3 pages, limit 3), every page stays in memory
        // while swiping between tabs.
        vpLocal.setOffscreenPageLimit(titleList.size());
        vpLocal.setAdapter(viewPagerAdapter);

    }

    private void initMagicIndicator(List<String> titleList) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs across the strip. Because getTitleWeight returns 1.0 for
        // each tab, every tab gets an equal share of the width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titleList.get(index));
                titleView.setTextSize(16f);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab only moves the pager. The highlight follows through the
                        // binding made at the end of this method.
                        vpLocal.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the indicator drawable at the fixed size set below, 20dp wide
                // and 5dp high, whatever the width of the title.
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableHeight(UIUtil.dip2px(context, 5));
                indicator.setDrawableWidth(UIUtil.dip2px(context, 20));
                indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.bg_local_preferred_indicator));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        miType.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the tab strip so the indicator
        // tracks swipes.
        ViewPagerHelper.bind(miType, vpLocal);
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("本地优选");
        findViewById(R.id.ll_more).setOnClickListener(this);
        miType = findViewById(R.id.mi_type);
        vpLocal = findViewById(R.id.vp_local_preference);

        EditText edtKeyword = findViewById(R.id.edt_keyword);
        edtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, so each keystroke refreshes the current page.
                // Surrounding spaces are trimmed, and input made only of spaces becomes an empty
                // keyword.
                String keyword = s.toString().trim();
                search(keyword);
            }
        });
        findViewById(R.id.ll_recommend).setOnClickListener(this);
        tv_recommend = findViewById(R.id.tv_recommend);
        iv_recommend = findViewById(R.id.iv_recommend);
        findViewById(R.id.ll_sale_num).setOnClickListener(this);
        tv_sale_num = findViewById(R.id.tv_sale_num);
        findViewById(R.id.ll_new_publish).setOnClickListener(this);
        tv_new_publish = findViewById(R.id.tv_new_publish);
        // Only the recommend icon starts disabled. It is enabled again when the recommend area is
        // clicked.
        iv_recommend.setEnabled(false);
    }

    private void search(String keyword) {
        // Only the visible page gets the keyword. Other pages keep whatever keyword they had
        // before.
        int currentItem = vpLocal.getCurrentItem();
        // fragments is null until iniVipData runs. The cast below holds because iniVipData adds
        // only ZTKLocalPreferenceFragment instances.
        if (fragments != null && fragments.size() > 0) {
            ZTKLocalPreferenceFragment localPreferenceFragment = (ZTKLocalPreferenceFragment) fragments.get(currentItem);
            localPreferenceFragment.setKeyword(keyword);
            localPreferenceFragment.refresh();
        }
    }

    private TextView tv_recommend, tv_sale_num, tv_new_publish;
    private ZTKRecommendPop sortPopup;
    private ShareView shareView;
    private ImageView iv_recommend;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_recommend:
                // Enables the recommend label and icon, disables the other two labels, and opens
                // the popup anchored to the clicked view. No sort is applied until an option is
                // picked in the popup.
                tv_sale_num.setEnabled(false);
                tv_new_publish.setEnabled(false);
                tv_recommend.setEnabled(true);
                iv_recommend.setEnabled(true);
                sortPopup.showPopupWindow(v);
                break;
            case R.id.ll_sale_num:
                // Unlike recommend, this sorts the current page right away with the fixed key
                // "sale_num_desc".
                tv_sale_num.setEnabled(true);
                tv_new_publish.setEnabled(false);
                sort("sale_num_desc");
                break;
            case R.id.ll_new_publish:
                // Sorts the current page right away by the "date_time" key and highlights only the
                // newest label.
                tv_sale_num.setEnabled(false);
                tv_new_publish.setEnabled(true);
                sort("date_time");
                break;
            case R.id.ll_more:
                // Sharing needs share_image, which is set only after getPreferredData gets a
                // success response. Before that, or if the request fails, tapping "more" does
                // nothing.
                if (!TextUtils.isEmpty(share_image)) {
                    shareView.showUrl_Img(share_url, share_title, share_text, share_image, shareView.SHARE_URL_IMG);
                }
                break;
        }
    }

    private void sort(String orderby) {
        // This works the same way as search: only the visible page is re-sorted, and other tabs
        // keep their previous order until sorted themselves.
        int currentItem = vpLocal.getCurrentItem();
        if (fragments != null && fragments.size() > 0) {
            ZTKLocalPreferenceFragment localPreferenceFragment = (ZTKLocalPreferenceFragment) fragments.get(currentItem);
            localPreferenceFragment.setSort(orderby);
            localPreferenceFragment.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes only to the page shown now, so a page that is not current when the
        // result arrives never receives it.
        int currentItem = vpLocal.getCurrentItem();
        if (fragments != null && fragments.size() > 0) {
            ZTKLocalPreferenceFragment localPreferenceFragment = (ZTKLocalPreferenceFragment) fragments.get(currentItem);
            localPreferenceFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ztk_local_preference;
    }

    //获取接口数据
    private void getPreferredData() {
        // The body carries the selected area code, longitude, latitude and token. From the reply,
        // only the share data is used.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("lng", HUtils.getLng());
            jsonObject.put("lat", HUtils.getLat());
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/index/index", jsonObject.toString(),
                    "", new RequestCallBack() {

                        // finish and failed do nothing, so a failed request leaves the share
                        // fields unset and shows the user nothing.
                        @Override
                        public void finish() {
                        }

                        @Override
                        public void failed(Exception e) {
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                // The TypeToken keeps the generic PreferredBean type so Gson can
                                // fill info with the right class.
                                BaseBean<PreferredBean> data = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<PreferredBean>>() {
                                }.getType());
                                // Code 0 means success and copies the four share values. Any other
                                // code shows the server's message as a toast. Any exception from
                                // parsing or from reading the share data is caught and printed,
                                // and the fields keep their old values.
                                if (data.getCode() == 0) {
                                    PreferredBean info = data.getInfo();
                                    share_title = info.getShare_data().getShare_title();
                                    share_text = info.getShare_data().getShare_desc();
                                    share_image = info.getShare_data().getShare_icon();
                                    share_url = info.getShare_data().getShare_link();
                                } else {
                                    ToastUtil.showShortToast(data.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers exceptions thrown while building the request JSON. The request is then never
            // sent.
            e.printStackTrace();
        }
    }
}
