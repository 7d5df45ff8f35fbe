/*
 * Holds commission and VIP settings together with a three-level region, which is stored once as
 * codes and once as names. Both flags are primitive booleans, so they read false until set. Every
 * other field is a String that stays null until set, and that includes the counts and prices.
 */
package com.fenrimex.team.lexbst.ui.bean;

public class CommissionData {
    private boolean is_open_commission; //佣金开启状态
    private boolean is_open_vip; //vip状态
    /**
     * Numeric values such as the exposure count and the prices are kept as text, so parse them
     * before doing arithmetic and expect null when they are unset.
     */
    private String exposure_counts; //曝光次数
    private String vip_price; //VIP价格
    /**
     * The code fields and the share_*_name fields each describe a province, city and district.
     * Nothing here keeps a code and its name in agreement, so set both when changing the region.
     */
    private String province_code; //省
    private String city_code; //市
    private String district_code; //县
    private String  share_prov_name; //省
    private String  share_city_name; //市
    private String  share_area_name; //县
    private String  peer_exposure_fee;

    public String getPeer_exposure_fee() {
        return peer_exposure_fee;
    }

    public void setPeer_exposure_fee(String peer_exposure_fee) {
        this.peer_exposure_fee = peer_exposure_fee;
    }

    /**
     * Follows the JavaBean rule for booleans by adding the is prefix to the field name, which
     * yields isIs_open_commission.
     */
    public boolean isIs_open_commission() {
        return is_open_commission;
    }

    public void setIs_open_commission(boolean is_open_commission) {
        this.is_open_commission = is_open_commission;
    }

    public boolean isIs_open_vip() {
        return is_open_vip;
    }

    public void setIs_open_vip(boolean is_open_vip) {
        this.is_open_vip = is_open_vip;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getDistrict_code() {
        return district_code;
    }

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }

    public String getExposure_counts() {
        return exposure_counts;
    }

    public void setExposure_counts(String exposure_counts) {
        this.exposure_counts = exposure_counts;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getShare_prov_name() {
        return share_prov_name;
    }

    public void setShare_prov_name(String share_prov_name) {
        this.share_prov_name = share_prov_name;
    }

    public String getShare_city_name() {
        return share_city_name;
    }

    public void setShare_city_name(String share_city_name) {
        this.share_city_name = share_city_name;
    }

    public String getShare_area_name() {
        return share_area_name;
    }

    public void setShare_area_name(String share_area_name) {
        this.share_area_name = share_area_name;
    }
}
