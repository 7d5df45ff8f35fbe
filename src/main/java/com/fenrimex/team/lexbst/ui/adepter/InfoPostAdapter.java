/*
 * Shows each string item as a picture, loaded through ImageUtil.loadImageMemory into the rounded
 * rv_img view of item_info_post.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class InfoPostAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public InfoPostAdapter() {
        super(R.layout.item_info_post);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageUtil.loadImageMemory(mContext, item, (RoundImageView) helper.getView(R.id.rv_img));
    }
}
