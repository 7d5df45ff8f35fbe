/*
 * Binds driver records: real name, a background chosen by sex, a labelled review-state badge, and
 * a selection mark whose visibility comes from one shared flag. The host toggles that flag through
 * setBoolean, which redraws every row, while each row's mark image follows that driver's own
 * isSelect value.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.DriverBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * Driver rows with review state and an optional selection mark; showSelect controls whether selection
 * marks are visible.
 */
public class DriverManagerAdapter extends BaseQuickAdapter<DriverBean.InfoBean, BaseViewHolder> {
    /**
     * False by default, so the marks stay hidden until setBoolean(true) is called.
     */
    private boolean showSelect = false;

    public DriverManagerAdapter() {
        super(R.layout.driver_management_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DriverBean.InfoBean item) {
        helper.setText(R.id.tv_car_name, item.getReal_name());
        // Sex "1" picks the man background and any other value the woman one; getSex must not be
        // null because equals is called on it.
        if (item.getSex().equals("1")) {
            helper.setBackgroundRes(R.id.bg_rela, R.drawable.driver_man_management_icon);
        } else {
            helper.setBackgroundRes(R.id.bg_rela, R.drawable.driver_woman_management_icon);
        }

        // A non-numeric status throws NumberFormatException, and values outside 0 to 2 leave the
        // badge text and background as a reused row last had them.
        switch (Integer.parseInt(item.getStatus())) {
            //0：正在审核 1：未通过 2：已通过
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
        // Visibility and image are set separately, so the mark's image stays current even while it
        // is hidden.
        helper.setVisible(R.id.img_choice_state, showSelect);
        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.img_choice_state, R.drawable.market_cat_select_true);
        } else {
            helper.setBackgroundRes(R.id.img_choice_state, R.drawable.market_cat_select_normal);
        }
    }

    /**
     * Shows or hides the selection marks on all items and refreshes the list.
     */
    public void setBoolean(boolean showSelect) {
        this.showSelect = showSelect;
        notifyDataSetChanged();
    }

}
