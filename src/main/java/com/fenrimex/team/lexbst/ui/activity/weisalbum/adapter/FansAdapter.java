/*
 * Binds AlbumCollectBean.NewlyBean rows into item_album_collect. Each row shows the avatar, the
 * username with a fixed suffix, and the getNewly and getAlbum values with fixed prefixes.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumCollectBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class FansAdapter extends BaseQuickAdapter<AlbumCollectBean.NewlyBean, BaseViewHolder> {

    public FansAdapter() {
        super(R.layout.item_album_collect);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumCollectBean.NewlyBean item) {
        ImageView icon = (ImageView) helper.getView(R.id.user_portrait);
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), icon);
        // For a username "abc" the label becomes "abc的相册".
        helper.setText(R.id.user_name, item.getUsername() + "的相册");
        // The count values are joined to the label text as they are; for example, newly 3 gives
        // "上新3".
        helper.setText(R.id.tv_new, "上新" + item.getNewly());
        helper.setText(R.id.tv_all, "共" + item.getAlbum());
    }
}
