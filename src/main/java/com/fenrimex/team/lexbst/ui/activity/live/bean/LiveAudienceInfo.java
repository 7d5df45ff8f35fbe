/*
 * Gathers in one reply what a viewer's room screen needs: the room record in DataBean, its counts
 * in RoomDataBean, the rank, the viewer's chat level, a row of LiveAvatarBean heads, the viewer's
 * flags, and the stream and recorded video addresses. Status and flags are plain values that the
 * screen compares, and the getters return them unchecked.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

import java.util.List;

/**
 * A live room as the audience sees it: the room, its anchor, its state and the viewer's rights in it.
 */
public class LiveAudienceInfo {
    /**
     * data holds the room's own record; room_data holds only its viewer and praise counts.
     */
    private DataBean data;
    private RoomDataBean room_data;
    private RankDataBean rank_data;
    private UseChatLevelBean user_level;
    private List<LiveAvatarBean> users;
    /**
     * The room's comment count; the screen counts on from it as messages arrive.
     */
    private Integer comments;
    /**
     * is_follow, is_baned and is_manager are ints rather than booleans, and the values they take
     * are not checked here.
     */
    private int is_follow;
    private int is_baned;
    private int is_manager;
    /**
     * "1" live, "3" ended.
     */
    private String room_status;
    /**
     * The notice, the pull stream address and the poster id are plain strings with no parsing done
     * here.
     */
    private String room_notice;
    private String pull_stream_url;
    private String poster_id;
    /**
     * The recorded parts of the live, played one after another on play-back.
     */
    private List<String> live_video_url;

    public DataBean getData() {
        return data;
    }

    public RoomDataBean getRoom_data() {
        return room_data;
    }

    public RankDataBean getRank_data() {
        return rank_data;
    }

    public UseChatLevelBean getUser_level() {
        return user_level;
    }

    public List<LiveAvatarBean> getUsers() {
        return users;
    }

    /**
     * This is a boxed Integer, so it can be null. Unboxing a null into an int throws a
     * NullPointerException.
     */
    public Integer getComments() {
        return comments;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_baned() {
        return is_baned;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public String getRoom_status() {
        return room_status;
    }

    public String getRoom_notice() {
        return room_notice;
    }

    public String getPull_stream_url() {
        return pull_stream_url;
    }

    public String getPoster_id() {
        return poster_id;
    }

    public List<String> getLive_video_url() {
        return live_video_url;
    }

    /**
     * The room record: ids, the anchor's name and avatar, the cover, the appointment time, and a
     * WeChat account with its QR code image string.
     */
    public static class DataBean {
        private String id;
        private String mid;
        private String username;
        private String avatar;
        private String cover;
        private String appoint_time;
        private String wechat_account;
        private String wechat_qrcode;

        public String getId() {
            return id;
        }

        public String getMid() {
            return mid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCover() {
            return cover;
        }

        public String getAppoint_time() {
            return appoint_time;
        }

        public String getWechat_account() {
            return wechat_account;
        }

        public String getWechat_qrcode() {
            return wechat_qrcode;
        }
    }

    /**
     * viewers and praises are text, so counting on from them needs parsing first.
     */
    public static class RoomDataBean {
        private String viewers;
        private String praises;

        public String getViewers() {
            return viewers;
        }

        public String getPraises() {
            return praises;
        }
    }
}
