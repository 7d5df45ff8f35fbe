/*
 * Binds audience avatars for a live room: each entry shows the user's avatar in a circular image,
 * plus a VIP badge only when the vip field equals "1".
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAvatarBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveAvatarAdapter extends BaseQuickAdapter<LiveAvatarBean, BaseViewHolder> {

    public LiveAvatarAdapter() {
        super(R.layout.item_live_avatar);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveAvatarBean item) {
        helper.setVisible(R.id.iv_vip, "1".equals(item.getVip()));
        // Loads through the adapter's context, unlike the sibling adapters that pass the
        // application context.
        ImageUtil.loadImageMemory(mContext, item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_audience));
    }
}
