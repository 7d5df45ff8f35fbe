/*
 * Binds a declaration bean to a row of the declaration system list, using the same bean type as
 * the search list but a different layout and a prefixed ad-content line. The report type drives an
 * extra block for a second person and city. That block is hidden for type "1", labelled as
 * push-order fields for type "2" and as introduction fields for any other value.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationSearchBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 报单系统
 *
 */
public class DeclarationSystemAdapter extends BaseQuickAdapter<DeclarationSearchBean, BaseViewHolder> {

    public DeclarationSystemAdapter() {
        super(R.layout.item_declaration_system);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeclarationSearchBean item) {
        helper.setText(R.id.tv_time, item.get_timestamp());
        ImageUtil.loadHeadImage(mContext, item.getAvatar(), helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getUsername());
        helper.setText(R.id.tv_ad_title, String.format("广告内容：%s", item.getContent()));
        helper.setText(R.id.tv_start_time, item.getStart_time());
        helper.setText(R.id.tv_end_time, item.getEnd_time());
        // Same amount, yuan and type layout as the search list; String.format prints a null part
        // as "null" rather than failing.
        helper.setText(R.id.tv_payment_method, String.format("%s元%s", item.getAmount(), item.getType()));
        helper.setTextColor(R.id.tv_payment_method, "0".equals(item.getRelated_advertisement_team_id()) ? ContextCompat.getColor(mContext, R.color.app_txt_black) : ContextCompat.getColor(mContext, R.color.color_payment_method));
        helper.setText(R.id.tv_order_receiving_personnel, item.getReport_name());
        // Both extra rows show for every report type other than "1", including null or empty
        // values.
        helper.setVisible(R.id.ll_other_person, !"1".equals(item.getReport_type()));
        helper.setVisible(R.id.ll_other_address, !"1".equals(item.getReport_type()));
        // Only type "2" gets the push-order labels; any other visible type, such as "3" or null,
        // falls back to the introducer labels.
        helper.setText(R.id.tv_other_person_title,
                "2".equals(item.getReport_type())?"推单人员：":"介绍人员：");
        helper.setText(R.id.tv_other_address_title, "2".equals(item.getReport_type())?"推单城市：":"介绍城市：");
        // The introducer name and city are written for every row, even when their rows are hidden
        // by type "1".
        helper.setText(R.id.tv_other_person_name, item.getIntro_person());
        helper.setText(R.id.tv_other_address_name, item.getIntro_city());
        helper.setText(R.id.tv_remark, item.getRemarks());
    }
}
