/*
 * Maps a reply as an int code, a message and a static nested ShareBean holding title, content,
 * image and link strings.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.bean;

/**
 * The city friends share data.
 */
public class CityFriendsShareBean {
    private int code;
    private String message;
    private ShareBean share;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ShareBean getShare() {
        return share;
    }

    /**
     * These share fields use plain names, unlike CarUserDetailBean's shareTitle and
     * CoupleAboutBean's share_ fields, so each reply needs its own mapping.
     */
    public static class ShareBean {
        private String title;
        private String content;
        private String image;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
