/*
 * Holds a share reply: an int code and an InfoBean with title, descript, img, href and agentId
 * text. All members are getters.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * A share reply: the link, title, text and image to share.
 */
public class ShareBean {
    private int code;
    /**
     * Null until assigned, so a caller should check code and this object before sharing.
     */
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;
        /**
         * The field is spelled descript, and getDescript reads it.
         */
        private String descript;
        private String img;
        private String href;
        /**
         * agentId is the only camelCase field in InfoBean, and it travels alongside the share
         * values.
         */
        private String agentId;

        public String getTitle() {
            return title;
        }

        public String getDescript() {
            return descript;
        }

        public String getImg() {
            return img;
        }

        public String getHref() {
            return href;
        }

        public String getAgentId() {
            return agentId;
        }
    }
}
