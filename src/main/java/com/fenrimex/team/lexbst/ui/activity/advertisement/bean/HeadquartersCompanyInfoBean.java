/*
 * Holds an overall num and total_amount with a list of HeadquartersCompanyBean rows; the getters
 * hand back the fields directly.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class HeadquartersCompanyInfoBean {
    private int num;
    private String total_amount;
    private List<HeadquartersCompanyBean> list;

    public int getNum() {
        return num;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public List<HeadquartersCompanyBean> getList() {
        return list;
    }
}
