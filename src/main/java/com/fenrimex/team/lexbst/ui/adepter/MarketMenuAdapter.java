/*
 * Binds MarketMenuBean items into item_release_menu rows, each showing the bean's icon image and
 * its name. The BaseQuickAdapter base class inflates the layout and calls convert for each item.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.MarketMenuBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class MarketMenuAdapter extends BaseQuickAdapter<MarketMenuBean, BaseViewHolder> {
    public MarketMenuAdapter() {
        super(R.layout.item_release_menu);
    }

    @Override
    protected void convert(BaseViewHolder holder, MarketMenuBean bean) {

        // The icon goes through ImageUtil.loadImageMemory into iv_menu, and the name is set on
        // tv_menu.
        ImageUtil.loadImageMemory(mContext, bean.getIcons(), (ImageView) holder.getView(R.id.iv_menu));
        holder.setText(R.id.tv_menu, bean.getName());
    }
}
