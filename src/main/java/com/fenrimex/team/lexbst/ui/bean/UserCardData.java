package com.fenrimex.team.lexbst.ui.bean;

/**
 * The link of the user's business card.
 */
public class UserCardData {
    private String url;

    public String getUrl() {
        return url;
    }
}
