/*
 * Holds a reply code and a list of gift records, each with the giver's avatar and name, the gift
 * icon, a count and a date.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.model;

import java.util.List;

/**
 * Reply listing the gifts given to a player, newest first.
 */
public class GiftLogsDataBean {

    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String avatar;
        private String username;
        private String icon;
        /**
         * Kept as text, so summing counts needs parsing that copes with null or non-numeric
         * values.
         */
        private String num;
        private String date;

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }

        public String getNum() {
            return num;
        }

        public String getDate() {
            return date;
        }
    }
}
