/*
 * Gathers the user's own profile for the "my" page from four parts: a code, a sig, an InfoBean of
 * profile and status fields, and a SignBean with level data. Every value is a string reached
 * through getters only, and either nested object stays null if it was never assigned.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * The user's own data for the "my" page, with the level sign.
 */
public class PersoncenterInfoBean {
    /**
     * code is a String here, while several other beans in this package keep code as an int, so a
     * comparison must use text such as equals.
     */
    private String code;
    private String sig;
    /**
     * Null until assigned, so a caller should check it before reading any profile field.
     */
    private InfoBean info;
    /**
     * A separate nested object from info; either one can be present without the other.
     */
    private SignBean sign;

    public String getCode() {
        return code;
    }

    public String getSig() {
        return sig;
    }

    public InfoBean getInfo() {
        return info;
    }

    public SignBean getSign() {
        return sign;
    }

    /**
     * Profile, location, binding and role fields of the user, all kept as strings.
     */
    public static class InfoBean {
        private String username;
        private String avatar;
        private String sex;
        private String mobile;
        private String openid;
        private String province;
        /**
         * Each region is held twice, as a readable name and as a code: province with
         * province_code, and city with city_code.
         */
        private String province_code;
        private String city;
        private String city_code;
        /**
         * shop_id is text; a caller has to decide what an empty or null value means.
         */
        private String shop_id;
        /**
         * is_bind, is_bind_code and is_bind_shop are three separate flags stored as strings, and
         * nothing here keeps them consistent with one another.
         */
        private String is_bind;
        private String is_bind_code;
        private String is_bind_shop;
        /**
         * is_league, is_vip, is_on_alipay and is_partner are string flags too, so checks compare
         * text.
         */
        private String is_league;
        private String is_vip;
        private String is_on_alipay;
        private String is_partner;
        /**
         * agent_status and android_release_status are status strings whose possible values this
         * class does not limit.
         */
        private String agent_status;
        private String android_release_status;
        /**
         * reporter_name, reporter_type and team_name are read-only text with no checks.
         */
        private String reporter_name;
        private String reporter_type;
        private String team_name;

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOpenid() {
            return openid;
        }

        public String getProvince() {
            return province;
        }

        public String getProvince_code() {
            return province_code;
        }

        public String getCity() {
            return city;
        }

        public String getCity_code() {
            return city_code;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getIs_bind() {
            return is_bind;
        }

        public String getIs_bind_code() {
            return is_bind_code;
        }

        public String getIs_bind_shop() {
            return is_bind_shop;
        }

        public String getIs_league() {
            return is_league;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public String getIs_on_alipay() {
            return is_on_alipay;
        }

        public String getIs_partner() {
            return is_partner;
        }

        public String getAgent_status() {
            return agent_status;
        }

        public String getAndroid_release_status() {
            return android_release_status;
        }

        public String getReporter_name() {
            return reporter_name;
        }

        public String getReporter_type() {
            return reporter_type;
        }

        public String getTeam_name() {
            return team_name;
        }
    }

    /**
     * Level data shown with the profile, with every value kept as a string.
     */
    public static class SignBean {
        private String level;
        private String title;
        /**
         * upPoint and signStatus use camelCase names, unlike the snake_case fields around them.
         */
        private String upPoint;
        private String signStatus;

        public String getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }

        public String getUpPoint() {
            return upPoint;
        }

        public String getSignStatus() {
            return signStatus;
        }
    }
}
