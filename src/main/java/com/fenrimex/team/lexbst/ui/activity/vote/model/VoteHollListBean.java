/*
 * Holds a reply code and the list of players in a hall. Each player record has a getter for every
 * field except comment_or_gift and setters for six fields. Through those setters a new vote count,
 * an ended flag or paging state can be written back onto the same object the list holds.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.model;

import java.util.List;

/**
 * Reply listing the players of a vote hall: a code (0 = success) and the players.
 */
public class VoteHollListBean {

    /**
     * A primitive int, so a code that was never set reads 0, the same value as success.
     */
    private int code;
    /**
     * Null if never set; check it before iterating.
     */
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /** One player: who, what they showed (photos or a video), votes and ranking; page fields track the detail screen's paging. */
    public static class InfoBean {
        private String id;
        private String vote_id;
        private String mid;
        private String name;
        private String avatar;
        /**
         * Player number, ranking and vote count are text, so raising a count after a vote means
         * parsing it and writing the result back through setVote_num.
         */
        private String number;
        private String order;
        private String vote_num;
        private String views;
        private String proclaim;
        private String color;
        private String verify;
        /**
         * A player may carry a video url, an image list or both, and either may be null.
         */
        private String video;
        private List<String> images;
        private String end_time;
        /**
         * Defaults to false and changes only through setEnd.
         */
        private boolean end;
        private String photoOrVideo;
        /**
         * Page values are text, so moving to the next page means parsing, adding one and setting
         * the result back.
         */
        private String page;
        private String comment_page;
        private String comment_or_gift;

        public String getId() {
            return id;
        }

        public String getVote_id() {
            return vote_id;
        }

        public String getMid() {
            return mid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNumber() {
            return number;
        }

        public String getOrder() {
            return order;
        }

        public String getVote_num() {
            return vote_num;
        }

        public void setVote_num(String vote_num) {
            this.vote_num = vote_num;
        }

        public String getViews() {
            return views;
        }

        public String getProclaim() {
            return proclaim;
        }

        public String getColor() {
            return color;
        }

        public String getVerify() {
            return verify;
        }

        public String getVideo() {
            return video;
        }

        public List<String> getImages() {
            return images;
        }

        public String getEnd_time() {
            return end_time;
        }

        public boolean isEnd() {
            return end;
        }

        public void setEnd(boolean end) {
            this.end = end;
        }

        public String getPhotoOrVideo() {
            return photoOrVideo;
        }

        public void setPhotoOrVideo(String photoOrVideo) {
            this.photoOrVideo = photoOrVideo;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getComment_page() {
            return comment_page;
        }

        public void setComment_page(String comment_page) {
            this.comment_page = comment_page;
        }

        public void setComment_or_gift(String comment_or_gift) {
            this.comment_or_gift = comment_or_gift;
        }
    }
}
