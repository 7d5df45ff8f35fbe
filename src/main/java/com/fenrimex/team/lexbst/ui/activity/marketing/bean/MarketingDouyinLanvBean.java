/*
 * Wraps a response whose info holds two background images, a shared DataBean of fees and contacts,
 * and two share cards of the same ShareBean type. One card is for the douyin offer and one for the
 * cailing offer.
 */
package com.fenrimex.team.lexbst.ui.activity.marketing.bean;

/**
 * The Douyin blue-V and colour-ring marketing offers: their backgrounds, fees, contacts and share cards.
 */
public class MarketingDouyinLanvBean {
    private int code;
    private String message;
    /**
     * Null when the response has no info object.
     */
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
        private String douyin_bg;
        private String cailing_bg;
        /**
         * One DataBean holds the fees of both offers plus a shared QR code, phone number and
         * WeChat account.
         */
        private DataBean data;
        /**
         * douyin and cailing use the same ShareBean shape, so both cards are read through the same
         * getters.
         */
        private ShareBean douyin;
        private ShareBean cailing;

        public String getDouyin_bg() {
            return douyin_bg;
        }

        public String getCailing_bg() {
            return cailing_bg;
        }

        public DataBean getData() {
            return data;
        }

        public ShareBean getDouyin() {
            return douyin;
        }

        public ShareBean getCailing() {
            return cailing;
        }

        /**
         * Fees are kept as strings, so any arithmetic needs parsing first.
         */
        public static class DataBean {
            private String douyin_fee;
            private String cailing_fee;
            private String qrcode;
            private String tel;
            private String wx_account;

            public String getDouyin_fee() {
                return douyin_fee;
            }

            public String getCailing_fee() {
                return cailing_fee;
            }

            public String getQrcode() {
                return qrcode;
            }

            public String getTel() {
                return tel;
            }

            public String getWx_account() {
                return wx_account;
            }
        }

        /**
         * This nested ShareBean is separate from the other share types in this document, and its
         * field names use underscores.
         */
        public static class ShareBean {
            private String share_url;
            private String share_title;
            private String share_text;
            private String share_image;

            public String getShare_url() {
                return share_url;
            }

            public String getShare_title() {
                return share_title;
            }

            public String getShare_text() {
                return share_text;
            }

            public String getShare_image() {
                return share_image;
            }
        }
    }
}
