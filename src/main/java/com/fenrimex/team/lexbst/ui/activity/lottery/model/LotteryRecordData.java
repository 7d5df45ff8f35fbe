/*
 * Wraps a response with a result code, a message and a list of winning records. Each InfoBean
 * pairs a shop (id, name, logo) with the prize's image, name, time and status.
 */
package com.fenrimex.team.lexbst.ui.activity.lottery.model;

import java.util.List;

/**
 * A page of the user's winning records.
 */
public class LotteryRecordData {
    /**
     * Result code passed through from the response; this class does not interpret it.
     */
    private int code;
    private String message;
    /**
     * Null when the response has no info list.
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
     * One winning record; every value is kept as a string.
     */
    public static class InfoBean {
        private String shop_id;
        private String shop_name;
        private String logo;
        private String img;
        private String name;
        private String create_time;
        private String status;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getLogo() {
            return logo;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStatus() {
            return status;
        }
    }
}
