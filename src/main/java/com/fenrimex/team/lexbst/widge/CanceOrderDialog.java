/*
 * Shows a bottom sheet where the user picks one of five cancel reasons and submits a reason string
 * through a callback. The constructor inflates the layout once and wires the five option rows and
 * the commit button to onClick; show and dismiss then reuse the same Dialog. Each option click
 * records a number in type and redraws the five marker images through setBgState. The four preset
 * options also write a fixed text into the input field, while the fifth only reveals an extra
 * section. Commit reads whatever the input field holds, so the delivered text is either a preset
 * or the user's own edit of it.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

/**
 * The context passed in must be an Activity, because init casts it to get a layout inflater.
 */
public class CanceOrderDialog implements View.OnClickListener {
    private View mView;
    public Dialog dialog;
    private Context mContext;
    private ImageView goods_not_available_img;//商品无货
    private ImageView no_buy_img;//不想要了
    private ImageView goods_choice_error_img;//商品选择错误重新拍
    private ImageView addr_phone_choice_error_img;//地址手机号选择错误
    private ImageView other_reason_img;//其他原因
    /**
     * Selected option, 1 to 5 in the order of the option rows; -1 means nothing has been chosen
     * yet.
     */
    private int type = -1;
    /**
     * Last preset written into the input field; commit never reads it and reads the field itself
     * instead.
     */
    private String presetReason = "";
    private RelativeLayout rela;
    private TextView tv;
    private EditText input_reason_edit;
    /**
     * Receives the submitted reason; while it is null, commit does nothing and the dialog stays
     * open.
     */
    private getReason getReason = null;

    public CanceOrderDialog(Context mContext) {
        this.mContext = mContext;
        init();
    }

    public void setGetReason(CanceOrderDialog.getReason getReason) {
        this.getReason = getReason;
    }

    /**
     * Builds the view tree only when dialog or mView is null; since only this method assigns them,
     * the constructor call does the work and the later calls from show and dismiss change nothing.
     */
    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.cance_order_dialog, null);
            dialog.setContentView(mView);
            goods_not_available_img = mView.findViewById(R.id.goods_not_available_img);
            no_buy_img = mView.findViewById(R.id.no_buy_img);
            goods_choice_error_img = mView.findViewById(R.id.goods_choice_error_img);
            addr_phone_choice_error_img = mView.findViewById(R.id.addr_phone_choice_error_img);
            other_reason_img = mView.findViewById(R.id.other_reason_img);
            rela = mView.findViewById(R.id.rela);
            tv = mView.findViewById(R.id.tv);
            mView.findViewById(R.id.goods_not_available_ll).setOnClickListener(this);
            mView.findViewById(R.id.no_buy_ll).setOnClickListener(this);
            mView.findViewById(R.id.goods_choice_error_ll).setOnClickListener(this);
            mView.findViewById(R.id.addr_phone_choice_error_ll).setOnClickListener(this);
            mView.findViewById(R.id.other_reason_ll).setOnClickListener(this);
            mView.findViewById(R.id.commit).setOnClickListener(this);
            input_reason_edit = mView.findViewById(R.id.input_reason_edit);
            // Starts every marker in the unselected image, so no option looks chosen until the
            // first click.
            setBg();
        }
    }

    /**
     * Can be called at any time after construction, since the constructor has already looked up
     * tv.
     */
    public void setTitle(String title) {
        tv.setText(title);
    }

    /**
     * The window settings are applied after dialog.show() on every call: bottom gravity, the sheet
     * animation style, no decor padding, and a height that wraps the content.
     */
    public void show() {
        init();
        dialog.show();
        Window dialogWindow = dialog.getWindow();

        // Without a window, the dialog still shows but keeps its default placement and size.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            // The width is MATCH_PARENT, not a fraction of the screen.
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
        }
    }

    @Override
    public void onClick(View v) {
        // Each preset branch runs the same steps in order: set type, redraw the markers, store the
        // preset, copy it into the input field and hide rela. The user may still edit the copied
        // text before committing.
        switch (v.getId()) {
            case R.id.goods_not_available_ll:// 商品无货
                type = 1;
                setBgState();
                presetReason = "商品无货";
                input_reason_edit.setText(presetReason);
                rela.setVisibility(View.GONE);
                break;
            case R.id.no_buy_ll:// 不想要了
                type = 2;
                setBgState();
                presetReason = "我不想买了";
                input_reason_edit.setText(presetReason);
                rela.setVisibility(View.GONE);
                break;
            case R.id.goods_choice_error_ll:// 商品选择错误重新拍
                type = 3;
                setBgState();
                presetReason = "商品选择错误,重新拍";
                input_reason_edit.setText(presetReason);
                rela.setVisibility(View.GONE);
                break;
            case R.id.addr_phone_choice_error_ll: // 地址手机号选择错误
                type = 4;
                setBgState();
                presetReason = "地址、手机号选择错误";
                input_reason_edit.setText(presetReason);
                rela.setVisibility(View.GONE);
                break;
            // This option leaves the input field untouched, so text from an earlier preset click
            // or earlier typing stays there and is submitted unless edited.
            case R.id.other_reason_ll:// 其他原因
                type = 5;
                setBgState();
                rela.setVisibility(View.VISIBLE);
                break;
            // Commit needs a non-empty field and a registered callback. The callback gets the
            // field's current text, and only after that is the dialog dismissed; otherwise the
            // click has no effect.
            case R.id.commit:
                if (!TextUtils.isEmpty(input_reason_edit.getText().toString())){
                    if (getReason!=null){
                        getReason.getContent(input_reason_edit.getText().toString());
                        dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setBg() {
        goods_not_available_img.setBackgroundResource(R.drawable.market_cat_select_normal);
        no_buy_img.setBackgroundResource(R.drawable.market_cat_select_normal);
        goods_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_normal);
        addr_phone_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_normal);
        other_reason_img.setBackgroundResource(R.drawable.market_cat_select_normal);
    }

    /**
     * Gives the marker that matches type the selected image and the other four the unselected
     * image, so at most one option appears chosen. For example, type 3 marks only
     * goods_choice_error_img. A type outside 1 to 5 matches no case and leaves the images as they
     * are.
     */
    private void setBgState() {
        switch (type) {
            case 1:
                goods_not_available_img.setBackgroundResource(R.drawable.market_cat_select_true);
                no_buy_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                goods_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                addr_phone_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                other_reason_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                break;
            case 2:
                goods_not_available_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                no_buy_img.setBackgroundResource(R.drawable.market_cat_select_true);
                goods_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                addr_phone_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                other_reason_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                break;
            case 3:
                goods_not_available_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                no_buy_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                goods_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_true);
                addr_phone_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                other_reason_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                break;
            case 4:
                goods_not_available_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                no_buy_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                goods_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                addr_phone_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_true);
                other_reason_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                break;
            case 5:
                goods_not_available_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                no_buy_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                goods_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                addr_phone_choice_error_img.setBackgroundResource(R.drawable.market_cat_select_normal);
                other_reason_img.setBackgroundResource(R.drawable.market_cat_select_true);
                break;
        }

    }

    /**
     * Because init does nothing after construction, this closes the same Dialog instance, and its
     * views and chosen type remain for the next show.
     */
    public void dismiss() {
        init();
        dialog.dismiss();
    }

    public interface getReason {
        void getContent(String content);
    }
}
