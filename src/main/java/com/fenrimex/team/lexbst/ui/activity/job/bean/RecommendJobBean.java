package com.fenrimex.team.lexbst.ui.activity.job.bean;

/**
 * A job category or a screening value (id, name, image); select marks the chosen one.
 */
public class RecommendJobBean {
    private String id;
    private String name;
    private String img;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
