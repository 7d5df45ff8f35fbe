package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One price range of the price pop-up; check marks the range in force.
 */
public class PricePopBean {
    private String min;
    private String max;
    private boolean check;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
