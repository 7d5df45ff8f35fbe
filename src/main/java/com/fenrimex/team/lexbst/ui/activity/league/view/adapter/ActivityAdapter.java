/*
 * Binds plain strings to rows inflated from item_league_home_activity, writing each string
 * unchanged into the intru text view while the base adapter handles inflation and recycling.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ActivityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ActivityAdapter() {
        super(R.layout.item_league_home_activity);
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        holder.setText(R.id.intru, s);
    }
}
