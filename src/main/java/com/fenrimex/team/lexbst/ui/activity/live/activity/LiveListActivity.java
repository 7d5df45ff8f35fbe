/*
 * Shows live broadcasts split into server-provided top-level categories, with keyword search, a
 * horizontal strip of reserved broadcasts, and a button for starting your own broadcast. On
 * creation the activity registers with EventBus and sends two requests. The category response
 * builds the category picker dialog, one LiveFragment per category inside a ViewPager, and the tab
 * indicator, all from the same list, so position i means the same category in each. Search, page
 * changes and OrderLiveEvent all act on the fragment at the pager's current index: they set its
 * keyword or category id, then call refreshData. Starting a broadcast goes through login, then
 * camera and microphone permission, then a status request whose answer picks the next screen.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.adapter.ColonyViewPagerAdapter;
import com.fenrimex.team.lexbst.ui.activity.colony.widget.ColonySelectView;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveOrderBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveOrderListBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStatusBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OrderLiveEvent;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.LiveFragment;
import com.fenrimex.team.lexbst.ui.activity.live.widget.SpaceItemDecoration;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryAllBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.utils.CommonUtils;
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
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for button clicks, for the keyboard's search action and for
 * taps on reservation items.
 */
public class LiveListActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
        BaseQuickAdapter.OnItemClickListener {
    private MagicIndicator miOrder;
    private ViewPager vpLive;
    /**
     * Null until the category request succeeds with a non-empty list; element i is the page at
     * pager position i and belongs to category i.
     */
    private List<Fragment> fragments;
    /**
     * Holds the fragments and the category list; onPageSelected reads page titles and category ids
     * from it by position.
     */
    private ColonyViewPagerAdapter adapter;
    /**
     * Built in initDialog with a selection listener; the category response fills it with data.
     */
    private ColonySelectView selectView;
    private EditText edtKeyword;
    /**
     * Clear button for the search box, visible only while the box has text.
     */
    private View imgDelete;
    private LiveOrderAdapter orderAdapter;
    /**
     * Reservation strip container, hidden when the server returns no reservations.
     */
    private View llOrder;

    /**
     * 进入方法
     *
     * @param context 上下文
     */
    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, LiveListActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_list;
    }

    @Override
    protected void beforeSetView() {
        // Needed for onMoonEvent to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // initView has to run first because both request callbacks write to views and adapters it
        // assigns, such as vpLive, miOrder, llOrder and orderAdapter.
        initView();
        initDialog();
        initGroupData();
        getLiveOrderData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        TextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText("直播购物");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.iv_live_start).setOnClickListener(this);
        miOrder = findViewById(R.id.mi_order);
        vpLive = findViewById(R.id.vp_live);
        findViewById(R.id.fl_order_more).setOnClickListener(this);
        imgDelete = findViewById(R.id.img_delete_phone);
        imgDelete.setOnClickListener(this);
        findViewById(R.id.search_img_ll).setOnClickListener(this);
        edtKeyword = findViewById(R.id.edt_keyword);
        edtKeyword.setOnEditorActionListener(this);
        edtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText("") from the clear button, so each
                // keystroke reloads the current page with the trimmed text.
                imgDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                search(s.toString().trim());
            }
        });
        findViewById(R.id.tv_more_order).setOnClickListener(this);
        RecyclerView recycleView = findViewById(R.id.rv_order);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, DensityUtil.dp2px(3)));
        orderAdapter = new LiveOrderAdapter(R.layout.item_live_order);
        // Binding the adapter to this RecyclerView lets the later setEmptyView call, which takes a
        // layout id, inflate into it.
        orderAdapter.bindToRecyclerView(recycleView);
        orderAdapter.setOnItemClickListener(this);
        llOrder = findViewById(R.id.ll_order);
    }

    /**
     * Applies the keyword to the fragment on the visible page and reloads it. For example, with
     * the pager on position 2, only fragments.get(2) gets the keyword. An empty string reloads
     * that page without a filter. Before categories load, fragments is null and the call does
     * nothing.
     */
    private void search(String s) {
        int currentItem = vpLive.getCurrentItem();
        if (fragments != null && fragments.size() > 0) {
            LiveFragment fragment = (LiveFragment) fragments.get(currentItem);
            fragment.setKeyword(s);
            fragment.refreshData();
        }
    }

    /**
     * Choosing an item in the picker moves the pager to that position. A move to a different page
     * fires onPageSelected, which syncs the title, keyword and category.
     */
    private void initDialog() {
        selectView = new ColonySelectView(this);
        selectView.setOnItemSelectListener(new ColonySelectView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, IndustryInBean bean) {
                vpLive.setCurrentItem(position);
            }
        });
    }

    /**
     * Posts the token to the category endpoint. Only code 0 with a non-empty top_cate list builds
     * the picker, pager and tabs. Any other answer, or a parse exception, leaves fragments null,
     * so search and events are ignored. The progress dialog opened here is closed in failed or
     * finish, not in onResponse.
     */
    private void initGroupData() {
        try {
            // 创建json对象
            showProgress_Net();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "market/goods/cates1", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<IndustryAllBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<IndustryAllBean>>() {
                        }.getType());
                        if (bean.getCode() == 0) {
                            if (bean.getInfo().getTop_cate() != null && bean.getInfo().getTop_cate().size() > 0) {
                                selectView.setData(bean.getInfo().getTop_cate());
                                // Runs before initMagicIndicator so the pager already has its
                                // adapter and fragments when the indicator is bound and the page
                                // listener is added.
                                initVpData(bean.getInfo().getTop_cate());
                                initMagicIndicator(bean.getInfo().getTop_cate());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failed(Exception e) {
                    closeProgress_Net();
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tab strip with one title per category and an equal weight for each. Normal and
     * selected title colors match, so only the line indicator marks the current tab.
     */
    private void initMagicIndicator(List<IndustryInBean> list) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null list gives zero tabs instead of throwing.
                return list == null ? 0 : list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView commonPagerTitleView = new SimplePagerTitleView(context);
                commonPagerTitleView.setText(list.get(index).getName());
                commonPagerTitleView.setTextSize(15);
                commonPagerTitleView.setNormalColor(Color.parseColor("#333333"));
                commonPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so each tab jumps to its own page.
                        vpLive.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the line at the fixed 45dp width set below, not at the width
                // of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 5));
                indicator.setLineWidth(UIUtil.dip2px(context, 45));
                indicator.setColors(Color.parseColor("#feb669"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        miOrder.setNavigator(commonNavigator);
        // Each time a page is selected, the new fragment gets the current search text and its
        // category id, then reloads. The picker title is updated to match. The text is not trimmed
        // here, unlike in search. Example: typing "tea" and then swiping from page 0 to page 1
        // gives fragment 1 the keyword "tea" and the id of list element 1.
        vpLive.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectView.setName(adapter.getPageTitle(position).toString());
                LiveFragment fragment = (LiveFragment) fragments.get(position);
                fragment.setKeyword(edtKeyword.getText().toString());
                fragment.setCateId(adapter.getmList().get(position).getId());
                fragment.refreshData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Links the indicator to pager scrolling so the line follows swipes and page changes.
        ViewPagerHelper.bind(miOrder, vpLive);
    }

    /**
     * 初始化VP数据
     *
     * @param list 数据
     */
    private void initVpData(List<IndustryInBean> list) {
        // One fragment per category, each created with that category's id.
        fragments = new ArrayList<>();
        for (IndustryInBean bean : list) {
            fragments.add(LiveFragment.getInstance(bean.getId()));
        }
        adapter = new ColonyViewPagerAdapter(getSupportFragmentManager(), fragments, list);
        // Sets the offscreen limit to the category count, so every page's fragment stays alive.
        // With 5 categories the limit is 5, and the fragment from fragments.get(position) is never
        // one that was torn down by swiping.
        vpLive.setOffscreenPageLimit(list.size());
        vpLive.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_live_start:
                // Without login, the login view opens and the permission request is skipped.
                if (HUtils.isLogin()) {
                    checkPermission();
                } else {
                    LoginView.showLoginView(LiveListActivity.this);
                }
                break;
            case R.id.fl_order_more:
                showWindow();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.search_img_ll:
                // Uses the trimmed box text and hides the keyboard, like the keyboard search
                // action.
                search(edtKeyword.getText().toString().trim());
                CommonUtils.hideKeyboard(this);
                break;
            case R.id.img_delete_phone:
                // setText("") already triggers the watcher, which hides the clear button and
                // searches with "". The explicit search("") that follows reloads the page a second
                // time.
                edtKeyword.setText("");
                search("");
                CommonUtils.hideKeyboard(this);
                break;
            case R.id.tv_more_order:
                if (HUtils.isLogin()) {
                    // The full reservation list needs login, the same as starting a broadcast.
                    LiveOrderActivity.getInstance(this);
                } else {
                    LoginView.showLoginView(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * selectView normally exists from initDialog. An instance created here would have no selection
     * listener and no category data.
     */
    private void showWindow() {
        if (selectView == null) {
            selectView = new ColonySelectView(this);
        }
        selectView.show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action triggers a search. Returning false reports the action as not
        // consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(edtKeyword.getText().toString().trim());
        }
        return false;
    }

    /**
     * Delivered on the main thread. Reloads only the visible page and keeps its current keyword
     * and category. It is ignored before categories load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderLiveEvent event) {
        if (fragments != null && fragments.size() > 0) {
            LiveFragment fragment = (LiveFragment) fragments.get(vpLive.getCurrentItem());
            fragment.refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, which stops event delivery to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks for microphone and camera together. The single Boolean is true only when both are
     * granted, and only then is the broadcast status checked. Otherwise a toast explains that the
     * feature cannot work.
     */
    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            checkLiveStatus();
                        } else {
                            ToastUtil.showShortToast("相机权限、录音权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }

    /**
     * Asks the server for the user's broadcast application status and opens a screen based on it.
     * Status "0" only shows the server message. "1" opens the anchor center. "2" opens the opening
     * screen with the fee and true. Any other status opens it with false. A non-zero code shows
     * the message. The progress dialog is closed in onResponse and again in failed or finish.
     */
    private void checkLiveStatus() {
        try {
            // 创建json对象
            showProgress();
            org.json.JSONObject object = new org.json.JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/apply/status", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    closeProgress();
                    try {
                        LiveStatusBean bean = BstRequestClient.getInstance().getGson().fromJson(response, LiveStatusBean.class);
                        if (bean.getCode() == 0) {
                            // The literal comes first in each check, so a null status reaches the
                            // final else branch. A null info makes getStatus throw, and the catch
                            // below logs it.
                            if ("0".equals(bean.getInfo().getStatus())) {
                                ToastUtil.showLongToast(bean.getMessage());
                            } else if ("1".equals(bean.getInfo().getStatus())) {
                                LiveAnchorCoreActivity.getInstance(LiveListActivity.this);
                            } else if ("2".equals(bean.getInfo().getStatus())) {
                                OpeningLiveActivity.getInstance(LiveListActivity.this, bean.getInfo().getApply_fee(), true);
                            } else {
                                OpeningLiveActivity.getInstance(LiveListActivity.this, bean.getInfo().getApply_fee(), false);
                            }
                        } else {
                            ToastUtil.showLongToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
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
     * 预约回顾
     */
    private void getLiveOrderData() {
        // Requests only the first page of reservations, without a progress dialog. A failed
        // request leaves the strip as it is and shows nothing to the user.
        try {
            // 创建json对象
            org.json.JSONObject object = new org.json.JSONObject();
            object.put("page", "1");
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/appointList", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<LiveOrderListBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LiveOrderListBean>>() {
                        }.getType());
                        if (bean.getCode() == 0) {
                            // A non-empty list shows the strip and replaces the adapter data. An
                            // empty or null list hides the whole strip.
                            if (bean.getInfo().getList() != null && bean.getInfo().getList().size() > 0) {
                                llOrder.setVisibility(View.VISIBLE);
                                orderAdapter.setNewData(bean.getInfo().getList());
                            } else {
                                llOrder.setVisibility(View.GONE);
                                // The empty view is set while its container is hidden, so it is
                                // not visible.
                                orderAdapter.setEmptyView(R.layout.bst_empty_view);
                            }
                        } else {
                            ToastUtil.showShortToast(bean.getMessage());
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
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening a reservation's details needs login. The item is read from the adapter by position,
     * and a null item is skipped. The id, cover and mid are passed to the detail screen.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (HUtils.isLogin()) {
            LiveOrderBean item = (LiveOrderBean) adapter.getItem(position);
            if (item != null) {
                LiveOrderInfoActivity.getInstance(this, item.getId(), item.getCover(), item.getMid());
            }
        } else {
            LoginView.showLoginView(this);
        }
    }
}
