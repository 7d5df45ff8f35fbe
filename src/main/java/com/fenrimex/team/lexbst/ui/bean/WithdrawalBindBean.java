/*
 * Groups a WithdrawalBindDataBean, an int bind and a WithdrawalLimitBean behind plain accessors.
 * No accessor reads one field while handling another.
 */
package com.fenrimex.team.lexbst.ui.bean;

public class WithdrawalBindBean {
    private WithdrawalBindDataBean data ;
    /**
     * A primitive int that reads 0 when never set, so an unset bind and an explicit 0 are the same
     * to callers.
     */
    private int bind ;
    /**
     * Null until set; callers reading limits through getWithdraw() must check it first.
     */
    private WithdrawalLimitBean withdraw;

    public WithdrawalBindDataBean getData() {
        return data;
    }

    public void setData(WithdrawalBindDataBean data) {
        this.data = data;
    }

    public int getBind() {
        return bind;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public WithdrawalLimitBean getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(WithdrawalLimitBean withdraw) {
        this.withdraw = withdraw;
    }
}
