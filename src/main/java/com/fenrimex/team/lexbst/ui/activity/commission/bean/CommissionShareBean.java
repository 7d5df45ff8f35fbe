/*
 * Holds the "data" object of a share response: the same coupon, price and commission strings as
 * CommissionNetQueryBean plus a ready text line, with tao_url typed Object and percent typed int.
 * Each field keeps its null or 0 default until set.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.bean;

public class CommissionShareBean {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an enclosing CommissionShareBean.
     */
    public static class DataBean {
        /**
         * coupon_info : 满29元减20元
         * coupon_amount : 20
         * coupon_startfee : 29
         * max_commission_rate : 3.50
         * zk_final_price : 17.80
         * item_title : 日本进口咖啡蜜零添加无糖咖啡提神黑咖啡瑞幸蓝山精品手冲纯豆熟豆
         * item_pic_url : https://img.alicdn.com/bao/uploaded/i4/2480017137/O1CN0110aZoP1tYAWD89Xwx_!!2480017137.jpg
         * item_url : http://item.taobao.com/item.htm?id=526896848342
         * earn_commission : 0.63
         * real_pay : 17.80
         * tao_key : TAO_KEY_PLACEHOLDER
         * tao_url : https://s.click.taobao.com/t_js?tu=...&pid=PID_PLACEHOLDER&key=KEY_PLACEHOLDER
         * percent : 20
         * text : 日本进口咖啡蜜零添加无糖咖啡提神黑咖啡瑞幸蓝山精品手冲纯豆熟豆 ￥24.3 2小时内27628人拍 http://item.taobao.com/item.htm?id=526896848342
         */

        private String coupon_info;
        /**
         * In the sample, "满29元减20元" maps to coupon_amount "20" and coupon_startfee "29".
         */
        private String coupon_amount;
        private String coupon_startfee;
        private String max_commission_rate;
        private String zk_final_price;
        private String item_title;
        private String item_pic_url;
        private String item_url;
        private String earn_commission;
        /**
         * In the sample real_pay "17.80" equals zk_final_price, but the two are read as separate
         * keys and nothing here keeps them equal.
         */
        private String real_pay;
        private String tao_key;
        /**
         * Declared Object so whatever JSON value arrives, a string or a nested object, is kept as
         * the mapper built it; callers must check its type before treating it as a link.
         */
        private Object tao_url;
        /**
         * An int, so a missing key leaves 0, which cannot be told apart from a real 0, and there
         * is no room for a fraction such as 20.5.
         */
        private int percent;
        /**
         * In the sample this holds the title, a price and a link in one line; the price in it,
         * "￥24.3", is not derived from the other fields here.
         */
        private String text;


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

        public void setReal_pay(String real_pay) {
            this.real_pay = real_pay;
        }

        public String getTao_key() {
            return tao_key;
        }

        public void setTao_key(String tao_key) {
            this.tao_key = tao_key;
        }

        /**
         * Returns Object, so the caller has to cast or check with instanceof, unlike the String
         * getter in CommissionNetQueryBean.
         */
        public Object getTao_url() {
            return tao_url;
        }

        public void setTao_url(Object tao_url) {
            this.tao_url = tao_url;
        }

        /**
         * Returns 0 when the key was absent.
         */
        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public String getText() {
            return text;
        }

        /**
         * Stores the text as given; nothing here rebuilds it from the title, price or link fields.
         */
        public void setText(String text) {
            this.text = text;
        }

    }
}
