/*
 * Presents a dialog that shows a link string and lets the user cancel or search with it. show
 * fills the TextView, sizes the window to its content and then empties the system clipboard by
 * writing an empty plain-text clip. Search has two paths. When the host context is already
 * CommissionNetShopBuyActivity, it hands the text to TklSearchListner. Otherwise, for a logged-in
 * user, it opens that activity with the text in the "tkl" extra. Both paths then dismiss the
 * dialog.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.widge;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionNetShopBuyActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;

public class CommissionAutoSearchView implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView link;
    private TklSearchListner mTklSearchListner;


    public CommissionAutoSearchView(Context context, TklSearchListner listner){
        this.mContext = context;
        this.mTklSearchListner = listner;
        init();
    }

    private void init(){
        // Rebuilds the dialog if either the dialog or the view is missing; after the constructor
        // both exist, so later calls from show and dismiss do nothing.
        if (mDialog==null||mView==null){
            mDialog = new Dialog(mContext,R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_commisson_autosearch,null);
            mDialog.setContentView(mView);
            link = (TextView) mView.findViewById(R.id.link);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
            mView.findViewById(R.id.search).setOnClickListener(this);
        }
    }

    public void show(String link){
        init();
        mDialog.show();
        this.link.setText(link);

        Window window = mDialog.getWindow();
        if (window!=null){
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }

        // Runs after the text is placed in the dialog, so the shown link stays visible even though
        // the clipboard no longer holds it.
        clearClipboard();
    }

    /**
     * 弹框消失
     */
    public void dismiss(){
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                dismiss();
                break;
            case R.id.search:
                // 搜索商品
                if (mContext instanceof CommissionNetShopBuyActivity){
                    if (mTklSearchListner!=null) {
                        mTklSearchListner.search(link.getText().toString());
                    }
                }else {
                    if (!HUtils.isLogin()){
                        ToastUtil.showShortToast("请登录");
                        // Returns before dismiss, so the dialog stays open when the user is not
                        // logged in.
                        return;
                    }
                    Intent mIntent = new Intent(mContext,CommissionNetShopBuyActivity.class);
                    mIntent.putExtra("tkl",link.getText().toString());
                    mContext.startActivity(mIntent);
                }
                dismiss();
                break;
        }
    }

    private void clearClipboard(){
        try {
            ClipboardManager cmb = (ClipboardManager) ApplicationUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The label is only descriptive; the empty text replaces whatever was on the primary
            // clip.
            ClipData mClipData = ClipData.newPlainText("simple text copy", "");
            if (cmb != null) {
                cmb.setPrimaryClip(mClipData);
            }
        }catch (Exception e){
            // Any exception while reaching the clipboard service is only printed, so show still
            // completes normally.
            e.printStackTrace();
        }
    }

    /**
     * 接口
     */
    public interface TklSearchListner{
        /**
         * Receives the link text exactly as it is displayed in the dialog's TextView.
         */
        void search(String tkl);
    }
}
