/*
 * Holds one goods of the local preference list with both prices: price, and activity_price under
 * activity_name. It also carries images, the left_num and stock counts, unit and open_commission.
 * All numbers are strings, so comparing or summing them needs a parse first.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

/**
 * One goods of local preference (a rush-buy or discount goods).
 */
public class PreferredGoodsBean {
    private String id;
    private String name;
    private String activity_name;
    private String activity_price;
    private String price;
    /**
     * The images list has no initializer, so it is null until filled; check it before reading any
     * picture.
     */
    private List<String> images;
    private String left_num;
    private String stock;
    private String unit;
    private String open_commission;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public String getActivity_price() {
        return activity_price;
    }

    public String getPrice() {
        return price;
    }

    public List<String> getImages() {
        return images;
    }

    public String getLeft_num() {
        return left_num;
    }

    public String getStock() {
        return stock;
    }

    public String getUnit() {
        return unit;
    }

    public String getOpen_commission() {
        return open_commission;
    }
}
