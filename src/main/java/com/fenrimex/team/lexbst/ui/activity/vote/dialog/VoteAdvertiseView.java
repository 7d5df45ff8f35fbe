/*
 * Shows the vote activity's advertisement image in a centered dialog with a skip label that counts
 * down. init runs from the constructor, builds the Dialog once and starts a VoteCountTimer whose
 * finish callback dismisses the dialog. The countdown therefore begins at construction, not at
 * show. setImg_url loads the picture into the image view built there.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.vote.widge.VoteCountTimer;
import com.fenrimex.team.lexbst.utils.ImageUtil;

/**
 * 投票活动广告图
 */

public class VoteAdvertiseView implements View.OnClickListener {

	private Context mContext;
	public Dialog dialog;
	private View mView;
	private VoteCountTimer myCountTimer;
	private TextView jump_splash;
	private ImageView rl_welcome_bg;

	/**
	 * Must be called after construction, since rl_welcome_bg is bound in init.
	 */
	public void setImg_url(String img_url) {
		ImageUtil.loadImageMemory(mContext, img_url, rl_welcome_bg);

	}

	public VoteAdvertiseView(Context context) {
		this.mContext = context;
		init();
	}

	private void init() {
		if (dialog == null || mView == null) {
			dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
			mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.vote_advertise_view, null);
			dialog.setContentView(mView);
			rl_welcome_bg = mView.findViewById(R.id.rl_welcome_bg);
			jump_splash = mView.findViewById(R.id.jump_splash);
			jump_splash.setOnClickListener(this);
			// The timer runs 4000 ms in total with 1000 ms ticks; jump_splash is handed to it
			// along with an empty string.
			myCountTimer = new VoteCountTimer(4000L, 1000L, jump_splash, "");

			myCountTimer.setFinishPicPlay(new VoteCountTimer.finishPicPlay() {
				@Override
				public void finshPic() {

					dismiss();
				}
			});
			myCountTimer.start();
		}
	}

	private void dismiss() {
		// Exceptions from dismiss are logged and swallowed, since the timer can finish at any time
		// after the dialog was built.
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		init();
		dialog.show();
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			// The width is 80% of the screen width, e.g. 864 px on a 1080 px screen, and the
			// height is the full parent height.
			lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.jump_splash:
				// Skip calls the timer's onFinish directly instead of waiting for the countdown to
				// run out.
				myCountTimer.onFinish();
				break;
		}
	}
}
