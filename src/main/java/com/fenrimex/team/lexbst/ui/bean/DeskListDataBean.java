/*
 * Holds a response with a numeric code and a list of InfoBean rows, each a set of string fields
 * read through getters. Nothing in the class assigns a field, so values appear only when set by
 * reflection, as a deserializer does; an absent list stays null.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 桌台订单列表
 */
public class DeskListDataBean {

    private int code;
    private List<InfoBean> info;

    public int getCode() { return code; }

    public List<InfoBean> getInfo() { return info; }

    public static class InfoBean {

        private String id;
        private String name;
        private String type;
        private String status;
        private String order_sn;
        /**
         * amount is kept as text, so callers must parse it before doing any arithmetic.
         */
        private String amount;
        private String create_time;

        public String getId() { return id; }

        public String getName() { return name; }

        public String getType() { return type; }

        public String getStatus() { return status; }

        public String getOrder_sn() { return order_sn; }

        public String getAmount() { return amount; }

        public String getCreate_time() { return create_time; }
    }
}
