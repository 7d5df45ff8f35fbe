/*
 * Shows a category-tabbed product search screen: a pull-to-refresh first loads the specialty
 * categories from the server, builds one goods fragment per category and opens the tab whose id
 * matches the "goodsid" extra. Three lists stay index-aligned with the pages: titles in strings,
 * fragments in mFagments, and each page's chosen sort in sortRecord. Every search, sort choice or
 * page switch works on the current pager item through these lists. Typing, the keyboard search
 * action and the sort popup re-query only the current page, while a later refresh clears the
 * keyword and resets every page to sort "3".
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.integralmall.fragment.SpecialProductSearchGoodsFragment;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.SpecialClassficationData;
import com.fenrimex.team.lexbst.ui.activity.vote.widge.VoteSortPopup;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.ReleaseModelBean;
import com.fenrimex.team.lexbst.utils.CommonUtils;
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
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 特色商品搜索
 */
public class SpecicalProductSearchActivity extends BaseActivity implements OnRefreshListener, View.OnClickListener, TextView.OnEditorActionListener, ViewPager.OnPageChangeListener {

    private SmartRefreshLayout refreshLayout;
    private MagicIndicator search_magicIndicator;
    private ViewPager search_viewpager;
    private EditText edit_keyword;
    /**
     * Tab titles, one per category, in the same order as mFagments, so the navigator title at
     * index i names page i.
     */
    private List<String> strings = new ArrayList<>();
    /**
     * Filled only by setTitleData; later refreshes reuse these fragments instead of loading the
     * categories again.
     */
    private ArrayList<Fragment> mFagments = new ArrayList<>(); // viewpager 的 fragment集合
    /**
     * Sort options shown by the popup; their order fixes the popup index of each type, which
     * setCorresSortView maps back to.
     */
    private List<ReleaseModelBean> releaseModelBeans = new ArrayList<>();
    /**
     * Per-page sort choice, one entry per fragment at the same index, each starting as 综合排序 with
     * type "3"; search and refreshSort read the current page's type from it.
     */
    private List<ReleaseModelBean> sortRecord = new ArrayList<>();
    private VoteSortPopup voteSortPopup;
    /**
     * Category id from the launching intent, compared as a string against each loaded category id
     * to pick the starting tab.
     */
    private String goodsid;
    /**
     * Index of the tab opened after loading; stays 0 when no category id matches goodsid.
     */
    private int position;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_specical_product_search;
    }

    /**
     * Views and the sort popup are set up before autoRefresh, whose refresh callback onRefresh
     * then finds no fragments and loads the categories.
     */
    @Override
    protected void beforeSetView() {
        initView();
        initSort();
        goodsid = getIntent().getStringExtra("goodsid");
        refreshLayout.autoRefresh();
    }

    private void initView() {
        ImmersionBar.with(SpecicalProductSearchActivity.this).statusBarDarkFont(true, 0.2f).init();
        search_viewpager = (ViewPager) findViewById(R.id.search_viewpager);
        edit_keyword = (EditText) findViewById(R.id.edit_keyword);
        search_magicIndicator = (MagicIndicator) findViewById(R.id.search_magicIndicator);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_id);
        findViewById(R.id.fl_sort).setOnClickListener(this);

        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("商品");
        ImageView btn_right = findViewById(R.id.btn_right);
        btn_right.setImageResource(R.drawable.icon_goods_info_cart);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        edit_keyword.setOnEditorActionListener(this);

        // Before the categories load, search returns at once because the page lists are still
        // empty.
        edit_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every text change, including changes made by code, so each keystroke
                // refreshes the current page.
                search(s.toString().trim());
            }
        });
    }

    /**
     * Wires the pager and title bar to the already filled lists, so it runs after setTitleData has
     * added every fragment. The offscreen limit equals the page count, so every category page
     * stays alive with its keyword and results while the user switches tabs. The page listener is
     * added after setCurrentItem, so the initial jump to position does not run setCorresSortView.
     */
    private void initMagicIndicator(int position) {
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        search_viewpager.setAdapter(myPagerAdapter);
        search_viewpager.setOffscreenPageLimit(strings.size());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonAdepter());
        search_magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(search_magicIndicator, search_viewpager);
        search_viewpager.setCurrentItem(position);
        search_viewpager.addOnPageChangeListener(this);
    }


    /**
     * The more button opens the market cart screen only for a logged-in user; otherwise it shows
     * the login view and returns without navigating.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_sort:
                voteSortPopup.showPopupWindow(R.id.fl_sort);
                break;
            case R.id.ll_more:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(SpecicalProductSearchActivity.this);
                    return;
                }
                startActivity(new Intent(SpecicalProductSearchActivity.this, MarketCatActivity.class));
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * Only the keyboard search action is handled: it hides the keyboard and searches the current
     * page with the trimmed text. Returning false in every case leaves the event to the default
     * handling as well.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                CommonUtils.hideKeyboard(SpecicalProductSearchActivity.this);
                search(edit_keyword.getText().toString().trim());
                return false;
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Restores the new page's sort selection and keyword into the shared popup and search box.
     */
    @Override
    public void onPageSelected(int position) {
        setCorresSortView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the fragments from mFagments by index; titles are empty because the CommonAdepter
     * navigator draws its own from strings.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFagments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFagments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * 分类
     *
     */
    private void getTitleData() {
        // Requests the category list; a response goes to setTitleData, and the finish callback
        // stops the refresh animation. A failed request shows nothing and leaves the lists empty,
        // so the next pull tries again. An exception thrown while sending also stops the
        // animation.
        try {
            BstRequestClient.getInstance().postNoFilt(SpecicalProductSearchActivity.this, "market/SpecialtyGoods/specialtyCate", "", "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    setTitleData(json);
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Parses the reply with the client's Gson; only code 0 builds pages, and any other code shows
     * the server message as a toast. Each category adds its name and a goods fragment, created
     * with its id and sort type "3", in the same step, which keeps strings and mFagments aligned.
     * Example: for ids 5, 8 and 9 and goodsid "8", position becomes 1; if several ids matched, the
     * last one would win.
     */
    private void setTitleData(String json) {
        try {
            SpecialClassficationData classficationData = BstRequestClient.getInstance().getGson().fromJson(json, SpecialClassficationData.class);
            if (classficationData.getCode() == 0) {
                if (classficationData.getInfo() != null && classficationData.getInfo().size() > 0) {
                    for (int i = 0; i < classficationData.getInfo().size(); i++) {
                        strings.add(classficationData.getInfo().get(i).getName());
                        mFagments.add(SpecialProductSearchGoodsFragment.getInstance(classficationData.getInfo().get(i).getId() + "", "3"));

                        if (goodsid.equals(classficationData.getInfo().get(i).getId()+"")){
                            position=i;
                        }
                    }

                    // One default sort entry is added per fragment, so sortRecord ends the same
                    // length as mFagments, and each page is asked to load with the current keyword
                    // and type "3".
                    if (mFagments != null && mFagments.size() > 0) {
                        for (Fragment fragment : mFagments) {
                            sortRecord.add(new ReleaseModelBean("综合排序", "3"));
                            ((SpecialProductSearchGoodsFragment) fragment).refresh(edit_keyword.getText().toString().trim(), "3");
                        }
                    }
                    initMagicIndicator(position);
                }
            } else {
                toast(classficationData.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tab strip from strings: each title shows its category name at 16sp, gray normally
     * and black when selected. Every title gets the same weight 1.0.
     */
    public class CommonAdepter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(strings.get(index));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setNormalColor(ContextCompat.getColor(SpecicalProductSearchActivity.this, R.color.color_text_gray));
            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(SpecicalProductSearchActivity.this, R.color.color_text_black));
            simplePagerTitleView.setNormalTextSize(16);
            simplePagerTitleView.setSelectedSize(16);
            simplePagerTitleView.setTypeFace(true);
            // A title click moves the pager to that index and then syncs the sort popup and
            // keyword box to that page.
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search_viewpager.setCurrentItem(index);
                    setCorresSortView();
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // The indicator draws the icon_indicator drawable at a fixed 14 by 6 dp, converted to
            // pixels for the screen density.
            CommonPagerIndicator indicator = new CommonPagerIndicator(context);
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
            indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
            indicator.setDrawableHeight(UIUtil.dip2px(context, 6));
            indicator.setDrawableWidth(UIUtil.dip2px(context, 14));
            indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
            return indicator;
        }

        @Override
        public float getTitleWeight(Context context, int index) {
            return 1.0f;
        }
    }

    /**
     * Once pages exist, a pull clears the keyword, reloads every page with sort "3", resets each
     * page's stored sort to 综合排序 and closes the refresh at once without waiting on the pages.
     * Before that, it loads the categories instead, and getTitleData closes the refresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clearing the box also fires the TextWatcher, which refreshes the current page with an
        // empty keyword before the loop below.
        edit_keyword.setText("");
        if (mFagments != null && mFagments.size() > 0) {
            for (Fragment fragment : mFagments) {
                ((SpecialProductSearchGoodsFragment) fragment).refresh(edit_keyword.getText().toString(), "3");
            }
               for (ReleaseModelBean releaseModelBean:sortRecord){
                   releaseModelBean.setName("综合排序");
                   releaseModelBean.setType("3");
               }
            this.refreshLayout.finishRefresh();
        } else {
            getTitleData();
        }
    }

    /**
     * Refreshes only the current page and keeps that page's stored sort type. For example, after
     * 销量排名 is chosen on page 2, typing a keyword queries page 2 with type "2". Does nothing until
     * both page lists are filled.
     */
    private void search(String search) {
        if (mFagments != null && mFagments.size() > 0&&sortRecord.size()>0) {
            int currentItem = search_viewpager.getCurrentItem();
            ((SpecialProductSearchGoodsFragment) mFagments.get(currentItem)).refresh(search, sortRecord.get(currentItem).getType());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initSort() {
        setSellData();
        initPopup();
    }

    /**
     * The popup is built once, with the options from setSellData and index 0 (综合排序) preselected,
     * but the callback is attached on each call. A sort choice is ignored until the pages and
     * their sort entries exist.
     */
    private void initPopup() {
        if (voteSortPopup == null) {
            voteSortPopup = new VoteSortPopup(this);
            voteSortPopup.setType("1");
            voteSortPopup.setDefSelect(0);
            voteSortPopup.SetData(releaseModelBeans);
        }
        voteSortPopup.setCallBackTop(new VoteSortPopup.CallBackTop() {
            @Override
            public void getTopContent(String name, String type) {
                if (mFagments.size() > 0&&sortRecord.size()>0) {
                    refreshSort(name, type);
                }
            }
        });
    }

    /**
     * The add order fixes popup indices 0 to 3 as types "3", "1", "2" and "4", which
     * setCorresSortView maps back to. Changing the order breaks that mapping.
     */
    private void setSellData() {
        ReleaseModelBean model3 = new ReleaseModelBean("综合排序", "3");
        ReleaseModelBean model1 = new ReleaseModelBean("最新商品", "1");
        ReleaseModelBean model2 = new ReleaseModelBean("销量排名", "2");
        ReleaseModelBean model4 = new ReleaseModelBean("历史浏览", "4");
        releaseModelBeans.add(model3);
        releaseModelBeans.add(model1);
        releaseModelBeans.add(model2);
        releaseModelBeans.add(model4);
    }

    /**
     * Stores the chosen sort in the current page's entry, so it is restored when the user returns
     * to this tab. It then reloads that page with the trimmed keyword.
     */
    private void refreshSort(String title, String type) {
        int currentItem = search_viewpager.getCurrentItem();
        ReleaseModelBean releaseModelBean = sortRecord.get(currentItem);
        releaseModelBean.setType(type);
        releaseModelBean.setName(title);
        ((SpecialProductSearchGoodsFragment) mFagments.get(currentItem)).refresh(edit_keyword.getText().toString().trim(), releaseModelBean.getType());
    }

    /**
     * Pages keep their own sort and keyword, so after a tab change the popup selection is set from
     * the page's type ("1" to index 1, "4" to index 3). The search box then shows the fragment's
     * keyword. A type outside the four leaves the popup selection as it was.
     */
    private void setCorresSortView() {
        if (sortRecord.size() > 0 && mFagments.size() > 0) {
            int currentItem = search_viewpager.getCurrentItem();
            ReleaseModelBean releaseModelBean = sortRecord.get(currentItem);
            SpecialProductSearchGoodsFragment itemFragment = (SpecialProductSearchGoodsFragment) mFagments.get(currentItem);
            switch (releaseModelBean.getType()) {
                case "3":
                    voteSortPopup.setDefSelect(0);
                    break;
                case "1":
                    voteSortPopup.setDefSelect(1);
                    break;
                case "2":
                    voteSortPopup.setDefSelect(2);
                    break;
                case "4":
                    voteSortPopup.setDefSelect(3);
                    break;
            }
            // Setting the text fires the TextWatcher, so the newly shown page is searched again
            // with its own keyword and stored sort.
            edit_keyword.setText(itemFragment.getKeyWorld());
        }
    }
}
