/*
 * One goods entry, with its prices, commission ratio and sales volume all stored as strings, plus
 * a checked flag. checked is the only writable field, so selection can be marked on the items
 * themselves. It starts as false.
 */
package com.fenrimex.team.lexbst.ui.activity.video.Model;

/**
 * A goods of the user's shop that a video may help sell.
 */
public class ReleaseGoodsBean {
    private String id;
    private String shop_id;
    private String name;
    private String description;
    private String images;
    private String unit;
    private String price;
    private String activity_name;
    private String activity_price;
    private String is_active;
    /**
     * The commission ratio is a string, so using it in arithmetic requires parsing it first.
     */
    private String commission_ratio;
    private String sales_volume;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImages() {
        return images;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public String getActivity_price() {
        return activity_price;
    }

    public String getIs_active() {
        return is_active;
    }

    public String getCommission_ratio() {
        return commission_ratio;
    }

    public String getSales_volume() {
        return sales_volume;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
