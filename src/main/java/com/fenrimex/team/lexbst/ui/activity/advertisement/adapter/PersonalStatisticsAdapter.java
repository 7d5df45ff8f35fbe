/*
 * Fills one personal statistics row by copying bean fields straight into the row's text views; the
 * only formatting is joining the start and end time with a hyphen.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.PersonalStatisticsBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class PersonalStatisticsAdapter extends BaseQuickAdapter<PersonalStatisticsBean, BaseViewHolder> {
    public PersonalStatisticsAdapter() {
        super(R.layout.item_personal_statistics);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalStatisticsBean item) {
        helper.setText(R.id.tv_form_type, item.getReport_type_name());
        // For example, a start of 09:00 and an end of 18:00 give "09:00-18:00"; string
        // concatenation turns a null part into the text "null".
        helper.setText(R.id.tv_time, item.getStart_time()+"-"+item.getEnd_time());
        helper.setText(R.id.tv_company_name, item.getDetail());
        helper.setText(R.id.tv_singular_number, item.getAmount());
        helper.setText(R.id.tv_team, item.getType());
        helper.setText(R.id.tv_total_amount, item.getIntro_person());
        helper.setText(R.id.tv_pushed_cities, item.getIntro_city());
    }
}
