/*
 * Holds a reply of a code, a message and an info list with one summary per top-up; every summary
 * field is a string that can only be read.
 */
package com.fenrimex.team.lexbst.ui.activity.life.bean;

import java.util.List;

/**
 * A page of the user's phone top-ups.
 */
public class HistoryListBean {
    private int code;
    private String message;
    /**
     * info is a list here rather than one object, and it is returned as stored without null or
     * empty checks.
     */
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * Carries fewer fields than HistoryDlBean's info: no icon, order number or account.
     */
    public static class InfoBean {
        private String id;
        private String title;
        private String amount;
        private String pay_type;
        private String create_time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
