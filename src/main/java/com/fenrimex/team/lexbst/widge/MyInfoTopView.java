package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.fenrimex.team.lexbst.R;

/**
 * Bottom sheet for putting one of my posts on top: 30, 183 or 365 days at the prices the server
 * gives; confirming reports the post and the chosen days.
 */
public class MyInfoTopView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private static final int[] DAYS = {30, 183, 365};
    private TextView tv_title;
    private TextView[] options;
    private String infoId;
    private int selected = -1;
    private OnConfirmListener onConfirmListener;

    public interface OnConfirmListener {
        void onConfirm(String infoId, int days);
    }

    public MyInfoTopView(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_my_info_top, null);
        mDialog.setContentView(mView);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        options = new TextView[]{mView.findViewById(R.id.tv_top_month), mView.findViewById(R.id.tv_top_half_year), mView.findViewById(R.id.tv_top_year)};
        for (TextView option : options) {
            option.setOnClickListener(this);
        }
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * prices holds the price of each period in order; periods without a price are hidden.
     */
    public void setTitle(String infoId, String tagName, List<Integer> prices) {
        this.infoId = infoId;
        tv_title.setText("置顶【" + tagName + "】");
        select(-1);
        for (int i = 0; i < options.length; i++) {
            if (prices != null && i < prices.size()) {
                options[i].setVisibility(View.VISIBLE);
                options[i].setText(DAYS[i] + "天  ¥" + prices.get(i));
            } else {
                options[i].setVisibility(View.GONE);
            }
        }
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < options.length; i++) {
            options[i].setTextColor(i == index ? Color.parseColor("#FF5A3C") : Color.parseColor("#333333"));
        }
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (selected == -1) {
                    Toast.makeText(mContext, "请选择置顶时长", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(infoId, DAYS[selected]);
                }
                break;
            default:
                for (int i = 0; i < options.length; i++) {
                    if (options[i] == v) {
                        select(i);
                    }
                }
                break;
        }
    }
}
