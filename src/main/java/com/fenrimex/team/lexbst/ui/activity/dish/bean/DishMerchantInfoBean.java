/*
 * Read-only merchant details: id, name, avatar, shipping address and the free-shipping threshold,
 * every value a string, so any threshold comparison must parse it first.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishMerchantInfoBean {
    private String free_shipping_threshold;
    private String name;
    private String shipping_address;
    private String avatar;
    private String id;

    public String getFree_shipping_threshold() {
        return free_shipping_threshold;
    }

    public String getName() {
        return name;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }
}
