package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Purpose : 桌台订单详情
 */
public class BrandDeskDetailBean implements Serializable {

    private int code;
    private String message;
    private InfoBean info;

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public InfoBean getInfo() { return info; }

    public static class InfoBean implements Serializable {

        private String shop_id;
        private String table_id;
        private String table_name;
        private String order_sn;
        private String type;
        private String status;
        private String money;
        private String real_amount;
        private String coupon_money;
        private String remark;
        private String create_time;
        private List<ListBean> list;

        public String getShop_id() { return shop_id; }

        public String getTable_id() { return table_id; }

        public String getTable_name() { return table_name; }

        public String getOrder_sn() { return order_sn; }

        public String getType() { return type; }

        public String getStatus() { return status; }

        public String getMoney() { return money; }

        public String getReal_amount() { return real_amount; }

        public String getCoupon_money() { return coupon_money; }

        public String getRemark() { return remark; }

        public String getCreate_time() { return create_time; }

        public List<ListBean> getList() { return list; }

        public static class ListBean implements Serializable {

            private String id;
            private String name;
            private String logo;
            private String images;
            private String type;
            private String is_active;
            private String activity_name;
            private String price;
            private String activity_price;
            private String real_price;
            private String unit;
            private String number;
            private int localNumber;

            public String getId() { return id; }

            public String getName() { return name; }

            public String getLogo() { return logo; }

            public String getImages() { return images; }

            public String getType() { return type; }

            public String getIs_active() { return is_active; }

            public String getActivity_name() { return activity_name; }

            public String getPrice() { return price; }

            public String getActivity_price() { return activity_price; }

            public String getReal_price() { return real_price; }

            public String getUnit() { return unit; }

            public String getNumber() { return number; }

            public void setNumber(String number) { this.number = number; }

            public int getLocalNumber() { return localNumber; }

            public void setLocalNumber(int localNumber) { this.localNumber = localNumber; }
        }
    }
}
