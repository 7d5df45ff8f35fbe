/*
 * Gathers the data for editing a delivery: discount and amount totals as strings, applicable
 * DiscountActivityBean entries, the chosen DeliveryAreaBean rows, a more-link and an info text.
 * Nothing here computes actual_amount from total_amount and the discounts; each value is stored as
 * given and returned as is.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class DeliveryEditInfoBean {
    /**
     * This is a single String, not a List; this class does no splitting into separate IDs.
     */
    private String activity_id_list;
    private String full_discount;
    private String add_discount;
    private String total_amount;
    private String actual_amount;
    private List<DiscountActivityBean> activity;
    /**
     * The DeliveryAreaBean items are Serializable, but this class does not implement Serializable,
     * so it cannot be written by Java serialization as a whole.
     */
    private List<DeliveryAreaBean> list;

    private String show_more_link;
    private String give_info;

    public String getGive_info() {
        return give_info;
    }

    public void setGive_info(String give_info) {
        this.give_info = give_info;
    }

    public String getShow_more_link() {
        return show_more_link;
    }

    public void setShow_more_link(String show_more_link) {
        this.show_more_link = show_more_link;
    }

    public String getActivity_id_list() {
        return activity_id_list;
    }

    public void setActivity_id_list(String activity_id_list) {
        this.activity_id_list = activity_id_list;
    }

    public String getFull_discount() {
        return full_discount;
    }

    public void setFull_discount(String full_discount) {
        this.full_discount = full_discount;
    }

    public String getAdd_discount() {
        return add_discount;
    }

    public void setAdd_discount(String add_discount) {
        this.add_discount = add_discount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getActual_amount() {
        return actual_amount;
    }

    public void setActual_amount(String actual_amount) {
        this.actual_amount = actual_amount;
    }

    public List<DiscountActivityBean> getActivity() {
        return activity;
    }

    public void setActivity(List<DiscountActivityBean> activity) {
        this.activity = activity;
    }

    public List<DeliveryAreaBean> getList() {
        return list;
    }

    public void setList(List<DeliveryAreaBean> list) {
        this.list = list;
    }
}
