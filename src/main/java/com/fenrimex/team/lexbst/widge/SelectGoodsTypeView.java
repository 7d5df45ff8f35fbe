/*
 * A bottom sheet with two choices. Each choice sends a fixed Chinese label and a code string
 * through CallBack, then closes; cancel only closes. The Dialog is built once by init and reused.
 * The context must be an Activity, because of the inflate cast.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

public class SelectGoodsTypeView implements View.OnClickListener{
    private Dialog mDialog;
    private Context mContext;
    private View mView;
    private CallBack callBack =null;

    public SelectGoodsTypeView(Context context){
        mContext = context;
        init();
    }

    public void setCallBack(CallBack call){
        callBack =call;
    }


    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.select_goods_type_layout, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_common_goods).setOnClickListener(this);
            mView.findViewById(R.id.tv_snap_goods).setOnClickListener(this);
            mView.findViewById(R.id.tv_cance).setOnClickListener(this);
        }
    }



    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
            // Multiplying by 1 leaves the full screen width in pixels, for example 1080. The
            // height wraps the content.
            lp.width = d.widthPixels * 1; // 宽度占满屏幕
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }


    public void dismiss() {
        init();
        mDialog.dismiss();
    }



    @Override
    public void onClick(View view) {
        // The two choices close the sheet only inside the callback check, so with no callback set
        // a tap on a choice leaves the sheet open. Cancel always closes it.
        int id = view.getId();
        if(id == R.id.tv_cance){
            dismiss();
        }else if(id == R.id.tv_common_goods){
            if(callBack!=null){
                // Code "1" goes with tv_common_goods; the next branch sends code "2" for
                // tv_snap_goods.
                callBack.callBackContent("普通商品","1");
                dismiss();
            }
        }else if(id == R.id.tv_snap_goods){
            if(callBack!=null){
                callBack.callBackContent("抢购商品","2");
                dismiss();
            }
        }
    }


    /**
     * The first argument is the label shown for the choice, and the second is its code as a
     * string.
     */
    public interface CallBack{
        void callBackContent(String cinfigType,String type);
    }
}
