package com.fenrimex.team.lexbst.ui.activity.news.bean;

import java.util.List;

/**
 * A news article (its date and views) and the articles recommended with it.
 */
public class NewsRecommendBean {
    private DataBean data;
    private List<NewsItemBean> list;

    public DataBean getData() {
        return data;
    }

    public List<NewsItemBean> getList() {
        return list;
    }

    public static class DataBean {
        private String create_time;
        private String views;

        public String getCreate_time() {
            return create_time;
        }

        public String getViews() {
            return views;
        }
    }
}
