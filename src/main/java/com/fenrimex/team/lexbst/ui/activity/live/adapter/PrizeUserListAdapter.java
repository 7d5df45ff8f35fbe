/*
 * Binds each prize winner from a UseLevelInfoBean to a row with a circular avatar and nickname,
 * loading the image with the adapter's own mContext. Unlike the winning-list dialog adapter that
 * uses the same bean, these rows register no click targets.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UseLevelInfoBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class PrizeUserListAdapter extends BaseQuickAdapter<UseLevelInfoBean, BaseViewHolder> {

    public PrizeUserListAdapter() {
        super(R.layout.item_prize_user_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, UseLevelInfoBean item) {
        ImageUtil.loadImageMemory(mContext, item.getAvatar(),
                (CircleImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_name, item.getNickname());
    }
}
