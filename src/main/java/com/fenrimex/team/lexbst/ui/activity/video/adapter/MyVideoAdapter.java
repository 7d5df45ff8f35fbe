/*
 * Binds one video bean to an item_my_video row. It sets up the player with the video URL and loads
 * the cover into its thumbnail, then fills title, views, times, like and comment counts. The sales
 * and profit views show only for beans linked to goods. The like icon follows the bean's like
 * state. Share, comment, like and edit taps are registered here and handled by the fragment's
 * onItemChildClick.
 */
package com.fenrimex.team.lexbst.ui.activity.video.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

public class MyVideoAdapter extends BaseQuickAdapter<RecommendedVideoBean, BaseViewHolder> {

    public MyVideoAdapter() {
        super(R.layout.item_my_video);
    }


    @Override
    protected void convert(BaseViewHolder helper, RecommendedVideoBean item) {
        JzvdStdVideo videoplayer = (JzvdStdVideo) helper.getView(R.id.videoplayer);
        // 0: normal (non-fullscreen) screen mode
        videoplayer.setUp(item.getVideo(), "", Jzvd.SCREEN_WINDOW_NORMAL);
        // The cover goes into the player's own thumbnail view, so it shows until playback starts.
        PictureUtil.LoadImage(videoplayer.getContext(), item.getCover(), videoplayer.thumbImageView);
        // getGoods() is dereferenced for every row, including rows whose good id is "0" and whose
        // sales views are hidden, so it must not be null.
        helper.setText(R.id.tv_sale_num, "已售：" + item.getGoods().getSales_volume());
        helper.setText(R.id.tv_profit_num, "盈利:" + item.getGoods().getTotal_price());
        // Only a good id of exactly "0" hides these four views; any other value, null included,
        // shows them.
        helper.setVisible(R.id.v_help_sell, !"0".equals(item.getGood_id()));
        helper.setVisible(R.id.tv_help_sell, !"0".equals(item.getGood_id()));
        helper.setVisible(R.id.tv_sale_num, !"0".equals(item.getGood_id()));
        helper.setVisible(R.id.tv_profit_num, !"0".equals(item.getGood_id()));
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_view_num, "浏览" + item.getViews());
        // The release and create times are joined with two spaces into one label.
        String time = item.getRelease_time() + "  " + item.getCreate_time();
        helper.setText(R.id.tv_time, time);
        helper.setText(R.id.tv_praise_num, item.getLike_num());
        // A likes value of "0" shows the gray icon. Any other value, null included, shows the lit
        // icon.
        helper.setImageResource(R.id.iv_praise, "0".equals(item.getLikes()) ?
                R.drawable.icon_tribe_praise_gray : R.drawable.icon_tribe_praise_light);
        helper.setText(R.id.tv_comment_num, item.getComment_num());

        // Only these four child views report clicks to OnItemChildClickListener. A tap anywhere
        // else goes to the item click listener.
        helper.addOnClickListener(R.id.iv_share);
        helper.addOnClickListener(R.id.ll_comment);
        helper.addOnClickListener(R.id.ll_praise);
        helper.addOnClickListener(R.id.iv_edit);
    }
}
