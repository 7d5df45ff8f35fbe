/*
 * An industry entry with a read-only id and name and a checked flag that starts false and changes
 * only through setChecked.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 行业
 */
public class IndustryInBean {

    private String id;
    private String name;
    private boolean checked;

    public String getId() { return id; }

    public String getName() { return name; }

    public boolean isChecked() { return checked; }

    public void setChecked(boolean checked) { this.checked = checked; }
}
