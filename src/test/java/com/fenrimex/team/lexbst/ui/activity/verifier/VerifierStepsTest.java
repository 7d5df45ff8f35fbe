/*
 * Drives the verifier number dialog and the verifier manager screen under Robolectric. The first
 * test shows VerfierFirstView's dialog on a bare activity and collects each number its callback
 * passes on into a list. It then checks the toast raised for a blank entry and the value passed on
 * for a padded one. The second test signs in through AreaScreens.signIn and walks the manager
 * screen's top-level views, looking for a shown 删除.
 */
package com.fenrimex.team.lexbst.ui.activity.verifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.activity.verifier.widge.VerfierFirstView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Adding a verifier: the number step refuses an empty number and passes a given one on trimmed; the manager deletes only on a verifier's row. */
@RunWith(RobolectricTestRunner.class)
public class VerifierStepsTest {

    @Test
    public void anEmptyNumberIsRefusedAndAGivenOneGoesOnTrimmed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerfierFirstView first = new VerfierFirstView(activity);
        final List<String> numbers = new ArrayList<>();
        // numbers::add records what the callback receives, in order, so the final list shows every
        // number the dialog let through.
        first.setCallBackFirstData(numbers::add);
        first.show();
        EditText phone = first.dialog.findViewById(R.id.phone_edit);

        // Spaces only: the click must be refused with the prompt toast; the single-entry list
        // checked below also shows this blank was never passed on.
        phone.setText("   ");
        first.dialog.findViewById(R.id.sure_tv).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(" 13800000012 ");
        first.dialog.findViewById(R.id.sure_tv).performClick();
        // Both surrounding spaces are gone in the number passed on.
        assertEquals("[13800000012]", numbers.toString());
    }

    @Test
    public void theManagersOnlyDeleteIsTheOneOnEachVerifiersRow() {
        AreaScreens.signIn("900");
        Activity manager = Robolectric.buildActivity(VerifierManagerActivity.class).setup().get();
        // The first child of android.R.id.content is the layout the activity set; only its direct
        // children are checked, and rv_verifier is skipped because its rows may show 删除.
        ViewGroup screen = (ViewGroup) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() != R.id.rv_verifier) {
                assertFalse(AreaScreens.shows(screen.getChildAt(i), "删除"));
            }
        }
    }
}
