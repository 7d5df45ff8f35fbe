/*
 * Holds one card's id, name and price, with a selection flag that code can set.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * A VIP package card for sale.
 */
public class VipPackageCardBean {
    private String id;
    private String name;
    private String price;
    /**
     * A primitive boolean, so it is false on a new object until setIs_select changes it.
     */
    private boolean is_select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Because the field name starts with is_, the getter is named isIs_select.
     */
    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
