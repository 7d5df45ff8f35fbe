/*
 * Lets the user choose between a local and a nationwide version of a listing, then opens
 * ReleaseInfoActivity with that choice. The id and title extras received here are passed on
 * unchanged. The incoming type only decides which labels and icons are shown. The activity stays
 * registered with EventBus for its whole life, so any posted EventBean closes it, for example when
 * ReleaseSuccessActivity's back button is pressed.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReleaseInfoCateActivity extends BaseActivity implements View.OnClickListener{

    private String type;
    private String title;
    private String id;
    private TextView title_text;
    private TextView tvLocal;
    private TextView tvWholeCountry;
    private TextView tv_local_type,tv_whole_country_type;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_info_cate;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        EventBus.getDefault().register(this);
        getIntentData();
        initView();
        initData();
    }

    /**
     * Only "secondhand" and "wyhelp" change the texts and icons; any other or missing type keeps
     * what the layout defines.
     */
    private void initData() {
        if ("secondhand".equals(type)) {
            title_text.setText("请选择发布交易类型");
            tvLocal.setText("本地交易");
            tv_local_type.setBackgroundResource(R.drawable.icon_info_local_transction);
            tvWholeCountry.setText("全国交易");
            tv_whole_country_type.setBackgroundResource(R.drawable.icon_info_national_transction);
        } else if ("wyhelp".equals(type)) {
            title_text.setText("请选择发布求助类型");
            tvLocal.setText("本地求助");
            tv_local_type.setBackgroundResource(R.drawable.icon_info_local_resort);
            tvWholeCountry.setText("全国求助");
            tv_whole_country_type.setBackgroundResource(R.drawable.icon_info_national_resort);
        }
    }

    private void getIntentData() {
        id=getIntent().getStringExtra("id");
        title=getIntent().getStringExtra("title");
        type=getIntent().getStringExtra("type");
    }

    private void initView() {
        title_text = findViewById(R.id.title_text);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.rl_local).setOnClickListener(this);
        findViewById(R.id.rl_whole_country).setOnClickListener(this);
        tvLocal = findViewById(R.id.tv_local);
        tvWholeCountry = findViewById(R.id.tv_whole_country);
        tv_local_type =findViewById(R.id.tv_local_type);
        tv_whole_country_type =findViewById(R.id.tv_whole_country_type);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_back) {
            finish();
        } else if (viewId == R.id.rl_local) {
            Intent intent = new Intent(this, ReleaseInfoActivity.class);
            intent.putExtra("id",id);
            intent.putExtra("title",title);
            intent.putExtra("type","local");
            startActivity(intent);
        } else if (viewId == R.id.rl_whole_country) {
            Intent intentTwo = new Intent(this, ReleaseInfoActivity.class);
            intentTwo.putExtra("id",id);
            intentTwo.putExtra("title",title);
            intentTwo.putExtra("type","whole");
            startActivity(intentTwo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean eventBean) {
        finish();
    }
}
