/*
 * Holds the followed albums as a list. Each item carries an owner id, avatar, name, a recent-entry
 * count and an album field, all as read-only text.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.model;

import java.util.List;

/**
 * The albums the user follows, with how many entries each has added lately.
 */
public class AlbumCollectBean {
    private List<NewlyBean> newly;

    public List<NewlyBean> getNewly() {
        return newly;
    }

    public static class NewlyBean {
        private String id;
        private String avatar;
        private String username;
        /**
         * Shares its name with the outer list field but holds a count as text; parse it before
         * testing it against zero.
         */
        private String newly;
        private String album;

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getNewly() {
            return newly;
        }

        public String getAlbum() {
            return album;
        }
    }
}
