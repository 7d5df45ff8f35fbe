/*
 * Fills one team member row with a name, a fan count, a selection icon and three rating tags for
 * service, speciality and speed. Each rating drives two separate choices, its style (background
 * and text colour) and its wording, and the two use different cut-offs.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.TeamMembersBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class TeamMembersAdapter extends BaseQuickAdapter<TeamMembersBean, BaseViewHolder> {
    public TeamMembersAdapter() {
        super(R.layout.item_team_members);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMembersBean item) {
        helper.setText(R.id.tv_customer_name, "客服：" + item.getUsername());
        helper.setText(R.id.tv_fans_num, "粉丝量 " + item.getFans_count());
        // The icon follows the item's own select flag, so selection state lives in the bean and is
        // redrawn correctly after recycling.
        helper.setImageResource(R.id.iv_status, item.isSelect() ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);
        // Styling uses a strict > 3 test, so a rating of exactly 3 gets the bad background and
        // grey text even though its wording is the neutral tier. Ratings of 4 and 5 get the good
        // background and the highlight colour.
        helper.setBackgroundRes(R.id.tv_service_attitude, item.getAverage_evaluate_service() > 3 ? R.drawable.bg_team_members_good : R.drawable.bg_team_members_bad);
        helper.setBackgroundRes(R.id.tv_speciality, item.getAverage_evaluate_speciality() > 3 ? R.drawable.bg_team_members_good : R.drawable.bg_team_members_bad);
        helper.setBackgroundRes(R.id.tv_processing_speed, item.getAverage_evaluate_speed() > 3 ? R.drawable.bg_team_members_good : R.drawable.bg_team_members_bad);
        helper.setTextColor(R.id.tv_service_attitude, item.getAverage_evaluate_service() > 3 ? ContextCompat.getColor(mContext, R.color.color_fans_number) : ContextCompat.getColor(mContext, R.color.app_txt_gray_light));
        helper.setTextColor(R.id.tv_speciality, item.getAverage_evaluate_speciality() > 3 ? ContextCompat.getColor(mContext, R.color.color_fans_number) : ContextCompat.getColor(mContext, R.color.app_txt_gray_light));
        helper.setTextColor(R.id.tv_processing_speed, item.getAverage_evaluate_speed() > 3 ? ContextCompat.getColor(mContext, R.color.color_fans_number) : ContextCompat.getColor(mContext, R.color.app_txt_gray_light));
        // Wording steps down through thresholds: 5 or more is the top tier, followed by at least
        // 4, 3, 2 and 1, so a rating of 4 falls to the second tier. Anything below 1 fails every
        // test and reuses the same neutral text as 3.
        String serviceText;
        if (item.getAverage_evaluate_service() >= 5) {
            serviceText = "服务态度非常满意";
        } else if (item.getAverage_evaluate_service() >= 4) {
            serviceText = "服务态度满意";
        } else if (item.getAverage_evaluate_service() >= 3) {
            serviceText = "服务态度一般";
        } else if (item.getAverage_evaluate_service() >= 2) {
            serviceText = "服务态度差";
        } else if (item.getAverage_evaluate_service() >= 1) {
            serviceText = "服务态度非常差";
        } else {
            serviceText = "服务态度一般";
        }
        helper.setText(R.id.tv_service_attitude, serviceText);
        // Speciality uses the same tiers as service, and a rating below 1 again shares the neutral
        // text of 3.
        String specialityText;
        if (item.getAverage_evaluate_speciality() >= 5) {
            specialityText = "专业性非常强";
        } else if (item.getAverage_evaluate_speciality() >= 4) {
            specialityText = "专业性强";
        } else if (item.getAverage_evaluate_speciality() >= 3) {
            specialityText = "专业性一般";
        } else if (item.getAverage_evaluate_speciality() >= 2) {
            specialityText = "专业性差";
        } else if (item.getAverage_evaluate_speciality() >= 1) {
            specialityText = "专业性非常差";
        } else {
            specialityText = "专业性一般";
        }
        helper.setText(R.id.tv_speciality, specialityText);
        // Speed follows the same tiers; for example, a rating of 2 lands on the slow tier and 0 on
        // the neutral one.
        String speedText;
        if (item.getAverage_evaluate_speed() >= 5) {
            speedText = "处理速度非常快";
        } else if (item.getAverage_evaluate_speed() >= 4) {
            speedText = "处理速度快";
        } else if (item.getAverage_evaluate_speed() >= 3) {
            speedText = "处理速度一般";
        } else if (item.getAverage_evaluate_speed() >= 2) {
            speedText = "处理速度慢";
        } else if (item.getAverage_evaluate_speed() >= 1) {
            speedText = "处理速度非常慢";
        } else {
            speedText = "处理速度一般";
        }
        helper.setText(R.id.tv_processing_speed, speedText);
    }
}
