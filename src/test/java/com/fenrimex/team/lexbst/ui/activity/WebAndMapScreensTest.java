/*
 * Drives the web page screens and the map screen under Robolectric, each test building its own
 * activity. Both web screens get a page address in the webUrl extra and are checked against the
 * address their WebView last loaded. The map is fed either a search result through
 * onActivityResult or a simulated GPS fix; its submit button is then clicked, and the result
 * intent's addr, lon and lat extras are compared with what was fed in.
 */
package com.fenrimex.team.lexbst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page screens open the page they are given; the map hands back the place chosen. */
@RunWith(RobolectricTestRunner.class)
public class WebAndMapScreensTest {

    @Test
    public void webScreensLoadTheGivenPage() {
        String page = "https://wechat.portal.example/help";
        // Both web screen classes run the same check, and the class's simple name is the assertion
        // message, so a failure tells which of the two screens loaded another address.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(WebActivity.class, BstWebActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("webUrl", page)).setup().get();
            WebView web = activity.findViewById(R.id.baseweb_webview);
            assertEquals(screen.getSimpleName(), page, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void mapHandsBackTheSearchedPlaceOnSubmit() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        Intent found = new Intent().putExtra("MAP_SEARCH_ADDRESS", "合肥市包河区老街")
                .putExtra("MAP_SEARCH_LONGITUDE", 117.309241).putExtra("MAP_SEARCH_LATITUDE", 31.793624);
        // Delivers the search intent through onActivityResult with code 505 and RESULT_OK before
        // submit, so the place handed back on submit must be the one carried in these extras.
        shadowOf(map).callOnActivityResult(505, Activity.RESULT_OK, found);

        map.findViewById(R.id.am_submit).performClick();

        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("合肥市包河区老街", result.getStringExtra("addr"));
        // Doubles are compared with a 1e-9 tolerance; a missing extra would read as the default 0
        // and fail.
        assertEquals(117.309241, result.getDoubleExtra("lon", 0), 1e-9);
        assertEquals(31.793624, result.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void mapHandsBackTheFixThatArrivesAfterItOpens() {
        LocationManager manager = (LocationManager) ApplicationUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the map is built and the fix is simulated only after
        // setup, so this covers a fix that arrives once the screen is already open.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.8);
        fix.setLongitude(117.3);
        shadowOf(manager).simulateLocation(fix);
        // Idling the main looper runs whatever the simulated fix posted to it, before submit is
        // clicked and the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        map.findViewById(R.id.am_submit).performClick();

        Intent result = shadowOf(map).getResultIntent();
        assertEquals(117.3, result.getDoubleExtra("lon", 0), 1e-9);
        assertEquals(31.8, result.getDoubleExtra("lat", 0), 1e-9);
    }
}
