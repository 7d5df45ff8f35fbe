/*
 * Renders the options of a popup list: each row shows the item's name, and a row whose bean
 * reports checked gets the tab-select colour and a visible check mark.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.DefaultPopBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DefaultPopAdapter extends BaseQuickAdapter<DefaultPopBean, BaseViewHolder> {

    public DefaultPopAdapter() {
        super(R.layout.item_default_pop);
    }

    @Override
    protected void convert(BaseViewHolder helper, DefaultPopBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // Colour and check mark both follow isCheck, so changing the bean's flag and rebinding the
        // row is enough to move the highlight.
        helper.setTextColor(R.id.tv_name, item.isCheck() ? ContextCompat.getColor(mContext, R.color.color_tab_select) : ContextCompat.getColor(mContext, R.color.color_text_black));
        helper.setVisible(R.id.choice_content, item.isCheck());
    }
}
