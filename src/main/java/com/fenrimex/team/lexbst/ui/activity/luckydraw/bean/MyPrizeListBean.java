/*
 * Wraps a response with a result code, a message and a list of prizes the user won. Each InfoBean
 * holds the shop, the prize's title, image and description, its use time and its status.
 */
package com.fenrimex.team.lexbst.ui.activity.luckydraw.bean;

import java.util.List;

/**
 * A page of the prizes the user won.
 */
public class MyPrizeListBean {
    private int code;
    private String message;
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
     * One prize entry; every value is kept as a string.
     */
    public static class InfoBean {
        private String shop_id;
        private String shop_name;
        private String title;
        private String image;
        private String description;
        private String use_time;
        private String status;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }

        public String getUse_time() {
            return use_time;
        }

        public String getStatus() {
            return status;
        }
    }
}
