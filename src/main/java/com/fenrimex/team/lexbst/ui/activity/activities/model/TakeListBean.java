/*
 * Parses the participant-list reply: a status code plus a flat list in info. Each InfoBean is one
 * participant with avatar, nickname, phone, WeChat account and take number.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.model;

import java.util.List;

/**
 * Reply listing who joined an activity and how to reach them.
 */
public class TakeListBean {

    private int code;
    /**
     * info is the list itself, not an object wrapping it as in Personcenter_LocalAcBean.
     */
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String avatar;
        private String nickname;
        private String mobile;
        private String wx_account;
        /**
         * take_number is a string, so any count based on it needs parsing.
         */
        private String take_number;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWx_account() {
            return wx_account;
        }

        public String getTake_number() {
            return take_number;
        }
    }
}
