/*
 * A flat holder of six string fields with getters only. Price and stock are text, so callers parse
 * them before arithmetic, and is_active is compared as text too.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.bean;

public class CommissionRecommendDataBean {
    private String id;
    private String name;
    private String images;
    private String price;
    private String stock;
    private String is_active;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    public String getPrice() {
        return price;
    }

    public String getStock() {
        return stock;
    }

    public String getIs_active() {
        return is_active;
    }
}
