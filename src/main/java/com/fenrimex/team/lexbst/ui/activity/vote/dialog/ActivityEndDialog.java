/*
 * Shows a centered dialog from the activity_end_dialog layout whose only button, btn_know_ok,
 * closes it. init builds the Dialog and its view once, and show calls it again, so repeated show
 * calls reuse them. The Context must be an Activity because its layout inflater is used.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

/**
 * 活动结束dialog
 */

public class ActivityEndDialog implements View.OnClickListener {

	private Context mContext;
	public  Dialog dialog;
	private View mView;
	public ActivityEndDialog(Context context) {
			this.mContext = context;
		init();
	}
	private void init(){
		if(dialog==null||mView==null) {
			dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
			mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.activity_end_dialog, null);
			dialog.setContentView(mView);
			mView.findViewById(R.id.btn_know_ok).setOnClickListener(this);
		}
	}
	public void show(){
		init();
		dialog.show();
		Window window=dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.DialogOutAndInStyle);
			window.getDecorView().setPadding(0,0,0,0);
			WindowManager.LayoutParams lp = window.getAttributes();
			// The width is 70% of the screen width, e.g. 756 px on a 1080 px screen, and the
			// height follows the content.
			lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7);
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_know_ok:
				dimiss();
				break;
		}
	}
	private void dimiss(){
		if (dialog!= null) {
			dialog.dismiss();
		}
	}
}
