/*
 * Holds a follow reply's status as an int, which is 0 when unset.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

public class PostInfoFollowBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
