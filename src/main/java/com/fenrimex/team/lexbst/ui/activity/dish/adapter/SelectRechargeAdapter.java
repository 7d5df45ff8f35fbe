/*
 * Lists shop cards to pick from for a recharge, each showing a card picture and a selection mark.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class SelectRechargeAdapter extends BaseQuickAdapter<ShopCardBean, BaseViewHolder> {

    public SelectRechargeAdapter() {

        super(R.layout.item_select_recharge);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCardBean item) {

        // The mark reflects only the bean's select flag, so the adapter keeps no selection state
        // of its own. To change the selection, update the flags and rebind the rows.
        helper.setImageResource(R.id.iv_select, item.isSelect() ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);

        ImageUtil.loadImageMemory(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.riv_bg));
    }
}
