/*
 * Read-only data for one video: getInfo gives the video record and getComment gives its comments.
 * The record embeds RecommendedVideoBean's goods and share types but is a class of its own with
 * fewer fields, so it cannot be passed where a RecommendedVideoBean is expected. Only like_num and
 * likes can change after loading.
 */
package com.fenrimex.team.lexbst.ui.activity.video.Model;

import java.util.List;

/**
 * A video opened from a push message, with its latest comments.
 */
public class PushVideoDetailBean {
    private InfoBean info;
    /**
     * This is null when nothing filled it; no empty list is created here.
     */
    private List<CommentBean> comment;

    public InfoBean getInfo() {
        return info;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public static class InfoBean {
        private String id;
        private String mid;
        private String title;
        private String video;
        private String cover;
        private String avatar;
        private String username;
        private String shop_id;
        private String good_id;
        private String status;
        private String views;
        /**
         * like_num and likes are the only fields of InfoBean with setters, so a like can be
         * updated in place on a loaded record.
         */
        private String like_num;
        private String likes;
        private String comment_num;
        private String forward_num;
        private String is_active;
        private RecommendedVideoBean.GoodsBean goods;
        private RecommendedVideoBean.ShareBean share;

        public String getId() {
            return id;
        }

        public String getMid() {
            return mid;
        }

        public String getTitle() {
            return title;
        }

        public String getVideo() {
            return video;
        }

        public String getCover() {
            return cover;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getGood_id() {
            return good_id;
        }

        public String getStatus() {
            return status;
        }

        public String getViews() {
            return views;
        }

        public String getLike_num() {
            return like_num;
        }

        public void setLike_num(String like_num) {
            this.like_num = like_num;
        }

        public String getLikes() {
            return likes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public String getComment_num() {
            return comment_num;
        }

        public String getForward_num() {
            return forward_num;
        }

        public String getIs_active() {
            return is_active;
        }

        public RecommendedVideoBean.GoodsBean getGoods() {
            return goods;
        }

        public RecommendedVideoBean.ShareBean getShare() {
            return share;
        }
    }

    /**
     * This class has the same four fields as RecommendedVideoBean.CommentBean, but it has no
     * setters and does not implement Serializable. It is therefore read-only and cannot be used
     * where a Serializable is required.
     */
    public static class CommentBean {
        private String mid;
        private String username;
        private String content;
        private String video_id;

        public String getMid() {
            return mid;
        }

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }

        public String getVideo_id() {
            return video_id;
        }
    }
}
