/*
 * Dialog for sending a red envelope in a live room. The user enters an amount and a count, an
 * optional message, and picks one of two types, while a running total is shown. One TextWatcher on
 * both number fields recomputes the total as amount times count, using one-decimal rounding.
 * Confirm checks that amount and count are not empty, then passes the strings to the listener and
 * closes. Each later show clears the fields of the existing dialog.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.widge.InputNumLengthFilter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 直播间发红包 弹窗
 *
 */

public class RedEnvelopeSetView implements View.OnClickListener {
    /**
     * Decimal places allowed in the amount field, and the scale used when rounding the total.
     */
    private static final int DECIMAL_DIGITS = 1; //小数的位数
    /**
     * Null until a listener is set. Every click that uses it checks for null first.
     */
    private IRedEnvelopeSetViewListener mListener;
    private Context mContext;
    private View mView;
    public Dialog dialog;
    private EditText edtPrice, edtNum;
    private TextView tvPrice;
    private RadioButton rbFive;
    private EditText edtDes;

    public RedEnvelopeSetView(Context context){
        mContext = context;
        init();
    }

    private void init() {
        // The first call builds the dialog. Every later call, which each show makes, takes the
        // else branch instead: it clears the inputs, re-checks rbFive and resets the total, so a
        // reopened dialog starts blank.
        if (dialog == null || mView == null) {
            // 创建dialog
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.layout_red_envelope_set, null);
            dialog.setContentView(mView);

            mView.findViewById(R.id.iv_colony_back).setOnClickListener(this);
            mView.findViewById(R.id.tv_rule).setOnClickListener(this);
            mView.findViewById(R.id.tv_record).setOnClickListener(this);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            edtPrice = mView.findViewById(R.id.edt_price);
            // The amount field is limited to DECIMAL_DIGITS decimals and 5 integer digits. The
            // count field gets no such filter here.
            setPricePointWithInteger(edtPrice, DECIMAL_DIGITS,5);
            tvPrice = mView.findViewById(R.id.tv_price);
            // Both fields share this watcher, so editing either one recomputes the total.
            edtPrice.addTextChangedListener(myWatcher);
            edtNum = mView.findViewById(R.id.edt_num);
            edtNum.addTextChangedListener(myWatcher);
            rbFive = mView.findViewById(R.id.rb_five);
            // Checked by default. On confirm it maps to type "10"; otherwise the type is "20".
            rbFive.setChecked(true);
            edtDes = mView.findViewById(R.id.edt_des);
        }else{
            edtPrice.setText("");
            edtNum.setText("");
            rbFive.setChecked(true);
            edtDes.setText("");
            tvPrice.setText("¥ 0");
        }
    }

    /**
     * EditText 指定小数位数，超出不能输入
     *
     * @param editText      editText
     * @param digits        小数位数
     * @param integerDigits 整数位数
     */
    public void setPricePointWithInteger(final EditText editText, final int digits, final int integerDigits, InputFilter... filters) {
        // Caller filters are copied first and the length filter is appended last, since setFilters
        // replaces whatever filters the field had.
        if (filters != null && filters.length != 0) {
            InputFilter[] filter = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, filter, 0, filters.length);
            filter[filters.length] = new InputNumLengthFilter(digits, integerDigits);
            editText.setFilters(filter);
        } else {
            InputFilter[] filter = new InputFilter[]{new InputNumLengthFilter(digits, integerDigits)};
            editText.setFilters(filter);
        }
    }

    TextWatcher myWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // If either field is empty, the total shows "¥ 0" instead of parsing an empty string,
            // which BigDecimal would reject.
            if (TextUtils.isEmpty(edtPrice.getText().toString())) {
                tvPrice.setText("¥ 0");
            }else if (TextUtils.isEmpty(edtNum.getText().toString())){
                tvPrice.setText("¥ 0");
            }else {
                // Each input is rounded half-up to one decimal before multiplying, then the
                // product is rounded again and printed with two decimals. For example, "2.5" and
                // "3" give 2.5 × 3.0 = 7.50, which becomes 7.5 and is shown as "¥ 7.50".
                BigDecimal total = getDoubleDecimal("" + edtPrice.getText().toString()).multiply(getDoubleDecimal("" + edtNum.getText().toString()));
                total = getDoubleDecimal(total.toString());
                tvPrice.setText(String.format("¥ %s", new DecimalFormat("0.00").format(Double.parseDouble(total.toString()))));
            }
        }
    };

    /**
     * 保留1位小数点
     */
    private BigDecimal getDoubleDecimal(String val) {
        // Rounds half-up to DECIMAL_DIGITS places, for example "1.25" to 1.3 and "3" to 3.0. val
        // must parse as a decimal number.
        return new BigDecimal(val).setScale(DECIMAL_DIGITS, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 展示dialog
     */
    public void show() {
        init();
        dialog.show();
        // 获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // 设置Dialog居中显示
            dialogWindow.setGravity(Gravity.CENTER);
            // 设置窗体动画
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度充满全屏
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度充满全屏
            dialogWindow.setAttributes(lp);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_colony_back:
            case R.id.ll_dialog_bg:
                dismiss();
                break;
            case R.id.tv_rule:
                if (null != mListener) {
                    mListener.onRule();
                }
                break;
            case R.id.tv_record:
                if (null != mListener) {
                    mListener.onRecord();
                }
                break;
            case R.id.tv_confirm:
                // An empty field shows that field's hint as a toast, so the layout must give both
                // fields a hint.
                if (TextUtils.isEmpty(edtPrice.getText().toString())) {
                    ToastUtil.showShortToast(edtPrice.getHint().toString());
                }else if (TextUtils.isEmpty(edtNum.getText().toString())){
                    ToastUtil.showShortToast(edtNum.getHint().toString());
                }else{
                    if (null != mListener) {
                        // An empty message falls back to the hint text, so the listener always
                        // gets a description. dismiss runs only inside the listener check, so with
                        // no listener the dialog stays open.
                        mListener.onConfirm(edtPrice.getText().toString(), edtNum.getText().toString(), TextUtils.isEmpty(edtDes.getText().toString()) ? edtDes.getHint().toString() : edtDes.getText().toString(),rbFive.isChecked() ? "10" : "20");
                        dismiss();
                    }
                }
                break;
        }
    }

    /**
     * 隐藏弹窗
     */
    private void dismiss() {
        try {
            if (null != dialog) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置回调
     */
    public void setOnIRedEnvelopeSetViewListener(IRedEnvelopeSetViewListener l) {
        // Replaces any earlier listener. Passing null turns all three callbacks off.
        mListener = l;
    }

    /**
     * onConfirm receives the raw field strings, not the computed total.
     */
    public interface IRedEnvelopeSetViewListener {
        void onConfirm(String price, String num, String des, String type);

        void onRule();

        void onRecord();
    }
}
