/*
 * Pairs the ok flag with the card's contact fields in data.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * The user's business card; ok 1 means one is set.
 */
public class UserCardInfoBean {
    /**
     * An int, so a missing key leaves 0.
     */
    private int ok;
    /**
     * May stay null, so check it before reading username, job or the contact fields.
     */
    private DataBean data;

    public int getOk() {
        return ok;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String job;
        private String mobile;
        private String email;
        private String address;

        public String getUsername() {
            return username;
        }

        public String getJob() {
            return job;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }
    }
}
