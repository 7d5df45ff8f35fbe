/*
 * One address row with contact name, phone, region, detail, id and an is_default int flag. It is
 * Serializable, so a whole address can be put into an Intent or Bundle.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private String name;
    private String phone;
    private String address;
    private String detail;
    private int is_default;
    private String id;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }

    public int getIs_default() {
        return is_default;
    }

    public String getId() {
        return id;
    }
}
