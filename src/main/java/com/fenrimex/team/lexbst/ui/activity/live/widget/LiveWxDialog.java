/*
 * A centred dialog that collects an account name and an uploaded image URL, then hands both to an
 * OnLiveWxListener. The add icon only asks the listener to start picking an image. The caller then
 * reports back through setLocalUrl, to display the image, and setUpUrl, to record the upload
 * result. Confirm checks both values before calling onConfirm. Every dismissal resets the icon,
 * the text and the stored URL, so each showing starts empty.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;

public class LiveWxDialog implements View.OnClickListener{
    private Context mContext;
    private Dialog mDialog;
    private View mView;

    private EditText edtWx;
    private ImageView ivAdd;
    private OnLiveWxListener mListener;
    /**
     * Upload result recorded by setUpUrl; confirm refuses to proceed while it is null or empty,
     * and the dismiss listener clears it.
     */
    private String mUrl;

    public LiveWxDialog(Context context){
        this.mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog once; show and dismiss call init again, but it does nothing once both
        // objects exist.
        if (mDialog == null || mView == null){
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

            // The context is cast to Activity to reach its inflater, so any other Context type
            // throws ClassCastException here.
            mView = ((Activity) mContext).getLayoutInflater()
                    .inflate(R.layout.layout_live_wx, null);
            mDialog.setContentView(mView);

            edtWx = mView.findViewById(R.id.edt_wx);
            ivAdd = mView.findViewById(R.id.iv_add);
            ivAdd.setOnClickListener(this);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            mView.findViewById(R.id.iv_close).setOnClickListener(this);

            // Runs on every dismissal, including close and confirm, so a reopened dialog never
            // shows the previous entry.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ivAdd.setImageResource(R.drawable.icon_live_wx_add);
                    edtWx.setText("");
                    mUrl = "";
                }
            });
        }
    }

    public void show(){
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if(window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is 80% of the screen, e.g. 1080 px wide gives (int) 864.0 = 864 px; height
            // follows the content.
            layoutParams.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    public void dismiss(){
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_add:
                if (mListener != null){
                    mListener.onAdd();
                }
                break;
            case R.id.tv_confirm:
                // The text is checked first, so with both missing only the account toast appears.
                if (TextUtils.isEmpty(edtWx.getText().toString())){
                    ToastUtil.showShortToast("请填写微信账号");
                    return;
                }
                if (TextUtils.isEmpty(mUrl)){
                    ToastUtil.showShortToast("请上传二维码");
                    return;
                }
                // Without a listener, confirm neither closes the dialog nor reports anything.
                if (mListener != null){
                    dismiss();
                    mListener.onConfirm(mUrl, edtWx.getText().toString());
                }
                break;
            default:
        }
    }

    public void setOnLiveWxListener(OnLiveWxListener onLiveWxListener){
        this.mListener = onLiveWxListener;
    }

    public interface OnLiveWxListener{
        void onAdd();
        void onConfirm(String url, String wx);
    }

    /**
     * Only displays the image; mUrl stays unchanged until setUpUrl is called, so confirm still
     * fails without it.
     */
    public void setLocalUrl(String imgUrl){
        ImageUtil.loadImageMemory(mContext, imgUrl, ivAdd);
    }

    public void setUpUrl(String url){
        this.mUrl = url;
    }
}
