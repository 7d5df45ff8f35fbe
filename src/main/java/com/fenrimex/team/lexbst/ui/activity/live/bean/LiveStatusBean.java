package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.io.Serializable;

/**
 * The reply telling whether the user may open a live, and the room it opens.
 */
public class LiveStatusBean {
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
        /**
         * "1" = approved: the user may open lives.
         */
        private String status;
        private String appoint_status;
        private String protocol_url;
        private String apply_fee;
        private RoomBean room;

        public String getStatus() {
            return status;
        }

        public String getAppoint_status() {
            return appoint_status;
        }

        public String getProtocol_url() {
            return protocol_url;
        }

        public String getApply_fee() {
            return apply_fee;
        }

        public RoomBean getRoom() {
            return room;
        }

        /**
         * The user's live room; Serializable, so it can travel in an Intent.
         */
        public static class RoomBean implements Serializable {
            private String id;
            private String cid;
            private String title;
            private String cover;
            /**
             * "1" or "4" = the room's live is set up and can start.
             */
            private String status;
            /**
             * "1" = the room streams in high quality.
             */
            private String stream_quality;

            public String getId() {
                return id;
            }

            public String getCid() {
                return cid;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getStatus() {
                return status;
            }

            public String getStream_quality() {
                return stream_quality;
            }
        }
    }
}
