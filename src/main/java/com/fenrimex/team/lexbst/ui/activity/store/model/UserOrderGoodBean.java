/*
 * Holds one ordered goods line, and has_comment is the only field with a setter, so it alone can
 * be changed in place.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

/**
 * One goods line of an order in the user's order list.
 */
public class UserOrderGoodBean {

    private String id;
    private String name;
    /**
     * images is a single string here, not a list as in other beans, and number and price are
     * strings that need parsing; for example "2" times "9.50" gives 19.00.
     */
    private String images;
    private String number;
    private String price;
    private String attr_values;
    private int goods_spec_id;
    private int has_comment;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    public String getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }

    public String getAttr_values() {
        return attr_values;
    }

    public int getGoods_spec_id() {
        return goods_spec_id;
    }

    public int getHas_comment() {
        return has_comment;
    }

    public void setHas_comment(int has_comment) {
        this.has_comment = has_comment;
    }
}
