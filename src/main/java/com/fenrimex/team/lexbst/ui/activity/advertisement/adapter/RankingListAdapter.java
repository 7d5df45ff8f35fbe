/*
 * Fills one ranking row with the avatar, user name and average score, then marks the rank: levels
 * "1", "2" and "3" get medal images, and any other level is shown as text.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.RankingListBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class RankingListAdapter extends BaseQuickAdapter<RankingListBean, BaseViewHolder> {
    public RankingListAdapter() {
        super(R.layout.item_ranking_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingListBean item) {
        ImageUtil.loadHeadImage(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getUsername());
        // Concatenating with an empty string turns the score into its text form before it reaches
        // the view.
        helper.setText(R.id.tv_fraction, "" + item.getAverage_point());
        // Level is compared as a string. Each of the first three branches shows the image view,
        // hides the text view and picks the matching medal drawable.
        if ("1".equals(item.getLevel())) {
            helper.setInVisible(R.id.iv_ranking, true);
            helper.setInVisible(R.id.tv_ranking, false);
            helper.setImageResource(R.id.iv_ranking, R.drawable.icon_ranking_first);
        } else if ("2".equals(item.getLevel())) {
            helper.setInVisible(R.id.iv_ranking, true);
            helper.setInVisible(R.id.tv_ranking, false);
            helper.setImageResource(R.id.iv_ranking, R.drawable.icon_ranking_second);
        } else if ("3".equals(item.getLevel())) {
            helper.setInVisible(R.id.iv_ranking, true);
            helper.setInVisible(R.id.tv_ranking, false);
            helper.setImageResource(R.id.iv_ranking, R.drawable.icon_ranking_third);
        } else {
            helper.setInVisible(R.id.iv_ranking, false);
            helper.setInVisible(R.id.tv_ranking, true);
            helper.setText(R.id.tv_ranking, item.getLevel());
        }
    }
}
