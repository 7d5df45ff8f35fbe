/*
 * Wraps an int code, a String message and an InfoBean. InfoBean nests an IncomeDetailBean, a
 * ShopInfoBean and a list of ConsumeListBean next to several String fields. Every accessor only
 * stores or returns a reference, so the graph is filled in by outside setter calls. Reading deep
 * values means checking each level for null.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

public class StoreManagerBean {

    /**
     * Reads 0 until set. No value is treated specially inside this class.
     */
    private int code;
    private String message;
    /**
     * Null until setInfo is called; getInfo().getShop_info() must guard both levels.
     */
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Distinct from PartnermanagerBean.InfoBean despite the same simple name, so qualify it as
     * StoreManagerBean.InfoBean when both are in scope.
     */
    public static class InfoBean {

        /**
         * Flag-like values such as is_bind_shop are Strings, so any test is a string comparison
         * done by the caller.
         */
        private String is_bind_shop;
        private IncomeDetailBean income_detail;
        private ShopInfoBean shop_info;
        /**
         * poundage and min_amount are Strings; a caller comparing an amount against min_amount
         * must parse both. Comparing them as text would order "100" before "20".
         */
        private String poundage;
        private String min_amount;
        private String qrcode;
        /**
         * This favourable is a separate field from ShopInfoBean.favourable, and nothing keeps the
         * two equal.
         */
        private String favourable;
        /**
         * The list is stored and returned without copying, so callers share the same instance.
         */
        private List<ConsumeListBean> consume_list;

        public String getIs_bind_shop() {
            return is_bind_shop;
        }

        public void setIs_bind_shop(String is_bind_shop) {
            this.is_bind_shop = is_bind_shop;
        }

        public IncomeDetailBean getIncome_detail() {
            return income_detail;
        }

        public void setIncome_detail(IncomeDetailBean income_detail) {
            this.income_detail = income_detail;
        }

        public ShopInfoBean getShop_info() {
            return shop_info;
        }

        public void setShop_info(ShopInfoBean shop_info) {
            this.shop_info = shop_info;
        }

        public String getPoundage() {
            return poundage;
        }

        public void setPoundage(String poundage) {
            this.poundage = poundage;
        }

        public String getMin_amount() {
            return min_amount;
        }

        public void setMin_amount(String min_amount) {
            this.min_amount = min_amount;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getFavourable() {
            return favourable;
        }

        public void setFavourable(String favourable) {
            this.favourable = favourable;
        }

        public List<ConsumeListBean> getConsume_list() {
            return consume_list;
        }

        public void setConsume_list(List<ConsumeListBean> consume_list) {
            this.consume_list = consume_list;
        }

        /**
         * Five amount fields, all Strings. Nothing relates balance to total_income, freeze or
         * withdraw_amount; each holds only what its setter last received.
         */
        public static class IncomeDetailBean {

            private String today_income;
            /**
             * Same field name as PartnermanagerBean.InfoBean.freeze, but a separate field in a
             * separate type.
             */
            private String freeze;
            private String total_income;
            private String balance;
            private String withdraw_amount;

            public String getToday_income() {
                return today_income;
            }

            public void setToday_income(String today_income) {
                this.today_income = today_income;
            }

            public String getFreeze() {
                return freeze;
            }

            public void setFreeze(String freeze) {
                this.freeze = freeze;
            }

            public String getTotal_income() {
                return total_income;
            }

            public void setTotal_income(String total_income) {
                this.total_income = total_income;
            }

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public String getWithdraw_amount() {
                return withdraw_amount;
            }

            public void setWithdraw_amount(String withdraw_amount) {
                this.withdraw_amount = withdraw_amount;
            }
        }

        /**
         * Seventeen String fields with no checks. Date-like fields such as expire_time and
         * vip_end_time are not parsed, and logo, vi_logo and verify_logo are three independent
         * values.
         */
        public static class ShopInfoBean {

            private String expire_time;
            private String id;
            private String name;
            private String mid;
            private String shop_goods_qrcode;
            private String fee_point;
            private String cate_id;
            private String favourable;
            private String role;
            /**
             * is_vip and vip_end_time are set separately, so nothing makes one agree with the
             * other.
             */
            private String is_vip;
            private String vi_logo;
            private String vip_end_time;
            private String is_food_cate;
            private String avatar;
            private String logo;
            private String is_verify;
            private String verify_logo;

            public String getExpire_time() {
                return expire_time;
            }

            public void setExpire_time(String expire_time) {
                this.expire_time = expire_time;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * The logo accessors sit between id and name, unlike the field order; the order has no
             * effect.
             */
            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getShop_goods_qrcode() {
                return shop_goods_qrcode;
            }

            public void setShop_goods_qrcode(String shop_goods_qrcode) {
                this.shop_goods_qrcode = shop_goods_qrcode;
            }

            public String getFee_point() {
                return fee_point;
            }

            public void setFee_point(String fee_point) {
                this.fee_point = fee_point;
            }

            public String getCate_id() {
                return cate_id;
            }

            public void setCate_id(String cate_id) {
                this.cate_id = cate_id;
            }

            public String getFavourable() {
                return favourable;
            }

            public void setFavourable(String favourable) {
                this.favourable = favourable;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public String getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(String is_vip) {
                this.is_vip = is_vip;
            }

            public String getVi_logo() {
                return vi_logo;
            }

            public void setVi_logo(String vi_logo) {
                this.vi_logo = vi_logo;
            }

            public String getVip_end_time() {
                return vip_end_time;
            }

            public void setVip_end_time(String vip_end_time) {
                this.vip_end_time = vip_end_time;
            }

            public String getIs_food_cate() {
                return is_food_cate;
            }

            public void setIs_food_cate(String is_food_cate) {
                this.is_food_cate = is_food_cate;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getIs_verify() {
                return is_verify;
            }

            public void setIs_verify(String is_verify) {
                this.is_verify = is_verify;
            }

            public String getVerify_logo() {
                return verify_logo;
            }

            public void setVerify_logo(String verify_logo) {
                this.verify_logo = verify_logo;
            }
        }

        /**
         * Holds three Strings that overlap three of MessageBean's four fields in
         * PartnermanagerBean. The two types are unrelated, so converting between them means
         * copying each field.
         */
        public static class ConsumeListBean {
            private String username;
            private String mid;
            /**
             * amount is text; totalling a consume_list means parsing each entry and handling
             * nulls.
             */
            private String amount;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }
    }
}
