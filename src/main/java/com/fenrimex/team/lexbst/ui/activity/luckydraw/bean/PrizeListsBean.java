/*
 * Holds only a nested share card, whose fields are named shareURL, shareTitle, shareDes and
 * shareImage.
 */
package com.fenrimex.team.lexbst.ui.activity.luckydraw.bean;

/**
 * The prizes page's share card.
 */
public class PrizeListsBean {
    private ShareBean share;

    public ShareBean getShare() {
        return share;
    }

    /**
     * A separate type from lottery.model.ShareBean, with different field names, so the two are not
     * interchangeable.
     */
    public static class ShareBean {
        private String shareURL;
        private String shareTitle;
        private String shareDes;
        private String shareImage;

        public String getShareURL() {
            return shareURL;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDes() {
            return shareDes;
        }

        public String getShareImage() {
            return shareImage;
        }
    }
}
