/*
 * Holds a gift card total and a balance as strings with plain getters and setters, so callers
 * parse them before any arithmetic.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class MyBalanceBean {
    private String gift_card_total;
    private String balance;

    public String getGift_card_total() {
        return gift_card_total;
    }

    public void setGift_card_total(String gift_card_total) {
        this.gift_card_total = gift_card_total;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
