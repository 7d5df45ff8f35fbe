/*
 * Read-only reply data: an int code, a message, and an info object holding the new comment's id as
 * a string. That id is null when info or the id itself is absent.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.model;

/**
 * Reply to posting a comment: the new comment's id.
 */
public class CommentInsert {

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
        private String comment_id;

        public String getComment_id() {
            return comment_id;
        }
    }
}
