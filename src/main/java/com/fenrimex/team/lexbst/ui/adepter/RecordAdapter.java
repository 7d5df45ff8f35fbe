/*
 * Binds vehicle posting records to rows showing the driver, plate and type, post time, route, and
 * status-dependent controls. A stop button shows for status "0" and an ended icon for status "1";
 * any other status shows neither. setBoolean switches the per-row selection indicator on or off
 * for the whole list.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.StartRecordBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 车辆发布记录的适配器
 */
public class RecordAdapter extends BaseQuickAdapter<StartRecordBean, BaseViewHolder> {
    private boolean showSelect = false;

    public RecordAdapter() {
        super(R.layout.item_car_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, StartRecordBean startRecordBean) {
        helper.setText(R.id.tv_driver_name, startRecordBean.getDriver_name());
        // Plate and type are joined with no separator.
        helper.setText(R.id.tv_car_name, startRecordBean.getLicence_plate() + startRecordBean.getType());
        helper.setText(R.id.createtime, "发布时间：" + startRecordBean.getCreate_time());
        helper.setText(R.id.tv_start_area, startRecordBean.getStart_area());
        helper.setText(R.id.tv_end_area, startRecordBean.getEnd_area());

        helper.setVisible(R.id.startrecord_stop, "0".equals(startRecordBean.getStatus()));
        helper.setVisible(R.id.iv_stop, "1".equals(startRecordBean.getStatus()));//状态为1时显示结束icon

        // The image below still follows each row's own isSelect flag while the indicator is
        // hidden.
        helper.setVisible(R.id.img_choice_state, showSelect);
        if (startRecordBean.isSelect()) {
            helper.setBackgroundRes(R.id.img_choice_state, R.drawable.market_cat_select_true);
        } else {
            helper.setBackgroundRes(R.id.img_choice_state, R.drawable.market_cat_select_normal);
        }
        // Registers the stop button so its clicks reach the adapter's child-click listener rather
        // than the row click.
        helper.addOnClickListener(R.id.startrecord_stop);

    }

    /**
     * Rebinds all rows so the indicators appear or hide at once.
     */
    public void setBoolean(boolean showSelect) {
        this.showSelect = showSelect;
        notifyDataSetChanged();

    }
}
