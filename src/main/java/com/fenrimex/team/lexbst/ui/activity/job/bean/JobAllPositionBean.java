package com.fenrimex.team.lexbst.ui.activity.job.bean;

import java.util.List;

/**
 * A job category with its child categories; aChar is the text a search matches against.
 */
public class JobAllPositionBean {
    private String id;
    private String name;
    private List<JobAllPositionBean> child;
    private String aChar;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<JobAllPositionBean> getChild() {
        return child;
    }

    public String getaChar() {
        return aChar;
    }

    public void setaChar(String aChar) {
        this.aChar = aChar;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
