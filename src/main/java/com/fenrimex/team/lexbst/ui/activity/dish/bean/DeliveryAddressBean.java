/*
 * Holds one delivery address choice: a display name plus a select flag that a list toggles to mark
 * the picked entry.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DeliveryAddressBean {
    private boolean select;
    private String name;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
