/*
 * Describes one discount activity: an id, a type, a base condition, an additional condition and a
 * discount parameter, all as strings, plus an integer mark. Accessors store and return values
 * unchecked, so interpreting the type, conditions and parameter is left to callers.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class DiscountActivityBean {
    private String id;
    private String type;
    private String base_condition;
    private String additional_condition;
    private String discount_param;
    /**
     * Reads 0 until setMark is called, so an unset mark equals an explicit 0.
     */
    private int mark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBase_condition() {
        return base_condition;
    }

    public void setBase_condition(String base_condition) {
        this.base_condition = base_condition;
    }

    public String getAdditional_condition() {
        return additional_condition;
    }

    public void setAdditional_condition(String additional_condition) {
        this.additional_condition = additional_condition;
    }

    public String getDiscount_param() {
        return discount_param;
    }

    public void setDiscount_param(String discount_param) {
        this.discount_param = discount_param;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
