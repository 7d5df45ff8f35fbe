/*
 * Shows a centered dialog for redeeming a physical gift. The constructor builds the dialog and
 * fills it from the gift data, including a QR code that encodes a write-off link with the gift id.
 * show() sizes the window and displays it. Tapping the store row opens that store's detail screen
 * and closes the dialog. The context passed in must be an Activity, because the layout is inflated
 * through it.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.league.utils.QrCodeUtils;
import com.fenrimex.team.lexbst.ui.bean.PhysicalGiftsBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.widge.RoundAngleImageView;

/**
 * 核销二维码弹窗
 */
public class CancelAfterVerificationView implements View.OnClickListener {

    /**
     * Public, so callers can reach the dialog directly. It is created once by init and reused on
     * every later show call.
     */
    public Dialog dialog;
    private View mView;
    private Context mContext;
    private ImageView iv_code;
    private TextView tv_coupon_name;
    private TextView tv_coupon_price;
    private TextView tv_coupon_time;
    private TextView tv_store_name;
    private RoundAngleImageView riv_coupon;
    /**
     * Stays empty when no gift data is given. Otherwise setData fills it with the gift's shop id,
     * which the store-row click uses.
     */
    private String shop_id = "";

    private final PhysicalGiftsBean mData;

    public CancelAfterVerificationView(Context mContext, PhysicalGiftsBean data) {
        this.mData = data;
        this.mContext = mContext;
        // The dialog is built and filled here, so the views already hold data before show is first
        // called.
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cl_store:
                skipBrand(shop_id);
                // Navigation starts before the dialog closes, and closing goes through dissmiss so
                // that any exception from dismiss is swallowed.
                dissmiss();
                break;
        }
    }

    private void init(){
        // The guard makes init run its body once: show calls init again, and the existing dialog
        // and its filled views are reused rather than rebuilt.
        if(dialog == null || mView == null){
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // This cast requires an Activity context; any other Context type throws
            // ClassCastException here.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.cancela_fter_verification_view, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.cl_store).setOnClickListener(this);
            iv_code = (ImageView) mView.findViewById(R.id.iv_code);
            tv_coupon_name = (TextView) mView.findViewById(R.id.tv_coupon_name);
            tv_coupon_price = (TextView) mView.findViewById(R.id.tv_coupon_price);
            tv_coupon_time = (TextView) mView.findViewById(R.id.tv_coupon_time);
            tv_store_name = (TextView) mView.findViewById(R.id.tv_store_name);
            riv_coupon = (RoundAngleImageView) mView.findViewById(R.id.riv_coupon);

            setData();
        }
    }


    private void setData() {
        // With null data, every view keeps its layout default and shop_id stays empty.
        if(mData != null){
            shop_id = mData.getShop_id();
            tv_store_name.setText(mData.getName());
            tv_coupon_name.setText(mData.getTitle());
            // The amount is inserted into the label unchanged; an amount of 99 gives 总价值: 99元.
            tv_coupon_price.setText(String.format("总价值: %s元",mData.getAmount()));
            tv_coupon_time.setText(String.format("%s - %s",mData.getStart_time(),mData.getEnd_time()));
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), mData.getImage(),riv_coupon);
            // 160dp is converted to pixels and used for both QR width and height; on a screen of
            // density 3 this gives 480 px.
            int qrCodeSize = UIUtil.dip2px(mContext,160.0);
            Bitmap qrCodeBitmap = QrCodeUtils.createQRCodeBitmap(
                    "https://wechat.shop-app.example/allianceWriteOff?id=" + mData.getId(),
                    qrCodeSize,
                    // 图片宽度
                    qrCodeSize,
                    // 图片高度
                    "UTF-8",
                    // 字符编码
                    "H",
                    // 容错级别 这里选择最高H级别
                    "0",
                    // 边框距离
                    Color.BLACK,
                    // 黑色色块
                    Color.WHITE);
            iv_code.setImageBitmap(qrCodeBitmap);
        }
    }



    /**
     * 跳转商家详情
     */
    private void skipBrand(String shop_id) {
        Intent intent = new Intent(mContext, HomeStoreDetailActivity_New.class);
        intent.putExtra("comefrom","1");
        // Compares the id saved under preference key shop_id_user with the gift's shop id. On a
        // match, the detail screen gets type 2 and the saved id; otherwise it gets type 1 and the
        // gift's id.
        if (SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals(shop_id)) {
            intent.putExtra("type", "2");
            intent.putExtra("shop_id", SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user"));
        } else {
            intent.putExtra("shop_id", shop_id);
            intent.putExtra("type", "1");

        }
        mContext.startActivity(intent);
    }

    /**
     * 展示
     */
    public void show() {
        init();
        dialog.show();
        // Window attributes are set after show, so they apply to the dialog window as it is
        // displayed.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The width is 80 percent of the screen width, so 1080 px gives 864 px; the height
            // wraps the content.
            lp.width = (int) (dm.widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * 消失
     */
    public void dissmiss() {
        // Any exception from dismiss is printed and swallowed, so callers need not check the
        // dialog's state first.
        try{
            if(dialog!=null)
                dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
