/*
 * Shows a horizontal strip of share-earn avatars from a list of image strings, in which "0" means
 * a "more" marker. HomeShareEarnAdapter sends it at most four entries: up to three avatars, plus
 * "0" when more users exist.
 */
package com.fenrimex.team.lexbst.ui.activity.home.adapter;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ShareEarnAvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ShareEarnAvatarAdapter() {
        super(R.layout.item_share_earn_avatar);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        FrameLayout frameLayout = helper.getView(R.id.fl_foot);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) frameLayout.getLayoutParams();
        // Subtracting header count turns the holder position into a data index. Every item except
        // the last gets a right margin of -14 so the avatars overlap; the last gets 0. Example:
        // with four entries, index 3 plus 1 equals 4, so that item's margin is 0.
        if ((helper.getLayoutPosition() - getHeaderLayoutCount()) + 1 == mData.size()) {
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.rightMargin = -14;
        }
        frameLayout.setLayoutParams(layoutParams);
        // The "0" entry shows the tv_more text in place of an avatar.
        helper.setVisible(R.id.tv_more,"0".equals(item));
        helper.setVisible(R.id.civ_avatar,!"0".equals(item));
        ImageUtil.loadImageMemory(mContext, item,(CircleImageView) helper.getView(R.id.civ_avatar));
    }


}
