/*
 * Binds one ShareRankBean per row. It shows a medal image for ranks 1 to 3 or the rank number
 * otherwise, then the avatar, name, area and amounts with a currency suffix, plus a detail block
 * whose visibility and arrow follow the bean's open flag.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareRankBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ShareRankAdapter extends BaseQuickAdapter<ShareRankBean, BaseViewHolder> {
    public ShareRankAdapter() {
        super(R.layout.item_share_rank);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareRankBean item) {
        int rank = item.getRank_sort();
        // Each branch sets the visibility of both rank views because rows are reused. Any rank
        // other than 1 to 3, including 0, is printed as a number, e.g. 7 shows "7".
        if (rank == 1) {
            helper.setVisible(R.id.iv_rank, true);
            helper.setVisible(R.id.tv_rank, false);
            helper.setImageResource(R.id.iv_rank, R.drawable.icon_share_money_rank_first);
        } else if (rank == 2) {
            helper.setVisible(R.id.iv_rank, true);
            helper.setVisible(R.id.tv_rank, false);
            helper.setImageResource(R.id.iv_rank, R.drawable.icon_share_money_rank_second);
        } else if (rank == 3) {
            helper.setVisible(R.id.iv_rank, true);
            helper.setVisible(R.id.tv_rank, false);
            helper.setImageResource(R.id.iv_rank, R.drawable.icon_share_money_rank_third);
        } else {
            helper.setVisible(R.id.iv_rank, false);
            helper.setVisible(R.id.tv_rank, true);
            helper.setText(R.id.tv_rank, "" + rank);
        }
        ImageUtil.loadHeadImage(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getUsername());
        helper.setText(R.id.tv_address, item.getArea_name());
        helper.setText(R.id.tv_share_money, item.getAmount() + "元");
        // The arrow icon and cl_info both read isOpen, so changing the flag and rebinding the row
        // expands or collapses it.
        helper.setImageResource(R.id.iv_share_down, item.isOpen() ? R.drawable.icon_share_rank_up : R.drawable.icon_share_rank_down);
        helper.setVisible(R.id.cl_info, item.isOpen());
        helper.setText(R.id.tv_share_earn_money, item.getCommission() + "元");
        List<String> types = item.getType();
        // Type names are joined by stripping the brackets from List.toString. For example, [A, B,
        // C] keeps only "A, B" followed by a different suffix, one or two names are shown whole,
        // and a null or empty list falls back to a fixed label.
        if (types != null && types.size() > 0) {
            if (types.size() > 2) {
                String type = StringUtils.strip(types.subList(0, 2).toString(), "[]");
                helper.setText(R.id.tv_other_earn_title, type + "等赚了");
            } else {
                String type = StringUtils.strip(types.toString(), "[]");
                helper.setText(R.id.tv_other_earn_title, type + "赚了");
            }
        } else {
            helper.setText(R.id.tv_other_earn_title, "其它方式赚了");
        }
        helper.setText(R.id.tv_other_earn_money, item.getOther_amount() + "元");
    }
}
