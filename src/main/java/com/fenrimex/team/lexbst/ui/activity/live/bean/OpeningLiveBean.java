/*
 * Models the reply to an application to open lives: code and message, plus info with the fee
 * order's order_id, title and apply_fee. Here order_id is an int, while RechargeCenterOrderBean
 * keeps its order_id as a string.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The reply to applying to open lives: the order to pay the fee.
 */
public class OpeningLiveBean {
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
        private int order_id;
        private String title;
        private String apply_fee;

        public int getOrder_id() {
            return order_id;
        }

        public String getTitle() {
            return title;
        }

        public String getApply_fee() {
            return apply_fee;
        }
    }
}
