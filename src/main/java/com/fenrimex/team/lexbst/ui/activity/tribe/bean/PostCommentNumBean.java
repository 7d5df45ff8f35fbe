/*
 * Holds a post's comment count as a string, which is null when not populated.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

public class PostCommentNumBean {
    private String number;

    public String getNumber() {
        return number;
    }
}
