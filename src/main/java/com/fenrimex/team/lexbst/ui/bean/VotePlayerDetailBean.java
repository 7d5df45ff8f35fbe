/*
 * Carries one player's detail under info, next to a code and a message. Almost every field is
 * text, including counts and times; images is the only list and share the only nested object.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * A vote player's detail.
 */
public class VotePlayerDetailBean {
    /**
     * An int, so a missing code leaves 0; message holds the text that goes with it.
     */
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
        private String vote_id;
        private String mid;
        private String name;
        private String avatar;
        private String cover;
        private String mobile;
        private String number;
        private String order;
        private String proclaim;
        /**
         * The only list field; it may be null or empty, so check its size before reading an index.
         */
        private List<String> images;
        private String video;
        private String verify;
        private String views;
        /**
         * views and vote_num are counts held as text, so parse them before comparing, for example
         * "35" to 35.
         */
        private String vote_num;
        private String color;
        /**
         * is_show and is_show_gift are text flags, so compare them as strings.
         */
        private String is_show;
        private String is_show_gift;
        /**
         * create_time and end_time are kept as text; this class does not parse or check them.
         */
        private String create_time;
        private String end_time;
        /**
         * A separate type from VoteListBean's ShareBean even though it has the same four fields,
         * so one cannot be passed where the other is expected.
         */
        private ShareBean share;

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

        public String getCover() {
            return cover;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNumber() {
            return number;
        }

        public String getOrder() {
            return order;
        }

        public String getProclaim() {
            return proclaim;
        }

        public List<String> getImages() {
            return images;
        }

        public String getVideo() {
            return video;
        }

        public String getVerify() {
            return verify;
        }

        public String getViews() {
            return views;
        }

        public String getVote_num() {
            return vote_num;
        }

        public String getColor() {
            return color;
        }

        public String getIs_show() {
            return is_show;
        }

        public String getIs_show_gift() {
            return is_show_gift;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public ShareBean getShare() {
            return share;
        }

        public static class ShareBean {
            private String title;
            private String description;
            private String image;
            private String link;

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getImage() {
                return image;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
