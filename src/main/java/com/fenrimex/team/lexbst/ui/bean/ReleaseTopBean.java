/*
 * Wraps one InfoBean with order_id, shop_id, title and amount for an order made for a shop's entry
 * or top. Getters only.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * The order made for a shop's entry or top.
 */
public class ReleaseTopBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * order_id is an int that reads 0 when unset, while shop_id and amount are text.
         */
        private int order_id;
        private String shop_id;
        private String title;
        /**
         * amount is text, so it must be parsed before any arithmetic.
         */
        private String amount;

        public int getOrder_id() {
            return order_id;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }
    }
}
