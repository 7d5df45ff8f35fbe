/*
 * Pairs a MallGoodsInfoBean with an is_affordable flag; the info stays null and the flag false
 * until set.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class MallGoodsBean {

    private MallGoodsInfoBean goods_info;
    private boolean is_affordable;

    public MallGoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(MallGoodsInfoBean goods_info) {
        this.goods_info = goods_info;
    }

    /**
     * The getter is named isIs_affordable, repeating the field's own prefix.
     */
    public boolean isIs_affordable() {
        return is_affordable;
    }

    public void setIs_affordable(boolean is_affordable) {
        this.is_affordable = is_affordable;
    }
}
