/*
 * Binds avatar image strings into a row where each cell overlaps the next through a negative right
 * margin, and the last cell gets none. An item equal to "0" shows the "more" text in place of the
 * avatar.
 */
package com.fenrimex.team.lexbst.widge.store;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ActivityCountdownAvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ActivityCountdownAvatarAdapter() {
        super(R.layout.item_activity_countdown);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        FrameLayout fl_foot = holder.getView(R.id.fl_foot);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) fl_foot.getLayoutParams();
        // Turns the holder position into a 1-based index among data items by removing header rows,
        // so only the last item equals mData.size(). For example, with no headers and 7 items, the
        // last holder has position 6, which gives 7.
        int position = holder.getLayoutPosition() - this.getHeaderLayoutCount() + 1;
        if (position == mData.size()) {
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.rightMargin = -12;
        }
        fl_foot.setLayoutParams(layoutParams);
        holder.setVisible(R.id.tv_more, "0".equals(item));
        holder.setVisible(R.id.civ_avatar, !"0".equals(item));

        ImageUtil.loadImageMemory(mContext,item, (CircleImageView) holder.getView(R.id.civ_avatar));
    }
}
