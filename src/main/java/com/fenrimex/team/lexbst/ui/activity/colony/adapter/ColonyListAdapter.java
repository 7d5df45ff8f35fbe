/*
 * Binds each group entry to one row of the group list. It loads the first thumbnail into the icon,
 * fills in the name and description, shows the pin icon according to status, and registers the
 * join area so its taps reach the adapter's item-child click listener.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.ColonyGroupBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 群列表
 */
public class ColonyListAdapter extends BaseQuickAdapter<ColonyGroupBean, BaseViewHolder> {

    public ColonyListAdapter() {
        super(R.layout.item_colony_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, ColonyGroupBean item) {
        // 群缩略图
        String url = (item.getGroup_thumb() != null && item.getGroup_thumb().size() > 0) ? item.getGroup_thumb().get(0) : "";
        // A null or empty thumbnail list falls back to an empty URL instead of reading element 0.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), url, (ImageView) helper.getView(R.id.img_icon));

        helper.setText(R.id.tv_title, item.getGroup_name());        //群名
        helper.setText(R.id.tv_description, item.getGroup_desc());  //简介
        // The pin icon is visible only when status equals "2"; any other value, null included,
        // hides it.
        helper.setVisible(R.id.img_top, "2".equals(item.getStatus()));   //置顶图标

        helper.addOnClickListener(R.id.ll_join);
    }
}
