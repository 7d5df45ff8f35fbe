/*
 * Shows a bottom-sheet dialog for choosing a start time and an end time, each set on an hour wheel
 * and a minute wheel. The first show() builds the view, fills the four LoopViews from the shared
 * hour and minute lists, and attaches listeners. Each listener updates one of the four string
 * fields and refreshes the preview text. Pressing sure hands those fields to the PickCallBack, and
 * cancel calls cancle(). Neither button closes the dialog, so the caller must call dismiss(),
 * which is valid only after show() has run.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.loopview.LoopView;
import com.fenrimex.team.lexbst.widge.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class StoreSETimeDialog {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private PickCallBack mCallBack;
    /**
     * Filled once by initData with "01" to "24"; the minute list holds "00" to "59".
     */
    private List<String> list_hour = new ArrayList<>();
    private List<String> list_fen = new ArrayList<>();
    private LoopView loopView_fen_end;
    private TextView cancle;
    private TextView sure;
    private TextView theTime;

    /**
     * These defaults match the starting wheel positions set in initData, so sure reports 09:00 to
     * 22:00 if no wheel is moved.
     */
    private String hour_start = "09";
    private String fen_start = "00";
    private String hour_end = "22";
    private String fen_end = "00";
    private LoopView loopView_fen_start;
    private LoopView loopView_hour_start;
    private LoopView loopView_hour_end;

    public StoreSETimeDialog(Context mContext, PickCallBack mCallBack) {
        this.mContext = mContext;
        this.mCallBack = mCallBack;
    }

    private void initView() {
        // The guard makes the build run only on the first show(), so the lists are filled once and
        // never gain duplicates on later calls.
        if (mView == null || mDialog == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

            // This needs an Activity context because of the cast, and from() is the static
            // LayoutInflater.from, so the inflater comes from mContext.
            mView = ((Activity) mContext).getLayoutInflater().from(mContext)
                    .inflate(R.layout.dialog_storesetime, null);

            mDialog.setContentView(mView);

            loopView_hour_start = (LoopView) mView.findViewById(R.id.loopView_hour_start);
            loopView_fen_start = (LoopView) mView.findViewById(R.id.loopView_fen_start);
            loopView_hour_end = (LoopView) mView.findViewById(R.id.loopView_hour_end);
            loopView_fen_end = (LoopView) mView.findViewById(R.id.loopView_fen_end);
            sure = (TextView) mView.findViewById(R.id.sure);
            cancle = (TextView) mView.findViewById(R.id.cancle);
            theTime = (TextView) mView.findViewById(R.id.theTime);

            initData();
            initEvent();
        }

    }

    private void initData() {

        // Hours run from 1 to 24 rather than 0 to 23, padded to two digits, so index i holds hour
        // i+1; index 8, for example, holds "09".
        for (int i = 1; i < 25; i++) {
            if (i < 10) {

                list_hour.add("0" + i);
            } else {
                list_hour.add("" + i);
            }
        }
        // Minutes start at 0, so each index equals its minute.
        for (int i = 0; i < 60; i++) {
            if (i < 10) {

                list_fen.add("0" + i);
            } else {
                list_fen.add("" + i);
            }
        }

        loopView_hour_start.setItems(list_hour);
        loopView_hour_end.setItems(list_hour);
        loopView_fen_start.setItems(list_fen);
        loopView_fen_end.setItems(list_fen);

        // Position 8 selects "09" and position 21 selects "22", which matches hour_start and
        // hour_end.
        loopView_hour_start.setCurrentPosition(8);
        loopView_hour_end.setCurrentPosition(21);
        loopView_fen_start.setCurrentPosition(0);
        loopView_fen_end.setCurrentPosition(0);

        loopView_hour_start.setNotLoop();
        loopView_hour_end.setNotLoop();
        loopView_fen_start.setNotLoop();
        loopView_fen_end.setNotLoop();

    }

    private void initEvent() {

        // Each listener changes one field and then rebuilds the preview from all four, for example
        // "09 : 30 - 22 : 00" after the start-minute wheel lands on index 30.
        loopView_hour_start.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hour_start = list_hour.get(index);
                theTime.setText(hour_start + " : " + fen_start + " - " + hour_end+" : "+fen_end);
            }
        });
        loopView_fen_start.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fen_start = list_fen.get(index);
                theTime.setText(hour_start + " : " + fen_start + " - " + hour_end+" : "+fen_end);
            }
        });
        loopView_hour_end.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hour_end = list_hour.get(index);
                theTime.setText(hour_start + " : " + fen_start + " - " + hour_end+" : "+fen_end);
            }
        });
        loopView_fen_end.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fen_end = list_fen.get(index);
                theTime.setText(hour_start + " : " + fen_start + " - " + hour_end+" : "+fen_end);
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are ordered as both hours and then both minutes, not as a start
                // pair and an end pair.
                mCallBack.sure(hour_start, hour_end, fen_start, fen_end);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.cancle();
            }
        });
    }


    /**
     * The window styling is applied before the dialog is shown; the dialog sits at the bottom,
     * fills the full width and wraps its height.
     */
    public void show() {
        initView();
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
        mDialog.show();
    }

    /**
     * mDialog stays null until show() has built it, so this call needs show() to have run first.
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    public interface PickCallBack {
        void sure(String hour_start, String hour_end, String fen_start, String fen_end);

        void cancle();
    }

}
