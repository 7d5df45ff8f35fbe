/*
 * Binds MyCollectionGoodsBean entries to item_collection_goods rows, showing the first image, the
 * name, a price prefixed with ¥ and a stock count prefixed with 还剩 ("remaining").
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.MyCollectionGoodsBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class MyCollectGoodsAdapter extends BaseQuickAdapter<MyCollectionGoodsBean, BaseViewHolder> {
    public MyCollectGoodsAdapter() {
        super(R.layout.item_collection_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCollectionGoodsBean item) {

        // Only the first image is shown, so each item needs at least one entry in getImages().
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getImages().get(0),(ImageView) helper.getView(R.id.riv_bg));

        helper.setText(R.id.tv_content,item.getName());
        // The price is joined to the string as it comes, so a price of 12.5 shows as ¥12.5.
        helper.setText(R.id.tv_present_price,"¥"+item.getPrice());
        helper.setText(R.id.tv_left,"还剩"+item.getStock());
    }


}
