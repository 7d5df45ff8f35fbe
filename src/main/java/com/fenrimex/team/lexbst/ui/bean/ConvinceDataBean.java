/*
 * Convenience lookup categories: a code, a list of InfoBean categories and a ShareImageBean share
 * payload from this package.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 便民查询分类
 */
public class ConvinceDataBean {

    private int code;
    private List<InfoBean> info;
    private ShareImageBean share;

    public int getCode() { return code; }

    public List<InfoBean> getInfo() { return info; }

    public ShareImageBean getShare() { return share; }

    public static class InfoBean {

        private String id;
        private String cate_name;
        private String icon;
        /**
         * select starts false and changes only through setSelect; it marks the picked category.
         */
        private boolean select;

        public String getId() { return id; }

        public String getCate_name() { return cate_name; }

        public String getIcon() { return icon; }

        public boolean isSelect() { return select; }

        public void setSelect(boolean select) { this.select = select; }
    }
}
