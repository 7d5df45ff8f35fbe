/*
 * Shows a centered dialog with a card image loaded from a URL and buttons to edit or create the
 * card, share it, or close it. Each button dismisses the dialog, and the edit and share buttons
 * then report to the callClick listener. setUrl both loads the image and keeps the URL that
 * sharePic later receives, so it belongs before show.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.UserCardInfoBean;

/**
 * Shows the user's business card image (by URL), with buttons to edit (or create) the card and to
 * share it.
 */
public class UserCardView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private ImageView iv_card;
    private TextView tv_edit_card;
    private String url;
    private callClick mClick;

    public interface callClick {
        void callId();

        void sharePic(String url);
    }

    public UserCardView(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        // The context must be an Activity, because its layout inflater is used; any other context
        // fails the cast.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_user_card, null);
        mDialog.setContentView(view);
        iv_card = (ImageView) view.findViewById(R.id.iv_card);
        tv_edit_card = (TextView) view.findViewById(R.id.tv_edit_card);
        tv_edit_card.setOnClickListener(this);
        view.findViewById(R.id.tv_share_card).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    public void setClick(callClick click) {
        this.mClick = click;
    }

    /**
     * A user who has a card (ok 1) edits it; one without creates it.
     */
    public void setUserCardInfo(UserCardInfoBean userCardInfo) {
        // Any value other than 1, including 0, shows the create label.
        tv_edit_card.setText(userCardInfo.getOk() == 1 ? "编辑名片" : "创建名片");
    }

    public void setUrl(String url) {
        this.url = url;
        Glide.with(mContext).load(url).into(iv_card);
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog width is 85% of the screen width, truncated: a 1080 px screen gives 918
            // px.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Every registered button closes the dialog first, even when no listener is set; the close
        // button does nothing else.
        mDialog.dismiss();
        if (mClick == null) {
            return;
        }
        if (v.getId() == R.id.tv_edit_card) {
            mClick.callId();
        } else if (v.getId() == R.id.tv_share_card) {
            // Passes the last URL given to setUrl, or null if none was given.
            mClick.sharePic(url);
        }
    }
}
