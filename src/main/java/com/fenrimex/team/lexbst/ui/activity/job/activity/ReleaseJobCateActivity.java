/*
 * Lets the user pick one of four release categories and opens ReleaseJobActivity with the matching
 * "job_type" extra: local recruit "1", local wanted "3", country recruit "4", country wanted "5".
 * It listens on EventBus while open and finishes itself when a job-list refresh or top release
 * success event arrives.
 */
package com.fenrimex.team.lexbst.ui.activity.job.activity;

import android.content.Intent;
import android.view.View;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReleaseJobCateActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void beforeSetView() {
        initView();
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registered here and unregistered in onDestroy, so the page can close itself on the
        // events handled in onMoonEvent.
        EventBus.getDefault().register(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_local_recruit).setOnClickListener(this);
        findViewById(R.id.ll_local_wanted).setOnClickListener(this);
        findViewById(R.id.ll_country_recruit).setOnClickListener(this);
        findViewById(R.id.ll_country_wanted).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_local_recruit:
                //本地 招聘  类型1
                Intent intent = new Intent(this, ReleaseJobActivity.class).putExtra("job_type", "1");
                startActivity(intent);
                break;
            case R.id.ll_local_wanted:
                //本地 求职  类型3
                intent = new Intent(this, ReleaseJobActivity.class).putExtra("job_type", "3");
                startActivity(intent);
                break;
            case R.id.ll_country_recruit:
                //全国 招聘  类型4
                intent = new Intent(this, ReleaseJobActivity.class).putExtra("job_type", "4");
                startActivity(intent);
                break;
            case R.id.ll_country_wanted:
                //全国 求职  类型5
                intent = new Intent(this, ReleaseJobActivity.class).putExtra("job_type", "5");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        // Both handled events just close this page; any other event is ignored.
        switch (config) {
            case REFRESH_JOB_LIST:
                finish();
                break;
            case REFRESH_JOB_RELEASE_TOP_SUCCESS:
                //发布顶部成功  关闭本页
                finish();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_job_cate;
    }

}
