/*
 * Describes one collected goods item: its id, name, a list of image strings, and price, stock and
 * is_active kept as text. Every member is a getter.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * A collected goods item.
 */
public class MyCollectionGoodsBean {
    private String id;
    private String name;
    private List<String> images;
    /**
     * price and stock are strings, so a caller must parse them before doing any arithmetic.
     */
    private String price;
    private String stock;
    private String is_active;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getImages() {
        return images;
    }

    public String getPrice() {
        return price;
    }

    public String getStock() {
        return stock;
    }

    public String getIs_active() {
        return is_active;
    }
}
