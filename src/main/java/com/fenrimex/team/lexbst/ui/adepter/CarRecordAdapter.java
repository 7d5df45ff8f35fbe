/*
 * Binds a user's car trip records: start and end area, driver name and creation time after a fixed
 * label, plus a selection mark and stop controls driven by the record's fields. Taps on the
 * startrecord_stop control are registered as child clicks, so the host handles them through the
 * base adapter's child-click callback.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean.CarUserRecordBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class CarRecordAdapter extends BaseQuickAdapter<CarUserRecordBean, BaseViewHolder> {

    public CarRecordAdapter() {
        super(R.layout.item_car_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarUserRecordBean item) {
        helper.setText(R.id.tv_start_area, item.getStart_area());
        helper.setText(R.id.tv_end_area, item.getEnd_area());
        helper.setText(R.id.tv_driver_name, item.getDriver_name());
        helper.setText(R.id.createtime, "发布时间：" + item.getCreate_time());
        // The selection mark depends on the record's manager flag; its image then reflects isSel.
        helper.setInVisible(R.id.img_choice_state, item.isManager());
        if (item.isSel()) {
            helper.setImageResource(R.id.img_choice_state, R.drawable.market_cat_select_true);
        } else {
            helper.setImageResource(R.id.img_choice_state, R.drawable.market_cat_select_normal);
        }
        // Status "0" shows the startrecord_stop control and "1" the iv_stop icon, so any other
        // status shows neither.
        helper.setVisible(R.id.startrecord_stop, "0".equals(item.getStatus()));
        helper.setVisible(R.id.iv_stop, "1".equals(item.getStatus()));

        helper.addOnClickListener(R.id.startrecord_stop);
    }
}
