/*
 * Binds dish menu entries as a circular photo with a name label. Selected entries are highlighted
 * with a share-colored border and a white label on a rounded share-colored background.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMenuBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishMenuAdapter extends BaseQuickAdapter<DishMenuBean, BaseViewHolder> {
    public DishMenuAdapter() {
        super(R.layout.item_dish_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishMenuBean item) {
        CircleImageView civGoods = helper.getView(R.id.civ_goods);

        ImageUtil.loadImageMemory(mContext, item.getPhoto(), civGoods);
        // Unselected entries get a white border, so the ring is recolored rather than removed when
        // selection changes.
        civGoods.setBorderColor(item.isSelect() ? ContextCompat.getColor(mContext, R.color.color_info_share) : ContextCompat.getColor(mContext, R.color.white));
        TextView tvGoods = helper.getView(R.id.tv_goods);
        tvGoods.setText(item.getName());
        tvGoods.setTextColor(item.isSelect() ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.color_text_black));
        // Passing 0 removes the background, which clears any highlight a recycled view carried
        // over from a selected item.
        tvGoods.setBackgroundResource(item.isSelect() ? R.drawable.bg_radius_10_info_share : 0);
    }
}
