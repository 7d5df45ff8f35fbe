/*
 * Binds each cart bean to a row showing its cover image, title, price in points, quantity and a
 * checked icon. The delete and add buttons are registered for child-view clicks, so their handling
 * happens outside this adapter.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.GoodsCartBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class GoodsCartAdapter extends BaseQuickAdapter<GoodsCartBean, BaseViewHolder> {

    public GoodsCartAdapter() {
        super(R.layout.item_goods_cart);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCartBean item) {
        ImageUtil.loadImageMemory(mContext, item.getCover_image(), helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_goods_name, item.getTitle());
        helper.setText(R.id.tv_integral, item.getPoint() + "积分");
        // The count is concatenated with an empty string so it is shown as text.
        helper.setText(R.id.tv_num, item.getCount() + "");
        helper.setImageResource(R.id.iv_select, item.isChecked() ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);
        // Only the delete and add frames are registered; tapping the checked icon goes through
        // whatever row-level listener the host sets.
        helper.addOnClickListener(R.id.fl_delete);
        helper.addOnClickListener(R.id.fl_add);
    }
}
