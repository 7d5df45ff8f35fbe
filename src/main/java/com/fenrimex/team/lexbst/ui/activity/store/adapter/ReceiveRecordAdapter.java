/*
 * Fills a receive-record row from a ReceiveRecordBean with the avatar, creation time and username.
 * No child click targets are registered.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ReceiveRecordBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ReceiveRecordAdapter extends BaseQuickAdapter<ReceiveRecordBean, BaseViewHolder> {
    public ReceiveRecordAdapter() {
        super(R.layout.receive_record_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceiveRecordBean item) {
        ImageView imageView=helper.getView(R.id.civ_avatar);
        // Loads the avatar through ImageUtil.loadImageMemory using the application context rather
        // than the adapter's mContext.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getAvatar(),imageView);
        helper.setText(R.id.tv_time, item.getCreate_time());
        helper.setText(R.id.tv_name, item.getUsername());
    }
}
