/*
 * Carries a result code and a list of shops, each with contact, text and count fields held as
 * strings.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The VIP shops shown after a release.
 */
public class VipListDataBean {
    /**
     * An int, so a missing code leaves 0.
     */
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String logo;
        private String address;
        private String mobile;
        private String description;
        /**
         * views and hot are counts held as text, so parse them before sorting or comparing.
         */
        private String views;
        private String hot;
        /**
         * is_top is text, so test it as a string, not as a boolean.
         */
        private String is_top;

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDescription() {
            return description;
        }

        public String getViews() {
            return views;
        }

        public String getHot() {
            return hot;
        }

        public String getIs_top() {
            return is_top;
        }
    }
}
