/*
 * A goods type with a string id and name, plus a checked flag that starts false and is the only
 * field with a setter.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class GoodsTypeBean {
    private boolean checked;
    private String id;
    private String name;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
