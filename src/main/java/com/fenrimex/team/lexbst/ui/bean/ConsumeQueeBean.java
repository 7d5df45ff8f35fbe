/*
 * One scrolling spend message: a user name and an amount, fixed at construction and passed in that
 * order.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 消费滚动消息
 */
public class ConsumeQueeBean {

    private String username;
    private String amount;

    public ConsumeQueeBean(String username, String amount) {
        this.username = username;
        this.amount = amount;
    }

    public String getUsername() { return username; }

    public String getAmount() { return amount; }
}
