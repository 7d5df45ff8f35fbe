/*
 * Renders selectable category chips whose background and text color follow each IndustryInBean's
 * checked flag, and offers clear() to empty the list. Selection state lives in the beans, so
 * moving the highlight means changing isChecked and rebinding.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LocalPreferenceTypeAdapter extends BaseQuickAdapter<IndustryInBean, BaseViewHolder> {

    public LocalPreferenceTypeAdapter() {
        super(R.layout.item_local_preference_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndustryInBean item) {
        helper.setText(R.id.tv_type_name, item.getName());
        helper.setBackgroundRes(R.id.fl_type, item.isChecked() ? R.drawable.bg_check_type
                : R.drawable.bg_uncheck_type);
        helper.setTextColor(R.id.tv_type_name,
                item.isChecked() ? ContextCompat.getColor(mContext, R.color.local_preferred)
                        : ContextCompat.getColor(mContext, R.color.app_txt_black));
    }

    /**
     * Empties the backing data in place and redraws, leaving the list with no chips.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
