/*
 * Binds avatar URL strings into a horizontal strip. Every cell except the last is pulled 12 pixels
 * over its right neighbour by a negative margin. An entry that is the literal "0" shows the more
 * view in place of an avatar.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * @Description: 活动详情领取头像adapter
 */

public class ActivityReceiveAvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ActivityReceiveAvatarAdapter() {
        super(R.layout.item_activity_receive);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int layoutPosition = helper.getLayoutPosition();
        int headerLayoutCount = getHeaderLayoutCount();
        // One-based index into mData. With one header, layout position 3 gives 3 - 1 + 1 = 3,
        // which matches a three-entry list, so that last cell gets no overlap.
        int i = layoutPosition - headerLayoutCount + 1;
        FrameLayout fl_foot = helper.getView(R.id.fl_foot);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) fl_foot.getLayoutParams();
        if (i == mData.size()) {
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.rightMargin = -12;
        }
        fl_foot.setLayoutParams(layoutParams);

        helper.setVisible(R.id.tv_more, "0".equals(item)); // 更多布局
        helper.setVisible(R.id.civ_avatar, !"0".equals(item));

        ImageUtil.loadImageMemory(mContext, item, (ImageView) helper.getView(R.id.civ_avatar)); // 头像
    }
}
