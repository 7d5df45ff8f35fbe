/*
 * Holds the details of a booked live: a status string, the appoint_status flag and data. Data is
 * an IdBean carrying the live's id, mid, username, title, cover and appoint_time, so callers reach
 * these through getData() first and should check it for null.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * A booked live's details; appoint_status "1" = the viewer can't book it.
 */
public class LiveOrderInfoBean {
    private IdBean data;
    private String status;
    private String appoint_status;

    public IdBean getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public String getAppoint_status() {
        return appoint_status;
    }

    public static class IdBean {
        private String id;
        private String mid;
        private String username;
        private String title;
        private String cover;
        /**
         * Seconds since 1970.
         */
        private String appoint_time;

        public String getId() {
            return id;
        }

        public String getMid() {
            return mid;
        }

        public String getUsername() {
            return username;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        /**
         * The value comes back as text. Parse it as a long and multiply by 1000 before handing it
         * to Java date classes, which count milliseconds; for example, "60" becomes 60000.
         */
        public String getAppoint_time() {
            return appoint_time;
        }
    }
}
