/*
 * Binds each vehicle record to a list row showing its plate, a review-status badge and an optional
 * selection marker. convert reads the bean's status string as an integer to choose the badge text
 * and background. The adapter-wide showSelect flag, changed through setBoolean, decides whether
 * every row's marker is visible.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.VehicleManagementBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class VehicleManagerAdapter extends BaseQuickAdapter<VehicleManagementBean, BaseViewHolder> {

    /**
     * Shared by all rows; false hides the selection marker until setBoolean turns it on.
     */
    private boolean showSelect = false;

    public VehicleManagerAdapter() {
        super(R.layout.vehicle_management_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, VehicleManagementBean item) {
        helper.setText(R.id.tv_car_name, item.getLicence_plate());

        // A status that is not an integer string makes parseInt throw NumberFormatException.
        // Values 0, 1 and 2 mean under review, not passed and passed; any other value sets neither
        // the text nor the background of the badge.
        int status = Integer.parseInt(item.getStatus());
        switch (status) {
            case 0:
                helper.setText(R.id.img_state_icon, "审核中");
                helper.setBackgroundRes(R.id.img_state_icon, R.drawable.bg_driver_manager_under_review);
                break;
            case 1:
                helper.setText(R.id.img_state_icon, "未通过");
                helper.setBackgroundRes(R.id.img_state_icon, R.drawable.bg_drivier_manager_fail);
                break;
            case 2:
                helper.setText(R.id.img_state_icon, "已通过");
                helper.setBackgroundRes(R.id.img_state_icon, R.drawable.bg_driver_manager_passed);
                break;
        }

        // Visibility comes from the adapter-wide flag, while the checked or unchecked background
        // comes from each item's own select flag.
        helper.setVisible(R.id.img_choice_state, showSelect);
        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.img_choice_state, R.drawable.market_cat_select_true);
        } else {
            helper.setBackgroundRes(R.id.img_choice_state, R.drawable.market_cat_select_normal);
        }
    }

    public void setBoolean(boolean showSelect) {
        this.showSelect = showSelect;
        // Rebinds every row so the new marker visibility shows at once.
        notifyDataSetChanged();
    }
}
