/*
 * Checks that a LazyLoadFragment subclass runs its first-visible hook exactly once. The fragment
 * is attached while hidden, then made visible, then sent through a pause/resume and a
 * hide-then-show of its visible hint. CountingFragment supplies a stock platform layout and an
 * empty init, so only the counter in the overridden hook is under test.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A lazy fragment loads its data once, when it is first shown, and not again on return. */
@RunWith(RobolectricTestRunner.class)
public class LazyLoadFragmentTest {

    public static class CountingFragment extends LazyLoadFragment {
        int loads;

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void init(View view) {
        }

        @Override
        protected void onFragmentFirstVisible() {
            // super runs first so the base class's own first-visible handling still happens, and
            // the counter only records that the hook fired.
            super.onFragmentFirstVisible();
            loads++;
        }
    }

    @Test
    public void loadsOnceWhenFirstShown() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CountingFragment fragment = new CountingFragment();
        // The hint is cleared before the fragment is added, so attaching it and idling the looper
        // must not count as being shown, as the 0 below checks.
        fragment.setUserVisibleHint(false);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragment.loads);

        // Turning the hint on is the first showing, so loads goes from 0 to 1 at once, without
        // idling the looper.
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.loads);
        // A pause/resume and a later hide-then-show must leave the count at 1.
        controller.pause().resume();
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.loads);
    }
}
