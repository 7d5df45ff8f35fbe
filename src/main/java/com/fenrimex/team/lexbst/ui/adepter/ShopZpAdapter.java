/*
 * Lists a shop's job postings, showing either all of them or only the first two depending on the
 * constructor flag, and hides the divider under the last row shown.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ZhaoPinData;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 商家招聘的适配器
 */
public class ShopZpAdapter extends BaseQuickAdapter<ZhaoPinData, BaseViewHolder> {
    private final boolean mShowAll;

    public ShopZpAdapter(boolean showall) {
        super(R.layout.item_shopdetail_shopzp);
        mShowAll = showall;
    }

    /**
     * Subtracting the header count turns the layout position into a data index, which is compared
     * with the last shown index. With five postings and showAll false, the row at index 1 has no
     * divider.
     */
    @Override
    protected void convert(BaseViewHolder helper, ZhaoPinData item) {
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_content, item.getDescription());
        // 最后一项不显示分割线
        helper.setVisible(R.id.v_line, helper.getLayoutPosition() - getHeaderLayoutCount() != getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // With showAll false, at most two postings show however many are loaded.
        return mShowAll?mData.size():Math.min(mData.size(),2);
    }
}
