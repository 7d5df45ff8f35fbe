/*
 * Binds the category menu of a store's goods page and highlights the one row whose id matches the
 * selected id. setSelectItem stores the id and rebinds every row. Each row then gets either the
 * selected colour and background or the gray text on white.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreDetailGoodsByGateBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class StoreGoodsMenuAdapter extends BaseQuickAdapter<StoreDetailGoodsByGateBean, BaseViewHolder> {

    /**
     * Starts empty, so no row is highlighted until an id is selected, unless an item's id is
     * itself an empty string.
     */
    private String selectId = "";

    public StoreGoodsMenuAdapter() {
        super(R.layout.item_store_goods_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreDetailGoodsByGateBean item) {

        helper.setText(R.id.tv_title, item.getCate_name());
        if (selectId.equals(item.getId())){
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.color_tab_select));
            helper.setBackgroundRes(R.id.tv_title, R.drawable.bg_radius_4_recommend_select);
        }else {
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.color_text_gray));
            helper.setBackgroundRes(R.id.tv_title, R.drawable.bg_radius_4_white);
        }

    }

    /**
     * A null id is ignored and keeps the previous selection. Any other id triggers a full rebind
     * so the old highlight is cleared and the new one is drawn.
     */
    public void setSelectItem(String  position) {
        if (position==null){
            return;
        }
        selectId = position;
        notifyDataSetChanged();
    }
}
