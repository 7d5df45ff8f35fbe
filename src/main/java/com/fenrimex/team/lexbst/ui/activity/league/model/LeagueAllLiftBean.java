/*
 * Holds the home page list of league entries. Each DataBean pairs a LeagueBean, which has a
 * coupon's logo, name, type, amount and discount, with a MaterialBean, which has a shop's gift and
 * contact details. All values are strings read through getters, and either part stays null when
 * the reply leaves it out.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

import java.util.List;

/**
 * The league's coupons and gifts on the home page, each with its shop's coupon and gift.
 */
public class LeagueAllLiftBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private LeagueBean league;
        private MaterialBean material;

        public LeagueBean getLeague() {
            return league;
        }

        public MaterialBean getMaterial() {
            return material;
        }

        /**
         * Has the same fields as LeagueCouponBean except shop_id, which here is held by the paired
         * MaterialBean.
         */
        public static class LeagueBean {
            private String logo;
            private String name;
            private String type;
            private String amount;
            private String discount;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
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

        public static class MaterialBean {
            /**
             * not_empty is kept as a string exactly as received, and any check on it is up to the
             * caller.
             */
            private String not_empty;
            private String image;
            private String logo;
            private String name;
            private String mobile;
            private String address_detail;
            private String title;
            /**
             * This amount belongs to the material and is a separate field from LeagueBean.amount.
             */
            private String amount;
            private String requirement;
            private String shop_id;

            public String getNot_empty() {
                return not_empty;
            }

            public String getImage() {
                return image;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress_detail() {
                return address_detail;
            }

            public String getTitle() {
                return title;
            }

            public String getAmount() {
                return amount;
            }

            public String getRequirement() {
                return requirement;
            }

            public String getShop_id() {
                return shop_id;
            }
        }
    }
}
