/*
 * Bottom-sheet dialog offering four delivery options; each tap reports a label and a code to the
 * CallBack and closes the sheet. setType changes the courier row's label, and the same type
 * decides which label that row reports, so it should be set before the sheet is used. The Context
 * must be an Activity because the layout is inflated through its inflater.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class DistributionView implements View.OnClickListener {

    private View mView;
    private Dialog mDialog;
    private Context mContext;
    private TextView tv_to_the_shop;
    private TextView tv_courier_delivery;
    private CallBack callBack;
    private String type; //1:仅支持配送 2：快递配送

    /**
     * Only "2" selects the courier label; any other value, including null, selects the
     * delivery-only one. This relies on the constructor's init having set tv_courier_delivery.
     */
    public void setType(String type) {
        this.type = type;

        if ("2".equals(type)) {
            tv_courier_delivery.setText("快递配送");
        } else {
            tv_courier_delivery.setText("仅支持配送");
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public DistributionView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog once; show and dismiss call this again only to make sure mDialog
        // exists.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.distribution_style_layout, null);
            mDialog.setContentView(mView);

            tv_to_the_shop = mView.findViewById(R.id.tv_to_the_shop);
            tv_courier_delivery = mView.findViewById(R.id.tv_courier_delivery);

            tv_to_the_shop.setOnClickListener(this);
            tv_courier_delivery.setOnClickListener(this);

            mView.findViewById(R.id.tv_first_shop).setOnClickListener(this);
            mView.findViewById(R.id.tv_first_delivery).setOnClickListener(this);

        }
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogStyle);  //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Uses the full screen width, anchored at the bottom with no decor padding.
            lp.width = 1 * mContext.getResources().getDisplayMetrics().widthPixels;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Codes sent per row: shop "2", courier "1", delivery-first "4", shop-first "5". Without a
        // callback, a tap does nothing and the sheet stays open.
        switch (v.getId()) {

            case R.id.tv_to_the_shop:
                if (callBack != null) {
                    callBack.CallBrackDeliveryStyle("仅支持到店使用", "2");
                    dismiss();
                }
                break;

            case R.id.tv_courier_delivery:
                if (callBack != null) {
                    // The code stays "1" for both labels; only the title follows type.
                    if ("2".equals(type)) {
                        callBack.CallBrackDeliveryStyle("快递配送", "1");
                    } else {
                        callBack.CallBrackDeliveryStyle("仅支持配送", "1");
                    }

                    dismiss();
                }
                break;

            case R.id.tv_first_delivery:
                if (callBack != null) {
                    callBack.CallBrackDeliveryStyle("优先配送也可到店使用", "4");
                    dismiss();

                }

                break;

            case R.id.tv_first_shop:
                if (callBack != null) {

                    callBack.CallBrackDeliveryStyle("优先到店使用也可配送", "5");
                    dismiss();

                }

                break;


        }

    }


    public interface CallBack {

        /**
         * 配送方式
         */
        public void CallBrackDeliveryStyle(String title, String code);


    }


}
