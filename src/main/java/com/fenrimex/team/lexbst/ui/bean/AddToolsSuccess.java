/*
 * Read-only result of buying an item: an integer order id and the amount as a string.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 购买道具生成的订单
 */
public class AddToolsSuccess {

    private int order_id;
    private String amount;

    public int getOrder_id() { return order_id; }

    public String getAmount() { return amount; }
}
