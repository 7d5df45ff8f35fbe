/*
 * Holds a reply code and one hall record reached through getInfo(), which nests share data, a list
 * of banners and a guide image. Every field has only a getter, so the record is read-only once
 * filled. Nested objects and the banner list stay null if never set, so callers must check them
 * before reading through them.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.model;

import java.util.List;

/**
 * Reply describing one vote hall: times, counters, banners, share data, music and the guide image.
 */
public class VoteHollDetailBean {

    /**
     * A primitive int, so an unset code reads 0.
     */
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;
        /**
         * Times and dates are all kept as text in whatever format they arrive in, so comparing
         * them or counting down needs parsing first.
         */
        private String start_time;
        private String start_date;
        private String end_time;
        /**
         * Counters kept as text; parse them before any arithmetic.
         */
        private String compete;
        private String total_number;
        private String views;
        /**
         * Flags kept as text rather than boolean, so tests must compare the string value, and a
         * null means unset.
         */
        private String is_show;
        private String is_show_gift;
        private String signUp;
        private String audio;
        private String notices_name;
        /**
         * A colour kept as text; converting it needs parsing that copes with null or malformed
         * strings.
         */
        private String bgcolor;
        private ShareBean share;
        /**
         * May be null or empty; each banner pairs an image url with a link.
         */
        private List<BannerBean> banner;
        private Guide_imageBean guide_image;

        public String getTitle() {
            return title;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getCompete() {
            return compete;
        }

        public String getTotal_number() {
            return total_number;
        }

        public String getViews() {
            return views;
        }

        public String getIs_show() {
            return is_show;
        }

        public String getIs_show_gift() {
            return is_show_gift;
        }

        public String getSignUp() {
            return signUp;
        }

        public String getAudio() {
            return audio;
        }

        public String getNotices_name() {
            return notices_name;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public ShareBean getShare() {
            return share;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public Guide_imageBean getGuide_image() {
            return guide_image;
        }

        public static class ShareBean {
            private String link;
            private String title;
            private String description;
            private String image;

            public String getLink() {
                return link;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getImage() {
                return image;
            }
        }

        public static class BannerBean {
            private String url;
            private String link;

            public String getUrl() {
                return url;
            }

            public String getLink() {
                return link;
            }
        }

        public static class Guide_imageBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
