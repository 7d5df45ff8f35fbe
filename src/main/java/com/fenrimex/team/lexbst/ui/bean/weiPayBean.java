/*
 * Carries a code, a message and, under info, the pay parameters, each kept as received with
 * getters only.
 */
package com.fenrimex.team.lexbst.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a WeChat pay order: the parameters the pay request takes.
 */
public class weiPayBean {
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
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * A long rather than text, so a missing key leaves 0; pass it on unchanged.
         */
        private long timestamp;
        /**
         * package is a Java keyword, so the field is named packageX and SerializedName maps the
         * JSON key package onto it for Gson.
         */
        @SerializedName("package")
        private String packageX;
        /**
         * The sign is kept as received and is not recomputed here, so the other fields must be
         * passed on unchanged for it to match them.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
