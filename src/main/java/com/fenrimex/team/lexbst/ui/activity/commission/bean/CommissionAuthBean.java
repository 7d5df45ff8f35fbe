package com.fenrimex.team.lexbst.ui.activity.commission.bean;

/**
 * Whether the user has authorised the Taobao account, and the page to do it.
 */
public class CommissionAuthBean {
    private int code;
    private String message;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int auth;
        private String auth_url;

        public int getAuth() {
            return auth;
        }

        public String getAuth_url() {
            return auth_url;
        }
    }
}
