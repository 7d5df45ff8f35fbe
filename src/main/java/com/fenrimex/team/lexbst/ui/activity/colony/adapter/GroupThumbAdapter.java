/*
 * Shows a list of image URLs, loading each string into the thumbnail view of its row.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class GroupThumbAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  public GroupThumbAdapter() {
    super(R.layout.item_colony_detail_thumb);
  }

  @Override
  protected void convert(BaseViewHolder helper, String item) {
    // The item itself is the URL; nothing else is bound per row.
    ImageUtil.loadImage(ApplicationUtil.getContext(), item, (ImageView) helper.getView(R.id.group_thumb));
  }
}
