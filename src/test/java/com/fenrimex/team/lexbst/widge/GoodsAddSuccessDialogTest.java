/*
 * Opens a GoodsAddSuccessDialog on a bare Robolectric activity, taps its add button, shows it
 * again and taps cancel. Each callback adds its name to a list. The test reaches the dialog's
 * inner dialog field to check visibility and to find the buttons by id. The callback type is the
 * AddCallBack interface nested in ActiveAddSuccessDialog.
 */
package com.fenrimex.team.lexbst.widge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrimex.team.lexbst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dialog after a goods item or activity is saved: each button closes it and calls back once. */
@RunWith(RobolectricTestRunner.class)
public class GoodsAddSuccessDialogTest {

    @Test
    public void addAndCancelCloseTheDialogAndCallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        GoodsAddSuccessDialog dialog = new GoodsAddSuccessDialog(activity);
        dialog.setAddCallBack(new ActiveAddSuccessDialog.AddCallBack() {
            @Override
            public void addGoods() {
                calls.add("add");
            }

            @Override
            public void canceGoods() {
                calls.add("cancel");
            }
        });
        dialog.show();
        assertTrue(dialog.dialog.isShowing());
        dialog.dialog.findViewById(R.id.tv_add).performClick();
        assertFalse(dialog.dialog.isShowing());

        // The same instance is shown again after the add tap closed it, so the cancel path is
        // tested on a reopened dialog with the callback set earlier.
        dialog.show();
        dialog.dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.dialog.isShowing());
        // List.toString gives "[add, cancel]" only if each button called back exactly once and in
        // this order; an extra or missing call changes the string.
        assertEquals("[add, cancel]", calls.toString());
    }
}
