/*
 * Builds one dialog in the constructor and keeps it for the life of the object, so show() can
 * display it again after it closes. The dialog has no title bar and holds a white, vertically
 * stacked panel with a caption above a picture taken from the app's drawables.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

/**
 * 示例图: a dialog with the example photo of a store authentication; a tap closes it.
 */
public class PhotoView {

    private final Dialog dialog;

    public PhotoView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        // 16dp of padding converted to pixels: at density 2.0 this is 32px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("示例图");
        title.setTextColor(Color.parseColor("#333333"));
        content.addView(title);
        ImageView photo = new ImageView(context);
        photo.setImageResource(R.drawable.photo_example);
        photo.setAdjustViewBounds(true);
        // Full width with adjusted bounds lets the picture scale to the panel width, with its
        // height following the image's aspect ratio.
        content.addView(photo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap on the panel closes the dialog, and setCanceledOnTouchOutside below makes a tap
        // outside it close the dialog as well.
        content.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the white panel visible instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        dialog.show();
    }
}
