/*
 * Read-only holder for a commission share: link, title, description and images. It has no setters,
 * so reflection alone fills it.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.bean;

import java.util.List;

public class ShareEarnCommissionBean {
    private String share_link;
    private String title;
    private String description;
    private List<String> images;

    public String getShare_link() {
        return share_link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }
}
