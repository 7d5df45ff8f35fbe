/*
 * Holds one goods record as read-only fields plus goodsNum, which the screen changes as the buyer
 * picks a quantity while every other field keeps the value the object was populated with. Numbers
 * such as price, stock and shipping_fee are kept as strings, so any arithmetic must parse them
 * first and handle null or non-numeric text.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

import java.util.List;

/**
 * A store's goods as its detail and edit screens read it; goodsNum is the quantity the buyer picks, kept only on this side.
 */
public class GoodIntroBean {

    /**
     * No constructor or setter assigns these fields, so anything the source leaves out stays null
     * for strings and lists and 0 for ints, and callers check before using them.
     */
    private String id;
    private String name;
    private String description;
    private String price;
    private String unit;
    private String stock;
    private String sales_volume;
    private String shipping_fee;
    private String share_url;
    private String shop_name;
    private String delivery_type;
    private String cate_id;
    private String cate_name;
    private String type;
    private String commands;
    private String commission_ratio;
    private String start_commission;
    private String is_limit;
    private String specialty_cid;
    private String specialty_name;
    private String templet_id;
    private String templet_name;
    /**
     * is_active is an int while other flags here, such as is_limit, are strings, so the two kinds
     * are compared differently.
     */
    private int is_active;
    private List<String> images;
    /**
     * Stays null when the list is absent, so callers check for null before iterating.
     */
    private List<GoodIntroTypeBean> type_list;
    /**
     * The only mutable field: it starts at 0 and changes only through setGoodsNum, which takes any
     * int without bounds checks, so keeping it within stock falls to the caller.
     */
    private int goodsNum;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getStock() {
        return stock;
    }

    public String getSales_volume() {
        return sales_volume;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getType() {
        return type;
    }

    public String getCommands() {
        return commands;
    }

    public String getCommission_ratio() {
        return commission_ratio;
    }

    public String getStart_commission() {
        return start_commission;
    }

    public String getIs_limit() {
        return is_limit;
    }

    public String getSpecialty_cid() {
        return specialty_cid;
    }

    public String getSpecialty_name() {
        return specialty_name;
    }

    public String getTemplet_id() {
        return templet_id;
    }

    public String getTemplet_name() {
        return templet_name;
    }

    public int getIs_active() {
        return is_active;
    }

    public List<String> getImages() {
        return images;
    }

    public List<GoodIntroTypeBean> getType_list() {
        return type_list;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }
}
