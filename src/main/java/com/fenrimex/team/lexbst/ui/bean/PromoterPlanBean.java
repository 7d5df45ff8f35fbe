/*
 * Holds a promoter plan reply made of a code, a message and an InfoBean with a QR code URL and a
 * ShareDataBean. All members are getters.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * The promoter plan: its QR code and what it shares.
 */
public class PromoterPlanBean {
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
        private String qrcode_url;
        /**
         * Reuses the package's ShareDataBean type rather than a nested class, so it carries the
         * same share fields as any other user of that type.
         */
        private ShareDataBean share_data;

        public String getQrcode_url() {
            return qrcode_url;
        }

        public ShareDataBean getShare_data() {
            return share_data;
        }
    }
}
