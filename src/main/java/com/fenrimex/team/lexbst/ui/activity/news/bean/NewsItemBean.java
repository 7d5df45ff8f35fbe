/*
 * Holds one article for a list: its id, title, cover and time, all as strings.
 */
package com.fenrimex.team.lexbst.ui.activity.news.bean;

/**
 * A news article in a list.
 */
public class NewsItemBean {
    /**
     * NewsHomeActivity passes this value as the "newsId" extra to open the article.
     */
    private String id;
    private String title;
    private String cover;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getCreate_time() {
        return create_time;
    }
}
