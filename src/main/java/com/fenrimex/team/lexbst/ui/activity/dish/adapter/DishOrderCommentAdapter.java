/*
 * Binds ordered goods to be reviewed: image, name, price prefixed with ¥, and a review button
 * whose label, color and enabled state follow review_status.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderCommentBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishOrderCommentAdapter extends BaseQuickAdapter<DishOrderCommentBean, BaseViewHolder> {
    public DishOrderCommentAdapter() {
        super(R.layout.item_dish_order_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishOrderCommentBean item) {
        // Images load with the application context, while colors below resolve through the
        // adapter's mContext.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getGoods_cover_photo(), helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_goods_name, item.getGoods_name());
        helper.setText(R.id.tv_goods_price, "¥" + item.getPrice());
        // review_status 2 shows 已评价 in gray with the button disabled. Any other value shows 去评价 in
        // black with the button enabled.
        helper.setText(R.id.tv_refund_status, item.getReview_status() == 2 ?"已评价":"去评价" );
        helper.setTextColor(R.id.tv_refund_status, item.getReview_status() == 2 ?
                ContextCompat.getColor(mContext, R.color.color_text_gray):ContextCompat.getColor(mContext, R.color.color_text_black));
        TextView tv_refund_status = helper.getView(R.id.tv_refund_status);
        tv_refund_status.setEnabled(item.getReview_status() != 2);
        // Registered on every row, whatever the enabled state set above.
        helper.addOnClickListener(R.id.tv_refund_status);
    }
}
