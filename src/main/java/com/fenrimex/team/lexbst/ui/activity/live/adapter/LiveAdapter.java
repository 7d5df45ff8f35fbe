/*
 * Binds live-stream cards into a layout the caller supplies, so that layout must contain every id
 * used here. Each card shows a cover, title, live or replay label, viewer count and praise count.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.RoundImageView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveAdapter extends BaseQuickAdapter<LiveBean, BaseViewHolder> {

    public LiveAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(), (RoundImageView) helper.getView(R.id.iv_live));
        // The animated indicator is loaded on every bind, then shown or hidden by the status check
        // below.
        ImageUtil.loadGifRes((ImageView) helper.getView(R.id.iv_living), R.drawable.icon_live_living);
        helper.setText(R.id.tv_live_title, item.getTitle());
        // Status "1" means live now; any other value, including null, gives the replay label and
        // hides the indicator.
        if ("1".equals(item.getStatus())) {
            helper.setText(R.id.tv_status_living, "直播中");
            helper.setVisible(R.id.iv_living, true);
        } else {
            helper.setText(R.id.tv_status_living, "回放");
            helper.setVisible(R.id.iv_living, false);
        }
        helper.setText(R.id.tv_watch_num, item.getViwers() + "人观看");
        helper.setText(R.id.tv_praise_num, item.getPraises());
    }
}
