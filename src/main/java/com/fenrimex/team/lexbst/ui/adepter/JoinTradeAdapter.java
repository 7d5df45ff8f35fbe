/*
 * Shows each HomeBrandCircleBean as a named tab whose selected look depends on a mode switch. The
 * isJoin field chooses which of the bean's two selection flags drives the highlight.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandCircleBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class JoinTradeAdapter extends BaseQuickAdapter<HomeBrandCircleBean, BaseViewHolder> {

    /**
     * This field is read only inside convert, so after setJoin the rows already on screen keep
     * their old look until they are bound again.
     */
    private boolean isJoin;

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public JoinTradeAdapter() {
        super(R.layout.item_join_trade);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBrandCircleBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // In join mode isSelJoin decides the highlight; otherwise isSel does. Both branches set
        // the background and the text colour, so a recycled row never keeps its previous selection
        // state.
        if (isJoin) {
            helper.setBackgroundRes(R.id.tv_name, item.isSelJoin() ? R.drawable.bg_radius_4_tab_select : R.drawable.bg_radius_4_gray);
            helper.setTextColor(R.id.tv_name, item.isSelJoin() ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.color_text_black));
        } else {
            helper.setBackgroundRes(R.id.tv_name, item.isSel() ? R.drawable.bg_radius_4_tab_select : R.drawable.bg_radius_4_gray);
            helper.setTextColor(R.id.tv_name, item.isSel() ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.color_text_black));
        }
    }
}
