package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import java.util.List;

/**
 * EventBus message telling the dish screens to reload the cart; type 1 carries the ids of the goods
 * whose cart counts are reset.
 */
public class DishRefreshMarketEvent {
    private int type;
    private List<String> goodsId;

    public DishRefreshMarketEvent(int type, List<String> goodsId) {
        this.type = type;
        this.goodsId = goodsId;
    }

    public int getType() {
        return type;
    }

    public List<String> getGoodsId() {
        return goodsId;
    }
}
