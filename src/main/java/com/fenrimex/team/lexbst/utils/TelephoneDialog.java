/*
 * A confirmation dialog that shows a phone number with its fourth to seventh characters masked
 * and, on confirm, requests CALL_PHONE and dials the full number directly. onCreate builds the
 * view through init, which fills the masked number and sizes the window. The OK button hides
 * ll_content and runs callPhone. callPhone shows or hides ll_phone depending on the CAMERA
 * permission state, then subscribes to the CALL_PHONE request. When it is granted, the dialog
 * closes and an ACTION_CALL intent starts; when it is denied, a toast is shown.
 */
package com.fenrimex.team.lexbst.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.picselect.permissions.Permission;
import com.fenrimex.team.lexbst.widge.picselect.permissions.RxPermissions;
import com.hjq.permissions.XXPermissions;

import io.reactivex.functions.Consumer;

public class TelephoneDialog extends Dialog {
    private Context context;
    private View ll_phone;
    private View ll_content;
    private String telephone;

    /**
     * context must be an Activity, because callPhone casts it to one when OK is pressed; any other
     * Context fails with ClassCastException there.
     */
    public TelephoneDialog(Context context, String telephone) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.telephone = telephone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.telephone_dialog, null);
        setContentView(view);
        TextView ok = view.findViewById(R.id.tv_ok);
        // tv_telephone has to be looked up before set_phone runs on the next lines, since
        // set_phone writes into it.
        tv_telephone = view.findViewById(R.id.tv_telephone);
        ll_phone = view.findViewById(R.id.ll_phone);
        ll_content = view.findViewById(R.id.ll_content);
        set_phone(telephone);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        ok.setOnClickListener(new clickListener());
        cancel.setOnClickListener(new clickListener());
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The dialog takes 80% of the screen width, so a 1080-pixel-wide display gives 864 pixels;
        // height fills the parent.
        attributes.width = (int) (width * 0.8);
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    private void callPhone() {
        // ll_phone is visible while CAMERA is not granted and hidden once it is.
        boolean hasPhone = XXPermissions.isGranted(context, Manifest.permission.CAMERA);
        if (!hasPhone) {
            ll_phone.setVisibility(View.VISIBLE);
        } else {
            ll_phone.setVisibility(View.GONE);
        }
        RxPermissions rxPermissions = new RxPermissions((Activity) context);
        rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            // The dialog is dismissed before the call screen is launched, so it is
                            // not left open behind the call.
                            dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            // The unmasked telephone field is dialled, not the masked text shown
                            // on screen.
                            Uri uri = Uri.parse("tel:" + telephone);
                            intent.setData(uri);
                            context.startActivity(intent);
                        } else {
                            ToastUtil.showShortToast("拨打电话权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }

    private TextView tv_telephone;

    /**
     * Replaces indices 3 through 6 with '*', so 13812345678 becomes 138****5678. Strings of three
     * characters or fewer pass through unchanged. A null or empty value leaves the layout's text
     * as it is.
     */
    private void set_phone(String phone_str) {
        if (!TextUtils.isEmpty(phone_str)) {
            StringBuilder phone_str_build = new StringBuilder();
            for (int i = 0; i < phone_str.length(); i++) {
                char c = phone_str.charAt(i);
                if (i >= 3 && i <= 6) {
                    phone_str_build.append('*');
                } else {
                    phone_str_build.append(c);
                }
            }
            tv_telephone.setText(phone_str_build.toString());
        }
    }

    /**
     * One listener class serves both buttons and branches on the clicked view's id.
     */
    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                dismiss();
            } else if (id == R.id.tv_ok) {
                // The content area is hidden before the permission request starts, leaving only
                // the remaining views visible while it runs.
                ll_content.setVisibility(View.GONE);
                callPhone();
            }
        }
    }
}
