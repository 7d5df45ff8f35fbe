/*
 * Builds a bottom-sheet dialog with three seek bars, each wired to one LiveRoomBeautyKit setter
 * through a kind number. setProxy must be called before slider moves have any effect; until then,
 * changes are dropped. show displays the dialog and then pins its window to the bottom at full
 * width.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget.beauty;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.fenrimex.team.lexbst.R;

/**
 * The anchor's beauty settings before going live: three sliders (smoothing, whitening, rosiness,
 * 0-9) in a sheet at the bottom, each change going to the beauty kit at once.
 */
public class BeautyPanel {
    private final Dialog mDialog;
    /**
     * Null until setProxy is called; the slider listener checks for this on every change.
     */
    private LiveRoomBeautyKit mProxy;

    public BeautyPanel(Context context) {
        mDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(R.layout.layout_beauty_panel);
        bind(R.id.sb_beauty, 0);
        bind(R.id.sb_whiteness, 1);
        bind(R.id.sb_ruddy, 2);
    }

    public void setProxy(LiveRoomBeautyKit proxy) {
        this.mProxy = proxy;
    }

    public void show() {
        mDialog.show();
        // The window's gravity and width are set after show().
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * A kind of 0 drives smoothing, 1 drives whitening, and any other value drives rosiness.
     */
    private void bind(int seekBarId, final int kind) {
        SeekBar seekBar = mDialog.findViewById(seekBarId);
        // A maximum of 9 keeps progress in the 0 to 9 range that the kit's levels use.
        seekBar.setMax(9);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider moves made before a proxy is set are not stored or replayed later.
                if (mProxy == null) {
                    return;
                }
                if (kind == 0) {
                    mProxy.setBeautyLevel(progress);
                } else if (kind == 1) {
                    mProxy.setWhitenessLevel(progress);
                } else {
                    mProxy.setRuddyLevel(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
