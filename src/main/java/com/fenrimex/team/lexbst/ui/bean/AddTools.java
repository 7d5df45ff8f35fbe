/*
 * Mutable request parameters for buying an item: amount, count, the tid value, token and area
 * code, all strings set one by one before use.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 购买道具的请求参数
 */
public class AddTools {

    /**
     * Amount and count are strings, so the caller must format any number before setting them.
     */
    private String amount;
    private String count;
    private String tid;
    private String token;
    private String area_code;

    public String getAmount() { return amount; }

    public void setAmount(String amount) { this.amount = amount; }

    public String getCount() { return count; }

    public void setCount(String count) { this.count = count; }

    public String getTid() { return tid; }

    public void setTid(String tid) { this.tid = tid; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getArea_code() { return area_code; }

    public void setArea_code(String area_code) { this.area_code = area_code; }
}
