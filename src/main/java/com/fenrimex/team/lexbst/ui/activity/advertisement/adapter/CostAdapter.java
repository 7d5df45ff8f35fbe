/*
 * Binds selectable cost options, each as a times-and-amount label whose background and check icon
 * follow the bean's selected flag.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.CostBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class CostAdapter extends BaseQuickAdapter<CostBean, BaseViewHolder> {
    public CostAdapter() {
        super(R.layout.item_cost);
    }

    @Override
    protected void convert(BaseViewHolder helper, CostBean item) {
        helper.setBackgroundRes(R.id.cl_item, item.isSelected() ? R.drawable.bg_cost_selected : R.drawable.bg_cost_un_select);
        helper.setVisible(R.id.iv_cost, item.isSelected());
        // An id of "0" shows only the times text; every other id shows times and amount, e.g.
        // times 10 and amount 50 give "10次/50元". With the literal first, a null id goes to the
        // else branch.
        if ("0".equals(item.getId())) {
            helper.setText(R.id.tv_cost, item.getTimes());
        } else {
            helper.setText(R.id.tv_cost, item.getTimes() + "次/" + item.getAmount() + "元");
        }
    }
}
