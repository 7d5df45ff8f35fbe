/*
 * Hosts the job section's three-tab screen: a pager of recruitment, job-hunt and "mine" fragments
 * kept in step with a bottom radio group, and a header whose title, icons and buttons change with
 * the tab. beforeSetView runs setup in a fixed order: views and icons first, then fragments and
 * listeners, then the share view. Header buttons open search, share, release or collection
 * screens, and sharing first fetches share data for the current tab from the server. EventBus
 * events for list refresh, top release success and login make every fragment reload; the
 * subscription is taken in beforeSetView and dropped in onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity.job.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.bean.EmploymentShareBean;
import com.fenrimex.team.lexbst.ui.activity.job.fragment.ApplyJobFragment;
import com.fenrimex.team.lexbst.ui.activity.job.fragment.MyFragment;
import com.fenrimex.team.lexbst.ui.activity.job.fragment.RecruitmentFragment;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomViewPager;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PostJobMainActivity extends BaseActivity implements View.OnClickListener {

    //求职招聘    主页
    private RadioButton rb_recruit, rb_job_hunt, rb_my;
    private TextView title_text;
    private View ll_more, ll_release, ll_search, tv_my_collect;
    private CustomViewPager viewPager;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();
    private RecruitmentFragment recruitmentFragment;
    private ApplyJobFragment applyJobFragment;
    private MyFragment myFragment;
    private ShareView shareView;
    /**
     * Filled from the latest successful share response and handed to shareView; they keep their
     * old values when a response fails.
     */
    private String share_title, share_text, share_image, share_url;
    /**
     * Launch extra: 0 opens the recruitment tab, any other value opens the job-hunt tab.
     */
    private int type;
    /**
     * Loaded once in initView with bounds set; setBg swaps them as top compound drawables, and
     * setCompoundDrawables draws a drawable at its existing bounds, so the bounds must be set
     * first.
     */
    private Drawable icon_recruit_gray, icon_recruit_light, icon_job_hunt_gray, icon_job_hunt_light, icon_recruit_job_my_gray, icon_recruit_job_my_light;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // A missing "type" extra defaults to 0, so the screen opens on recruitment.
        type = getIntent().getIntExtra("type", 0);
        // Events can reach onMoonEvent before initFragments has run, which is why refresh
        // null-checks each fragment.
        EventBus.getDefault().register(this);
        // initView must run first: the checked-change listener set in initFragments fires at once
        // and uses the pager, header views and icons that initView assigns.
        initView();
        initFragments();
        initDialog();
    }

    private void initDialog() {
        // Created once and reused for every share on this screen.
        shareView = new ShareView(this, null);
    }

    private void initFragments() {
        recruitmentFragment = RecruitmentFragment.getInstance();
        applyJobFragment = ApplyJobFragment.getInstance();
        myFragment = MyFragment.getInstance();
        mFragments.add(recruitmentFragment);
        mFragments.add(applyJobFragment);
        mFragments.add(myFragment);
        titleList.add("招聘");
        titleList.add("求职");
        titleList.add("我的");
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, titleList);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count (3) keeps all pages alive, so switching tabs does not
        // rebuild fragments and refresh can reach all three.
        viewPager.setOffscreenPageLimit(mFragments.size());
        // A swipe checks the matching radio button, and the group listener then calls
        // setCurrentItem on the already-selected page and restyles the header through setBg.
        viewPager.addOnPageChangeListener(new DriverPageChangeListener());
        RadioGroup rg_bottom = findViewById(R.id.rg_bottom);
        rb_recruit = findViewById(R.id.rb_recruit);
        rb_job_hunt = findViewById(R.id.rb_job_hunt);
        rb_my = findViewById(R.id.rb_my);
        rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button to page mapping is fixed: recruit 0, job hunt 1, anything else 2.
                if (checkedId == R.id.rb_recruit) {
                    viewPager.setCurrentItem(0);
                    setBg(0);
                } else if (checkedId == R.id.rb_job_hunt) {
                    viewPager.setCurrentItem(1);
                    setBg(1);
                } else {
                    // A logged-out user cannot stay on "mine". Checking job hunt re-enters this
                    // listener, which moves the pager to job hunt and styles the header.
                    if (!HUtils.isLogin()) {
                        LoginView.showLoginView(PostJobMainActivity.this);
                        rb_job_hunt.setChecked(true);
                        return;
                    }
                    viewPager.setCurrentItem(2);
                    setBg(2);
                }
            }

        });

        // Checking a button here fires the listener above, so the first page and header style come
        // from the same path as a tap; with type 0 this selects page 0 and the title "招聘". The
        // listener must be set before this point.
        if (type == 0) {
            rb_recruit.setChecked(true);
        } else {
            rb_job_hunt.setChecked(true);
        }

    }

    private void initView() {
        title_text = findViewById(R.id.title_text);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ll_more = findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        ll_release = findViewById(R.id.ll_release);
        ll_release.setOnClickListener(this);
        ll_search = findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        tv_my_collect = findViewById(R.id.tv_my_collect);
        tv_my_collect.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);


        //招聘 求职  我的   默认
        icon_recruit_gray = ContextCompat.getDrawable(this, R.drawable.icon_recruit_gray);
        // getDrawable can return null; bounds are set from the minimum size only when a drawable
        // exists.
        if (icon_recruit_gray != null) {
            icon_recruit_gray.setBounds(0, 0, icon_recruit_gray.getMinimumWidth(), icon_recruit_gray.getMinimumHeight());
        }
        icon_recruit_light = ContextCompat.getDrawable(this, R.drawable.icon_recruit_light);
        if (icon_recruit_light != null) {
            icon_recruit_light.setBounds(0, 0, icon_recruit_light.getMinimumWidth(), icon_recruit_light.getMinimumHeight());
        }
        icon_job_hunt_gray = ContextCompat.getDrawable(this, R.drawable.icon_job_hunt_gray);
        if (icon_job_hunt_gray != null) {
            icon_job_hunt_gray.setBounds(0, 0, icon_job_hunt_gray.getMinimumWidth(), icon_job_hunt_gray.getMinimumHeight());
        }
        icon_job_hunt_light = ContextCompat.getDrawable(this, R.drawable.icon_job_hunt_light);
        if (icon_job_hunt_light != null) {
            icon_job_hunt_light.setBounds(0, 0, icon_job_hunt_light.getMinimumWidth(), icon_job_hunt_light.getMinimumHeight());
        }
        icon_recruit_job_my_gray = ContextCompat.getDrawable(this, R.drawable.icon_recruit_job_my_gray);
        if (icon_recruit_job_my_gray != null) {
            icon_recruit_job_my_gray.setBounds(0, 0, icon_recruit_job_my_gray.getMinimumWidth(), icon_recruit_job_my_gray.getMinimumHeight());
        }
        icon_recruit_job_my_light = ContextCompat.getDrawable(this, R.drawable.icon_recruit_job_my_light);
        if (icon_recruit_job_my_light != null) {
            icon_recruit_job_my_light.setBounds(0, 0, icon_recruit_job_my_light.getMinimumWidth(), icon_recruit_job_my_light.getMinimumHeight());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                //搜索
                if (viewPager.getCurrentItem() == 0) {
                    //招聘
                    Intent intent = new Intent(this, JobSearchResultActivity.class);
                    intent.putExtra("cate_id", "2");
                    startActivity(intent);
                } else {
                    //求职
                    Intent intent = new Intent(this, JobSearchResultActivity.class);
                    intent.putExtra("cate_id", "3");
                    startActivity(intent);
                }
                break;
            case R.id.ll_more:
                //分享
                if (viewPager.getCurrentItem() == 0) {
                    //招聘
                    getShareData("2");
                } else {
                    //求职
                    getShareData("3");
                }
                break;
            case R.id.ll_release:
                //发布 未登录  跳到登录页
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // Release opens the category page only when isBindPhone returns true; otherwise
                // nothing more happens here.
                if (CTools.isBindPhone(this)) {
                    //发布  跳转  分类选择页
                    Intent intent = new Intent(this, ReleaseJobCateActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_my_collect:
                //我的收藏
                Intent intent = new Intent(this, MyJobCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_back:
                finish();
                break;
        }

    }

    public class DriverPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swiping to page 2 while logged out checks rb_my, the group listener shows login and
            // checks job hunt, and the pager is sent back to page 1.
            if (position == 0) {
                rb_recruit.setChecked(true);
            } else if (position == 1) {
                rb_job_hunt.setChecked(true);
            } else {
                rb_my.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * index 0 to 2 highlights one tab icon and sets the title; search, share and release show on 0
     * and 1, collection only on 2. Any other index changes nothing.
     */
    private void setBg(int index) {
        if (index == 0) {
            rb_recruit.setCompoundDrawables(null, icon_recruit_light, null, null);
            rb_job_hunt.setCompoundDrawables(null, icon_job_hunt_gray, null, null);
            rb_my.setCompoundDrawables(null, icon_recruit_job_my_gray, null, null);
            title_text.setText("招聘");
            ll_more.setVisibility(View.VISIBLE);
            ll_release.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.VISIBLE);
            tv_my_collect.setVisibility(View.GONE);
        } else if (index == 1) {
            rb_recruit.setCompoundDrawables(null, icon_recruit_gray, null, null);
            rb_job_hunt.setCompoundDrawables(null, icon_job_hunt_light, null, null);
            rb_my.setCompoundDrawables(null, icon_recruit_job_my_gray, null, null);
            title_text.setText("求职");
            ll_more.setVisibility(View.VISIBLE);
            ll_release.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.VISIBLE);
            tv_my_collect.setVisibility(View.GONE);
        } else if (index == 2) {
            rb_recruit.setCompoundDrawables(null, icon_recruit_gray, null, null);
            rb_job_hunt.setCompoundDrawables(null, icon_job_hunt_gray, null, null);
            rb_my.setCompoundDrawables(null, icon_recruit_job_my_light, null, null);
            title_text.setText("我的");
            ll_more.setVisibility(View.GONE);
            ll_release.setVisibility(View.GONE);
            ll_search.setVisibility(View.GONE);
            tv_my_collect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the token and type as a JSON body; the result arrives in the callback, not as a return
     * value.
     */
    private void getShareData(String type) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("type", type);
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/dataListShare", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<EmploymentShareBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<EmploymentShareBean>>() {
                        }.getType());
                        // Code 0 is success; any other code shows the server message as a toast
                        // and keeps the old share fields.
                        if (baseBean.getCode() == 0) {
                            share_title = baseBean.getInfo().getShare_data().getShare_title();
                            share_text = baseBean.getInfo().getShare_data().getShare_desc();
                            share_image = baseBean.getInfo().getShare_data().getShare_icon();
                            share_url = baseBean.getInfo().getShare_data().getShare_link();
                            // The share panel opens only when a link came back; an empty link
                            // fills the fields but shows nothing.
                            if (!TextUtils.isEmpty(share_url)) {
                                shareView.showUrl_Img(share_url, share_title, share_text, share_image, shareView.SHARE_URL_IMG);
                            }
                        } else {
                            toast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // Hides the progress indicator once the request is done.
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        // All three events reload the same way; any other event is ignored.
        switch (config) {
            case REFRESH_JOB_LIST:
            case REFRESH_JOB_RELEASE_TOP_SUCCESS:
            case ACCOUNTLOGINSUCC:
                refresh();
                break;
        }
    }

    private void refresh() {
        if (recruitmentFragment != null) {
            recruitmentFragment.refresh();
        }

        if (applyJobFragment != null) {
            applyJobFragment.refresh();
        }

        // MyFragment's two inner lists reload only once its Q fragment exists.
        if (myFragment != null && myFragment.getQ_shelvesOrSoldOutFragment() != null) {
            myFragment.getQ_shelvesOrSoldOutFragment().getData();
            myFragment.getZ_shelvesOrSoldOutFragment().getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in beforeSetView so a destroyed screen stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_post_job_main;
    }
}
