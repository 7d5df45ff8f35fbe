/*
 * Holds a reply of a code, a message and a single info object describing one top-up, every detail
 * of which is a string that can only be read.
 */
package com.fenrimex.team.lexbst.ui.activity.life.bean;

/**
 * One phone top-up in full.
 */
public class HistoryDlBean {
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

    /**
     * A single object, unlike HistoryListBean, whose info is a list. amount and create_time are
     * text and need parsing for arithmetic or date logic.
     */
    public static class InfoBean {
        private String icon;
        private String title;
        private String amount;
        private String order_sn;
        private String create_time;
        private String pay_type;
        private String account;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getAccount() {
            return account;
        }
    }
}
