/*
 * Carries one nested record of six text properties for an album screen; each property has a getter
 * and setter, and nothing is parsed or checked.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.model;

public class AlbumKsrmBean {

    /**
     * Null until setData is called, so callers of getData must handle a missing record.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Six string fields, each stored and returned as is with no conversion.
     */
    public static class DataBean {
        private String photo_zhuanfa;
        private String photo_tuiguang;
        private String photo_kefu;
        private String photo_qq;
        /**
         * Kept as a string like the others; no time parsing happens here.
         */
        private String photo_time;
        /**
         * Held as text, not a number, so any arithmetic must parse it first.
         */
        private String photo_views;

        public String getPhoto_zhuanfa() {
            return photo_zhuanfa;
        }

        public void setPhoto_zhuanfa(String photo_zhuanfa) {
            this.photo_zhuanfa = photo_zhuanfa;
        }

        public String getPhoto_tuiguang() {
            return photo_tuiguang;
        }

        public void setPhoto_tuiguang(String photo_tuiguang) {
            this.photo_tuiguang = photo_tuiguang;
        }

        public String getPhoto_kefu() {
            return photo_kefu;
        }

        public void setPhoto_kefu(String photo_kefu) {
            this.photo_kefu = photo_kefu;
        }

        public String getPhoto_qq() {
            return photo_qq;
        }

        public void setPhoto_qq(String photo_qq) {
            this.photo_qq = photo_qq;
        }

        public String getPhoto_time() {
            return photo_time;
        }

        public void setPhoto_time(String photo_time) {
            this.photo_time = photo_time;
        }

        public String getPhoto_views() {
            return photo_views;
        }

        public void setPhoto_views(String photo_views) {
            this.photo_views = photo_views;
        }
    }
}
