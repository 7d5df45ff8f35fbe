/*
 * Holds one list of order entries, each with a title, an image string, a paid time, a fee, a
 * status, a pay price and an order type. Every one is a string with a getter only.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.bean;

import java.util.List;

/**
 * The user's Taobao cash-back orders.
 */
public class CommisstionOrderBean {
    private List<OrdersBean> orders;

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public static class OrdersBean {
        private String item_title;
        private String item_img;
        private String tb_paid_time;
        /**
         * Money fields are strings here, so any sum or comparison needs parsing first.
         */
        private String total_commission_fee;
        private String tk_status;
        private String pay_price;
        private String order_type;

        public String getItem_title() {
            return item_title;
        }

        public String getItem_img() {
            return item_img;
        }

        public String getTb_paid_time() {
            return tb_paid_time;
        }

        public String getTotal_commission_fee() {
            return total_commission_fee;
        }

        public String getTk_status() {
            return tk_status;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String getOrder_type() {
            return order_type;
        }
    }
}
