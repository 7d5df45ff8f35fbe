package com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean;

/**
 * One filter of the city car home list (find a car, find riders, ...).
 */
public class IntercityRideScreeningBean {

    private String type;
    private String name;
    private boolean is_check;

    public IntercityRideScreeningBean(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }
}
