/*
 * Wraps one InfoBean that holds info_id, oid and title for an order made for a released info.
 * Getters only.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * The order made for a released info.
 */
public class OrderPayBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int info_id;
        /**
         * oid is an int id separate from info_id, and both read 0 when unset.
         */
        private int oid;
        private String title;

        public int getInfo_id() {
            return info_id;
        }

        public int getOid() {
            return oid;
        }

        public String getTitle() {
            return title;
        }
    }
}
