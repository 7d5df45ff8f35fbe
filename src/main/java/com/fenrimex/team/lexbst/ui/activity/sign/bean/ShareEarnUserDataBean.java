/*
 * Status and end_time are both ints, and either reads 0 when absent.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.bean;

public class ShareEarnUserDataBean {
    private int status;
    private int end_time;

    public int getStatus() {
        return status;
    }

    public int getEnd_time() {
        return end_time;
    }
}
