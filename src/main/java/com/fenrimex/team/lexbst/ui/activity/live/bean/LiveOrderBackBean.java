package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The reply to booking a live from the launch screen; info.id is the new room.
 */
public class LiveOrderBackBean {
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
        private String id;

        public String getId() {
            return id;
        }
    }
}
