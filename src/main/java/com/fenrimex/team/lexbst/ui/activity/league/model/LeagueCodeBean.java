/*
 * Holds the shop's league coupon reply: a status code and message wrapping an is_set value, the QR
 * code data (shop and agent ids) and the list of coupons, all read through getters.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

import java.util.List;

/**
 * The shop's league coupons and the payment QR code data.
 */
public class LeagueCodeBean {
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
        /**
         * is_set is an int and reads as 0 when absent, the same as a real zero.
         */
        private int is_set;
        /**
         * qr_data stays null when absent, so callers check it before reading the ids.
         */
        private QrDataBean qr_data;
        private List<DataBean> data;

        public int getIs_set() {
            return is_set;
        }

        public QrDataBean getQr_data() {
            return qr_data;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Unlike LeagueCouponBean, each coupon here has an id but no logo, name or shop_id.
         */
        public static class DataBean {
            private String id;
            private String type;
            private String amount;
            private String discount;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getAmount() {
                return amount;
            }

            public String getDiscount() {
                return discount;
            }
        }

        public static class QrDataBean {
            private String shop_id;
            private String agent_id;

            public String getShop_id() {
                return shop_id;
            }

            public String getAgent_id() {
                return agent_id;
            }
        }
    }
}
