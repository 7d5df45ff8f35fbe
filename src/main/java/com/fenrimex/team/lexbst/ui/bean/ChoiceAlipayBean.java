/*
 * Mutable request parameters for creating an Alipay payment: order id, app, token and area code,
 * all strings.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 支付宝下单的请求参数
 */
public class ChoiceAlipayBean {

    /**
     * order_id is a String here, although replies such as AddToolsSuccess give it as an int, so
     * callers convert it.
     */
    private String order_id;
    private String app;
    private String token;
    private String area_code;

    public String getOrder_id() { return order_id; }

    public void setOrder_id(String order_id) { this.order_id = order_id; }

    public String getApp() { return app; }

    public void setApp(String app) { this.app = app; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getArea_code() { return area_code; }

    public void setArea_code(String area_code) { this.area_code = area_code; }
}
