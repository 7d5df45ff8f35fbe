package com.fenrimex.team.lexbst.utils.baidumap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.utils.HUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device's fix becomes the current location the app reads; no provider reports a failure. */
@RunWith(RobolectricTestRunner.class)
public class MapPositioningTest {

    @Test
    public void fixIsKeptAsCurrentLocationAndNoProviderFails() {
        LocationManager manager = (LocationManager) ApplicationUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
        final String[] failure = new String[1];
        MapPositioning.getInstance().setmLocation(new MapPositioning.XbdLocation() {
            @Override
            public void locFailure(int loctionType, String msg) {
                failure[0] = loctionType + msg;
            }
        });
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MapPositioning.getInstance().start();
        assertEquals(MapPositioning.TYPE_NO_PROVIDER + "定位失败，请打开定位服务", failure[0]);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.8);
        fix.setLongitude(117.3);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MapPositioning.getInstance().start();
        assertEquals("31.8", HUtils.getLat());
        assertEquals("117.3", HUtils.getLng());
    }
}
