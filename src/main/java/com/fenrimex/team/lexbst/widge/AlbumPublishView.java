/*
 * Presents a bottom action sheet with photo, video, article and select entries plus a cancel
 * entry. Each entry tap passes a fixed int to the ItemclikListner and then closes the sheet;
 * cancel only closes it. The constructor builds the Dialog once, and show and dismiss rerun the
 * same lazy init. The listener is read at click time, so setItemClickListner can be called before
 * or after show.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

public class AlbumPublishView implements View.OnClickListener {

    private Dialog mDialog;
    private View mView;
    private Context mContext;
    private ItemclikListner mItemclikListner;

    public AlbumPublishView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // Needs an Activity context, because the LayoutInflater comes from this cast.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_album_publish, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.photo).setOnClickListener(this);
            mView.findViewById(R.id.video).setOnClickListener(this);
            mView.findViewById(R.id.article).setOnClickListener(this);
            mView.findViewById(R.id.select).setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
       // Type codes handed to the listener are photo 1, video 2, article 3 and select 4; cancle
       // sends nothing. Any change here must match what the listener expects for each number.
       switch (v.getId()){
           case R.id.photo:
               if (mItemclikListner != null) {
                   // The listener runs before dismiss, so the sheet is still showing when it is
                   // called.
                   mItemclikListner.onItemClickListner(1);
               }
               dismiss();
               break;
           case R.id.video:
               if (mItemclikListner != null) {
                   mItemclikListner.onItemClickListner(2);
               }
               dismiss();
               break;
           case R.id.article:
               if (mItemclikListner != null) {
                   mItemclikListner.onItemClickListner(3);
               }
               dismiss();
               break;
           case R.id.select:
               if (mItemclikListner != null) {
                   mItemclikListner.onItemClickListner(4);
               }
               dismiss();
               break;
           case R.id.cancle:
               dismiss();
               break;
       }
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            // Anchored to the bottom edge and animated with ActionSheetDialogAnimation.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // 90% of screen width: 1080 px gives 972.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }
    /**
     * item点击事件
     * @param mItemclikListner
     */
    public void setItemClickListner(ItemclikListner mItemclikListner) {
        this.mItemclikListner = mItemclikListner;
    }
    /**
     * item点击回调
     */
    public interface ItemclikListner {
        void onItemClickListner(int type);
    }
}
