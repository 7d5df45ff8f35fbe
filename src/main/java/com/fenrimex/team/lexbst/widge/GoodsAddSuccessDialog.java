package com.fenrimex.team.lexbst.widge;

import android.content.Context;

/**
 * Shown after a goods item is saved: add another one, or leave. The same two-choice dialog as
 * ActiveAddSuccessDialog.
 */
public class GoodsAddSuccessDialog extends ActiveAddSuccessDialog {

    public GoodsAddSuccessDialog(Context context) {
        super(context);
    }
}
