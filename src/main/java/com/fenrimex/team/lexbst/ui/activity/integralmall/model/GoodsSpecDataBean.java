/*
 * Plain value for one sellable variant of a goods. It holds strings for its price, activity price,
 * stock, status and display text, plus the list of specs it is made of. activity_price, status,
 * attr_ids and attr_list have setters but no getters in this class, while the other fields have
 * both.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.model;

import java.util.List;

/**
 * One spec combination of a specialty goods: key is the joined spec ids that pick it.
 */
public class GoodsSpecDataBean {

    private String id;
    private String goods_id;
    private String icon;
    private String price;
    /**
     * Kept as a string, so any comparison with a wanted count needs parsing first; a non-numeric
     * value would throw at that point.
     */
    private String stock;
    private String key;
    /**
     * Display text for the combination as stored; this class neither builds nor splits it.
     */
    private String attr_name_list;
    private String activity_price;
    private String status;
    private String attr_ids;
    /**
     * Null until set; the setter keeps the list reference it is given.
     */
    private List<AttrListBean> attr_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAttr_name_list() {
        return attr_name_list;
    }

    public void setAttr_name_list(String attr_name_list) {
        this.attr_name_list = attr_name_list;
    }

    public void setActivity_price(String activity_price) {
        this.activity_price = activity_price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAttr_ids(String attr_ids) {
        this.attr_ids = attr_ids;
    }

    public void setAttr_list(List<AttrListBean> attr_list) {
        this.attr_list = attr_list;
    }

    /**
     * One spec of the combination.
     */
    public static class AttrListBean {
        private String id;
        private String name;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
