/*
 * A dialog that builds its own layout in code: a text field above a row of two buttons. Confirm
 * hands the trimmed text to whatever listener was set, while cancel only dismisses. Any check on
 * the text, and closing the dialog after confirm, is left to the listener.
 */
package com.fenrimex.team.lexbst.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The report dialog: the user types the reason; confirm hands it to the ClickListenerInterface
 * (which closes the dialog), cancel closes it.
 */
public class CommonDialog extends Dialog {
    /**
     * Null until setClicklistener is called; confirm does nothing while it is null.
     */
    private ClickListenerInterface clickListenerInterface;

    public CommonDialog(Context context) {
        super(context);
    }

    public interface ClickListenerInterface {
        void doConfirm(String content);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are created in onCreate, so they exist only once the dialog is first shown.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText content = new EditText(getContext());
        content.setHint("请输入举报内容");
        root.addView(content);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(getContext());
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    // The trimmed text can be empty; it is passed on without any check, and the
                    // dialog stays open.
                    clickListenerInterface.doConfirm(content.getText().toString().trim());
                }
            }
        });
        // A width of 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }
}
