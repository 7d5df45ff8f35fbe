/*
 * One daily-declaration reply: the list of entries, a now string, an int num and a total_amount
 * string.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class DailyDeclarationInfoBean {
    private List<DailyDeclarationBean> list;
    private String now;
    /**
     * num is an int while total_amount is a string, so they are handled differently.
     */
    private int num;
    private String total_amount;

    public List<DailyDeclarationBean> getList() {
        return list;
    }

    public String getNow() {
        return now;
    }

    public int getNum() {
        return num;
    }

    public String getTotal_amount() {
        return total_amount;
    }
}
