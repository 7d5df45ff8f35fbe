/*
 * Groups a market's goods list, its attribute block and a list of DeliveryPriceDayBean entries.
 * The getters return the stored references themselves, so edits through a returned list change
 * this bean. A field that was never set is null.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import java.util.List;

public class DishMarketBean {

    private List<DishMarketGoodBean> goods_list;
    private DishMarketAttrBean attr;
    private List<DeliveryPriceDayBean> delivery_price_list;

    public List<DishMarketGoodBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<DishMarketGoodBean> goods_list) {
        this.goods_list = goods_list;
    }

    public DishMarketAttrBean getAttr() {
        return attr;
    }

    public void setAttr(DishMarketAttrBean attr) {
        this.attr = attr;
    }

    public List<DeliveryPriceDayBean> getDelivery_price_list() {
        return delivery_price_list;
    }

    public void setDelivery_price_list(List<DeliveryPriceDayBean> delivery_price_list) {
        this.delivery_price_list = delivery_price_list;
    }
}
