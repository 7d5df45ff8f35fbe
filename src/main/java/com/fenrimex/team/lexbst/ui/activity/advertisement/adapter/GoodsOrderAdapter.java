/*
 * Binds one goods row in a points order list with cover, title, point price and a count, and
 * exposes the minus and plus containers as child clicks. The adapter does not change the count
 * itself; whoever handles the child clicks must update the item and refresh the row.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.GoodsCartBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class GoodsOrderAdapter extends BaseQuickAdapter<GoodsCartBean, BaseViewHolder> {

    public GoodsOrderAdapter() {
        super(R.layout.item_goods_point_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCartBean item) {
        ImageUtil.loadImageMemory(mContext, item.getCover_image(), (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_goods_name, item.getTitle());
        // This row shows getPoint(), whereas the exchange-record goods rows show
        // getUnit_price_point().
        helper.setText(R.id.tv_integral, item.getPoint() + "积分");
        // Appending "" turns the count into a string, so setText receives text rather than being
        // read as a resource id.
        helper.setText(R.id.tv_num, item.getCount() + "");
        // Registering these ids sends taps on fl_delete and fl_add to the adapter's child-click
        // listener, which is set outside this class.
        helper.addOnClickListener(R.id.fl_delete);
        helper.addOnClickListener(R.id.fl_add);
    }
}
