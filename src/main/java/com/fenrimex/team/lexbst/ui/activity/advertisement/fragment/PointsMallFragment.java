/*
 * Builds a points-mall screen that does its setup lazily on first visibility. At that point it
 * registers on the EventBus, fills a two-tab ViewPager with a goods page and an exchangeable-goods
 * page, binds a scaling title indicator to it and shows the user's avatar and name. Both child
 * pages get this fragment as their points listener, so they push the balance text into
 * tv_points_num through onSetPoints. An OrderRefreshEvent with status 1 or 4 asks whichever page
 * is currently shown to reload. The views found in initView must exist before the first-visible
 * setup uses them.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.GoodsExchangeListActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.IntegralDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.event.OrderRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.advertisement.widget.OnSetPointsListener;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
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
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 积分商城
 */

public class PointsMallFragment extends LazyLoadFragment implements View.OnClickListener,OnSetPointsListener {
    /**
     * Tab strip for the two pages, tied to vp_mall by ViewPagerHelper in initMic.
     */
    private MagicIndicator mic_mall;
    private ViewPager vp_mall;
//    fragment的数据源
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
//    标签的数据源
    private final  List<String> mTitles = new ArrayList<>();
    /**
     * Only onSetPoints writes to this view, using the text the child pages report.
     */
    private TextView tv_points_num;
//    头像
    private CircleImageView civ_avatar;
//    用户名
    private TextView tv_user_name;
//    班组名
    private TextView tv_team_name;

    /**
     * Takes no arguments, so the fragment reads nothing from a Bundle.
     */
    public static PointsMallFragment getInstance() {
        return new PointsMallFragment();
    }
    @Override
    public void init(View view) {
        // Only looks up views and sets click listeners; pages and user data wait until the
        // fragment is first visible.
        initView(view);

    }
// 找控件
    private void initView(View view) {
        // The back, exchange records and head views share this fragment's onClick, which tells
        // them apart by view id.
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        mic_mall = (MagicIndicator) view.findViewById(R.id.mic_mall);
        vp_mall = (ViewPager) view.findViewById(R.id.vp_mall);
        tv_points_num = (TextView) view.findViewById(R.id.tv_points_num);
        view.findViewById(R.id.tv_exchange_records).setOnClickListener(this);
        view.findViewById(R.id.tv_head).setOnClickListener(this);
        civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_team_name = (TextView) view.findViewById(R.id.tv_team_name);


    }
// 初始化viewpager和fragment
    private void iniVp() {
        // Titles and fragments are added in the same order because the adapter, the navigator and
        // onMoonEvent all look them up by the same index: 0 is the goods page and 1 is the
        // exchangeable page.
        mTitles.add("积分兑换");
        mTitles.add("我可兑换");

        MallGoodsFragment mallGoodsFragment= MallGoodsFragment.getInstance();
        // Registering this fragment as the listener lets either page update the shared points
        // header.
        mallGoodsFragment.setOnPointsListener(this);
        mFragments.add(mallGoodsFragment);
        MallMineGoodsFragment mineGoodsFragment=MallMineGoodsFragment.getInstance();
        mineGoodsFragment.setOnPointsListener(this);
        mFragments.add(mineGoodsFragment);
        // The child fragment manager makes the pages owned by this fragment rather than by the
        // activity.
        MyViewPagerAdapter myViewPagerAdapter=new MyViewPagerAdapter(getChildFragmentManager(),mFragments,mTitles);
        vp_mall.setAdapter(myViewPagerAdapter);

        // With only two pages, a limit of 2 keeps both pages alive, so switching tabs does not
        // rebuild them.
        vp_mall.setOffscreenPageLimit(2);
       // Must run after mTitles is filled, because the navigator adapter sizes and labels its tabs
       // from that list.
       initMic();

    }

    /**
     * Sets up the tab strip: titles scale and change colour on selection, and a rounded line marks
     * the current tab.
     */
    private void initMic() {
        CommonNavigator commonNavigator=new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the list live, so the tab count always equals the number of titles added
                // in iniVp.
                return mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView=new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#416ce3"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab click only moves the pager; the indicator then follows through the
                        // ViewPagerHelper binding.
                        vp_mall.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator=new LinePagerIndicator(context);
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context,3));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the line at the fixed 34dp width set below, whatever the
                // width of the title text.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context,4));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context,34));
                linePagerIndicator.setColors(Color.parseColor("#416ce3"));
                return linePagerIndicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // The navigator reads weights only in adjust mode, which is left off here, so each
                // title keeps its own width.
                return 1;
            }
        });
       mic_mall.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator, so swiping and
        // tapping stay in sync.
        ViewPagerHelper.bind(mic_mall,vp_mall);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_points_mall;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Registered here and unregistered in onDestroy, so refresh events are only received after
        // the first display.
        EventBus.getDefault().register(this);

        // Appends to mTitles and mFragments, so it relies on the first-visible callback running
        // once per instance.
        iniVp();
//        头像
        ImageUtil.loadImageMemory(mContext,HUtils.getUsetHead(), civ_avatar);
        // Reporter type "1" shows the reporter's name with the team name visible; any other value,
        // including null, shows the plain user name and hides the team line.
        if ("1".equals(HUtils.getReporterType())) {
            tv_team_name.setVisibility(View.VISIBLE);
            tv_user_name.setText(HUtils.getReporterName());
            tv_team_name.setText(HUtils.getTeamName());
        } else {
            tv_user_name.setText(HUtils.getUserName());
            tv_team_name.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // ll_back finishes the host, so mContext must be an Activity.
        if(v.getId()==R.id.ll_back){
           ((Activity) mContext).finish();
        }else if(v.getId()==R.id.tv_exchange_records){
            GoodsExchangeListActivity.getInstance(mContext);
        }else if(v.getId()==R.id.tv_head){
            IntegralDetailActivity.getInstance(mContext);
        }
    }

    /**
     * Shows the points string as given, with no number formatting.
     */
    @Override
    public void onSetPoints(String points) {
        tv_points_num.setText(points);
    }
// EventBus事件发送后回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderRefreshEvent event) {
//        刷新当前页的数据
        if(event.getStatus()==1||event.getStatus()==4){
            // The pager position indexes mFragments directly, which holds because both were filled
            // in the same order.
            int item = vp_mall.getCurrentItem();
            Fragment fragment = mFragments.get(item);
            // Checks the concrete page type, so any other fragment type in the list would be
            // skipped silently.
            if(fragment instanceof MallGoodsFragment){
                ((MallGoodsFragment) fragment).refreshData();
            }else if(fragment instanceof MallMineGoodsFragment){
                ((MallMineGoodsFragment) fragment).refreshData();
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
