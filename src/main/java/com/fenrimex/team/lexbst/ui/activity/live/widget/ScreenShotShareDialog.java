package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.R;

/**
 * Shows the screenshot the user just took of the live room (uploaded, by its url) over the
 * share panel; tapping outside or the close button closes it.
 */
public class ScreenShotShareDialog extends Dialog {
    private final ImageView mImageShot;

    public ScreenShotShareDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_screen_shot_share);
        setCanceledOnTouchOutside(true);
        mImageShot = findViewById(R.id.iv_shot);
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setImageShot(String url) {
        Glide.with(getContext()).load(url).into(mImageShot);
    }
}
