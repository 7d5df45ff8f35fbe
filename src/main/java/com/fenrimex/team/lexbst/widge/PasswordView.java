/*
 * A compound view that lets the user open an optional password-text row, type into it, and have
 * the text checked and read back. A switch icon toggles the visibility of the input row llPass.
 * That visibility is the only state the other methods read: getPassword and checkEmpty act on the
 * text only while the row is visible. For a non-VIP user, as reported by HUtils, opening the row
 * goes through a confirm dialog, and IPasswordListener.onOpen reports the new state. An info icon
 * shows an explanation in a ForwardCommissionView.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.VipComboActivity;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;

public class PasswordView extends FrameLayout implements View.OnClickListener {
    private EditText edtPassword;
    private ImageView ivPasswordSwitch;
    private ForwardCommissionView commissionView;
    private View llPass;
    /**
     * Optional. It is notified on non-VIP toggles and from the confirm dialog, but never on VIP
     * toggles.
     */
    private IPasswordListener mListener;


    public void setOnIPasswordListener(IPasswordListener listener) {
        mListener = listener;
    }

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // Inflating with this as the root attaches the layout, so its views become children of
        // this FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_password, this);
        ivPasswordSwitch = view.findViewById(R.id.iv_password_switch);
        edtPassword = view.findViewById(R.id.edt_password);

        view.findViewById(R.id.iv_password).setOnClickListener(this);
        ivPasswordSwitch.setOnClickListener(this);
        // Created once here, so the null check in onClick always passes after construction.
        commissionView = new ForwardCommissionView(getContext());
        llPass = view.findViewById(R.id.ll_pass);
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the background that checkEmpty sets on empty input as soon as the field
                // holds text. Emptying the field again does not restore it.
                if (edtPassword.length() > 0) {
                    edtPassword.setBackgroundResource(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password:
                if (commissionView != null) {
                    commissionView.setTitle("口令说明");
                    commissionView.setContent("可以填写淘口令，抖音，快手链接等信息，用户查看此信息后，然后打开抖音，淘宝等软件，会自动展示我们设置的广告内容。");
                    commissionView.show();
                }
                break;
            case R.id.iv_password_switch:
                // VIP path: toggles the row and the icon without calling the listener. The icon is
                // picked from the visibility before the toggle, so a visible row gets
                // icon_commission_off and is then hidden.
                if ("1".equals(HUtils.getIs_Vip())) {
                    ivPasswordSwitch.setImageResource(
                            (llPass.getVisibility() == View.VISIBLE) ? R.drawable.icon_commission_off : R.drawable.icon_commission_on);

                    llPass.setVisibility(llPass.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    // Non-VIP: opening a hidden row goes through showQuitDialog, while closing a
                    // visible row works directly and reports onOpen(false).
                    if (llPass.getVisibility() == GONE) {
                        showQuitDialog();
                    } else {
                        ivPasswordSwitch.setImageResource(
                                (llPass.getVisibility() == View.VISIBLE) ? R.drawable.icon_commission_off : R.drawable.icon_commission_on);

                        llPass.setVisibility(llPass.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        if (mListener != null) {
                            mListener.onOpen(llPass.getVisibility() == View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }

    private void showQuitDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setMessage("开通vip才可使用此功能!");
        confirmDialog.setConfirmText("开通");
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setOnConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, a set listener makes the row toggle here; since this dialog only
                // opens for a hidden row, the listener then gets onOpen(true). Only without a
                // listener does the tap open VipComboActivity with extra tid "4".
                if (mListener != null) {
                    ivPasswordSwitch.setImageResource(
                            (llPass.getVisibility() == View.VISIBLE) ? R.drawable.icon_commission_off : R.drawable.icon_commission_on);

                    llPass.setVisibility(llPass.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    mListener.onOpen(llPass.getVisibility() == View.VISIBLE);
                } else {
                    Intent intent = new Intent(getContext(), VipComboActivity.class);
                    intent.putExtra("tid", "4");
                    getContext().startActivity(intent);
                }
                // The dialog is dismissed on both branches.
                confirmDialog.dismiss();
            }
        });

        confirmDialog.setOnCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    public String getPassword() {
        // Returns "" while the row is hidden, even if the field still holds text from setPassword
        // or earlier typing.
        if (llPass.getVisibility() == VISIBLE) {
            return edtPassword.getText().toString();
        } else {
            return "";
        }
    }

    public void setPassword(String password) {
        // Null or empty input leaves the current text unchanged, so this cannot clear the field.
        if (!TextUtils.isEmpty(password))
            edtPassword.setText(password);
    }

    public interface IPasswordListener {
        /**
         * open is true when the row has just become visible.
         */
        void onOpen(boolean open);
    }

    /**
     * Validates only while the row is visible. An empty field gets bg_edt_empty, takes focus,
     * shows a long toast and returns false, while a hidden row always passes.
     */
    public boolean checkEmpty() {
        if (llPass.getVisibility() == VISIBLE && TextUtils.isEmpty(edtPassword.getText().toString())) {
            edtPassword.setBackgroundResource(R.drawable.bg_edt_empty);
            edtPassword.requestFocus();
            ToastUtil.showLongToast("请在正文中写出口令");
            return false;
        } else {
            return true;
        }
    }

    public void setStatus(boolean isOpen) {
    }

}
