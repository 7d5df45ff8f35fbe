/*
 * Fills one goods line inside an exchange record: cover image, title, unit price in points and
 * quantity. GoodsExchangeRecordAdapter creates it for each record's nested list.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.GoodsCartBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class GoodsExchangeRecordGoodsAdapter extends BaseQuickAdapter<GoodsCartBean, BaseViewHolder> {

    public GoodsExchangeRecordGoodsAdapter() {
        super(R.layout.item_goods_exchange_record_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCartBean item) {
        ImageUtil.loadImageMemory(mContext, item.getCover_image(), (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_goods_name, item.getTitle());
        // Uses the per-unit point price, not a line total, so a line with unit price 50 and count
        // 2 shows "50积分" next to "x2".
        helper.setText(R.id.tv_integral, item.getUnit_price_point() + "积分");
        helper.setText(R.id.tv_goods_num, "x" + item.getCount());
    }
}
