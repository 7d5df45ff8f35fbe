/*
 * A centered recommendation dialog showing one image with cancel and confirm buttons. setData
 * loads the image and keeps an id, and a confirm tap passes that id to OnLiveRecommendListener.
 * The dialog and its view are built in init, which the constructor, show and dismiss all call, so
 * the same instance is reused. The context must be an Activity, because init casts it to get a
 * layout inflater.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;

public class LiveRecommendDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private RoundImageView rivBg;
    private View mView;
    private OnLiveRecommendListener mListener;
    private String mMid;

    public LiveRecommendDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog only once; later calls find both fields set and do nothing.
        if (mDialog == null || mView == null){
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The cast throws ClassCastException if the context is not an Activity.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_live_recommend, null);
            mDialog.setContentView(mView);
            rivBg = mView.findViewById(R.id.riv_bg);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        }
    }

    public void show(){
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null){
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 80% of the screen width, for example 1080 px wide gives 864 px. The
            // height follows the content.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss(){
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            // Confirm does not close the dialog; the listener decides what happens next. Before
            // setData, the id passed on is null.
            case R.id.tv_confirm:
                if (mListener != null){
                    mListener.onLook(mMid);
                }
                break;
                default:
                    break;
        }
    }

    public interface OnLiveRecommendListener{
        void onLook(String id);
    }

    public void setData(String id, String url) {
        // The id is stored after the load call, and is what getMid and a confirm tap return.
        ImageUtil.loadImageMemory(mContext, url, rivBg);
        mMid = id;
    }

    public void setOnLiveRecommendListener(OnLiveRecommendListener listener){
        mListener = listener;
    }

    public String getMid() {
        return mMid;
    }
}
