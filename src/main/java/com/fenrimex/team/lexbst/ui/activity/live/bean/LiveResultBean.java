/*
 * Wraps a single DataBean with nine String fields: earned coin, praises, spend time, start and end
 * times, fans, viewers, commenters and paying users.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class LiveResultBean {

    /**
     * getData returns null until set, so callers should check it before reaching the inner fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer LiveResultBean instance.
     */
    public static class DataBean {

        /**
         * Every value is a String, so spend_time, start_time and end_time must be parsed before
         * any arithmetic or ordering.
         */
        private String earn_coin;
        private String praises;
        private String spend_time;
        private String end_time;
        private String fans;
        private String start_time;
        private String viewers;
        /**
         * comment_poeple keeps this exact spelling in both the field and its accessors.
         */
        private String comment_poeple;

        public String getComment_poeple() {
            return comment_poeple;
        }

        public void setComment_poeple(String comment_poeple) {
            this.comment_poeple = comment_poeple;
        }

        public String getPay_users() {
            return pay_users;
        }

        public void setPay_users(String pay_users) {
            this.pay_users = pay_users;
        }

        /**
         * Declared after its accessors; Java resolves fields regardless of where they appear, so
         * moving it changes nothing.
         */
        private String pay_users;

        public String getPraises() {
            return praises;
        }

        public void setPraises(String praises) {
            this.praises = praises;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getViewers() {
            return viewers;
        }

        public void setViewers(String viewers) {
            this.viewers = viewers;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getSpend_time() {
            return spend_time;
        }

        public void setSpend_time(String spend_time) {
            this.spend_time = spend_time;
        }

        public String getEarn_coin() {
            return earn_coin;
        }

        public void setEarn_coin(String earn_coin) {
            this.earn_coin = earn_coin;
        }
    }
}
