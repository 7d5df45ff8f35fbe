/*
 * Describes one company or team offered as a delivery area: identifiers, area codes, a service
 * contact, counts, a price list and selection state. The selected flag and select_position sit
 * beside price_id and price_amount, and nothing here ties them together, so keeping them
 * consistent rests with callers. Accessors store and return values without checking or copying.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class DeliveryAreaTeamBean {
    private String id;
    private String price_id;
    private boolean selected;
    /**
     * Reads 0 until set, which is also the index of a first list entry, so an unset position
     * cannot be told apart from a chosen first one.
     */
    private int select_position;
    /**
     * This is stored separately from the price list below; nothing here recomputes it when price
     * or price_id changes.
     */
    private String price_amount;
    private String companyname;
    private int team_count;
    /**
     * Typed Object, so any value may be stored; callers must check the runtime type before
     * casting, or a ClassCastException follows.
     */
    private Object achievement;
    private Object well_received;

    private String area_code;
    private String province_code;
    /**
     * Area code, province code and center are plain strings with no format checks here.
     */
    private String center;

    private String customer_service_id;
    private String customer_service_name;
    private List<CostBean> price;

    public String getPrice_id() {
        return price_id;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public String getPrice_amount() {
        return price_amount;
    }

    public void setPrice_amount(String price_amount) {
        this.price_amount = price_amount;
    }

    public String getCustomer_service_id() {
        return customer_service_id;
    }

    public void setCustomer_service_id(String customer_service_id) {
        this.customer_service_id = customer_service_id;
    }

    public String getCustomer_service_name() {
        return customer_service_name;
    }

    public void setCustomer_service_name(String customer_service_name) {
        this.customer_service_name = customer_service_name;
    }

    public int getSelect_position() {
        return select_position;
    }

    public void setSelect_position(int select_position) {
        this.select_position = select_position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public int getTeam_count() {
        return team_count;
    }

    public void setTeam_count(int team_count) {
        this.team_count = team_count;
    }

    public Object getAchievement() {
        return achievement;
    }

    public void setAchievement(Object achievement) {
        this.achievement = achievement;
    }

    public Object getWell_received() {
        return well_received;
    }

    public void setWell_received(Object well_received) {
        this.well_received = well_received;
    }

    public List<CostBean> getPrice() {
        return price;
    }

    public void setPrice(List<CostBean> price) {
        this.price = price;
    }
}
