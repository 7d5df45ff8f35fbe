/*
 * Holds an address record whose id and int type are read-only, while the contact and location
 * fields can be written through setters. The setters let the record be filled in or edited by
 * hand. province_id, city_id and area_id are strings, so callers must tell empty and null apart.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 收货地址
 */
public class GdAddressBean {

    private String id;
    /**
     * type is an int and reads 0 when not set; nothing in the class changes it.
     */
    private int type;
    private String name;
    private String mobile;
    private String province_id;
    private String city_id;
    private String area_id;
    private String place;
    private String address;

    public String getId() { return id; }

    public int getType() { return type; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getMobile() { return mobile; }

    public void setMobile(String mobile) { this.mobile = mobile; }

    public String getProvince_id() { return province_id; }

    public void setProvince_id(String province_id) { this.province_id = province_id; }

    public String getCity_id() { return city_id; }

    public void setCity_id(String city_id) { this.city_id = city_id; }

    public String getArea_id() { return area_id; }

    public void setArea_id(String area_id) { this.area_id = area_id; }

    public String getPlace() { return place; }

    public void setPlace(String place) { this.place = place; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }
}
