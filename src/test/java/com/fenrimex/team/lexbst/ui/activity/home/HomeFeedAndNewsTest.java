/*
 * Tests the home feed, a post's detail, releasing and searching a post, the browse history, news
 * comments and the home tab's scanner under Robolectric against a test API server. The feed tests
 * host HomeRecommendFragment in a bare FragmentActivity, call refreshData, and wait until shows
 * finds the expected row. Because shows does the measuring and layout that creates rows as
 * children, it is called inside the waits. The scan test writes a QR picture to a temporary file,
 * points the system property lexbst.scan.picture at it, and passes the scanner's result back to
 * MainActivity.
 */
package com.fenrimex.team.lexbst.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.WebActivity;
import com.fenrimex.team.lexbst.ui.activity.BrowseHistoryActivity;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.ReleaseInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.home.fragment.HomeRecommendFragment;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.news.view.NewsDetailActivity;
import com.fenrimex.team.lexbst.ui.fragment.HomeFragment_New;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import com.fenrimex.team.lexbst.ui.activity.search.activity.InfoSearchActivity;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;

/** The home tab's recommended feed, a news item's detail, both filled from the server, and its scanner. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedAndNewsTest {

    /** Whether a laid-out list shows a row whose view of that id reads the text. */
    public static boolean shows(RecyclerView list, int id, String text) {
        // The exact width of 720 and a height of at most 20000 let the list size itself to its
        // rows; laying it out at that measured height creates children only for rows that fit, and
        // only those are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // The instanceof check skips rows that lack the id or whose view of that id is not
            // text.
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theRecommendedFeedShowsTheAreasPosts() {
        TestServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeRecommendFragment feed = HomeRecommendFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // Nothing loads until refreshData is called on the attached fragment.
        feed.refreshData();
        RecyclerView list = ((ViewGroup) feed.getView()).findViewById(R.id.rv_recommend);
        TestServer.waitFor(() -> shows(list, R.id.tv_title, "老街面馆开业转发有奖"));
    }

    @Test
    public void aFeedPostsDetailNamesItsPosterAndItsKind() {
        TestServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeRecommendFragment feed = HomeRecommendFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        feed.refreshData();
        RecyclerView list = ((ViewGroup) feed.getView()).findViewById(R.id.rv_recommend);
        TestServer.waitFor(() -> shows(list, R.id.tv_title, "出租两室一厅"));
        // Clicks the row whose shown text contains the title; the detail is then read from the
        // host's next started activity.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.shown(list.getChildAt(i)).contains("出租两室一厅")) {
                list.getChildAt(i).performClick();
            }
        }
        InfoDetailActivity detail = Screens.open(InfoDetailActivity.class, shadowOf(host).getNextStartedActivity());
        Screens.waitShown(detail, "近地铁，拎包入住");
        assertEquals("李女士", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("出租", ((TextView) detail.findViewById(R.id.tv_label)).getText().toString());
    }

    @Test
    public void aPostReleasedWithAPhotoIsListedInTheFeedAndTheSearchWithItsLabel() throws Exception {
        ApiServer server = Screens.signIn();
        // Sets the current address saved in preferences before the release screen opens.
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "adderess_loc_current", "合肥市包河区");
        ReleaseInfoActivity release = Screens.open(ReleaseInfoActivity.class,
                new Intent().putExtra("id", "9").putExtra("title", "二手闲置").putExtra("type", "local"));
        // The category name appears once the release screen's categories have loaded, so the form
        // is ready.
        Screens.waitShown(release, "手机数码");
        ((EditText) release.findViewById(R.id.edit_title)).setText("出售九成新手机");
        ((EditText) release.findViewById(R.id.edit_store_introduce)).setText("用了半年，无划痕");
        ((EditText) release.findViewById(R.id.edit_link_man)).setText("李女士");
        ((EditText) release.findViewById(R.id.edit_phone)).setText("13800000012");
        release.findViewById(R.id.tv_release_photo).performClick();
        SignedIn.picksImage(release);
        release.findViewById(R.id.btn_release_info).performClick();
        // Waits until the server's store holds an info record with this title.
        TestServer.waitFor(() -> server.store().first("info", "title", "出售九成新手机"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeRecommendFragment feed = HomeRecommendFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        feed.refreshData();
        RecyclerView list = ((ViewGroup) feed.getView()).findViewById(R.id.rv_recommend);
        TestServer.waitFor(() -> shows(list, R.id.tv_title, "出售九成新手机") && shows(list, R.id.cate_name, "手机数码"));
        // Expects the newly released post to be the feed's first row.
        HomeInfoItemBean row = (HomeInfoItemBean) ((BaseQuickAdapter) list.getAdapter()).getData().get(0);
        // the photo as the address the stand-in serves the upload at
        assertTrue(row.getImages(), row.getImages().matches(java.util.regex.Pattern.quote(server.url()) + "uploads/[^/].*\\.png"));

        InfoSearchActivity search = Screens.open(InfoSearchActivity.class, new Intent());
        search.findViewById(R.id.search_tv).performClick();
        RecyclerView results = ShadowDialog.getLatestDialog().findViewById(R.id.rv_info);
        shows(results, R.id.tv_title, ""); // the search box is in the list's header
        // The keyword box is found inside the results list, because it sits in the list's header.
        EditText keyword = results.findViewById(R.id.edt_search);
        keyword.setText("手机");
        // The IME search action starts the search; the results must show the post's title and
        // category.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitFor(() -> shows(results, R.id.tv_title, "出售九成新手机") && shows(results, R.id.cate_name, "手机数码"));
    }

    @Test
    public void aReadPostIsListedInTheBrowseHistory() {
        ApiServer server = Screens.signIn();
        String id = Store.text(server.store().first("info", "title", "出租两室一厅"), "id");
        // Opening the detail and waiting for its text is what should make the post appear in the
        // history.
        Screens.waitShown(Screens.open(InfoDetailActivity.class, new Intent().putExtra("id", id).putExtra("label", "")), "近地铁，拎包入住");

        BrowseHistoryActivity history = Screens.open(BrowseHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.rv_tribe);
        TestServer.waitFor(() -> shows(list, R.id.tv_title, "出租两室一厅"));
    }

    @Test
    public void aNewsDetailShowsItsComments() {
        TestServer.start();
        NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("newsId", "1")).setup().get();
        RecyclerView comments = news.findViewById(R.id.comment_rv);
        TestServer.waitFor(() -> shows(comments, R.id.content, "周末去逛逛"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningOnTheHomeTabOpensTheCodesWebPageOrSaysItCannotBeRead() throws Exception {
        TestServer.start();
        // The camera permission is granted so that tapping 扫一扫 starts the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof HomeFragment_New).findFirst().get().getView();
        String page = "https://lexbst.example/share?id=7";
        // Encodes the page address as a 240 by 240 QR matrix and copies it pixel by pixel, black
        // where a module is set and white elsewhere.
        BitMatrix code = new QRCodeWriter().encode(page, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            System.setProperty("lexbst.scan.picture", file.getPath());
            scan(main, home);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(page, opened.getStringExtra("webUrl"));

            // Points the property at none.png, a file that was never written, so the scan reads no
            // code and a toast follows.
            System.setProperty("lexbst.scan.picture", new File(file.getParent(), "none.png").getPath());
            scan(main, home);
            assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("lexbst.scan.picture");
            file.delete();
        }
    }

    /** Taps 扫一扫 and hands the scanning screen's answer back to the main screen. */
    private static void scan(MainActivity main, View home) {
        home.findViewById(R.id.home_scale_sys).performClick();
        // The tap must start CaptureActivity for a result.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building the scanner with the started intent runs it, and its result code and intent are
        // then passed back to the main screen.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
