/*
 * Hosts five fragment tabs (placing ads, my ads, points mall, customer orders, declaration system)
 * in a ViewPager. A RadioGroup listener maps each checked button to a page index. The activity
 * registers with EventBus during setup and unregisters in onDestroy. An OrderRefreshEvent with
 * status 2 switches the view to the points mall tab. Activity results are forwarded to the
 * ad-placing fragment only while its page is showing.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.event.OrderRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.AdvertisingFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.CustomerReceiptFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.DeclarationSystemFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.MyAdFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.PointsMallFragment;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.widge.CustomViewPager;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvertisingActivity extends BaseActivity implements View.OnClickListener {

    private CustomViewPager viewPager;
    /**
     * Kept as a field so onActivityResult can reach page 0 directly.
     */
    private AdvertisingFragment advertisingFragment;
    /**
     * Kept so the event handler can check this tab from outside initView.
     */
    private RadioButton rb_points_mall;//积分商城

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, AdvertisingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_advertising;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registration here is paired with unregister in onDestroy; without that pair EventBus
        // would keep a reference to a destroyed activity.
        EventBus.getDefault().register(this);
        initView();
        initVp();
    }

    private void initVp() {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> listTitle = new ArrayList<>();
        // The order of fragments must match the indices used in the radio listener and the titles
        // below: 0 ads, 1 my ads, 2 points mall, 3 customer orders, 4 declaration system.
        fragmentList.add(advertisingFragment = AdvertisingFragment.getInstance());
        fragmentList.add(MyAdFragment.getInstance());
        fragmentList.add(PointsMallFragment.getInstance());
        fragmentList.add(CustomerReceiptFragment.getInstance());
        fragmentList.add(DeclarationSystemFragment.getInstance());
        viewPager.setSlide(false);
        listTitle.add("投放广告");
        listTitle.add("我的广告");
        listTitle.add("积分商城");
        listTitle.add("客服接单");
        listTitle.add("报单系统");
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList, listTitle);
        viewPager.setAdapter(adapter);
        // A limit of 5 is more than the four other pages, so every fragment stays created however
        // far the user jumps.
        viewPager.setOffscreenPageLimit(5);
    }

    private void initView() {
        viewPager = findViewById(R.id.viewPager);
        RadioGroup rgAd = findViewById(R.id.rg_ad);
        RadioButton rb_advertising = findViewById(R.id.rb_advertising);
        // Checking this before the listener is attached fires no page change, which matches the
        // pager's starting page 0.
        rb_advertising.setChecked(true);
        rb_points_mall = findViewById(R.id.rb_points_mall);
        RadioButton rb_customer_receipt = findViewById(R.id.rb_customer_receipt);
        RadioButton rb_declaration_system = findViewById(R.id.rb_declaration_system);

        rgAd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to its fixed page index; an id not listed leaves the page
                // unchanged.
                if (checkedId == R.id.rb_advertising) {
                    viewPager.setCurrentItem(0, true);
                } else if (checkedId == R.id.rb_my_ad) {
                    viewPager.setCurrentItem(1, true);
                } else if (checkedId == R.id.rb_points_mall) {
                    viewPager.setCurrentItem(2, true);
                } else if (checkedId == R.id.rb_customer_receipt) {
                    viewPager.setCurrentItem(3, true);
                } else if (checkedId == R.id.rb_declaration_system) {
                    viewPager.setCurrentItem(4, true);
                }
            }
        });

        // Only reporter type "1" keeps the customer-order and declaration buttons; for any other
        // value, including null, they are hidden, though their fragments still sit in the pager.
        if (!"1".equals(HUtils.getReporterType())) {
            rb_customer_receipt.setVisibility(View.GONE);
            rb_declaration_system.setVisibility(View.GONE);
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page 0 fragment receives results, and only while page 0 is current; on any
        // other page the result is dropped here.
        if (viewPager.getCurrentItem() == 0) {
            advertisingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderRefreshEvent event) {
        // Checking the button fires the radio listener, which moves the pager to index 2; any
        // other status is ignored.
        if (event.getStatus() == 2) {
            rb_points_mall.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
