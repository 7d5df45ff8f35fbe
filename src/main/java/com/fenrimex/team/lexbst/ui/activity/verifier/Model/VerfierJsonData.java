/*
 * Holds a lookup result as read-only values: an int read through getIs, and a nested record of
 * username, mobile and avatar strings. Nothing in the class writes these fields, so any value not
 * filled from outside stays 0 or null.
 */
package com.fenrimex.team.lexbst.ui.activity.verifier.Model;

/**
 * Whether a member was found for a phone number, and who.
 */
public class VerfierJsonData {
    private int is;
    private DataBean data;

    public int getIs() {
        return is;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String mobile;
        private String avatar;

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
