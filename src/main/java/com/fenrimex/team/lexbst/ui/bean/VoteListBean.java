/*
 * Carries the vote page's reply: a code and an info block with link banners, the list of votes and
 * share data. Each level is a static nested holder with getters only, so every list or object
 * stays null until filled.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The vote activities.
 */
public class VoteListBean {
    /**
     * An int, so a missing code leaves 0.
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
        /**
         * Top-level banner links, each an image with the url it leads to.
         */
        private List<LinksBean> links;
        /**
         * The vote activities, each with its own banner list.
         */
        private List<VotesBean> votes;
        private ShareBean share;

        public List<LinksBean> getLinks() {
            return links;
        }

        public List<VotesBean> getVotes() {
            return votes;
        }

        public ShareBean getShare() {
            return share;
        }

        public static class LinksBean {
            private String url;
            private String image;

            public String getUrl() {
                return url;
            }

            public String getImage() {
                return image;
            }
        }

        /**
         * One vote activity; id, status and the counts are all kept as text.
         */
        public static class VotesBean {
            private String id;
            private String name;
            private String title;
            private String status;
            /**
             * total and views are counts held as text, so parse them before comparing, for example
             * "120" to 120.
             */
            private String total;
            private String views;
            /**
             * This vote's own banner images, separate from the top-level links.
             */
            private List<BannerBean> banner;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getStatus() {
                return status;
            }

            public String getTotal() {
                return total;
            }

            public String getViews() {
                return views;
            }

            public List<BannerBean> getBanner() {
                return banner;
            }

            /**
             * Holds only a url, so an image entry carries no link target.
             */
            public static class BannerBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }

        /**
         * Title, description, image and link used to build a share of the vote page.
         */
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
