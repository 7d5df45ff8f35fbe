/*
 * Request parameters held as strings, each with a setter, so a caller fills tid, num, sku, token
 * and area_code before sending.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 购买断卡道具的请求参数
 */
public class InterruptCardBean {

    private String tid;
    /**
     * num is a string, so a count must be converted to text before it is set; any field left unset
     * stays null.
     */
    private String num;
    private String sku;
    private String token;
    private String area_code;

    public String getTid() { return tid; }

    public void setTid(String tid) { this.tid = tid; }

    public String getNum() { return num; }

    public void setNum(String num) { this.num = num; }

    public String getSku() { return sku; }

    public void setSku(String sku) { this.sku = sku; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getArea_code() { return area_code; }

    public void setArea_code(String area_code) { this.area_code = area_code; }
}
