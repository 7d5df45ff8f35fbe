/*
 * Binds business-district groups to rows showing a thumbnail, title, description and join button.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.ColonyGroupBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 商圈群的adapter
 */
public class ShopGroupAdapter extends BaseQuickAdapter<ColonyGroupBean, BaseViewHolder> {

    public ShopGroupAdapter() {
        super(R.layout.item_store_group);

    }

    @Override
    protected void convert(BaseViewHolder helper, ColonyGroupBean item) {

        // Uses the first thumbnail, or "" when the thumbnail list is empty.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getGroup_thumb().size() > 0 ? item.getGroup_thumb().get(0):"",
                ((RoundImageView) helper.getView(R.id.group_iv)));
        helper.setText(R.id.group_title, item.getGroup_name());
        helper.setText(R.id.group_des, item.getGroup_desc());
        // Join taps go to the adapter's child-click listener, so the host screen decides what
        // joining does.
        helper.addOnClickListener(R.id.group_join);
    }
}
