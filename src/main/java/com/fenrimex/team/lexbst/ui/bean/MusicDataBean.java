/*
 * Holds a list of music entries, each with a read-only id, name and href plus a click flag.
 * setClick is the only way this code changes any state.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The music a shop can pick.
 */
public class MusicDataBean {
    /**
     * Has no initializer, so it is null until assigned.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;
        private String href;
        /**
         * The only field with a setter, so it is local selection state that starts as false for
         * every entry.
         */
        private boolean click;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHref() {
            return href;
        }

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }
    }
}
