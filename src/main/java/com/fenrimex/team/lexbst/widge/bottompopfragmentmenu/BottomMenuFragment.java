/*
 * Shows a dialog fragment pinned to the bottom edge. It lists one text row per menu item in list
 * order, then a "取消" row that only closes the dialog. Rows are built in code, not inflated. Items
 * must be passed through setMenuItems before the view is created, because onCreateView reads the
 * list only at that point. Stressed items are drawn in red, and each row's tap goes to that item's
 * own listener.
 */
package com.fenrimex.team.lexbst.widge.bottompopfragmentmenu;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that rises from the bottom of the screen: one row per {@link MenuItem}, then "取消".
 */
public class BottomMenuFragment extends DialogFragment {

    /**
     * Starts empty, so a menu shown without items has only the cancel row.
     */
    private List<MenuItem> menuItemList = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        // Keeps the caller's list itself, and it is read when the rows are built.
        this.menuItemList = menuItems;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title area so only the rows show; the window feature is requested as the
        // dialog is created, before any content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist only once the dialog has been created, hence the null
        // checks.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // A transparent background drops the default dialog frame, and bottom gravity with
            // full width and wrapped height turns the menu into a strip along the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (MenuItem menuItem : menuItemList) {
            TextView row = row(menuItem.getText());
            if (menuItem.getStyle() == MenuItem.MenuItemStyle.STRESS) {
                row.setTextColor(Color.RED);
            }
            // A row whose item has no listener gets a null listener and does nothing on tap.
            // Closing the menu is left to the item's listener, as MenuItemOnClickListener does.
            row.setOnClickListener(menuItem.getMenuItemOnClickListener());
            root.addView(row);
        }
        TextView cancel = row("取消");
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        return root;
    }

    private TextView row(String text) {
        TextView row = new TextView(requireContext());
        // Converts 14 dp to pixels; at density 3.0 that is 42 px on every side.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.parseColor("#333333"));
        row.setTextSize(16);
        row.setText(text);
        return row;
    }
}
