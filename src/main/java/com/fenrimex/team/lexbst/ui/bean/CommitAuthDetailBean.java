/*
 * Shop verification detail reply: code and message, then an InfoBean with id, status, reason,
 * company, legal person, license, hygienic and is_food_cate.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 店铺认证详情
 */
public class CommitAuthDetailBean {

    private int code;
    private String message;
    private InfoBean info;

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public InfoBean getInfo() { return info; }

    /**
     * All fields are strings with no setters, including status and is_food_cate, so callers
     * compare them as text.
     */
    public static class InfoBean {

        private String id;
        private String status;
        private String reason;
        private String company;
        private String legal_person;
        /**
         * license and hygienic are each a single string.
         */
        private String license;
        private String hygienic;
        private String is_food_cate;

        public String getId() { return id; }

        public String getStatus() { return status; }

        public String getReason() { return reason; }

        public String getCompany() { return company; }

        public String getLegal_person() { return legal_person; }

        public String getLicense() { return license; }

        public String getHygienic() { return hygienic; }

        public String getIs_food_cate() { return is_food_cate; }
    }
}
