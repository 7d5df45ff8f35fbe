/*
 * Builds the picker's views in code: a vertical panel with a title bar and a row for wheels,
 * placed at the bottom of dialogContainer. The constructor chooses how to host it: inside a
 * Dialog, or in rootView, a dimmed full-screen layer that show adds to the activity's content and
 * dismiss removes. Subclasses add wheels through addWheel and implement returnData, which the
 * submit button calls before dismissing.
 */
package com.fenrimex.team.lexbst.widge.datapickview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A picker panel: a title bar with "取消", the title and "确定" over a row of wheels. It shows in a
 * dialog, or else over the bottom of the activity's content.
 */
public abstract class BasePickerView {

    protected final Context context;
    /**
     * Subclasses add wheels through addWheel, which gives each an equal share of this row.
     */
    protected final LinearLayout wheelsLayout;
    private final FrameLayout dialogContainer;
    /**
     * Used only when there is no dialog. Its having a parent is what marks the picker as showing.
     */
    private final FrameLayout rootView;
    private final TextView titleView;
    private final boolean isDialog;
    /**
     * Stays null when isDialog is false; show and dismiss only touch it in dialog mode.
     */
    private Dialog mDialog;

    protected BasePickerView(Context context, boolean isDialog, int bgColor) {
        this.context = context;
        this.isDialog = isDialog;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(bgColor);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = titleText("取消");
        titleView = titleText("");
        titleView.setGravity(Gravity.CENTER);
        TextView submit = titleText("确定");
        titleBar.addView(cancel);
        // Weight 1 with zero width lets the title take all the space between the two buttons, and
        // its centre gravity keeps the text in the middle.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);
        content.addView(titleBar);
        wheelsLayout = new LinearLayout(context);
        content.addView(wheelsLayout);
        cancel.setOnClickListener(v -> dismiss());
        // Reports first and dismisses second, so the wheels still hold the chosen values when
        // returnData reads them.
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        // The tags let setTitleBarColors find the buttons later, without keeping fields for them.
        cancel.setTag("cancel");
        submit.setTag("submit");

        dialogContainer = new FrameLayout(context);
        // Bottom gravity puts the panel at the foot of the container, in a dialog or on the
        // overlay.
        dialogContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        rootView = new FrameLayout(context);
        if (isDialog) {
            mDialog = new Dialog(context);
            mDialog.setContentView(dialogContainer);
            if (mDialog.getWindow() != null) {
                // A transparent window background keeps the dialog frame from showing around the
                // panel.
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            // A translucent black layer covers the screen behind the panel, and taps that reach it
            // dismiss the picker.
            rootView.setBackgroundColor(Color.parseColor("#60000000"));
            rootView.setOnClickListener(v -> dismiss());
            rootView.addView(dialogContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    void setTitleSize(int size) {
        titleView.setTextSize(size);
    }

    void setTitleBarColors(int cancelColor, int submitColor, int titleBgColor) {
        // The title view's parent is the title bar, which also holds the two tagged buttons.
        View titleBar = (View) titleView.getParent();
        ((TextView) titleBar.findViewWithTag("cancel")).setTextColor(cancelColor);
        ((TextView) titleBar.findViewWithTag("submit")).setTextColor(submitColor);
        titleBar.setBackgroundColor(titleBgColor);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return dialogContainer;
    }

    public void show() {
        if (isDialog) {
            mDialog.show();
        } else if (rootView.getParent() == null) {
            // The cast requires the context to be an Activity. The overlay goes into the
            // android.R.id.content container, so it covers the app content.
            ViewGroup decor = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (isDialog) {
            mDialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Reports the wheels' values to the select listener.
     */
    public abstract void returnData();

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        // Blocking focus to descendants keeps the wheel's text field from taking focus and opening
        // the keyboard.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private TextView titleText(String text) {
        TextView view = new TextView(context);
        // 12 dp of padding, converted to pixels with the screen density.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        return view;
    }
}
