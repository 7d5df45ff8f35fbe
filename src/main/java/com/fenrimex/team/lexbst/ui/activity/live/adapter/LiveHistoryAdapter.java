/*
 * Binds a user's past broadcasts with cover, title, and delete and playback controls, and lights
 * up the playback control of any entry whose show_index is "1". While binding, it also records
 * that entry's data index, which the host can read through getPosition.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.graphics.Color;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveHistoryBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveHistoryAdapter extends BaseQuickAdapter<LiveHistoryBean, BaseViewHolder> {
    /**
     * Stays -1 until a row with show_index "1" is bound, and is never set back to -1 afterwards.
     */
    private int position = -1;

    public LiveHistoryAdapter() {
        super(R.layout.item_live_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveHistoryBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(), (RoundImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setImageResource(R.id.iv_playback, "1".equals(item.getShow_index()) ? R.drawable.icon_playback_light : R.drawable.icon_playback_gray);
        helper.setTextColor(R.id.tv_playback, Color.parseColor("1".equals(item.getShow_index()) ? "#FBC227" : "#999999"));
        helper.addOnClickListener(R.id.fl_back);
        helper.addOnClickListener(R.id.tv_del);
        helper.addOnClickListener(R.id.tv_playback);

        if ("1".equals(item.getShow_index())) {
            // Subtracting the header count gives the data index, e.g. layout position 3 with one
            // header records 2; rows that have not been bound are not seen, and the last such row
            // bound wins.
            setCheckPosition(helper.getLayoutPosition() - getHeaderLayoutCount());
        }
    }

    private void setCheckPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
