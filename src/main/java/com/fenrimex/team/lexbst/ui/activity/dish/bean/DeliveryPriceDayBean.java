/*
 * Read-only holder of a day count and the DishMarketDeliveryBean entries listed for that day.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import java.util.List;

public class DeliveryPriceDayBean {
    private List<DishMarketDeliveryBean> data_list;
    private int day;

    public List<DishMarketDeliveryBean> getData_list() {
        return data_list;
    }

    public int getDay() {
        return day;
    }
}
