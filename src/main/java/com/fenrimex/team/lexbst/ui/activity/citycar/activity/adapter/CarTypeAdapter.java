/*
 * Binds each CarDataBean to an item_car_type row. The row shows the car name, and the item's isSel
 * flag picks both the text colour and the background, so changing the flag and refreshing the row
 * changes its look.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.CarDataBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 文件描述：车辆类型适配器
 */
public class CarTypeAdapter extends BaseQuickAdapter<CarDataBean, BaseViewHolder> {

    public CarTypeAdapter() {
        super(R.layout.item_car_type);
    }

    @Override
    protected void convert(BaseViewHolder holder, CarDataBean item) {

        TextView tvColumn = holder.getView(R.id.tv_column);
        tvColumn.setText(item.getCarName());
        // Colour and background are both set on every bind, in both branches, so a recycled row
        // never keeps the previous item's selected look.
        tvColumn.setTextColor(ContextCompat.getColor(mContext, item.isSel() ? R.color.white : R.color.color_text_black));
        holder.setBackgroundRes(R.id.cl_root, item.isSel() ? R.drawable.bg_radius_4_tab_select : R.drawable.bg_radius_4_stroke_gray);
    }
}
