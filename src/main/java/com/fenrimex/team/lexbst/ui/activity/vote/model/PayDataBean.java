/*
 * Wraps the one order created for a gift: its id, amount and title, all read-only.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.model;

/**
 * Reply of a gift order: the order to pay.
 */
public class PayDataBean {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String order_id;
        /**
         * Text, not a number, so parse it before doing arithmetic on it.
         */
        private String amount;
        private String title;

        public String getOrder_id() {
            return order_id;
        }

        public String getAmount() {
            return amount;
        }

        public String getTitle() {
            return title;
        }
    }
}
