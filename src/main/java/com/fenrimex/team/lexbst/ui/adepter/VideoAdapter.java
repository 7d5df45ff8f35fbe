/*
 * Fills each recommended-video card with a cover image, title, uploader avatar, user name and like
 * count, all taken from one bean. Both images load through ImageUtil with the application context
 * rather than the row's own context.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class VideoAdapter extends BaseQuickAdapter<RecommendedVideoBean, BaseViewHolder> {
    public VideoAdapter() {
        // Every row inflates item_video, and convert only sets content, so that layout must hold
        // all five ids used below.
        super(R.layout.item_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendedVideoBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(), (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_des, item.getTitle());
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getUsername());
        helper.setText(R.id.tv_praise_num, item.getLike_num());
    }
}
