/*
 * Lists users muted in a live room, each row with a circular avatar and user name, and sends taps
 * on the relieve button to the host's child-click listener with the row position.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveForbiddenItem;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveForbiddenAdapter extends BaseQuickAdapter<LiveForbiddenItem, BaseViewHolder> {

    public LiveForbiddenAdapter() {
        super(R.layout.item_live_forbidden);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveForbiddenItem item) {
        ImageUtil.loadImageMemory(mContext, item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getUsername());
        // The adapter removes nothing itself; any change to the list after relieving a user must
        // come from the listener.
        helper.addOnClickListener(R.id.tv_relieve);
    }
}
