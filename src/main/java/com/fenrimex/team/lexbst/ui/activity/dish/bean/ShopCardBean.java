/*
 * One store card entry: numeric id and status, picture, face value and top-up time as strings, and
 * a benefactor member id. Only select is writable, letting a card list mark the chosen card.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class ShopCardBean {
    private int id;
    private boolean select;
    private String photo;
    private String face_value;
    private int status;
    private int benefactor_member_id;
    private String topup_time;

    public int getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getPhoto() {
        return photo;
    }

    public String getFace_value() {
        return face_value;
    }

    public int getStatus() {
        return status;
    }

    public int getBenefactor_member_id() {
        return benefactor_member_id;
    }

    public String getTopup_time() {
        return topup_time;
    }
}
