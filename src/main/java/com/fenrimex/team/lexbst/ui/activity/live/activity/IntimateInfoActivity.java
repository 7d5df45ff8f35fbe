/*
 * Static help page that sets its own title, hides the toolbar's more button and loads one bundled
 * drawable into the image view; the back button finishes it.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.ImageUtil;

public class IntimateInfoActivity extends BaseActivity implements View.OnClickListener {


    public static void getInstance(Context context){
        Intent intent = new Intent(context,IntimateInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_intimate_info;
    }

    @Override
    protected void beforeSetView() {
        initView();
    }

    private void initView(){
        ((TextView) findViewById(R.id.title_text)).setText("亲密值详解");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        ImageView ivIntimate = findViewById(R.id.iv_intimate);
        // The drawable goes through ImageUtil.loadIntimateImage instead of being set directly, so
        // whatever handling that helper applies also applies here.
        ImageUtil.loadIntimateImage(this,R.drawable.icon_intimate_info,ivIntimate);
    }

    @Override
    public void onClick(View v) {
        // Only ll_back is given this listener, so no other view's clicks arrive here.
        if (v.getId() == R.id.ll_back){
            finish();
        }
    }
}
