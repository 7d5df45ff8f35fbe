/*
 * Builds a centered dialog that confirms a gift payment. The constructor inflates the layout once
 * and caches its views. The setters either fill those views right away or store the id and count
 * strings, and show() sizes the window to 70% of the screen width. Tapping confirm passes the
 * stored num, gift_id and compete_id to the registered callBackPay and closes the dialog; the
 * cancel image only closes it.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;

public class VoteGiftShowView implements View.OnClickListener {
    private Context mContext;
    private View mView;
    public Dialog dialog;

    private TextView tv_gift_num,tv_tivket_num,tv_gift_price,tv_user_name;
    private CircleImageView img_user_head;
    /**
     * These values start as empty strings, so a callback fired before their setters run receives
     * "" rather than null.
     */
    private String compete_id="";
    private String num="";
    private String gift_id="";

    private callBackPay callBackPay;

    public VoteGiftShowView(Context context){
        this.mContext=context;
        init();
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public void setPrice(String price) {
        // Adds the yuan sign and a space without parsing the value, so a price of "12" shows as "¥
        // 12".
        this.tv_gift_price.setText("¥ "+price);
    }
    public void setGift_num_name(String gift_num_name) {
        this.tv_gift_num.setText(gift_num_name);
    }
    public void setNum(String num) {
        this.num = num;
    }

    public void setUser_head_url(String user_head_url) {
        ImageUtil.loadCircleImage(mContext, user_head_url , img_user_head);

    }
    public void setUser_name(String name) {
        // Concatenating with "" makes a null name appear as the text "null" instead of passing
        // null to setText.
        this.tv_user_name.setText(""+name);
    }
    public void setUser_ticket_num(String user_ticket_num) {
        this.tv_tivket_num.setText(""+user_ticket_num);
    }

    public void setCompete_id(String compete_id) {
        this.compete_id = compete_id;
    }
    public void setCallBackPay(callBackPay icallBackPay) {
        this.callBackPay = icallBackPay;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_sure_pay:
                // With no callback registered, a confirm tap does nothing and the dialog stays
                // open.
                if(this.callBackPay!=null){
                    this.callBackPay.palyPay(num,gift_id,compete_id);
                    dimission();
                }
                break;
            case R.id.img_cance:
                dimission();
                break;
        }
    }
    public interface callBackPay{
        void palyPay(String num,String gift_id,String compete_id);
    }
    private void dimission() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    private void init() {
        // The guard lets show() call init() again without inflating a second layout or
        // re-attaching listeners.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

            // The cast requires the Context given to the constructor to be an Activity; any other
            // Context throws ClassCastException here.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.vote_gift_show_dialog, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.tv_sure_pay).setOnClickListener(this);
            mView.findViewById(R.id.img_cance).setOnClickListener(this);
            img_user_head= (CircleImageView) mView.findViewById(R.id.img_user_head);
            tv_user_name= (TextView) mView.findViewById(R.id.tv_name_);
            tv_gift_num= (TextView) mView.findViewById(R.id.tv_gift_num);
            tv_tivket_num= (TextView) mView.findViewById(R.id.tv_tivket_num);
            tv_gift_price= (TextView) mView.findViewById(R.id.tv_gift_price);
        }
    }

    public void show() {
        init();

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 70% of the screen width, truncated to int; for example, 1080 px gives
            // 756.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels *0.7);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
