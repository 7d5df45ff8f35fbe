package com.fenrimex.team.lexbst.ui.activity.vote.model;

/**
 * Reply of a paid lottery draw: the store it belongs to.
 */
public class PayLottery {

    private int code;
    private String message;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int shop_id;

        public int getShop_id() {
            return shop_id;
        }
    }
}
