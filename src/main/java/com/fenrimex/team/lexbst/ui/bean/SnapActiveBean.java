/*
 * Describes one entry with text fields and one int. Every value is set and read through plain
 * accessors, and none is computed from another. SnapActiveDataBean keeps lists of these.
 */
package com.fenrimex.team.lexbst.ui.bean;

public class SnapActiveBean {

    /**
     * All fields except left are Strings, so counts and prices such as activity_num, sales_num and
     * activity_price must be parsed by the caller before any arithmetic.
     */
    private String id;
    private String is_active;
    private String activity_name;
    private String activity_price;
    private String images;
    private String activity_num;
    private String sales_num;
    /**
     * The only int field, defaulting to 0. It is not derived from the others: setting activity_num
     * to "100" and sales_num to "30" leaves left at whatever was last set, not 70.
     */
    private int left;
    private String open_commission;

    /**
     * The open_commission accessors come before the others, but accessor order has no effect on
     * behaviour.
     */
    public String getOpen_commission() {
        return open_commission;
    }

    public void setOpen_commission(String open_commission) {
        this.open_commission = open_commission;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_price() {
        return activity_price;
    }

    public void setActivity_price(String activity_price) {
        this.activity_price = activity_price;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(String activity_num) {
        this.activity_num = activity_num;
    }

    public String getSales_num() {
        return sales_num;
    }

    public void setSales_num(String sales_num) {
        this.sales_num = sales_num;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }
}
