/*
 * One specification of a goods item: id, name, price and original price, a photo, an is_default
 * string and an int photo_list_index. Only select is writable, so a picker marks the chosen
 * specification on it.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class SpecificationBean {
    private boolean select;
    private int photo_list_index;
    private String price;
    private String original_price;
    private String photo;
    private String id;
    private String is_default;
    private String name;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getPhoto_list_index() {
        return photo_list_index;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getPhoto() {
        return photo;
    }

    public String getId() {
        return id;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getName() {
        return name;
    }
}
