/*
 * Holds an owner's page as read-only fields: a nested user with avatar and name, entry totals, a
 * follow flag and a QR code.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.model;

/**
 * An album owner's page: the owner, the totals, whether the user follows it, its QR code.
 */
public class AlbumPersonInfoBean {
    private UserBean user;
    /**
     * The totals and the follow flag are text, so parse the counts before arithmetic and compare
     * the flag as a string.
     */
    private String all_number;
    private String newly_number;
    private String is_follow;
    private String qrcode;

    public UserBean getUser() {
        return user;
    }

    public String getAll_number() {
        return all_number;
    }

    public String getNewly_number() {
        return newly_number;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public String getQrcode() {
        return qrcode;
    }

    public static class UserBean {
        private String avatar;
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }
    }
}
