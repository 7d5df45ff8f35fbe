/*
 * Holds the league application reply: a status code wrapping the period's data (seats left, fee
 * and an applied value) and the applicant's shop address, each read through getters.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

/**
 * The league application page: the seats left and the fee of the current period, and the applicant's shop address.
 */
public class ApplyLeagueDataBean {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private DataBean data;
        /**
         * shop_data stays null when absent, so its address fields are read only after checking it.
         */
        private ShopDataBean shop_data;

        public DataBean getData() {
            return data;
        }

        public ShopDataBean getShop_data() {
            return shop_data;
        }

        public static class DataBean {
            private String left;
            private String apply_fee;
            /**
             * applied is an int and reads as 0 when absent. left and apply_fee are strings that a
             * caller must parse before doing any arithmetic.
             */
            private int applied;

            public String getLeft() {
                return left;
            }

            public String getApply_fee() {
                return apply_fee;
            }

            public int getApplied() {
                return applied;
            }
        }

        public static class ShopDataBean {
            private String province;
            private String city;
            private String area;
            /**
             * pca is a field of its own beside province, city and area, and nothing here builds it
             * from them.
             */
            private String pca;
            private String address;

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getArea() {
                return area;
            }

            public String getPca() {
                return pca;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
