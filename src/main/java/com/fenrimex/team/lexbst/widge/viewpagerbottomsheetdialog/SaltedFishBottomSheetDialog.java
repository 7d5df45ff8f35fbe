package com.fenrimex.team.lexbst.widge.viewpagerbottomsheetdialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A dialog that slides up from the bottom and is dragged down to close.
 */
public class SaltedFishBottomSheetDialog extends BottomSheetDialog {

    public SaltedFishBottomSheetDialog(Context context) {
        super(context);
    }
}
