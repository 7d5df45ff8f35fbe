/*
 * Shows a centered dialog with the user's avatar and one button, btn_know_ok, that closes it. The
 * avatar URL is given to the constructor and loaded into the circular image inside init, and
 * loading is skipped when the URL is empty. Because init builds the Dialog only once, the avatar
 * is loaded once per instance. show reuses that Dialog and sizes its window.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;

public class VateSuccessDialog implements View.OnClickListener {

	private Context mContext;
	public Dialog dialog;
	private View mView;
	private Button btn_know_ok;
	private CircleImageView img_user_head;
	private String mavatar;

	public VateSuccessDialog(Context context, String avatar) {
		this.mavatar = avatar;
		this.mContext = context;
		init();
	}

	private void init() {
		if (dialog == null || mView == null) {
			dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
			// Needs an Activity context for its layout inflater.
			mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.vate_success_dialog_item, null);
			dialog.setContentView(mView);
			btn_know_ok =  mView.findViewById(R.id.btn_know_ok);
			img_user_head =  mView.findViewById(R.id.img_user_head);
			btn_know_ok.setOnClickListener(this);
			if (!TextUtils.isEmpty(mavatar)) {
				ImageUtil.loadCircleImage(mContext, mavatar, img_user_head);
			}
		}
	}

	public void show() {
		init();
		dialog.show();
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.DialogOutAndInStyle);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			// The width is 70% of the screen width, e.g. 756 px on a 1080 px screen, and the
			// height follows the content.
			lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7);
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_know_ok:
				dialog.dismiss();
				break;
		}
	}
}
