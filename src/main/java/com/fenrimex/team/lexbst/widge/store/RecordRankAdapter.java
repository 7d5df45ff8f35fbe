/*
 * Fills one commission-ranking row. Ranks "1" to "3" show a medal image in place of the rank
 * number, and every other rank shows the number as text. Each row also shows a circular avatar,
 * the user name, a friend count and an amount.
 */
package com.fenrimex.team.lexbst.widge.store;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.RushBuyDetailBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class RecordRankAdapter extends BaseQuickAdapter<RushBuyDetailBean.InfoBean.Commission, BaseViewHolder> {
    public RecordRankAdapter() {
        super(R.layout.item_record_rank);
    }

    @Override
    protected void convert(BaseViewHolder helper, RushBuyDetailBean.InfoBean.Commission item) {
        // The rank is compared as a string, so only "1", "2" and "3" get medals, and a value such
        // as "01" falls through to the text rank.
        if ("1".equals(item.getOrder())){
            helper.setVisible(R.id.tv_rank, false);
            helper.setVisible(R.id.iv_rank, true);
            helper.setImageResource(R.id.iv_rank, R.drawable.icon_rank_first);
        }else if ("2".equals(item.getOrder())){
            helper.setVisible(R.id.tv_rank, false);
            helper.setVisible(R.id.iv_rank, true);
            helper.setImageResource(R.id.iv_rank, R.drawable.icon_rank_second);
        }else if ("3".equals(item.getOrder())){
            helper.setVisible(R.id.tv_rank, false);
            helper.setVisible(R.id.iv_rank, true);
            helper.setImageResource(R.id.iv_rank, R.drawable.icon_rank_third);
        }else {
            // Both views are set in every branch, so a recycled holder never keeps the visibility
            // from an earlier row.
            helper.setVisible(R.id.tv_rank, true);
            helper.setVisible(R.id.iv_rank, false);
        }
        // The rank text is always set, even when hidden behind the medal, so the text never
        // belongs to an earlier row.
        helper.setText(R.id.tv_rank, item.getOrder());
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_user_name, item.getUsername());
        helper.setText(R.id.tv_rank_num, String.format("%s人", item.getCount()));
        // The amount is placed between a currency sign and a unit suffix, with no number
        // formatting.
        helper.setText(R.id.tv_rank_price, "￥" + item.getAmount() + "元");
    }
}
