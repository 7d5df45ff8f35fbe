/*
 * Shows a bottom-sheet dialog where the user picks how many units of a dish order item to refund
 * and hands the chosen count to an OnApplyRefundNumListener on confirm. The constructor builds the
 * dialog and wires its buttons once. setRefundData fills in the image, name and limit, and stores
 * the upper bound. The add and remove buttons then step a counter between 1 and that bound. The
 * counter's TextView is the only place the current count is held.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderRefundBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;

import java.util.Locale;

public class ApplyRefundNumView implements View.OnClickListener {
    public Dialog dialog;
    private View mView;
    private OnApplyRefundNumListener mListener;
    private final Context mContext;
    private TextView tv_goods_num, tv_goods_name, tv_limit_num;
    /**
     * Upper bound as text, taken from the bean's amount in setRefundData; while it is null or
     * empty the add button does nothing.
     */
    private String goodsNum;
    private RoundImageView riv_bg;

    public ApplyRefundNumView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog only when it is missing, so the call from show reuses the existing
        // dialog and keeps whatever count is on screen.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The context must be an Activity for this cast; any other Context throws
            // ClassCastException.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_apply_refund_num, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            mView.findViewById(R.id.iv_add).setOnClickListener(this);
            tv_goods_num = mView.findViewById(R.id.tv_goods_num);
            // The count starts at 1, the same floor the remove button enforces.
            tv_goods_num.setText("1");
            mView.findViewById(R.id.iv_del).setOnClickListener(this);
            riv_bg = mView.findViewById(R.id.riv_bg);
            tv_goods_name = mView.findViewById(R.id.tv_goods_name);
            tv_limit_num = mView.findViewById(R.id.tv_limit_num);
        }
    }

    public void show() {
        init();
        dialog.show();
        Window w = dialog.getWindow();
        if (w != null) {
            // Bottom gravity, zero decor padding and MATCH_PARENT width make the dialog a
            // full-width sheet along the screen's bottom edge.
            w.setGravity(Gravity.BOTTOM);
            w.setWindowAnimations(R.style.DialogOutAndInStyle);
            w.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = w.getAttributes();
            DisplayMetrics outMetrics = mContext.getResources().getDisplayMetrics();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            w.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // Closes the dialog first, then reports the count exactly as displayed, e.g. "2".
            dismiss();
            if (mListener != null) {
                mListener.onApplyRefundNum(tv_goods_num.getText().toString());
            }
        } else if (v.getId() == R.id.iv_add) {
            if (TextUtils.isEmpty(goodsNum))
                return;
            int num = Integer.parseInt(tv_goods_num.getText().toString());
            // With goodsNum "3", a count of 2 becomes 3; at 3 the count stays and a toast states
            // the limit instead.
            if (num < Integer.parseInt(goodsNum)){
                tv_goods_num.setText(String.format(Locale.CHINA, "%d", num + 1));
            }else{
                ToastUtil.showShortToast("最多可申请" + goodsNum + "件");
            }
        } else if (v.getId() == R.id.iv_del) {
            int num = Integer.parseInt(tv_goods_num.getText().toString());
            // The count never goes below 1, so a tap at 1 is ignored.
            if (num <= 1)
                return;
            tv_goods_num.setText(String.format(Locale.CHINA, "%d", num - 1));
        }
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setRefundData(DishOrderRefundBean data) {
        ImageUtil.loadImageMemory(mContext, data.getGoods_cover_photo(), riv_bg);
        tv_goods_name.setText(data.getGoods_name());
        tv_limit_num.setText(String.format("最多可申请%s件", data.getAmount()));
        // Only the bound is stored; the count already on screen is left as it is.
        goodsNum = data.getAmount();
    }

    public void setOnApplyRefundNumListener(OnApplyRefundNumListener listener) {
        mListener = listener;
    }
}
