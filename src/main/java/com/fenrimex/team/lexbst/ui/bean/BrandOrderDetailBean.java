/*
 * Holds a merchant order detail: a RecordBean with the order header and a list of GoodsBean lines.
 * All three classes implement Serializable, because serializing the detail also serializes its
 * nested record and each goods line, and a nested class without it would make that fail with
 * NotSerializableException. Nothing here has setters, so the object is read as received.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Purpose : 商家订单详情
 */
public class BrandOrderDetailBean implements Serializable {

    private RecordBean record;
    private List<GoodsBean> goods;

    public RecordBean getRecord() { return record; }

    public List<GoodsBean> getGoods() { return goods; }

    public static class RecordBean implements Serializable {

        /**
         * Order header fields are all strings, including status, times and every money value, so
         * callers must parse them before comparing or summing.
         */
        private String order_sn;
        private String status;
        private String create_time;
        private String original_username;
        private String avatar;
        private String name;
        private String mobile;
        private String address;
        private String delivery;
        private String delivery_fee;
        private String express_company;
        private String express_sn;
        private String remarks;
        /**
         * amount, coupon_amount, real_income and the two commissions are separate strings; nothing
         * here derives one from the others.
         */
        private String amount;
        private String coupon_amount;
        private String real_income;
        private String agent_commission;
        private String rush_commission;
        private String verify_time;

        public String getOrder_sn() { return order_sn; }

        public String getStatus() { return status; }

        public String getCreate_time() { return create_time; }

        public String getOriginal_username() { return original_username; }

        public String getAvatar() { return avatar; }

        public String getName() { return name; }

        public String getMobile() { return mobile; }

        public String getAddress() { return address; }

        public String getDelivery() { return delivery; }

        public String getDelivery_fee() { return delivery_fee; }

        public String getExpress_company() { return express_company; }

        public String getExpress_sn() { return express_sn; }

        public String getRemarks() { return remarks; }

        public String getAmount() { return amount; }

        public String getCoupon_amount() { return coupon_amount; }

        public String getReal_income() { return real_income; }

        public String getAgent_commission() { return agent_commission; }

        public String getRush_commission() { return rush_commission; }

        public String getVerify_time() { return verify_time; }
    }

    /**
     * One ordered item; images is a single string here, not a list as in BrandDeskDetailBean
     * items.
     */
    public static class GoodsBean implements Serializable {

        private String id;
        private String name;
        private String images;
        private String price;
        private String number;
        /**
         * confirmed_amount and confirm_cancel are per-line strings, read as given.
         */
        private String confirmed_amount;
        private String confirm_cancel;

        public String getId() { return id; }

        public String getName() { return name; }

        public String getImages() { return images; }

        public String getPrice() { return price; }

        public String getNumber() { return number; }

        public String getConfirmed_amount() { return confirmed_amount; }

        public String getConfirm_cancel() { return confirm_cancel; }
    }
}
