/*
 * Plain data holder for exposure information: a total transmit count, a platform_expousre string
 * and a list of ExposureInfoBean entries. Each field has a getter and a setter, and there is no
 * other logic; the list stays null until it is set.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.bean;

import java.util.List;

public class ExposureInfoListBean {

    private int total_transmit;
    private String platform_expousre;
    private List<ExposureInfoBean> list;

    public int getTotal_transmit() {
        return total_transmit;
    }

    public void setTotal_transmit(int total_transmit) {
        this.total_transmit = total_transmit;
    }

    public String getPlatform_expousre() {
        return platform_expousre;
    }

    public void setPlatform_expousre(String platform_expousre) {
        this.platform_expousre = platform_expousre;
    }

    public List<ExposureInfoBean> getList() {
        return list;
    }

    public void setList(List<ExposureInfoBean> list) {
        this.list = list;
    }
}
