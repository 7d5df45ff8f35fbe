/*
 * Lists who received a red envelope, showing each person's circular avatar, username, amount
 * followed by 元, and time.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedEnvelopeReceiveUserBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class RedEnvelopeReceiveAdapter extends BaseQuickAdapter<RedEnvelopeReceiveUserBean, BaseViewHolder> {

    public RedEnvelopeReceiveAdapter() {
        super(R.layout.item_red_envelope_receive);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedEnvelopeReceiveUserBean item) {
        ImageUtil.loadImageMemory(mContext, item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_name, item.getUsername());
        // The amount is joined as is, so an amount of 8.8 shows "8.8元"; no rounding or formatting
        // happens here.
        helper.setText(R.id.tv_price, item.getAmount() + "元");
        helper.setText(R.id.tv_time, item.getTime());
    }
}
