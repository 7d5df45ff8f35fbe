/*
 * Holds a recommended goods' id, activity name, activity price as a string, and an image list that
 * stays null when absent.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

import java.util.List;

/**
 * A recommended panic-buy goods.
 */
public class RushBuyRecommendBean {

    private String id;
    private String activity_name;
    private String activity_price;
    private List<String> images;

    public String getId() {
        return id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public String getActivity_price() {
        return activity_price;
    }

    public List<String> getImages() {
        return images;
    }
}
