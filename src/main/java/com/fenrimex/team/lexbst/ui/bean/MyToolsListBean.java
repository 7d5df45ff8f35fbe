/*
 * Holds a count and a list of owned tools. Each row implements MultiItemEntity, so a multi-type
 * list adapter can pick a layout for every row by calling getItemType. All fields are read-only
 * through getters.
 */
package com.fenrimex.team.lexbst.ui.bean;

import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.entity.MultiItemEntity;

import java.util.List;

/**
 * The tools (props) the user owns.
 */
public class MyToolsListBean {
    /**
     * An int stored beside the list; nothing here ties it to info.size(), so the two can differ.
     */
    private int counts;
    private List<InfoBean> info;

    public int getCounts() {
        return counts;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean implements MultiItemEntity {
        private String id;
        private String name;
        private String description;
        private String images;
        private String type;
        /**
         * count and numbers are separate strings, and this class derives neither from the other.
         */
        private String count;
        private String numbers;
        /**
         * chabo doubles as the row type that getItemType returns, so changing the values it can
         * take changes which layout a row gets.
         */
        private int chabo;
        /**
         * An int that defaults to 0 when unset, and it is independent of the string count fields.
         */
        private int chabo_count;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImages() {
            return images;
        }

        public String getType() {
            return type;
        }

        public String getCount() {
            return count;
        }

        public String getNumbers() {
            return numbers;
        }

        /** MyPropsAdapter's row type: chabo 1 is a prop with a usage bar. */
        @Override
        public int getItemType() {
            return chabo;
        }

        public int getChabo() {
            return chabo;
        }

        public int getChabo_count() {
            return chabo_count;
        }
    }
}
