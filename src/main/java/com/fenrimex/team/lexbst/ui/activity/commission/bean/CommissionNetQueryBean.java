/*
 * Holds the "data" object of a commission query response: coupon terms, prices, commission figures
 * and item links, all kept as strings. Numbers such as "16.80" or "12.00" must be parsed before
 * any arithmetic, and every field stays null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.bean;

public class CommissionNetQueryBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an enclosing CommissionNetQueryBean, which by-name JSON
     * mappers need for nested classes.
     */
    public static class DataBean {
        /**
         * coupon_info : 满100元减10元
         * coupon_amount : 10
         * coupon_startfee : 100
         * max_commission_rate : 12.00
         * zk_final_price : 16.80
         * item_title : 天猫超市 香瓜 中果 甜度13 16V 12-23个/箱
         * item_pic_url : https://img.alicdn.com/imgextra/i1/51723179/O1CN01533gxL1GMYJO7p6n5_!!51723179.jpg_200x200.jpg
         * item_url : http://item.taobao.com/item.htm?id=645200485026
         * earn_commission : 1.20
         */

        private String coupon_info;
        /**
         * No renaming annotations are present, so each field name must equal its response key for
         * a by-name mapper to fill it.
         */
        private String coupon_amount;
        /**
         * In the sample above, "满100元减10元" splits into coupon_amount "10" and coupon_startfee
         * "100", both as strings.
         */
        private String coupon_startfee;
        private String max_commission_rate;
        private String zk_final_price;
        private String item_title;
        private String item_pic_url;
        private String item_url;
        private String earn_commission;
        /**
         * Not in the sample above; like every field here it stays null when the response lacks the
         * key.
         */
        private String real_pay;
        private String tao_key;
        /**
         * Held as a String here, while CommissionShareBean declares tao_url as Object.
         */
        private String tao_url;
        /**
         * A String here but an int in CommissionShareBean, so the same value needs parsing in one
         * bean and not the other.
         */
        private String percent;

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getTao_key() {
            return tao_key;
        }

        public void setTao_key(String tao_key) {
            this.tao_key = tao_key;
        }

        public String getTao_url() {
            return tao_url;
        }

        public void setTao_url(String tao_url) {
            this.tao_url = tao_url;
        }

        public String getCoupon_info() {
            return coupon_info;
        }

        public void setCoupon_info(String coupon_info) {
            this.coupon_info = coupon_info;
        }

        public String getCoupon_amount() {
            return coupon_amount;
        }

        public void setCoupon_amount(String coupon_amount) {
            this.coupon_amount = coupon_amount;
        }

        public String getCoupon_startfee() {
            return coupon_startfee;
        }

        public void setCoupon_startfee(String coupon_startfee) {
            this.coupon_startfee = coupon_startfee;
        }

        public String getMax_commission_rate() {
            return max_commission_rate;
        }

        public void setMax_commission_rate(String max_commission_rate) {
            this.max_commission_rate = max_commission_rate;
        }

        public String getZk_final_price() {
            return zk_final_price;
        }

        public void setZk_final_price(String zk_final_price) {
            this.zk_final_price = zk_final_price;
        }

        public String getItem_title() {
            return item_title;
        }

        public void setItem_title(String item_title) {
            this.item_title = item_title;
        }

        public String getItem_pic_url() {
            return item_pic_url;
        }

        public void setItem_pic_url(String item_pic_url) {
            this.item_pic_url = item_pic_url;
        }

        public String getItem_url() {
            return item_url;
        }

        public void setItem_url(String item_url) {
            this.item_url = item_url;
        }

        public String getEarn_commission() {
            return earn_commission;
        }

        public void setEarn_commission(String earn_commission) {
            this.earn_commission = earn_commission;
        }

        public String getReal_pay() {
            return real_pay;
        }

        /**
         * Like the other setters it stores the value unchecked, so null or an empty string passes
         * through.
         */
        public void setReal_pay(String real_pay) {
            this.real_pay = real_pay;
        }
    }
}
