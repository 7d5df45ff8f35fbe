/*
 * Read-only holder for a list of entries, each made of auth_mid, username, mobile and avatar
 * strings. There are no setters, so getList returns null rather than an empty list when nothing
 * filled the field.
 */
package com.fenrimex.team.lexbst.ui.activity.verifier.Model;

import java.util.List;

/**
 * The shop's verifiers.
 */
public class VerfierJsonList {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String auth_mid;
        private String username;
        private String mobile;
        private String avatar;

        public String getAuth_mid() {
            return auth_mid;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
