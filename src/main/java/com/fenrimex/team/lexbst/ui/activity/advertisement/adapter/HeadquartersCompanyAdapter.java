/*
 * Binds one company row of a ranking table: its sort number, company name, order count and total
 * amount.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.HeadquartersCompanyBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class HeadquartersCompanyAdapter extends BaseQuickAdapter<HeadquartersCompanyBean, BaseViewHolder> {

    public HeadquartersCompanyAdapter() {
        super(R.layout.item_headquarters_company);
    }

    @Override
    protected void convert(BaseViewHolder helper, HeadquartersCompanyBean item) {
        // Concatenating "" turns the numeric sort value into text, so it is not taken as a
        // resource id; the count below is handled the same way.
        helper.setText(R.id.tv_serial_number, item.getSort() + "");
        helper.setText(R.id.tv_company, item.getCompany_name());
        helper.setText(R.id.tv_singular_number, item.getNum() + "");
        // The total amount is passed as is with no unit or formatting, so the row shows exactly
        // the string from the bean.
        helper.setText(R.id.tv_amount, item.getTotal_amount());
    }
}
