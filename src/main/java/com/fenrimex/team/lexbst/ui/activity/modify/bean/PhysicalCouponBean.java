package com.fenrimex.team.lexbst.ui.activity.modify.bean;

import com.fenrimex.team.lexbst.ui.bean.PhysicalGiftsBean;
import java.util.List;

/**
 * A page of real gifts and their count.
 */
public class PhysicalCouponBean {
    private int count;
    private List<PhysicalGiftsBean> data;

    public int getCount() {
        return count;
    }

    public List<PhysicalGiftsBean> getData() {
        return data;
    }
}
