/*
 * Pairs two int counts, left and used; both default to 0 when never set.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class LiveBeanLeftInfo {
    private int left;
    private int used;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}
