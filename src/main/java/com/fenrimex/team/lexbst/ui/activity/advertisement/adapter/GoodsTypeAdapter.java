/*
 * Binds goods category chips, drawing each one as checked or unchecked from its bean's flag. The
 * adapter only reads isChecked(); selecting a category must change the beans and then trigger a
 * refresh.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.GoodsTypeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class GoodsTypeAdapter extends BaseQuickAdapter<GoodsTypeBean, BaseViewHolder> {

    public GoodsTypeAdapter() {
        super(R.layout.item_goods_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsTypeBean item) {
        helper.setText(R.id.tv_type_name, item.getName());
        // Background and text colour both follow isChecked(), so a checked chip gets the checked
        // background with white text and an unchecked one gets grey text.
        helper.setBackgroundRes(R.id.fl_type, item.isChecked() ? R.drawable.bg_goods_type_checked : R.drawable.bg_goods_type_unchecked);
        helper.setTextColor(R.id.tv_type_name, ContextCompat.getColor(mContext, item.isChecked() ? R.color.white : R.color.app_txt_gray_light));
    }

    /**
     * Empties the backing list in place and redraws the whole list, which leaves zero rows.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
