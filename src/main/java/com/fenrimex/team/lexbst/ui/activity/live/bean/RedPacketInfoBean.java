/*
 * Holds a red envelope put into the room: the int flag and data, the envelope or lucky bag itself.
 * DataBean serves both kinds in one type, with peer_amount and invite_num beside prize_name,
 * prize_thumb and min_count. The bean itself stores no field naming which kind it is.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * A red envelope put into the room; flag tells the viewer's state with it.
 */
public class RedPacketInfoBean {
    /**
     * No values for flag are defined in this class; Java gives it 0 until it is set.
     */
    private int flag;
    private DataBean data;

    public int getFlag() {
        return flag;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The red envelope or lucky bag (lottery) itself.
     */
    public static class DataBean {
        private String id;
        private String username;
        private String avatar;
        private String description;
        /**
         * Seconds since 1970.
         */
        private String end_time;
        private String peer_amount;
        private String invite_num;
        private String prize_name;
        private String prize_thumb;
        /**
         * min_count is the only int in DataBean, so it starts at 0 rather than null until set.
         */
        private int min_count;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The value is text. For a countdown, parse it as a long and subtract the current seconds;
         * for example, an end of 1000 at a now of 940 leaves 60 seconds.
         */
        public String getEnd_time() {
            return end_time;
        }

        public String getPeer_amount() {
            return peer_amount;
        }

        public String getInvite_num() {
            return invite_num;
        }

        public String getPrize_name() {
            return prize_name;
        }

        public String getPrize_thumb() {
            return prize_thumb;
        }

        public int getMin_count() {
            return min_count;
        }
    }
}
