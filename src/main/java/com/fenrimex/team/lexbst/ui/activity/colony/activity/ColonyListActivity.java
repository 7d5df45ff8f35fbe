/*
 * Shows groups split into category tabs. At setup it requests the category list and the share
 * data. When categories arrive it builds one ColonyListFragment per category inside a ViewPager,
 * plus a MagicIndicator tab strip bound to that pager, and fills a ColonySelectView picker that
 * also moves the pager. The fragments list and adapter stay null until that response arrives, so
 * search() guards against null, and the page-change listener is only added afterwards. The search
 * text is pushed to the visible page's fragment, which is then refreshed. The share button works
 * only once a share link has been received.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.adapter.ColonyViewPagerAdapter;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.ColonyListShare;
import com.fenrimex.team.lexbst.ui.activity.colony.fragment.ColonyListFragment;
import com.fenrimex.team.lexbst.ui.activity.colony.widget.ColonySelectView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryOutBean;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, the share button and the category picker
 * button, and as the editor-action listener for the search box.
 */
public class ColonyListActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private TextView titleTxt;
    private ShareView shareView;
    private EditText edtSearchGroup;
    private MagicIndicator miColony;
    private ColonySelectView selectView;
    private ViewPager vpGroup;
    private List<Fragment> fragments;
    private ColonyViewPagerAdapter adapter;
    /**
     * Passed to every ShareView this activity creates; all three result callbacks are empty, so
     * share outcomes have no effect here.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {

        }

        @Override
        public void shareFailed(int type) {

        }

        @Override
        public void shareCancle(int type) {

        }
    };

    /**
     * Filled by initShareData from the server response. share_url also decides whether tapping the
     * share button does anything.
     */
    private String share_url;
    private String share_title;
    private String share_text;
    private String share_image;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_colony_list;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initDialog();
        initGroupData();
        initShareData();
    }

    /**
     * Builds the tabs from the same category list used for the pages, so tab i always matches
     * fragment i. Tapping a title moves the pager to that index, and ViewPagerHelper.bind keeps
     * the tab highlight in step with pager scrolling.
     */
    private void initMagicIndicator(final List<IndustryInBean> list) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs instead of throwing.
                return list == null ? 0 : list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(list.get(index).getName());
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#416CE3"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vpGroup.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a fixed underline 20dp wide and 4dp tall with 2dp rounded corners. The two
                // interpolators give its start and end edges different easing as it slides between
                // tabs.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(Color.parseColor("#4470E4"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        miColony.setNavigator(commonNavigator);
        vpGroup.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Sets the picker's shown name to the new page title. It then hands the current search
            // text and that page's category id to the page's fragment and reloads it. For example,
            // typing "abc" on tab 0 and then swiping to tab 2 makes fragment 2 reload with keyword
            // "abc" and the id of list element 2. The cast holds because initVpData adds only
            // ColonyListFragment instances.
            @Override
            public void onPageSelected(int position) {
                selectView.setName(adapter.getPageTitle(position).toString());
                ColonyListFragment colonyList = (ColonyListFragment) fragments.get(position);
                colonyList.setKeyword(edtSearchGroup.getText().toString().trim());
                colonyList.setCateId(adapter.getmList().get(position).getId());
                colonyList.refreshData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ViewPagerHelper.bind(miColony, vpGroup);
    }

    /**
     * Both dialogs are created up front. Picking a category only moves the pager, and the reload
     * happens in the page-change listener.
     */
    private void initDialog() {
        shareView = new ShareView(this, shareBack);
        selectView = new ColonySelectView(this);
        selectView.setOnItemSelectListener(new ColonySelectView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, IndustryInBean bean) {
                vpGroup.setCurrentItem(position);
            }
        });
    }

    private void initView() {
        titleTxt = findViewById(R.id.title_text);
        titleTxt.setText("群集列表");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        edtSearchGroup = findViewById(R.id.edt_search_group);
        edtSearchGroup.setOnEditorActionListener(this);
        edtSearchGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, so each keystroke refreshes the visible page with the trimmed
            // text.
            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        miColony = findViewById(R.id.mi_colony);
        findViewById(R.id.fl_colony_more).setOnClickListener(this);
        vpGroup = findViewById(R.id.vp_group);
    }

    /**
     * Only the visible page's fragment gets the keyword right away. Other pages pick it up from
     * the search box when they are selected.
     */
    private void search(String keyword) {
        // categories may not be loaded yet
        if (fragments == null || fragments.isEmpty()) return;
        int position = vpGroup.getCurrentItem();
        ColonyListFragment colonyListFragment = (ColonyListFragment) fragments.get(position);
        colonyListFragment.setKeyword(keyword);
        colonyListFragment.refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.fl_colony_more:
                showWindow();
                break;
            case R.id.ll_more:
                // Rebuilds the share dialog if it is missing, using the same shareBack callbacks.
                if (shareView == null) shareView = new ShareView(this, shareBack);
                // Before initShareData has stored a link, tapping share does nothing.
                if (!TextUtils.isEmpty(share_url))
                    shareView.showUrl_Img(share_url, share_title, share_text, share_image, shareView.SHARE_URL_IMG);
                break;
        }
    }

    private void showWindow() {
        if (selectView == null) selectView = new ColonySelectView(this);
        selectView.show();
    }

    /**
     * Posts fixed pid/own values and the user token to Industry/lists. On code 0 with a non-empty
     * list, the same list feeds the picker, then the pages, then the tabs, so positions line up
     * across all three. initVpData sets fragments and adapter, which the page listener added by
     * initMagicIndicator reads later.
     */
    private void initGroupData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", "0");
            jsonObject.put("own", "1");
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "Industry/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<IndustryOutBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<IndustryOutBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            // On an empty or missing list the pager gets no adapter, and fragments
                            // stays null, so search() does nothing.
                            if (baseBean.getInfo().getList() == null || baseBean.getInfo().getList().size() <= 0)
                                return;
                            selectView.setData(baseBean.getInfo().getList());
                            initVpData(baseBean.getInfo().getList());
                            initMagicIndicator(baseBean.getInfo().getList());
                        } else {
                            toast(baseBean.getMessage());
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

    private void initShareData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "group/group/grouplistshare", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        // The response is parsed twice. The raw BaseBean is used only to read code
                        // and message, and the typed parse into ColonyListShare happens only on
                        // code 0.
                        BaseBean baseBean1 = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        if (baseBean1.getCode() == 0) {
                            BaseBean<ColonyListShare> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<ColonyListShare>>() {
                            }.getType());
                            ColonyListShare info = baseBean.getInfo();
                            // Assumes share_data is present. If it is missing, the resulting
                            // exception is caught below and the share fields stay null.
                            share_title = info.getShare_data().getShare_title();
                            share_text = info.getShare_data().getShare_desc();
                            share_image = info.getShare_data().getShare_cover();
                            share_url = info.getShare_data().getShare_link();
                        } else {
                            toast(baseBean1.getMessage());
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

    /**
     * Creates one fragment per category, each from that category's id. Setting the offscreen limit
     * to the category count keeps every page alive once created; for example, with 5 categories a
     * limit of 5 covers the at most 4 other pages, so switching tabs never rebuilds a fragment.
     */
    private void initVpData(List<IndustryInBean> list) {
        fragments = new ArrayList<>();
        for (IndustryInBean bean : list) {
            fragments.add(ColonyListFragment.getInstance(bean.getId()));
        }
        adapter = new ColonyViewPagerAdapter(getSupportFragmentManager(), fragments, list);
        vpGroup.setOffscreenPageLimit(list.size());
        vpGroup.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no child view consumed, so this fires
        // on taps on empty areas of the screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击EditText以外的区域
            KeyboardUtils.hideSoftInput(this);//隐藏软件盘
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard each time the screen comes back to the foreground.
        KeyboardUtils.hideSoftInput(this);//隐藏软件盘
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                CommonUtils.hideKeyboard(ColonyListActivity.this);
                search(edtSearchGroup.getText().toString().trim());
                break;
        }
        return false;
    }
}
