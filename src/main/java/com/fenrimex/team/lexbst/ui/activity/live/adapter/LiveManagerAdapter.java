/*
 * Binds each manager list entry to a row with its avatar and username, and uses the entry's status
 * to choose which of two action icons to show. Both icons are registered for child clicks, so the
 * host handles add and delete through the adapter's child-click listener.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveManagerListBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveManagerAdapter extends BaseQuickAdapter<LiveManagerListBean,BaseViewHolder> {

    public LiveManagerAdapter() {
        super(R.layout.item_live_manager_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveManagerListBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(),
                (CircleImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_nick_name, item.getUsername());
        // Status 0 shows only the add icon and any other value shows only the delete icon, so each
        // row has exactly one of the two visible.
        helper.setVisible(R.id.iv_manager_del, item.getStatus() != 0);
        helper.setVisible(R.id.iv_manager_add, item.getStatus() == 0);
        helper.addOnClickListener(R.id.iv_manager_add);
        helper.addOnClickListener(R.id.iv_manager_del);
    }
}
