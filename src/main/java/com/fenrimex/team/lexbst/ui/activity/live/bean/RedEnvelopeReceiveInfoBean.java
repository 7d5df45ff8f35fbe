package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * A red envelope's totals: how many and how much were taken of all.
 */
public class RedEnvelopeReceiveInfoBean {
    private String description;
    private String number;
    private String amount;
    private String get_num;
    private String get_cny;

    public String getDescription() {
        return description;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }

    public String getGet_num() {
        return get_num;
    }

    public String getGet_cny() {
        return get_cny;
    }
}
