/*
 * Holds five int counters, one per order-state field, each stored and returned by a plain getter
 * and setter. Nothing here checks the values, sums them or derives one counter from another.
 */
package com.fenrimex.team.lexbst.ui.bean;

public class MyOrderNumBean {

    /**
     * All five are primitive ints, so a counter that is never set reads as 0 and cannot be told
     * apart from a real zero. Negative values are stored as given.
     */
    private int no_pay;
    private int wait_send;
    private int wait_get;
    private int comment;
    private int refound;

    public int getNo_pay() {
        return no_pay;
    }

    public void setNo_pay(int no_pay) {
        this.no_pay = no_pay;
    }

    public int getWait_send() {
        return wait_send;
    }

    public void setWait_send(int wait_send) {
        this.wait_send = wait_send;
    }

    public int getWait_get() {
        return wait_get;
    }

    public void setWait_get(int wait_get) {
        this.wait_get = wait_get;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getRefound() {
        return refound;
    }

    public void setRefound(int refound) {
        this.refound = refound;
    }
}
