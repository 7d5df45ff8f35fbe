/*
 * Models the reply holding the user's own application to open lives, nested as info.data. The data
 * holds the true name, ID card number, mobile, three ID card pictures and the refusal text.
 * Neither info nor data has an initializer, so a caller reaching status_text must walk getInfo(),
 * then getData(), then the getter, checking for null at each step.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The reply with the user's application to open lives.
 */
public class OpeningLiveDetailBean {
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
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String true_name;
            private String idcard_no;
            private String mobile;
            /**
             * front_idcard, reverse_idcard and holding_idcard are the three ID card pictures, each
             * kept as the plain string the reply gave.
             */
            private String front_idcard;
            private String reverse_idcard;
            private String holding_idcard;
            /**
             * Why the application was refused.
             */
            private String status_text;

            public String getTrue_name() {
                return true_name;
            }

            public String getIdcard_no() {
                return idcard_no;
            }

            public String getMobile() {
                return mobile;
            }

            public String getFront_idcard() {
                return front_idcard;
            }

            public String getReverse_idcard() {
                return reverse_idcard;
            }

            public String getHolding_idcard() {
                return holding_idcard;
            }

            public String getStatus_text() {
                return status_text;
            }
        }
    }
}
