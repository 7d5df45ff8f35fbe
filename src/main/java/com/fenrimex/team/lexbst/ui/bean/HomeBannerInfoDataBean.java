/*
 * Wraps a list of HomeBannerImageBean entries; the list is null when absent.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 轮播图数据
 */
public class HomeBannerInfoDataBean {

    private List<HomeBannerImageBean> images;

    public List<HomeBannerImageBean> getImages() { return images; }
}
