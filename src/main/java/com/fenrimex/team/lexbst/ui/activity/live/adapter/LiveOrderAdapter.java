/*
 * Binds LiveOrderBean entries to rows showing the cover, username, title and time. The layout
 * comes from the constructor, so any layout passed in must contain tv_name, tv_des and tv_time,
 * and an iv_head that is a RoundAngleImageNewView, because convert looks up these ids and casts
 * iv_head.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveOrderBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.RoundAngleImageNewView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveOrderAdapter extends BaseQuickAdapter<LiveOrderBean, BaseViewHolder> {

    public LiveOrderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveOrderBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(),
                (RoundAngleImageNewView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_name, item.getUsername());
        helper.setText(R.id.tv_des, item.getTitle());
        helper.setText(R.id.tv_time, item.getTime());
    }
}
