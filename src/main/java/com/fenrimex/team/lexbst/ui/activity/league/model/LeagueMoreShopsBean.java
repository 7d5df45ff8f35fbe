/*
 * Holds a reply of a code, a message and an info object whose shops list carries one ShopsBean per
 * shop. Every shop value, amounts and discounts included, arrives and stays a string, and the
 * beans can only be read from outside.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

import java.util.List;

/**
 * A page of league shops.
 */
public class LeagueMoreShopsBean {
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
        private List<ShopsBean> shops;

        public List<ShopsBean> getShops() {
            return shops;
        }

        /**
         * A fuller shop than LeagueVipHomeBean's ShopsBean: besides id, logo, name, type and
         * discount it carries address, mobile and amount.
         */
        public static class ShopsBean {
            private String shop_id;
            private String logo;
            private String name;
            private String address;
            private String mobile;
            private String type;
            /**
             * Amount and discount are text, so parse them before comparing or computing with them.
             */
            private String amount;
            private String discount;

            public String getShop_id() {
                return shop_id;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getMobile() {
                return mobile;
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
    }
}
