/*
 * A response code plus an InfoBean holding a list of ListBean stores and one ShareBean of title,
 * description, image and url.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 抽奖店铺列表
 */
public class LuckStoreListBean {

    private int code;
    private InfoBean info;

    public int getCode() { return code; }

    public InfoBean getInfo() { return info; }

    public static class InfoBean {

        /**
         * list and share are independent of each other, and either may be null when absent.
         */
        private List<ListBean> list;
        private ShareBean share;

        public List<ListBean> getList() { return list; }

        public ShareBean getShare() { return share; }

        /**
         * Each ListBean is one store entry with id, name, logo and description strings.
         */
        public static class ListBean {

            private String id;
            private String name;
            private String logo;
            private String description;

            public String getId() { return id; }

            public String getName() { return name; }

            public String getLogo() { return logo; }

            public String getDescription() { return description; }
        }

        /**
         * ShareBean holds a single set of title, description, image and url for the whole
         * response, not one per store.
         */
        public static class ShareBean {

            private String title;
            private String description;
            private String image;
            private String url;

            public String getTitle() { return title; }

            public String getDescription() { return description; }

            public String getImage() { return image; }

            public String getUrl() { return url; }
        }
    }
}
