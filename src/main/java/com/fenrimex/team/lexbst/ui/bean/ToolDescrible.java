/*
 * Wraps one tool's name, description, images, price, star and qj under info, all held as strings
 * with getters only.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * The description of a tool.
 */
public class ToolDescrible {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String name;
        private String description;
        private String images;
        /**
         * price and star are text and must be parsed before any arithmetic or comparison.
         */
        private String price;
        private String star;
        private String qj;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImages() {
            return images;
        }

        public String getPrice() {
            return price;
        }

        public String getStar() {
            return star;
        }

        public String getQj() {
            return qj;
        }
    }
}
