/*
 * Gives one shared instance, made on first use, whose single XbdLocation receives failures and the
 * "located" signal. start tries GPS and then the network provider. The first enabled provider
 * either supplies its last known location at once or gets a one-time update request, and the
 * search stops there. saveLocation writes latitude and longitude to SharedPrefHelper first, then
 * geocodes them into province, city, district and address line, then looks up the district's code
 * in the raw city JSON. It calls located at the end whether or not the address part succeeded.
 */
package com.fenrimex.team.lexbst.utils.baidumap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's position through the LocationManager (the last known fix, else one update)
 * and keeps it, with the address the Geocoder gives for it and the code of its district (found by
 * name in res/raw/city_data.json), as the current location that the app reads
 * (Consts.*_LOC_CURRENT). Failures, and each fix once kept, go to the XbdLocation set here.
 */
public class MapPositioning {
    /**
     * These codes are passed to locFailure: 1 when no provider is enabled, 2 when the
     * LocationManager raises a SecurityException.
     */
    public static final int TYPE_NO_PROVIDER = 1;
    public static final int TYPE_NO_PERMISSION = 2;

    /**
     * Created on the first getInstance call with no locking, and kept for the life of the process.
     */
    private static MapPositioning mInstance;
    /**
     * Only one receiver is kept: each setmLocation replaces it, and null makes failures and
     * located calls go nowhere.
     */
    private XbdLocation mLocation;

    public static MapPositioning getInstance() {
        if (mInstance == null) {
            mInstance = new MapPositioning();
        }
        return mInstance;
    }

    public void setmLocation(XbdLocation mLocation) {
        this.mLocation = mLocation;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        final LocationManager manager = (LocationManager) ApplicationUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is tried before the network provider. If GPS is off and the network provider is
            // on with a known location, that location is saved.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                // A cached location is taken whatever its age, and no update is requested in that
                // case.
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    saveLocation(last);
                    return;
                }
                // An enabled provider with no cached location gets one update request and the loop
                // ends, so the next provider is not tried even if it has a location. The update
                // arrives on the main looper, so its saveLocation, geocoding included, runs on the
                // main thread.
                manager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        saveLocation(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                }, Looper.getMainLooper());
                return;
            }
            // Reached only when neither GPS nor the network provider is enabled.
            failure(TYPE_NO_PROVIDER, "定位失败，请打开定位服务");
        } catch (SecurityException e) {
            // Location calls throw SecurityException without location permission, and that becomes
            // a type-2 failure.
            failure(TYPE_NO_PERMISSION, "定位失败，请开启位置权限");
        }
    }

    private void failure(int type, String msg) {
        if (mLocation != null) {
            mLocation.locFailure(type, msg);
        }
    }

    private void saveLocation(Location location) {
        Context context = ApplicationUtil.getContext();
        // Coordinates are written before geocoding, so they are kept even if the address lookup
        // fails. They are stored as the strings from String.valueOf.
        SharedPrefHelper.putString(context, Consts.LAT_LOC_CURRENT, String.valueOf(location.getLatitude()));
        SharedPrefHelper.putString(context, Consts.LNG_LOC_CURRENT, String.valueOf(location.getLongitude()));
        try {
            // Blocking lookup on the calling thread for at most one address. Locale.CHINA asks for
            // names in the same form as the names in the city JSON that districtCode compares
            // against.
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // With no address found, only the coordinates change and the address keys keep their
            // earlier values.
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                SharedPrefHelper.putString(context, Consts.PROVINCE_LOC_CURRENT, address.getAdminArea());
                SharedPrefHelper.putString(context, Consts.CITY_LOC_CURRENT, address.getLocality());
                SharedPrefHelper.putString(context, Consts.DISTRICT_LOC_CURRENT, address.getSubLocality());
                SharedPrefHelper.putString(context, Consts.ADDERESS_LOC_CURRENT, address.getAddressLine(0));
                // The four address keys are already written when this lookup runs, so a read or
                // parse failure here leaves them updated and only the area code unchanged.
                SharedPrefHelper.putString(context, Consts.AREA_CODE_LOC_CURRENT, districtCode(context, address.getLocality(), address.getSubLocality()));
            }
        } catch (Exception e) {
            // Geocoder and lookup failures are only printed; the code still goes on to call
            // located.
            e.printStackTrace();
        }
        if (mLocation != null) {
            mLocation.located();
        }
    }

    /** The code of the district so named, in the city so named if there is one; "" if none. */
    private static String districtCode(Context context, String city, String district) throws IOException {
        // Every district whose name equals the one given is checked. The first match is always
        // taken, and a later match replaces it only when its city name equals the given city. So
        // with matches under city A and then city B, and city given as B, B's code wins. A null
        // district matches nothing and gives "".
        String code = "";
        // The raw resource is read and parsed in full on each call, and try-with-resources closes
        // the reader even when parsing throws.
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.city_data), StandardCharsets.UTF_8)) {
            List<ProvinceBean> provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {
            }.getType());
            for (ProvinceBean province : provinces) {
                for (CityBean cityBean : province.getCityList()) {
                    for (DistrictBean districtBean : cityBean.getCityList()) {
                        if (districtBean.getName().equals(district) && (code.isEmpty() || cityBean.getName().equals(city))) {
                            code = districtBean.getId();
                        }
                    }
                }
            }
        }
        return code;
    }

    /**
     * located has an empty default, so a receiver that only cares about failures needs to
     * implement only locFailure.
     */
    public interface XbdLocation {
        void locFailure(int loctionType, String msg);

        /** The fix has been kept as the current location. */
        default void located() {
        }
    }
}
