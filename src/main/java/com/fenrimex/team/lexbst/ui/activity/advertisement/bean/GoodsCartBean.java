/*
 * One goods line, used both on its own and as the detail item of GoodsExchangeBean. Most fields
 * have setters, so an item can be built or edited in code. Only id and unit_price_point have
 * getters alone.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class GoodsCartBean {
    private int goods_id;
    private int count;
    private String title;
    private int point;
    private String cover_image;
    /**
     * checked starts false and changes only through setChecked; no other field depends on it.
     */
    private boolean checked;
    /**
     * id and goods_id are separate ints, and only goods_id has a setter.
     */
    private int id;
    private String unit_price_point;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getUnit_price_point() {
        return unit_price_point;
    }
}
