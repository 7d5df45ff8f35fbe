/*
 * Describes one goods item in which every value, prices included, is stored as a string and read
 * through getters only.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 店铺商品
 */
public class HomeBrandGoodBean {

    private String id;
    private String name;
    private String activity_name;
    private String description;
    private String images;
    /**
     * price and activity_price are text, so any comparison or sum needs parsing first, and either
     * may be null when absent.
     */
    private String price;
    private String activity_price;
    private String unit;
    private String sales_volume;
    private String type;
    /**
     * is_active is a string, not a boolean, so a check must compare its text.
     */
    private String is_active;
    private String level;

    public String getId() { return id; }

    public String getName() { return name; }

    public String getActivity_name() { return activity_name; }

    public String getDescription() { return description; }

    public String getImages() { return images; }

    public String getPrice() { return price; }

    public String getActivity_price() { return activity_price; }

    public String getUnit() { return unit; }

    public String getSales_volume() { return sales_volume; }

    public String getType() { return type; }

    public String getIs_active() { return is_active; }

    public String getLevel() { return level; }
}
