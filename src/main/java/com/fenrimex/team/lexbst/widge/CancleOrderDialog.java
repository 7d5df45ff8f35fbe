/*
 * Shows a centered confirmation dialog with cancel and ok buttons, built once in the constructor
 * and reused by show and dismiss. Cancel only closes it. Ok closes it, posts
 * EventConfig.GOODS_BUY_SUC_MARKET_NOPAY on the default EventBus, and then finishes the hosting
 * screen.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * The context must be an AuthorPayActivity: init casts it to Activity for the inflater, and the ok
 * branch casts it to AuthorPayActivity to finish it.
 */
public class CancleOrderDialog implements View.OnClickListener {
    private View mView;
    private Dialog mDialog;
    private Context mContext;

    public CancleOrderDialog(Context context) {
        mContext = context;
        init();
    }

    /**
     * Runs its body only while mDialog or mView is null, so only the constructor call builds
     * anything.
     */
    private void init() {
        if(mDialog == null||mView ==null){
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_cancleorder, null);
            mDialog.setContentView(mView);

            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                dismiss();
                EventBus.getDefault().post(EventConfig.GOODS_BUY_SUC_MARKET_NOPAY);
                ((AuthorPayActivity)mContext).finish();
                break;
            default:
                break;
        }
    }

    /**
     * Each show centers the window with no decor padding and sets its width to 70% of the screen
     * width, truncated to int. A 1080-pixel-wide screen gives 756 pixels, and the height wraps the
     * content.
     */
    public void show() {
        init();
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();

        if(dialogWindow != null){
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            dialogWindow.getDecorView().setPadding(0,0,0,0);

            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            attributes.width = (int) (d.widthPixels*0.7);
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }
}
