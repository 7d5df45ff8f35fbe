/*
 * Wraps a single HomeBannerInfoDataBean under data; getData returns null until setData is called.
 */
package com.fenrimex.team.lexbst.ui.bean;

public class HomeBannerInfoBean {

    private HomeBannerInfoDataBean data;

    public HomeBannerInfoDataBean getData() { return data; }

    public void setData(HomeBannerInfoDataBean data) { this.data = data; }
}
