/*
 * Hosts a three-tab pager (follow, square and video feeds) with a title indicator, a region switch
 * and a floating post button. beforeSetView registers for EventBus and then builds the views, the
 * region popup and the confirm dialog, the pager, and the indicator, which selects the square tab.
 * Region choices from the popup and refresh events from the bus are routed to the fragments,
 * mainly the square and video ones. dispatchTouchEvent sees the activity's touches first: it
 * slides the post button half off-screen on vertical movement and schedules it back 1.5 seconds
 * after the finger lifts. Tapping the post button checks phone binding, then asks the server for
 * the user's posting status and either opens the release screen or shows a message dialog.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.activity;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostStatusBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.tribe.widget.BrandAddressPop;
import com.fenrimex.team.lexbst.ui.activity.tribe.widget.ReleasePostConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.video.My_Video_Activity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.TribeFragment;
import com.fenrimex.team.lexbst.ui.fragment.TribeSquareFragment;
import com.fenrimex.team.lexbst.ui.fragment.VideoFragment;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.OnShowBackTopListener;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PostActivity extends BaseActivity implements View.OnClickListener, OnShowBackTopListener {

    private android.widget.TextView tv_address;
    private MagicIndicator mic_tribe;
    private ViewPager vp_trip;
    /**
     * Floating post button; hideVoteNavi and showVoteNavi animate it sideways.
     */
    private View iv_post;
    private View tvMyPost;
    private View tvMyVideo;
    public boolean isShowFloatImage = true; // 是否显示浮动图片
    private DisplayMetrics dm;
    /**
     * Horizontal shift for hiding the post button, computed once after the first layout pass.
     */
    private int moveDistance;
    private float rightiv_startY;// 右侧导航按钮的起始位置
    private long rightiv_upTime;// 手指抬起的时间
    /**
     * A new Timer is created on each finger lift while the button is hidden; a quick new touch
     * cancels it.
     */
    private Timer rightiv_timer;
    /**
     * Titles and fragments are parallel lists: index 0 follow, 1 square, 2 video. onPageSelected,
     * onMoonEvent and the initial setCurrentItem all depend on this order.
     */
    private final List<String> mVpTitle = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();

    private TribeFragment followFragment;
    private TribeSquareFragment tribeSquareFragment;
    private VideoFragment videoFragment;

    private BrandAddressPop addressPop;
    private ReleasePostConfirmDialog confirmDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_post;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // initMagicIndicator must run after initVp, because it reads mVpTitle and drives vp_trip,
        // both set up there.
        initView();
        initPop();
        initVp();
        initMagicIndicator();
    }

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, PostActivity.class));
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        dm = getResources().getDisplayMetrics();

        vp_trip = (ViewPager) findViewById(R.id.vp_trip);
        mic_tribe = (MagicIndicator) findViewById(R.id.mic_tribe);

        tvMyPost = findViewById(R.id.tv_my_post);
        tvMyPost.setOnClickListener(this);

        tvMyVideo = findViewById(R.id.tv_my_video);
        tvMyVideo.setOnClickListener(this);

        tv_address = (TextView) findViewById(R.id.tv_address);
        findViewById(R.id.tv_address).setOnClickListener(this);


        iv_post = findViewById(R.id.iv_post);
        iv_post.setOnClickListener(this);
        // Button bounds are known only after layout, and the listener removes itself so the
        // distance is computed once. Example: screen 1080, button right 1040, width 100 gives 1080
        // - 1040 + 50 = 90; the left edge moves from 940 to 1030, leaving 50 px, half the button,
        // on screen.
        iv_post.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                moveDistance = dm.widthPixels - iv_post.getRight() + iv_post.getWidth() / 2;
                iv_post.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        setCity();
    }

    private void setCity() {
        // The default label matches the one onLocal sets.
        tv_address.setText("本地");
    }

    private void initPop() {
        addressPop = new BrandAddressPop(this);
        // Nationwide sets area code "0" and video type "1"; local uses the current area code and
        // video type "2". Both refresh the two feeds, update the label and close the popup. The
        // fragments are created later in initVp, but these callbacks fire only on later user taps.
        addressPop.setOnDefaultListener(new BrandAddressPop.OnDefaultListener() {
            @Override
            public void onWholeCountry() {
                tribeSquareFragment.setArea_code("0");
                tribeSquareFragment.refreshData();
                videoFragment.setType("1");
                videoFragment.refreshData();
                tv_address.setText("全国");
                addressPop.dismiss();
            }

            @Override
            public void onLocal() {
                tribeSquareFragment.setArea_code(HUtils.getCurAreaCode());
                tribeSquareFragment.refreshData();
                videoFragment.setType("2");
                videoFragment.refreshData();
                tv_address.setText("本地");
                addressPop.dismiss();
            }
        });
        confirmDialog = new ReleasePostConfirmDialog(this);
    }

    private void initVp() {
        mVpTitle.add("关注");
        mVpTitle.add("广场");
        mVpTitle.add("视频");
        followFragment = TribeFragment.getInstance("0");
        tribeSquareFragment = TribeSquareFragment.getInstance("1");
        videoFragment = VideoFragment.getInstance();
        followFragment.setOnShowBackListener(this);
        tribeSquareFragment.setOnShowBackListener(this);
        videoFragment.setOnShowBackListener(this);
        mFragments.add(followFragment);
        mFragments.add(tribeSquareFragment);
        mFragments.add(videoFragment);
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mVpTitle);
        vp_trip.setAdapter(adapter);
        // A limit equal to the page count keeps all three fragments once created, so refresh calls
        // reach live fragments even when their tab is off-screen.
        vp_trip.setOffscreenPageLimit(mFragments.size());
        vp_trip.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The my-post entry shows only on the square tab (1), and the my-video entry only
                // on the video tab (2).
                if (position == 1) {
                    tvMyPost.setVisibility(View.VISIBLE);
                } else {
                    tvMyPost.setVisibility(View.GONE);
                }

                if (position == 2) {
                    tvMyVideo.setVisibility(View.VISIBLE);
                } else {
                    tvMyVideo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mVpTitle == null ? 0 : mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mVpTitle.get(index));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalTextSize(15);
                simplePagerTitleView.setSelectedSize(18);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(PostActivity.this, R.color.color_text_black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(PostActivity.this, R.color.color_tab_select));
                simplePagerTitleView.setTypeFace(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_trip.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator line is drawn under the titles.
                return null;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Equal weights make the three titles share the bar width evenly.
                return 1.0f;
            }
        });
        mic_tribe.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with swipes. Starting on index 1 fires
        // onPageSelected, which shows the my-post entry at launch.
        ViewPagerHelper.bind(mic_tribe, vp_trip);
        vp_trip.setCurrentItem(1);
    }

    /**
     * Delivered on the main thread. Type 1 switches to the square tab if needed and refreshes
     * square and video; type 2 refreshes only the follow feed; type 3 refreshes square and video
     * without switching tabs. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TribeRefreshEvent event) {
        if (event.getType() == 1) {
            if (vp_trip.getCurrentItem() != 1)
                vp_trip.setCurrentItem(1);
            tribeSquareFragment.refreshData();
            videoFragment.refreshData();
        } else if (event.getType() == 2) {
            followFragment.refreshData();
        } else if (event.getType() == 3) {
            tribeSquareFragment.refreshData();
            videoFragment.refreshData();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long now = System.currentTimeMillis();
                // A touch within 1000 ms of the last lift cancels the pending re-show, so the
                // button stays hidden while the user keeps scrolling.
                if (now - rightiv_upTime < 1000) {
                    rightiv_timer.cancel();
                }
                rightiv_startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // startY is updated on every move, so the 10 px threshold applies to each step and
                // not to the total. A drag made of 6 px steps never hides the button.
                if (Math.abs(rightiv_startY - ev.getY()) > 10) {
                    if (isShowFloatImage)
                        hideVoteNavi();
                }
                rightiv_startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A re-show is scheduled only while the button is hidden; it fires 1500 ms after
                // the lift.
                if (!isShowFloatImage) {
                    rightiv_upTime = System.currentTimeMillis();
                    rightiv_timer = new Timer();
                    rightiv_timer.schedule(new FloatTask(), 1500);
                }
            default:
                break;
        }
        // The event is always passed on, so child views still get every touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏右侧导航按钮
     */
    public void hideVoteNavi() {
        this.isShowFloatImage = false;
        // Slides by moveDistance and fades to half opacity over 300 ms; fillAfter keeps the end
        // state, so the button stays shifted until showVoteNavi reverses it.
        TranslateAnimation translateAnim = new TranslateAnimation(0f, moveDistance, 0, 0);
        translateAnim.setDuration(300);

        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0.5f);
        alphaAnim.setDuration(300);

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(translateAnim);
        set.addAnimation(alphaAnim);
        iv_post.startAnimation(set);
    }

    /**
     * 显示右侧导航按钮
     */
    public void showVoteNavi() {
        this.isShowFloatImage = true;
        // Exact reverse of hideVoteNavi: from the shifted, half-transparent state back to the
        // original place at full opacity.
        TranslateAnimation translateAnim = new TranslateAnimation(moveDistance, 0f, 0, 0);
        translateAnim.setDuration(300);

        AlphaAnimation alphaAnim = new AlphaAnimation(0.5f, 1);
        alphaAnim.setDuration(300);

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(translateAnim);
        set.addAnimation(alphaAnim);
        iv_post.startAnimation(set);
    }

    /**
     * The task runs on the timer's thread, so it posts showVoteNavi to the UI thread, where view
     * animations must start.
     */
    private class FloatTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showVoteNavi();
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics session tracking; onPause ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onShowBackTop(boolean isShow) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_address:

                if (addressPop != null) {
                    // The popup opens anchored to the address label.
                    addressPop.showPopupWindow(tv_address);
                }
                break;
            case R.id.iv_post://发布页

                // When isBindPhone returns false, nothing else happens here.
                if (!CTools.isBindPhone(this))
                    return;
                getReleaseStatus();
                break;

            case R.id.tv_my_post://我的帖子
                MyPostActivity.getInstance(this);
                break;

            case R.id.tv_my_video:
                // Without a login, the login view opens instead of the video list.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                startActivity(new Intent(this, My_Video_Activity.class));

                break;
        }
    }

    /**
     * 自行判断最新帖子状态
     */
    private void getReleaseStatus() {
        // Posts the token to "/topic/user/status" and parses the reply as
        // BaseBean<PostStatusBean>. If code is 0, status 0 opens the release screen with "list",
        // status 1 shows the message alone, status 2 shows the message with a tip, and any other
        // status does nothing. A non-zero code shows the server message as a toast. Parse errors
        // are only printed, and the empty failed and finish callbacks mean a network failure shows
        // nothing.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(PostActivity.this,"/topic/user/status", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<PostStatusBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<PostStatusBean>>(){}.getType());
                        if (baseBean.getCode() == 0){
                            final PostStatusBean postStatusBean = baseBean.getInfo();
                            int status = postStatusBean.getStatus();
                            if (status == 0) {
                                ReleasePostActivity.getInstance(PostActivity.this, "list");
                            }else if (status == 1){
                                // The same dialog instance is reused, so each branch sets every
                                // property again; otherwise a tip left visible by an earlier
                                // status 2 reply would still show.
                                confirmDialog.setMessage(postStatusBean.getMessage());
                                confirmDialog.setConfirmText("我知道了");
                                confirmDialog.setCanceledOnTouchOutside(true);
                                confirmDialog.setCancelVisibility(View.GONE);
                                confirmDialog.setTipVisibility(View.GONE);
                                confirmDialog.setOnConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //退出
                                        confirmDialog.dismiss();
                                    }
                                });
                                confirmDialog.show();
                            }else if (status == 2){
                                confirmDialog.setMessage(postStatusBean.getMessage());
                                confirmDialog.setConfirmText("我知道了");
                                confirmDialog.setCanceledOnTouchOutside(true);
                                confirmDialog.setCancelVisibility(View.GONE);
                                confirmDialog.setTipVisibility(View.VISIBLE);
                                confirmDialog.setTipText(postStatusBean.getTip());
                                confirmDialog.setOnConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //退出
                                        confirmDialog.dismiss();
                                    }
                                });
                                confirmDialog.show();
                            }
                        }else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e){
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
}
