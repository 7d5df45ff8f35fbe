/*
 * Carries the recommended specialty goods reply: a status code and message, a list of categories
 * each holding its goods, and one share card for the page. Fields are only read through getters,
 * which hand back the stored values and lists as they are.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.model;

import java.util.List;

/**
 * The recommended specialty goods, by category, with the page's share.
 */
public class RecommendData {

    /**
     * code is an int, so a reply without it reads as 0.
     */
    private int code;
    private String message;
    private List<InfoBean> info;
    private ShareBean share;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public ShareBean getShare() {
        return share;
    }

    /**
     * One category and its goods.
     */
    public static class InfoBean {
        private String specialty_cid;
        private String cate_name;
        private List<DataBean> data;

        public String getSpecialty_cid() {
            return specialty_cid;
        }

        public String getCate_name() {
            return cate_name;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Has the same five fields as SpecicalDataBean.InfoBean, but the two are separate types
         * and cannot be used in each other's place.
         */
        public static class DataBean {
            private String id;
            private String name;
            /**
             * images is a single string here, unlike the list of images in the goods detail.
             */
            private String images;
            private String price;
            private String start_commission;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImages() {
                return images;
            }

            public String getPrice() {
                return price;
            }

            public String getStart_commission() {
                return start_commission;
            }
        }
    }

    /**
     * All four share values are strings, and share stays null when the reply has none.
     */
    public static class ShareBean {
        private String shareURL;
        private String shareTitle;
        private String shareDes;
        private String sharePic;

        public String getShareURL() {
            return shareURL;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDes() {
            return shareDes;
        }

        public String getSharePic() {
            return sharePic;
        }
    }
}
