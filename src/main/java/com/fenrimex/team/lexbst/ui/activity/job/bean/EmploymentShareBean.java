/*
 * Wraps the job section's share card in share_data, whose four strings give the title,
 * description, icon and link.
 */
package com.fenrimex.team.lexbst.ui.activity.job.bean;

/**
 * The share card of the job section.
 */
public class EmploymentShareBean {
    /**
     * This field is null when the reply has no share_data, so callers reach the four strings only
     * after checking it.
     */
    private ShareDataBean share_data;

    public ShareDataBean getShare_data() {
        return share_data;
    }

    public static class ShareDataBean {
        private String share_title;
        private String share_desc;
        private String share_icon;
        private String share_link;

        public String getShare_title() {
            return share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getShare_icon() {
            return share_icon;
        }

        public String getShare_link() {
            return share_link;
        }
    }
}
