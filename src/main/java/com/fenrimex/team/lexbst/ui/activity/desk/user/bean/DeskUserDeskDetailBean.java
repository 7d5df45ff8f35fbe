/*
 * Holds a reply whose code is a string, unlike the int code of other replies, and an info object.
 * The info carries the order's ids, table, status, three money amounts, creation time, remark and
 * a list of goods lines. Each goods line carries its name, activity name and flag, real price,
 * count and an image list. Every value is a string or a list, read through getters only.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.user.bean;

import java.util.List;

/**
 * A desk order (a table's cart): its state (0 ordering, 1 to pay, 2 paid), money and goods.
 */
public class DeskUserDeskDetailBean {

    /**
     * Compared as text, so a check for zero must use the string "0".
     */
    private String code;
    private InfoBean info;

    public String getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String order_id;
        private String order_sn;
        private String shop_id;
        private String table_id;
        private String table_name;
        /**
         * Held as a string, so the state values named on the class are compared as text such as
         * "1".
         */
        private String status;
        /**
         * money, real_amount and coupon_money are separate strings; nothing here derives one from
         * the others.
         */
        private String money;
        private String real_amount;
        private String coupon_money;
        private String create_time;
        private String remark;
        private List<ListBean> list;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getTable_id() {
            return table_id;
        }

        public String getTable_name() {
            return table_name;
        }

        public String getStatus() {
            return status;
        }

        public String getMoney() {
            return money;
        }

        public String getReal_amount() {
            return real_amount;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getRemark() {
            return remark;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String name;
            private String activity_name;
            private String is_active;
            private String real_price;
            /**
             * The count is a string here, whereas the goods bean used for picking keeps it as an
             * int.
             */
            private String number;
            private List<String> images;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getActivity_name() {
                return activity_name;
            }

            public String getIs_active() {
                return is_active;
            }

            public String getReal_price() {
                return real_price;
            }

            public String getNumber() {
                return number;
            }

            public List<String> getImages() {
                return images;
            }
        }
    }
}
