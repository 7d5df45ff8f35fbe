/*
 * Drives the MapPositioning singleton against Robolectric's shadowed LocationManager. The first
 * test switches off both GPS and network providers to get a no-provider failure through the
 * XbdLocation callback. It then enables GPS with a last-known fix and expects HUtils to report
 * that fix's latitude and longitude. The second test shadows Geocoder with YaohaiGeocoder so any
 * fix resolves to one district. It then checks that the district's code becomes the current area
 * code and that the league home screen lists no shops for it.
 */
package com.fenrimex.team.lexbst.utils.baidumap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.utils.HUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's fix becomes the current location the app reads, its district's code with it; no
 * provider reports a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPositioningTest {

    @Test
    public void fixIsKeptAsCurrentLocationAndNoProviderFails() {
        LocationManager manager = (LocationManager) ApplicationUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
        // A one-element array lets the anonymous callback hand a result back, since an inner class
        // can only capture effectively final locals.
        final String[] failure = new String[1];
        MapPositioning.getInstance().setmLocation(new MapPositioning.XbdLocation() {
            @Override
            public void locFailure(int loctionType, String msg) {
                failure[0] = loctionType + msg;
            }
        });
        // With both providers off, start() reports through locFailure before returning, as the
        // assertion right after it expects with no looper idling.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MapPositioning.getInstance().start();
        // The expected value is the type constant followed directly by the message, the way
        // locFailure joins them into failure[0].
        assertEquals(MapPositioning.TYPE_NO_PROVIDER + "定位失败，请打开定位服务", failure[0]);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.8);
        fix.setLongitude(117.3);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A last-known GPS location is set so the assertions right after start() can read the fix
        // without waiting on updates.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MapPositioning.getInstance().start();
        // The coordinates come back as strings: 31.8 and 117.3 go in as doubles and are expected
        // as "31.8" and "117.3".
        assertEquals("31.8", HUtils.getLat());
        assertEquals("117.3", HUtils.getLng());
    }

    @Test
    @Config(shadows = YaohaiGeocoder.class)
    public void aPhoneLocatedInADistrictSendsItsCodeFromTheLeagueHome() {
        SignedIn.user("7011", "0");
        LocationManager manager = (LocationManager) ApplicationUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.86);
        fix.setLongitude(117.31);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Under YaohaiGeocoder the fix at 31.86, 117.31 resolves to 合肥市瑶海区, and the current area
        // code is derived from that district.
        MapPositioning.getInstance().start();
        // 瑶海区's code (city_data.json) goes with every request
        assertEquals("340102", HUtils.getCurAreaCode());
        // the league home asks for 瑶海区's shops: the two of 包河区 are not listed
        Activity home = SignedIn.open(LeagueVipHomeActivity.class);
        SignedIn.shows(home, "已有2人参与");
        // An empty shop grid next to the participant count shows the page loaded but listed no
        // shops for this district.
        assertEquals(0, ((GridView) home.findViewById(R.id.shop_gv)).getCount());
    }

    /** The geocoder names 合肥市瑶海区 for any place. */
    @Implements(Geocoder.class)
    public static class YaohaiGeocoder {
        /**
         * Returns one address whatever the latitude, longitude and maxResults, so any district
         * lookup sees 安徽省, 合肥市 and 瑶海区.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("安徽省");
            address.setLocality("合肥市");
            address.setSubLocality("瑶海区");
            address.setAddressLine(0, "安徽省合肥市瑶海区长江东路8号");
            return Collections.singletonList(address);
        }
    }
}
