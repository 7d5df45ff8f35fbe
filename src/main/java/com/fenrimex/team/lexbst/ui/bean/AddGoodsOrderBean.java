/*
 * Read-only holder for the paid order created when goods are published: an integer order id, a
 * title and an amount string.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 发布商品的付费订单
 */
public class AddGoodsOrderBean {

    private int order_id;
    private String title;
    private String amount;

    public int getOrder_id() { return order_id; }

    public String getTitle() { return title; }

    public String getAmount() { return amount; }
}
