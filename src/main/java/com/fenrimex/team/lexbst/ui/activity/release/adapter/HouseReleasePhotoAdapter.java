/*
 * Shows chosen photos as item_house_release_photo cells, loading each string into iv_photo through
 * ImageUtil and exposing a delete click on ll_delete. At most nine cells are reported.
 */
package com.fenrimex.team.lexbst.ui.activity.release.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class HouseReleasePhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder>{

    public HouseReleasePhotoAdapter() {
        super(R.layout.item_house_release_photo);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageUtil.loadImage(mContext, item, (ImageView) helper.getView(R.id.iv_photo));
        // ll_delete is registered as a child click, so the delete is handled by the
        // item-child-click listener that the owner sets on this adapter.
        helper.addOnClickListener(R.id.ll_delete);
    }

    @Override
    public int getItemCount() {
        // The reported count is capped at nine. With 12 entries, 9 cells show and entries from
        // index 9 on are never bound.
        int count = getData().size();
        return count > 9 ? 9 : count;
    }
}
