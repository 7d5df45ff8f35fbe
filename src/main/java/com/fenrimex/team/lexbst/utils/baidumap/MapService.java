package com.fenrimex.team.lexbst.utils.baidumap;

import android.app.Activity;

import com.fenrimex.team.lexbst.utils.HUtils;

/**
 * The map picker's logic: the place starts at the user's current location (found through
 * MapPositioning), a search result replaces it, and submit hands it to the BaiduCallBack.
 */
public class MapService {
    private BaiduCallBack mBaiduCallBack;
    private double lon;
    private double lat;
    private String address;

    public void init(Activity activity) {
        initUserLocation();
    }

    public void setBaiduCallBack(BaiduCallBack baiduCallBack) {
        mBaiduCallBack = baiduCallBack;
    }

    /**
     * Locates the user and takes the current location as the place: the one kept so far, then the
     * fix when it comes.
     */
    public void initUserLocation() {
        MapPositioning positioning = MapPositioning.getInstance();
        positioning.setmLocation(new MapPositioning.XbdLocation() {
            @Override
            public void locFailure(int loctionType, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void located() {
                takeCurrentLocation();
            }
        });
        positioning.start();
        takeCurrentLocation();
    }

    private void takeCurrentLocation() {
        lat = parse(HUtils.getLat());
        lon = parse(HUtils.getLng());
        address = HUtils.getCurrentAddress();
    }

    public void searchStr(String address, double lon, double lat) {
        MapPositioning.getInstance().setmLocation(null);
        this.address = address;
        this.lon = lon;
        this.lat = lat;
    }

    public void doSubmit() {
        if (mBaiduCallBack != null) {
            mBaiduCallBack.getMapParam(lon, lat, address, HUtils.getCurAreaCode());
        }
    }

    public void onExit() {
        MapPositioning.getInstance().setmLocation(null);
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
