/*
 * Holds one list of order rows, and each row keeps type, pay_type, amount and create_time as
 * strings. All members are getters only.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * A page of the user's orders.
 */
public class MyOrderBean {
    /**
     * The field is named list while its element type is DataBean. It stays null until assigned.
     */
    private List<DataBean> list;

    public List<DataBean> getList() {
        return list;
    }

    public static class DataBean {
        private String type;
        private String pay_type;
        /**
         * amount is text, so summing or formatting it needs parsing first.
         */
        private String amount;
        private String create_time;

        public String getType() {
            return type;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
