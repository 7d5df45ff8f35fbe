/*
 * Fills each layout_intercity_ride_screening row with an IntercityRideScreeningBean's name and
 * with a checked or unchecked icon chosen by its is_check flag.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean.IntercityRideScreeningBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class IntercityRideScreeningAdapter extends BaseQuickAdapter<IntercityRideScreeningBean, BaseViewHolder> {

    public IntercityRideScreeningAdapter() {
        super(R.layout.layout_intercity_ride_screening);
    }

    @Override
    protected void convert(BaseViewHolder holder, IntercityRideScreeningBean item) {

        holder.setText(R.id.tv_name,item.getName());
        // The icon goes on the view with id tv_check through setImageResource, and both states are
        // set explicitly so recycled rows show the current item's flag.
        holder.setImageResource(R.id.tv_check,item.isIs_check()?R.drawable.icon_intercity_ride_screening_checked :R.drawable.icon_intercity_ride_screening_check);
    }
}
