/*
 * A cover photo and a price, both strings with getters only.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 推荐菜品
 */
public class HomeDishRecommendBean {

    private String cover_photo;
    private String price;

    public String getCover_photo() { return cover_photo; }

    public String getPrice() { return price; }
}
