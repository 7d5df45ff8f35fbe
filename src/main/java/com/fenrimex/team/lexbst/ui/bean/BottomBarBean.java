/*
 * Bottom navigation config nested as data, then foot: a list of entries, each holding a name, on
 * and off icon strings and a color string.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 底部导航栏的图标与文字
 */
public class BottomBarBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {

        private List<FootBean> foot;

        public List<FootBean> getFoot() { return foot; }
    }

    /**
     * Static, so it can be created without an outer BottomBarBean instance; each entry describes
     * one tab's two icon states.
     */
    public static class FootBean {

        private String name;
        private String on_icon;
        private String off_icon;
        private String color;

        public String getName() { return name; }

        public String getOn_icon() { return on_icon; }

        public String getOff_icon() { return off_icon; }

        public String getColor() { return color; }
    }
}
