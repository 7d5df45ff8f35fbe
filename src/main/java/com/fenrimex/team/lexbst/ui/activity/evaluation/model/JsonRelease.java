package com.fenrimex.team.lexbst.ui.activity.evaluation.model;

/**
 * Reply to posting an evaluation: the new comment's id.
 */
public class JsonRelease {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String comment_id;

        public String getComment_id() {
            return comment_id;
        }
    }
}
