/*
 * Lists discount activities as numbered sentences. Entries with mark 1 get an icon in place of the
 * number and the highlight color. The sentence reads as a per-city amount and discount rule for
 * type "1", and as a team count with bonus times for any other type.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DiscountActivityBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 优惠活动
 *
 */
public class DiscountActivityAdapter extends BaseQuickAdapter<DiscountActivityBean, BaseViewHolder> {

    public DiscountActivityAdapter() {
        super(R.layout.item_discount_activity);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscountActivityBean item) {
        // The icon and the number are mutually exclusive, both driven by mark 1.
        helper.setVisible(R.id.iv_sort, item.getMark() == 1);
        helper.setVisible(R.id.tv_sort, item.getMark() != 1);
        helper.setTextColor(R.id.tv_activity, item.getMark() == 1 ? ContextCompat.getColor(mContext, R.color.color_preferential_activities) : ContextCompat.getColor(mContext, R.color.app_txt_black));
        // Arithmetic runs before the string concatenation because the expression is evaluated left
        // to right; the third data row, with no headers, gives 2 + 1 = 3 and reads "3、".
        helper.setText(R.id.tv_sort, helper.getLayoutPosition() - getHeaderLayoutCount() + 1 + "、");
        if ("1".equals(item.getType())) {
            helper.setText(R.id.tv_activity, "单个城市投放金额达到" + item.getBase_condition() + "元/" + item.getDiscount_param() + "折。");
        } else {
            // Any type other than "1", including null, uses this team-based sentence with the
            // additional condition as the per-team count.
            helper.setText(R.id.tv_activity, "选择" + item.getBase_condition() + "个团队，且每个团队" + item.getAdditional_condition() + "次以上，每个团队加送" + item.getDiscount_param() + "次。");
        }
    }
}
