/*
 * Shows recommended local dish goods, each as a cover image plus a price line.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.HomeDishRecommendBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 本地好菜
 */
public class LocalDishGoodsAdapter extends BaseQuickAdapter<HomeDishRecommendBean, BaseViewHolder> {

    public LocalDishGoodsAdapter() {

        super(R.layout.item_local_dish_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeDishRecommendBean item) {

        ImageUtil.loadImageMemory(mContext, item.getCover_photo(), (ImageView) helper.getView(R.id.iv_goods));

        // The view with the goods-name id receives the price after a yuan sign, e.g. price "12.5"
        // shows ¥12.5; the goods name itself is not shown.
        helper.setText(R.id.tv_goods_name, "¥" + item.getPrice());
    }
}
