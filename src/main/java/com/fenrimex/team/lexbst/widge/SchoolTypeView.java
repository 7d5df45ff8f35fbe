/*
 * Builds a full-width bottom dialog once, from an Activity's inflater, and wires the six level
 * rows and a cancel row to one click handler. The caller sets the listener and calls show(). Any
 * tap closes the dialog, and a tap on a level row also reports that row's code to the listener.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

/**
 * Bottom sheet for choosing an education level; reports 1 primary school, 2 junior high,
 * 3 senior high, 4 college, 5 bachelor or 6 master and above.
 */
public class SchoolTypeView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private SelectSchoolTypeListner mListner;
    /**
     * The order of this array fixes the reported codes as index plus one: the first id gives 1 and
     * the last gives 6. Reordering the array changes what callers receive.
     */
    private static final int[] LEVEL_IDS = {R.id.tv_primary, R.id.tv_junior, R.id.tv_senior, R.id.tv_college, R.id.tv_bachelor, R.id.tv_master};

    public interface SelectSchoolTypeListner {
        void selectSchool(int type);
    }

    public SchoolTypeView(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_school_type, null);
        mDialog.setContentView(mView);
        for (int id : LEVEL_IDS) {
            mView.findViewById(id).setOnClickListener(this);
        }
        // Cancel has no entry in LEVEL_IDS, so it only closes the dialog.
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setSelectSchoolTypeListner(SelectSchoolTypeListner listner) {
        this.mListner = listner;
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Match-parent width with zero decor padding lets the sheet span the screen from edge
            // to edge.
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
        // The dialog closes before the listener hears the choice.
        dismiss();
        // Scans for the tapped row: a tap on the fourth row matches at i = 3 and reports 4.
        // Nothing is reported when no listener is set.
        for (int i = 0; i < LEVEL_IDS.length; i++) {
            if (v.getId() == LEVEL_IDS[i] && mListner != null) {
                mListner.selectSchool(i + 1);
            }
        }
    }
}
