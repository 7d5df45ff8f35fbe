/*
 * An absent status reads 0; end_time is kept as a string.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.bean;

public class ShareEarnSetStatusBean {
    private int status;
    private String end_time;

    public int getStatus() {
        return status;
    }

    public String getEnd_time() {
        return end_time;
    }
}
