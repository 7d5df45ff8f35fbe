/*
 * Read-only data for a category list: getInfo returns an InfoBean whose list holds entries of id,
 * name and icon strings. There are no setters, so a missing info or list stays null, and both must
 * be checked before iterating.
 */
package com.fenrimex.team.lexbst.ui.activity.video.Model;

import java.util.List;

/**
 * The categories a video may be released under.
 */
public class ReleaseBrandClassfify {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String name;
            private String icon;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
