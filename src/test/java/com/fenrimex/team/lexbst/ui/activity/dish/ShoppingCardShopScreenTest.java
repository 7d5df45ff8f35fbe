/*
 * Robolectric test that opens the card list on a 360 by 640 dp screen, picks a kind of card and
 * builds the gift card shop from the intent that click started. It then compares on-screen tops:
 * the back bar sits above vp_card, and vp_card, the card grid and the note all end at or above the
 * pay button's top. Finally, the first face value must be wholly visible while the pay button is
 * at least partly visible.
 */
package com.fenrimex.team.lexbst.ui.activity.dish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishShopCardActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.ShoppingCardShopActivity;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gift card shop on a phone's screen, opened from the card list. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCardShopScreenTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theShopHasItsTitleBarOnTopAndItsPayButtonUnderTheCoverTheCardsAndTheNotes() {
        SignedIn.user("7101", "0");
        Activity cards = SignedIn.open(DishShopCardActivity.class);
        RecyclerView kinds = cards.findViewById(R.id.rv_card);
        // the row after the list's head: a kind of card
        TestServer.waitFor(() -> kinds.getChildCount() > 1);
        // Index 1 is used because child 0 is the list's head row.
        kinds.getChildAt(1).performClick();
        Activity shop = SignedIn.open(ShoppingCardShopActivity.class, shadowOf(cards).getNextStartedActivity());
        RecyclerView faces = shop.findViewById(R.id.rv_card);
        // waitFor returns the first face-value row as soon as the grid has one.
        View face = TestServer.waitFor(() -> faces.getChildAt(0));
        View pay = shop.findViewById(R.id.tv_confirm_pay);
        assertTrue(top(shop.findViewById(R.id.ll_back)) < top(shop.findViewById(R.id.vp_card)));
        for (int id : new int[]{R.id.vp_card, R.id.rv_card, R.id.tv_note}) {
            View above = shop.findViewById(id);
            assertTrue(top(above) + above.getHeight() <= top(pay));
        }
        Rect shown = new Rect();
        // getGlobalVisibleRect is true when part of a view shows; a visible height equal to the
        // full height means the row is not cut off.
        assertTrue(face.getGlobalVisibleRect(shown) && shown.height() == face.getHeight() && pay.getGlobalVisibleRect(new Rect()));
    }

    /**
     * Returns the y of the view's top-left corner, taken from the [x, y] pair that
     * getLocationOnScreen fills.
     */
    private static int top(View view) {
        int[] place = new int[2];
        view.getLocationOnScreen(place);
        return place[1];
    }
}
