/*
 * Shows the user's orders under five status tabs. Each tab is a UserOrderFragment in a ViewPager,
 * topped by a MagicIndicator whose first three titles can carry count badges. beforeSetView
 * registers on EventBus, builds the pages and the indicator, then asks the server for per-status
 * counts. setData fills message_count and only then passes the titles to TitleBaseAdepter, so the
 * indicator has no titles until a reply or a failure arrives. Selecting a page refreshes its
 * fragment. Bus events reload the counts, close the screen, refresh the unpaid tab, or mark
 * reviewed goods in the current tab's list.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EventCommentBus;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.UserOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.fragment.UserOrderFragment;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderGoodBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderItemBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.MyOrderNumBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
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
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */

public class MyPayOrderListActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator magicIndicator;
    private ViewPager indent_vp;
    /**
     * mTitles and mFagments share indexes: tab i shows title i and fragment i.
     */
    private final List<String> mTitles = new ArrayList<>();
    private final ArrayList<Fragment> mFagments = new ArrayList<>();
    /**
     * Holds five counts in tab order once a reply arrives, and stays empty before that.
     */
    private final List<Integer> message_count = new ArrayList<>();
    /**
     * Tab index taken from the intent, default 0. It is used only when payType is neither "1" nor
     * "2".
     */
    private int comePos;
    private String payType;
    private TitleBaseAdepter titleBaseAdepter = null;

    @Override
    protected void beforeSetView() {
        EventBus.getDefault().register(MyPayOrderListActivity.this);
        ImmersionBar.with(MyPayOrderListActivity.this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initCate();
        getList();
    }


    private void initView() {
        payType = getIntent().getStringExtra("payType");
        comePos = getIntent().getIntExtra("comePos", 0);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator1);
        indent_vp = (ViewPager) findViewById(R.id.indent_vp);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("我的订单");
        magicIndicator.setBackgroundColor(Color.WHITE);
        findViewById(R.id.ll_back).setOnClickListener(this);

    }


    private void initCate() {
        mTitles.add("未支付");
        mTitles.add("已支付");
        mTitles.add("待收货");
        mTitles.add("已完成");
        mTitles.add("退款/售后");
        // Each fragment's type string is its tab index plus one, "1" through "5".
        for (int i = 1; i <= mTitles.size(); i++) {
            mFagments.add(UserOrderFragment.getInstance("" + i));
        }
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFagments, mTitles);
        indent_vp.setAdapter(mAdapter);
        // With exactly five pages, a limit of 5 keeps every page that has been loaded instead of
        // destroying it when it goes off screen.
        indent_vp.setOffscreenPageLimit(5);

        indent_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page selection reloads that fragment's data, whether it came from a swipe,
                // a title tap or setCurrentItem.
                switchCut(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initMagic();
        // A payType of "1" opens the 已支付 tab (index 1). A payType of "2" opens 未支付 (index 0). Null
        // or any other value falls back to comePos.
        if ("1".equals(payType)) {
            indent_vp.setCurrentItem(1);
        } else if ("2".equals(payType)) {
            indent_vp.setCurrentItem(0);
        } else {
            indent_vp.setCurrentItem(comePos);
        }
    }

    private void initMagic() {
        titleBaseAdepter = new TitleBaseAdepter();
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(titleBaseAdepter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, indent_vp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_pay_order_list;
    }

    private class TitleBaseAdepter extends CommonNavigatorAdapter {
        private final List<String> title_list = new ArrayList<>();

        @Override
        public int getCount() {

            // title_list is final and never null, so the count is 0 until setList fills it.
            return title_list == null ? 0 : title_list.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
            SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(title_list.get(index));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#416ce3"));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing.
                    if (index == indent_vp.getCurrentItem()) {
                        return;
                    }
                    indent_vp.setCurrentItem(index);
                }
            });
            // Only the first three tabs can get a badge; the other two get no badge view at all.
            // For example, a count of 150 shows "99+", 7 shows "7", and 0 removes the badge.
            if (index == 0 || index == 1 || index == 2) {
                if (message_count.size() != 0) {
                    TextView badgeView = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_count_badge_layout, null);
                    // message_count.get(index) needs five entries; setData adds five in both of
                    // its branches.
                    if (message_count.get(index) > 99) {
                        badgeView.setText("99+");
                        badgeTitleView.setBadgeView(badgeView);
                    } else if (message_count.get(index) > 0) {
                        badgeView.setText(message_count.get(index) + "");
                        badgeTitleView.setBadgeView(badgeView);
                    } else {
                        badgeView.setText("");
                        badgeTitleView.setBadgeView(null);
                    }

                    // The badge is anchored to the right and top of the title content. It is
                    // offset by -2dp horizontally (converted through dip2px) and by -2 raw pixels
                    // vertically.
                    badgeTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 2)));
                    badgeTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, -2));

                } else {
                    badgeTitleView.setBadgeView(null);
                }
            }

            badgeTitleView.setInnerPagerTitleView(simplePagerTitleView);
            // Badges stay visible after their tab is selected.
            badgeTitleView.setAutoCancelBadge(false);

            return badgeTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {

            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
            // MODE_EXACTLY with setLineWidth draws a fixed 25dp underline that is 3dp tall with
            // 2dp rounded corners, whatever the title width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(UIUtil.dip2px(context, 3));
            indicator.setLineWidth(UIUtil.dip2px(context, 25));
            indicator.setColors(Color.parseColor("#416ce3"));
            return indicator;

        }


        /**
         * The titles are copied into title_list. notifyDataSetChanged then rebuilds every title
         * view, and that rebuild re-reads message_count, so the badges update as well.
         */
        private void setList(List<String> list) {
            title_list.clear();
            title_list.addAll(list);
            notifyDataSetChanged();
        }
    }

    private void switchCut(int position) {
        // The cast holds because every entry is a UserOrderFragment, and the ViewPager only passes
        // positions 0 to 4.
        UserOrderFragment userOrderFragment = (UserOrderFragment) mFagments.get(position);
        if (userOrderFragment != null) {
            userOrderFragment.refreshData();
        }
    }

    private void getList() {
        try {
            // The progress indicator is closed in the finish callback, or in the catch block if
            // building the JSON fails.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "order/userOrderNumber", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                    e.printStackTrace();
                    // Titles are shown even on failure. message_count keeps whatever it held,
                    // which is empty on the first load, so no badges appear.
                    titleBaseAdepter.setList(mTitles);
                    Toast.makeText(ApplicationUtil.getContext(), "获取订单数量失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {

                    setData(response);
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    private void setData(String response) {
        try {
            // Clearing first makes a refresh replace the counts instead of appending to them. The
            // two-pass parse works as in the template screen: the code is checked first, then info
            // is typed.
            message_count.clear();
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<MyOrderNumBean>>() {
                }.getType());
                MyOrderNumBean orderNumBean = (MyOrderNumBean) baseBean.getInfo();
                // The order follows the tabs: unpaid, waiting to send, waiting to receive, review,
                // refund. Only the first three are shown as badges.
                message_count.add(orderNumBean.getNo_pay());
                message_count.add(orderNumBean.getWait_send());
                message_count.add(orderNumBean.getWait_get());
                message_count.add(orderNumBean.getComment());
                message_count.add(orderNumBean.getRefound());

            } else {
                // Five zeros keep getTitleView's index lookups in range and show no badges when
                // the server returns an error code.
                message_count.add(0);
                message_count.add(0);
                message_count.add(0);
                message_count.add(0);
                message_count.add(0);
                Toast.makeText(ApplicationUtil.getContext(), baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
            titleBaseAdepter.setList(mTitles);
        } catch (Exception e) {
            // A parse error skips setList, so the indicator keeps its previous titles, or none on
            // the first load.
            e.printStackTrace();

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        // REFRESH_ORDER_TITLE reloads the counts, CLOSE_EVALUATE closes the screen, and ORDER_PAY
        // reloads only tab 0 (未支付).
        switch (event) {
            case REFRESH_ORDER_TITLE:
                getList();
                break;
            case CLOSE_EVALUATE:
                finish();
                break;
            case ORDER_PAY:
                //刷新待支付的

                UserOrderFragment pendingOrderFragment = (UserOrderFragment) mFagments.get(0);
                if (pendingOrderFragment != null) {
                    pendingOrderFragment.refreshData();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventCommentBus e) {
        //评价成功
        if (mFagments.size()<=0){
            return;
        }
        // Only the fragment on the current page is updated; other tabs are not changed.
        UserOrderFragment userOrderFragment=   (UserOrderFragment) mFagments.get(indent_vp.getCurrentItem());
        if (userOrderFragment!=null){
            UserOrderAdapter mAdepter= userOrderFragment.getOrderAdapter();
            // An empty list has nothing to mark.
            if (mAdepter.getData().size()<=0)return;
            List<Integer> hasCommentList = new ArrayList<>();
            List<UserOrderItemBean> items = mAdepter.getData();
            for (int i = 0; i < items.size(); i++) {
                UserOrderItemBean userOrderItemBean = items.get(i);
                // For the order whose id matches the event, each good already reviewed is counted.
                // An unreviewed good at the event's position is set to 1 and counted too. Example:
                // goods flagged [1,1,0] with position 2 give three counts, so the whole order is
                // marked reviewed. Goods flagged [1,0,0] with position 2 give only two counts, so
                // the order is not marked.
                if (e.getOrderId().equals(userOrderItemBean.getOrder_id())) {
                    List<UserOrderGoodBean> goods = userOrderItemBean.getGoods();
                    for (int j = 0; j < goods.size(); j++) {
                        UserOrderGoodBean userOrderGoodBean = goods.get(j);
                        if (userOrderGoodBean.getHas_comment() > 0) {
                            hasCommentList.add(userOrderGoodBean.getHas_comment());
                        } else {
                            if (j == e.getPosition()) {
                                userOrderGoodBean.setHas_comment(1);
                                hasCommentList.add(userOrderGoodBean.getHas_comment());
                            }
                        }
                    }
                    // The order-level flag is set, and row i redrawn, only when every good in the
                    // order has been counted.
                    if (goods.size() == hasCommentList.size()) {//说明当前项目全部评价了
                        userOrderItemBean.setHas_comment(1);
                        mAdepter.notifyItemChanged(i);
                    }

                }

            }

        }
    }
}
