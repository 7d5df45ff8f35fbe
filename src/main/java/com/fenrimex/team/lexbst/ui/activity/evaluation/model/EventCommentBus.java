package com.fenrimex.team.lexbst.ui.activity.evaluation.model;

/**
 * Posted on the event bus when an evaluation is sent: which goods of which order, and its row in the caller's list.
 */
public class EventCommentBus {

    private String goodsId;
    private String orderId;
    private int position;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
