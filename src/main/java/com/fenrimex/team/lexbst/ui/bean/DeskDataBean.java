/*
 * Table list reply: a list of InfoBean tables, each with id, name, qrcode, cart id, dish count,
 * order time and status strings.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 桌台列表
 */
public class DeskDataBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() { return info; }

    public static class InfoBean {

        private String id;
        private String name;
        private String qrcode;
        private String cart_id;
        private String dish_num;
        private String order_time;
        /**
         * status has a setter, so a table's state can be updated in place without reloading.
         */
        private String status;
        /**
         * delete defaults to false and is a local flag, not paired with any status value here.
         */
        private boolean delete;

        public String getId() { return id; }

        public String getName() { return name; }

        public String getQrcode() { return qrcode; }

        public String getCart_id() { return cart_id; }

        public String getDish_num() { return dish_num; }

        public String getOrder_time() { return order_time; }

        public String getStatus() { return status; }

        public void setStatus(String status) { this.status = status; }

        public boolean isDelete() { return delete; }

        public void setDelete(boolean delete) { this.delete = delete; }
    }
}
