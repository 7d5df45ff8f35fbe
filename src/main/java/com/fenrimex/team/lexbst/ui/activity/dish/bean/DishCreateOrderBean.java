/*
 * Read-only result of creating an order: its id, its order number and its total fee, all kept as
 * strings.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishCreateOrderBean {
    private String order_id;
    private String order_number;
    private String total_fee;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getTotal_fee() {
        return total_fee;
    }
}
