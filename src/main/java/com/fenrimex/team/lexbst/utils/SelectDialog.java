/*
 * Builds a dialog entirely in code that sits at the bottom of the screen: a vertical ListView of
 * the given names above a cancel button. Layout and window settings are applied in onCreate, so
 * they take effect on the first show. Both the row tap and the cancel button dismiss the dialog.
 * Only a row tap reaches the listener, and the position it passes is the row's index in the names
 * list.
 */
package com.fenrimex.team.lexbst.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * A choice sheet at the bottom of the screen: one row per name and a cancel button. A tap on a
 * row closes the sheet and goes to the SelectDialogListener with the row's position.
 */
public class SelectDialog extends Dialog {
    private final Activity mActivity;
    private final SelectDialogListener mListener;
    private final List<String> mName;

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * The names list goes straight to the adapter, so it is shown in list order. The theme is
     * passed to Dialog and sets the dialog's style.
     */
    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mName = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(mActivity);
        // simple_list_item_1 shows each string as one line of text, so a row position equals its
        // index in mName.
        list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, mName));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is dismissed before the listener runs, so the listener always sees it
                // closed. There is no null check, so a non-null listener is required.
                dismiss();
                mListener.onItemClick(parent, view, position, id);
            }
        });
        root.addView(list);
        Button cancel = new Button(mActivity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        // Bottom gravity, full width and content height are what make the dialog sit as a sheet
        // along the screen's lower edge. The window is checked for null before use.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A touch outside the sheet closes it the same way as the cancel button, and the listener
        // is not called.
        setCanceledOnTouchOutside(true);
    }
}
