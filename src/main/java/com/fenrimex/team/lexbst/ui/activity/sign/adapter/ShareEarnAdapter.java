/*
 * Binds each ShareEarnBean to an item_share_earn row, writing its title, views and amount as text.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ShareEarnAdapter extends BaseQuickAdapter<ShareEarnBean, BaseViewHolder> {
    public ShareEarnAdapter() {
        super(R.layout.item_share_earn);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareEarnBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_heat, item.getViews());
        helper.setText(R.id.tv_income, item.getAmount());
        // Registering tv_share as a child click target sends its taps, with the row position, to
        // the owner's OnItemChildClickListener rather than to the row click listener.
        helper.addOnClickListener(R.id.tv_share);
    }
}
