/*
 * Binds posting category columns as chips whose text color and background follow the item's isSel
 * flag.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ChildCateItemBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 发布信息的栏目适配器
 */
public class ReleaseColumnAdapter extends BaseQuickAdapter<ChildCateItemBean, BaseViewHolder> {

    public ReleaseColumnAdapter () {
        super(R.layout.item_release_column);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildCateItemBean item) {

        TextView tvColumn = (TextView) helper.getView(R.id.tv_column);
        tvColumn.setText(item.getName());
        // Selected chips get white text on the tab-select background, and unselected ones get
        // black text on a gray outline. Both properties are set on every bind so a recycled view
        // never keeps the previous item's styling.
        tvColumn.setTextColor(ContextCompat.getColor(mContext,item.isSel()?R.color.white:R.color.color_text_black));
        helper.getView(R.id.cl_root).setBackgroundResource(item.isSel() ? R.drawable.bg_radius_4_tab_select :R.drawable.bg_radius_4_stroke_gray);


    }
}
