/*
 * Read-only merchant summary held by an order: name, avatar and shipping address, all strings.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class MerchantBean {
    private String name;
    private String avatar;
    private String shipping_address;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getShipping_address() {
        return shipping_address;
    }
}
