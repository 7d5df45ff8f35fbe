package apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.ReleasePostActivity;
import com.fenrimex.team.lexbst.ui.fragment.ConvinceFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The paths screens of many areas share, through those screens. */
@RunWith(RobolectricTestRunner.class)
public class CommonRoutesTest {

    /** Following a post's author toggles a kept follow that the post's detail reads back. */
    @Test
    public void followOnAPostTogglesAndIsReadBack() {
        ApiServer server = Screens.signIn();
        PostInfoActivity post = Screens.open(PostInfoActivity.class, new Intent().putExtra("infoId", "31"));
        Screens.waitShown(post, "包河公园的银杏黄了");
        TextView follow = post.findViewById(R.id.tv_follow);
        String toFollow = follow.getText().toString();
        follow.performClick();
        String followed = TestServer.waitFor(() -> toFollow.equals(follow.getText().toString()) ? null : follow.getText().toString());
        assertEquals(post.getString(R.string.followed), followed);
        assertEquals(1, follows(server).size());

        PostInfoActivity again = Screens.open(PostInfoActivity.class, new Intent().putExtra("infoId", "31"));
        TextView shown = again.findViewById(R.id.tv_follow);
        TestServer.waitFor(() -> followed.equals(shown.getText().toString()));
        shown.performClick();
        TestServer.waitFor(() -> toFollow.equals(shown.getText().toString()));
        assertTrue(follows(server).isEmpty());
    }

    private static List<JsonObject> follows(ApiServer server) {
        return server.store().where("topic_follow", f -> "1501".equals(Store.text(f, "mid")) && "901".equals(Store.text(f, "topic_mid")));
    }

    /** A report of a post is kept with its type, reason and reporter. */
    @Test
    public void reportOfAPostIsKept() {
        ApiServer server = Screens.signIn();
        PostInfoActivity post = Screens.open(PostInfoActivity.class, new Intent().putExtra("infoId", "31"));
        Screens.waitShown(post, "包河公园的银杏黄了");
        post.findViewById(R.id.tv_report).performClick();
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        dialog.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) edit(dialog)).setText("内容不实");
        found.get(0).performClick();
        JsonObject kept = TestServer.waitFor(() -> server.store().first("accusation", "topic_id", "31"));
        assertEquals("10", Store.text(kept, "type"));
        assertEquals("内容不实", Store.text(kept, "reason"));
        assertEquals("1501", Store.text(kept, "reporter_mid"));
    }

    private static View edit(View view) {
        if (view instanceof EditText) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A release screen shows the province, city and district of the user's area. */
    @Test
    public void releaseShowsTheAreasProvinceCityAndDistrict() {
        Screens.signIn();
        ReleasePostActivity release = Screens.open(ReleasePostActivity.class, new Intent());
        String shown = Screens.waitShown(release, "包河区");
        assertTrue(shown, shown.contains("安徽省") && shown.contains("合肥市"));
    }

    /** A job's details show the customer-service phone of the user's area. */
    @Test
    public void jobDetailShowsTheAreasCustomerService() {
        Screens.signIn();
        Screens.waitShown(Screens.open(Job_JobDetailActivity.class, new Intent().putExtra("info_id", "1")), "0551-62880111");
    }

    /** A convenience category lists the area's entries of that category only. */
    @Test
    public void convenienceCategoryListsTheAreasEntries() {
        Screens.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ConvinceFragment.getInstance("1", "")).commitNow();
        String shown = Screens.waitShown(host, "包河开锁换锁");
        assertFalse(shown, shown.contains("望湖家电维修") || shown.contains("瑶海管道疏通"));
    }
}
