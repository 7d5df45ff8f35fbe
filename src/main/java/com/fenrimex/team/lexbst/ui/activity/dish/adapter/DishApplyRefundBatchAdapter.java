/*
 * Fills each item_dish_apply_refund_batch row with only the cover photo of a refund item, and
 * registers no text or click handling.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderRefundBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishApplyRefundBatchAdapter extends BaseQuickAdapter<DishOrderRefundBean, BaseViewHolder> {
    public DishApplyRefundBatchAdapter() {
        super(R.layout.item_dish_apply_refund_batch);
    }

    /**
     * Loading the goods cover into iv_photo through ImageUtil.loadImageMemory is the only step, so
     * other views in the row keep what the layout gives them.
     */
    @Override
    protected void convert(BaseViewHolder helper, DishOrderRefundBean item) {
        //商品图片
        ImageUtil.loadImageMemory(mContext, item.getGoods_cover_photo(), (ImageView) helper.getView(R.id.iv_photo));
    }
}
