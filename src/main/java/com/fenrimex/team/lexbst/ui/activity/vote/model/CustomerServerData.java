/*
 * Holds a reply code and one nested contact record, reached as getInfo().getData(). Every field
 * has only a getter, so nothing in these classes changes a value once it is filled.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.model;

/**
 * Reply with the customer service contact: QR code, phone and WeChat account.
 */
public class CustomerServerData {

    /**
     * A primitive int, so a code that was never set reads 0, not null.
     */
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String qrcode;
            private String tel;
            private String wx_account;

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
    }
}
