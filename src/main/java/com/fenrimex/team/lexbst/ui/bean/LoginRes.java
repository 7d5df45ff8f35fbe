/*
 * Holds a login result as nested beans: LoginRes wraps an InfoBean with the user's identity,
 * token, region and flags, and that InfoBean wraps a SignBean. Every field is read through a
 * getter and none has a setter, so nothing here can change them after they are filled.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 登录结果
 */
public class LoginRes {

    /**
     * info is null when absent, so any call such as getInfo().getToken() needs a null check first.
     */
    private InfoBean info;

    public InfoBean getInfo() { return info; }

    public static class InfoBean {

        private String id;
        private String mid;
        private String token;
        private String username;
        private String avatar;
        private String sex;
        private String openid;
        private String sig;
        private String province;
        /**
         * Region comes as name and code pairs: province with province_code, and city with
         * city_code.
         */
        private String province_code;
        private String city;
        private String city_code;
        private String shop_id;
        /**
         * is_partner and is_on_alipay are strings, so checks compare text rather than test a
         * boolean.
         */
        private String is_partner;
        private String is_on_alipay;
        private String rand_string;
        /**
         * sign nests a SignBean of level, name and point strings and may itself be null.
         */
        private SignBean sign;

        public String getId() { return id; }

        public String getMid() { return mid; }

        public String getToken() { return token; }

        public String getUsername() { return username; }

        public String getAvatar() { return avatar; }

        public String getSex() { return sex; }

        public String getOpenid() { return openid; }

        public String getSig() { return sig; }

        public String getProvince() { return province; }

        public String getProvince_code() { return province_code; }

        public String getCity() { return city; }

        public String getCity_code() { return city_code; }

        public String getShop_id() { return shop_id; }

        public String getIs_partner() { return is_partner; }

        public String getIs_on_alipay() { return is_on_alipay; }

        public String getRand_string() { return rand_string; }

        public SignBean getSign() { return sign; }

        public static class SignBean {

            private String level;
            private String name;
            private String point;

            public String getLevel() { return level; }

            public String getName() { return name; }

            public String getPoint() { return point; }
        }
    }
}
