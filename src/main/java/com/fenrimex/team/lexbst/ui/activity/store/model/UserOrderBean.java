package com.fenrimex.team.lexbst.ui.activity.store.model;

import java.util.List;

/**
 * One page of the user's orders.
 */
public class UserOrderBean {

    private List<UserOrderItemBean> list;

    public List<UserOrderItemBean> getList() {
        return list;
    }
}
