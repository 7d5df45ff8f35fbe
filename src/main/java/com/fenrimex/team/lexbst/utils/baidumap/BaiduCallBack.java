package com.fenrimex.team.lexbst.utils.baidumap;

/**
 * Receives the place chosen on the map.
 */
public interface BaiduCallBack {
    void getMapParam(double lon, double lat, String address, String areaCode);
}
