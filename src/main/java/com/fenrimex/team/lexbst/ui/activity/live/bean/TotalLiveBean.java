/*
 * Holds a balance string plus three int values: user_point, min_amount and subscriptiont_ratio.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class TotalLiveBean {

    /**
     * balance is a String while the others are ints, so it is null when absent and must be parsed
     * for arithmetic, whereas the ints default to 0.
     */
    private String balance;
    private int user_point;
    private int min_amount;
    private int subscriptiont_ratio;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getUser_point() {
        return user_point;
    }

    public void setUser_point(int user_point) {
        this.user_point = user_point;
    }

    public int getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(int min_amount) {
        this.min_amount = min_amount;
    }

    public int getSubscriptiont_ratio() {
        return subscriptiont_ratio;
    }

    public void setSubscriptiont_ratio(int subscriptiont_ratio) {
        this.subscriptiont_ratio = subscriptiont_ratio;
    }
}
