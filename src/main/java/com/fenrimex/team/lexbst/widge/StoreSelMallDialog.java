/*
 * Shows a bottom-sheet dialog with one wheel for choosing an entry from a list the caller
 * supplies. The first show() builds the view, and every show() reloads the list and the selected
 * position. The OnItemClickListner receives an index each time the wheel selects an item, and
 * again when sure is pressed. Both sure and cancel close the dialog.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.loopview.LoopView;
import com.fenrimex.team.lexbst.widge.loopview.OnItemSelectedListener;

import java.util.List;

public class StoreSelMallDialog  implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private LoopView selLv;
    private OnItemClickListner mOnItemClickListner;


    public StoreSelMallDialog(Context context) {
        this.mContext = context;

    }


    /**
     * The dialog is built lazily, so the view and the button wiring are created once and reused on
     * later calls to show().
     */
    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext)
                    .inflate(R.layout.dialog_storeselmall, null);
            mDialog.setContentView(mView);
            selLv = (LoopView) mView.findViewById(R.id.sel_lv);

            mView.findViewById(R.id.cancle).setOnClickListener(this);
            mView.findViewById(R.id.sure).setOnClickListener(this);

        }
    }





    public void show(List<String> list, int position) {
        init();
        // This runs on every show(), replacing the items and attaching a fresh listener, so one
        // instance can show different lists.
        setLvData(list,position);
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


    /**
     * The init() call guarantees mDialog exists, although clicks can only reach this method after
     * show().
     */
    private void dismiss() {
        init();
        mDialog.dismiss();
    }


    private void setLvData(List<String> list, int position) {

        selLv.setItems(list);

        selLv.setCurrentPosition(position);

        // This listener fires on each wheel selection, so the callback may receive several indexes
        // before the user confirms; with no listener set, the selection is ignored.
        selLv.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if(mOnItemClickListner!=null){

                    mOnItemClickListner.onItemSelect(index);
                }
            }
        });
    }

    public void setmOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.mOnItemClickListner = onItemClickListner;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cancle:

                dismiss();
                break;

            case R.id.sure:
                if(mOnItemClickListner!=null){

                    // The index is read from the wheel's current selection rather than from the
                    // last value the listener received.
                    int index = selLv.getSelectedItem();
                    mOnItemClickListner.onItemSelect(index);
                }
                dismiss();
                break;


        }
    }



    public interface OnItemClickListner{
        void onItemSelect(int position);
    }
}
