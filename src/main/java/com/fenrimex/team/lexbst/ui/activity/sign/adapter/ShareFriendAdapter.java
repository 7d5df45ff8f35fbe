/*
 * Binds each ShareFriendBean to an item_share_friend row: the avatar goes through
 * ImageUtil.loadImageMemory, and the user name and start time are set as text.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareFriendBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ShareFriendAdapter extends BaseQuickAdapter<ShareFriendBean, BaseViewHolder> {
    public ShareFriendAdapter() {
        super(R.layout.item_share_friend);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareFriendBean item) {
        // The civ_avatar view is cast to ImageView for the loader, so the layout must use an
        // ImageView or a subclass for that id.
        ImageUtil.loadImageMemory(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getUsername());
        helper.setText(R.id.tv_time, item.getStart_time());
    }
}
