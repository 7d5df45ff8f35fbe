/*
 * Renders each QuestionBean as an item_city_friends_person_question row, putting its question in
 * tv_question and its answer in tv_answer; the adapter registers no click listeners for the row.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.bean.QuestionBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class QuestionAdapter extends BaseQuickAdapter<QuestionBean, BaseViewHolder> {

    public QuestionAdapter() {
        super(R.layout.item_city_friends_person_question);
    }


    @Override
    protected void convert(BaseViewHolder helper, QuestionBean item) {
        helper.setText(R.id.tv_question,item.getQuestion());
        helper.setText(R.id.tv_answer,item.getAnswer());
    }
}
