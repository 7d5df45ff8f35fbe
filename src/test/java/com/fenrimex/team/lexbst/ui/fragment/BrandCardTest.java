/*
 * Starts the test server before each test and writes user 2004's login flag, id and token into
 * preferences. It then opens the store-choice screen and person-centre pages and polls their store
 * fragments through TestServer.waitFor until the expected content appears. fragment finds an
 * activity's first attached fragment of a class, and card and emptyCard poll that fragment's view
 * for a filled or empty store card. top gives a view's on-screen y for the checks that the header
 * sits above the tabs. The last test signs in through Screens instead and checks the owner's own
 * page: store, counts, sign-up time, layout and a post.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.ChoiceActivity;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's store card: the signed-in user's own store to pick, another user's store, none; one's own page with one's store, posts and sign-up time. */
@RunWith(RobolectricTestRunner.class)
public class BrandCardTest {

    @Before
    public void setUp() {
        // The server is started first, then the login flag, user id and token are written where
        // the screens built in each test will read them.
        TestServer.start();
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", "2004");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "top-2004");
    }

    @Test
    public void myStoreIsShownToPickAndAnothersStoreOnTheirPage() {
        ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        // The back row and the title must share one row at the top before the card is checked.
        assertTrue(AreaScreens.oneRowOnTop(choice.findViewById(R.id.ll_back), choice.findViewById(R.id.title_text)));
        // card returns the fragment's root only once it shows the store name and line1 is visible,
        // so the address read next is already bound.
        View mine = card(choice, MyBrandChoiceFragment.class, R.id.line1);
        assertEquals("包河区老街12号", ((TextView) mine.findViewById(R.id.tv_address)).getText().toString());

        // Type "0" with mid 2004 opens user 2004's page as another user's page; the wait inside
        // card is the whole check, and its result is unused.
        PersonCenterActivity hers = Robolectric.buildActivity(PersonCenterActivity.class,
                new Intent().putExtra("type", "0").putExtra("mid", "2004")).setup().get();
        card(hers, HisBrandFragment.class, R.id.content);
    }

    @Test
    public void aUserWithoutAStoreShowsTheEmptyCardOnTheirPageAndOnTheirOwn() {
        // User 2003 has no store and is viewed with type "0" while 2004 is still the signed-in
        // user.
        PersonCenterActivity his = Robolectric.buildActivity(PersonCenterActivity.class,
                new Intent().putExtra("type", "0").putExtra("mid", "2003")).setup().get();
        emptyCard(his);
        // the card button is one's own page's only
        assertFalse(his.findViewById(R.id.card_tv).isShown());

        // Switching the stored user to 2003 makes the next page, opened with type "1" and mid
        // 2003, that user's own page.
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", "2003");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "top-2003");
        emptyCard(Robolectric.buildActivity(PersonCenterActivity.class,
                new Intent().putExtra("type", "1").putExtra("mid", "2003")).setup().get());
    }

    @Test
    public void myOwnPageShowsMyStoreAndMyPosts() {
        // Screens.signIn replaces the setUp sign-in, and the page for mid 1501 is opened with type
        // "1" as one's own.
        Screens.signIn();
        PersonCenterActivity mine = Robolectric.buildActivity(PersonCenterActivity.class,
                new Intent().putExtra("type", "1").putExtra("mid", "1501")).setup().get();
        // Polls until the fragment's view exists, the store name is bound and HostLiveTest.loaded
        // reports the icon picture loaded.
        TestServer.waitFor(() -> {
            View root = fragment(mine, HisBrandFragment.class).getView();
            return root != null && "老街面馆".equals(((TextView) root.findViewById(R.id.tv_store_name)).getText().toString())
                    && HostLiveTest.loaded(root.findViewById(R.id.img_icon)); // with its picture (a logo, no cover)
        });
        // The registration text is compared as one string, label, colon and spacing included.
        TestServer.waitFor(() -> "注册时间 :2026-10-08 09:00:00".equals(((TextView) mine.findViewById(R.id.tv_register_time)).getText().toString()));
        // the page's two counts: its views (none recorded) and my posts
        assertEquals("0", ((TextView) mine.findViewById(R.id.tv_access_count)).getText().toString());
        assertEquals("2", ((TextView) mine.findViewById(R.id.tv_forwarding_count)).getText().toString());
        // 返回 and the card button head the page, above the tabs, which stand above their pages
        int tabs = top(mine.findViewById(R.id.magic_indicator1));
        // Here card_tv is shown, unlike on another user's page in the test above.
        assertTrue(mine.findViewById(R.id.card_tv).isShown());
        // top values are screen y positions, smaller meaning higher. The chain therefore demands
        // back and card above the tabs, and the tabs above the pager.
        assertTrue(top(mine.findViewById(R.id.ll_back)) < tabs && top(mine.findViewById(R.id.card_tv)) < tabs
                && tabs < top(mine.findViewById(R.id.indent_vp)));
        // The posts come from the HisIndoFragment, a separate fragment from the store card.
        RecyclerView posts = fragment(mine, HisIndoFragment.class).getView().findViewById(R.id.his_rv);
        TestServer.waitFor(() -> {
            // Rows are fetched one position at a time through Merchant.row; the null check covers
            // positions with no row yet, and the wait repeats until the post's text is shown.
            for (int i = 0; i < posts.getAdapter().getItemCount(); i++) {
                View row = Merchant.row(posts, i);
                if (row != null && Screens.shown(row).contains("老街面馆开业转发有奖")) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * getLocationOnScreen fills x then y; only the y at index 1 is kept.
     */
    private static int top(View view) {
        int[] place = new int[2];
        view.getLocationOnScreen(place);
        return place[1];
    }

    /** The page's store card once it shows that the user has no store. */
    private static void emptyCard(PersonCenterActivity page) {
        TestServer.waitFor(() -> {
            View root = fragment(page, HisBrandFragment.class).getView();
            return root != null && root.findViewById(R.id.empty_rell).getVisibility() == View.VISIBLE;
        });
    }

    /** The fragment's store card once it shows the store of seed user 2004. */
    private static View card(FragmentActivity activity, Class<? extends Fragment> type, int cardId) {
        return TestServer.waitFor(() -> {
            View root = fragment(activity, type).getView();
            return root != null && "幸运奶茶".equals(((TextView) root.findViewById(R.id.tv_store_name)).getText().toString())
                    && root.findViewById(cardId).getVisibility() == View.VISIBLE ? root : null;
        });
    }

    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // orElseThrow fails at once when no fragment of that class is attached, instead of leaving
        // the callers to poll a missing view.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElseThrow();
    }
}
