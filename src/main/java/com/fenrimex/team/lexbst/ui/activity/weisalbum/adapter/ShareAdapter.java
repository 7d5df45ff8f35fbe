/*
 * Binds share records into the row layout given to the constructor. Each row shows the sharer's
 * avatar, the username, the share time with a "分享过" suffix, and an icon chosen by the record's
 * type.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumShareBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ShareAdapter extends BaseQuickAdapter<AlbumShareBean, BaseViewHolder> {

    public ShareAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumShareBean item) {
        ImageView icon = (ImageView) helper.getView(R.id.user_portrait);
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), icon);

        helper.setText(R.id.username, item.getUsername());
        // The time string is shown as the server sent it, followed by the fixed suffix.
        helper.setText(R.id.sharetime, item.getShare_time()+"分享过");
        // Type "2" and type "3" each pick their own icon. Any other value, including null, falls
        // through to the last icon. Every branch sets the icon visible, so a recycled row always
        // shows one.
        if ("2".equals(item.getType())) {
            helper.setInVisible(R.id.share_type, true);
            helper.setImageResource(R.id.share_type, R.drawable.icon_album_share_circle);
        } else if ("3".equals(item.getType())) {
            helper.setInVisible(R.id.share_type, true);
            helper.setImageResource(R.id.share_type, R.drawable.icon_album_share_dy);
        } else {
            helper.setInVisible(R.id.share_type, true);
            helper.setImageResource(R.id.share_type, R.drawable.icon_album_share_wx);
        }
    }
}
