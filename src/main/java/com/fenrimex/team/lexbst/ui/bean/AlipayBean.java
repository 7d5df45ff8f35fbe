/*
 * Read-only reply with code, message and an info string; unlike BaseBean, info is fixed to a
 * String.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 支付宝下单结果, info 为调起支付宝的订单串
 */
public class AlipayBean {

    private int code;
    private String message;
    private String info;

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public String getInfo() { return info; }
}
