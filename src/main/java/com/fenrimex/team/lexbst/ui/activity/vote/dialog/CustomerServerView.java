/*
 * Shows a centered contact dialog holding a QR image and a phone number, both supplied to show.
 * show reuses the Dialog built in initView and loads the image with Glide. Once the image arrives,
 * it is displayed and a long press is armed that saves it as a JPEG into the app's media folder
 * and closes the dialog. Tapping a non-empty phone number opens a TelephoneDialog. The Context
 * must be an Activity, since its inflater builds the view.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;

import java.io.File;
import java.io.FileOutputStream;

public class CustomerServerView implements View.OnClickListener {

	private Context mContext;
	private Dialog dialog;
	private View mView;
	private ImageView erweima_iv;
	private TextView phone_tv;
	private TextView promoterTitle;

	public CustomerServerView(Context mContext) {
		this.mContext = mContext;
		initView();
	}

	private void initView() {
		// This guard lets show and dismiss call initView freely; the dialog and its views are
		// built only once per instance.
		if (dialog == null || mView == null) {
			dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
			mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.customer_server, null);
			dialog.setContentView(mView);
			erweima_iv = mView.findViewById(R.id.erweima_iv);
			phone_tv = mView.findViewById(R.id.phone_tv);
			promoterTitle = mView.findViewById(R.id.promoter_title);
			mView.findViewById(R.id.cancle).setOnClickListener(this);
			phone_tv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancle:
				dismiss();
				break;
			case R.id.phone_tv:
				// The number is read back from the view, so it is whatever the last show call set.
				String phone = phone_tv.getText().toString().trim();
				requestPhone(phone);
				break;
		}
	}

	/**
	 * Can be called any time after construction, since the constructor already bound
	 * promoter_title.
	 */
	public void setTitle(String promoterTitle) {
		this.promoterTitle.setText(promoterTitle);
	}

	public void show(String img_url, String phone , String text) {
		initView();
		dialog.show();
		// setView runs after dialog.show, so the image load and the phone text apply to a dialog
		// that is already visible.
		setView(img_url, phone, text);
		Window window = dialog.getWindow();

		if (window != null) {
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.DialogOutAndInStyle1);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			// This dialog wraps its content in both width and height.
			lp.width = ActionBar.LayoutParams.WRAP_CONTENT;
			lp.height = ActionBar.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}

	private void dismiss() {
		initView();
		dialog.dismiss();
	}

	private void setView(String img_url, String phone, String text) {
		//二维码
		SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

				erweima_iv.setImageDrawable(resource);
				// The long-press handler is attached only after the image has loaded, so pressing
				// earlier saves nothing.
				setEvent(drawableToBitmap(resource));
			}
		};
		Glide.with(mContext)
				.load(img_url)
				.into(simpleTarget);

		//电话
		phone_tv.setText(phone);

		// An empty or null phone hides the field, so no tap can reach requestPhone.
		if (TextUtils.isEmpty(phone)) {
			phone_tv.setVisibility(View.GONE);
		} else {
			phone_tv.setVisibility(View.VISIBLE);
		}

	}

	//长按保存图片
	private void setEvent(final Bitmap bitmap) {
		erweima_iv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				savaIvToXc(bitmap);
				if (dialog != null) {
					dialog.dismiss();
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}

	//drawable to bitmap
	private Bitmap drawableToBitmap(Drawable drawable) {
		// The bitmap takes the drawable's intrinsic size. ARGB_8888 keeps transparency when the
		// drawable is not opaque; otherwise RGB_565 uses half the memory per pixel.
		int width = drawable.getIntrinsicWidth();    //取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;        //取drawable的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);        //建立对应bitmap
		Canvas canvas = new Canvas(bitmap);         //建立对应bitmap的画布
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);      //把drawable内容画到画布中
		return bitmap;
	}

	//电话
	private void requestPhone(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			showPhoneDialog(phone);
		}
	}

	//保存图片
	private void savaIvToXc(Bitmap bitmap) {
		// With no bitmap, only the failure toast is shown and nothing is written.
		if (bitmap == null) {
			Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
			return;
		}
		String packageName = ApplicationUtil.getContext().getPackageName();
		String sdCardDir;
		// When external storage is mounted, the first app media directory is used; otherwise a
		// fixed path built from the package name is used.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			sdCardDir = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();
		} else {
			sdCardDir = "/mnt/sdcard/Android/media/" + packageName;
		}
		File appDir = new File(sdCardDir + "/bstimg/");
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		// Uses a millisecond timestamp as the name so that successive saves do not overwrite each
		// other.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG at quality 100, the highest setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
			return;
		}

		Uri uri = Uri.fromFile(file);
		// The media scan is broadcast and the success toast is shown only after the file was
		// written.
		mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		Toast.makeText(mContext, "已保存到本地相册", Toast.LENGTH_LONG).show();
	}

	/**
	 * 呼叫客服
	 */
	private void showPhoneDialog(String phone) {
		TelephoneDialog telephoneDialog = new TelephoneDialog(mContext, phone);
		telephoneDialog.show();
	}
}
