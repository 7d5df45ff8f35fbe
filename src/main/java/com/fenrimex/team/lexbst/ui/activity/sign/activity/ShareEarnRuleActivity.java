/*
 * Shows the share-to-earn rules page, a titled screen whose back button closes it and whose "more"
 * action is hidden.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

/**
 * @packname: com.fenrimex.team.lexbst.ui.activity.sign.activity
 * 描 述: 规则
 */
public class ShareEarnRuleActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Opens the rules page; called from the share screen's rule icon.
	 */
	public static void getInstance(Context context) {
		Intent intent = new Intent(context, ShareEarnRuleActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_share_earn_rule;
	}

	@Override
	protected void beforeSetView() {
		ImmersionBar.with(this)
				.statusBarDarkFont(true, 0.2f)
				.init();
		initView();
	}

	private void initView() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("活动规则");
		findViewById(R.id.ll_back).setOnClickListener(this);
		// The shared title bar includes a "more" action that this page does not use.
		findViewById(R.id.ll_more).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back://返回
				finish();
				break;
		}
	}
}
