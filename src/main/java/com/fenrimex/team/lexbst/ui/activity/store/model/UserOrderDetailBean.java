/*
 * Holds one order's detail as four parts: an int flag that starts at 0, a record, a shop and a
 * list of UserOrderDetailGoodsBean lines. The getters return the stored references, so changing
 * the returned goods list changes this object's list.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

import java.util.List;

public class UserOrderDetailBean {

    private int flag;
    private UserOrderDetailRecordBean record;
    private UserOrderDetailShopBean shop;
    private List<UserOrderDetailGoodsBean> goods;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public UserOrderDetailRecordBean getRecord() {
        return record;
    }

    public void setRecord(UserOrderDetailRecordBean record) {
        this.record = record;
    }

    public UserOrderDetailShopBean getShop() {
        return shop;
    }

    public void setShop(UserOrderDetailShopBean shop) {
        this.shop = shop;
    }

    public List<UserOrderDetailGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<UserOrderDetailGoodsBean> goods) {
        this.goods = goods;
    }
}
