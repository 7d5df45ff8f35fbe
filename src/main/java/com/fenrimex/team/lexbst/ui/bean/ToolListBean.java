/*
 * Plain holder of one tool's id, name, description, images and price, all strings with getters
 * only.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * A tool for sale in the props shop.
 */
public class ToolListBean {
    private String id;
    private String name;
    private String description;
    private String images;
    /**
     * The price stays text, so parse it before any arithmetic.
     */
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImages() {
        return images;
    }

    public String getPrice() {
        return price;
    }
}
