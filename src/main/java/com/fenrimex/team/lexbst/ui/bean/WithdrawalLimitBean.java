/*
 * Holds six String limits in min and max pairs for shop, partner and laxin. Each is stored and
 * returned unchanged, with no parsing or cross-checks.
 */
package com.fenrimex.team.lexbst.ui.bean;

public class WithdrawalLimitBean {

    /**
     * Nothing checks that each min is at or below its max. Because the values are Strings, they
     * must be parsed before comparing: compared as text, "100" sorts before "20", so a max of
     * "100" would look smaller than a min of "20".
     */
    private String shop_min_withdraw;
    private String shop_max_withdraw;
    private String partner_min_withdraw;
    private String partner_max_withdraw;
    /**
     * The laxin pair stands alone, and PartnermanagerBean.InfoBean.laxin_amount is never checked
     * against it here.
     */
    private String laxin_min_withdraw;
    private String laxin_max_withdraw;

    public String getShop_min_withdraw() {
        return shop_min_withdraw;
    }

    public void setShop_min_withdraw(String shop_min_withdraw) {
        this.shop_min_withdraw = shop_min_withdraw;
    }

    public String getShop_max_withdraw() {
        return shop_max_withdraw;
    }

    public void setShop_max_withdraw(String shop_max_withdraw) {
        this.shop_max_withdraw = shop_max_withdraw;
    }

    public String getPartner_min_withdraw() {
        return partner_min_withdraw;
    }

    public void setPartner_min_withdraw(String partner_min_withdraw) {
        this.partner_min_withdraw = partner_min_withdraw;
    }

    public String getPartner_max_withdraw() {
        return partner_max_withdraw;
    }

    public void setPartner_max_withdraw(String partner_max_withdraw) {
        this.partner_max_withdraw = partner_max_withdraw;
    }

    public String getLaxin_min_withdraw() {
        return laxin_min_withdraw;
    }

    public void setLaxin_min_withdraw(String laxin_min_withdraw) {
        this.laxin_min_withdraw = laxin_min_withdraw;
    }

    public String getLaxin_max_withdraw() {
        return laxin_max_withdraw;
    }

    public void setLaxin_max_withdraw(String laxin_max_withdraw) {
        this.laxin_max_withdraw = laxin_max_withdraw;
    }
}
