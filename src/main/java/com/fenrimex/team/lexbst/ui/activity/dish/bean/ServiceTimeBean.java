/*
 * One delivery time slot within a date: its time, id and price, all strings, plus a select flag;
 * every field has a setter so a list can build or mark slots.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class ServiceTimeBean {
    private String time;
    private String id;
    private String price;
    private boolean select;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
