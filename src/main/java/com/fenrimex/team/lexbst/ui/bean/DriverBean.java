/*
 * Wraps a list of InfoBean rows, each carrying string fields and one mutable select flag.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 司机列表
 */
public class DriverBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() { return info; }

    public static class InfoBean {

        private String id;
        private String real_name;
        private String sex;
        private String status;
        /**
         * select starts false and changes only through setSelect; it is the only field here that
         * can change after the row is filled.
         */
        private boolean select;

        public String getId() { return id; }

        public String getReal_name() { return real_name; }

        public String getSex() { return sex; }

        public String getStatus() { return status; }

        public boolean isSelect() { return select; }

        public void setSelect(boolean select) { this.select = select; }
    }
}
