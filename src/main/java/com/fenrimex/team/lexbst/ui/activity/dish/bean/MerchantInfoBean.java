/*
 * Read-only merchant header data holding only an avatar and a name.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class MerchantInfoBean {
    private String avatar;
    private String name;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }
}
