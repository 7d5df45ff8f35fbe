/*
 * Binds goods entries to rows showing an image, a running index, the name, the price and the
 * stock. A constructor flag, fixed for the adapter's lifetime, decides whether every row offers a
 * delete control or buying controls. Clicks on the delete, buy and add-to-cart views go to the
 * adapter's child-click listener.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyCarryGoods;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveMyCarryGoodsAdapter extends BaseQuickAdapter<LiveMyCarryGoods.InfoBean.ListBean, BaseViewHolder> {
    /**
     * When true, every row shows tv_del and hides ll_shopping; when false, the reverse.
     */
    private boolean mAdd;

    public LiveMyCarryGoodsAdapter(boolean add) {
        super(R.layout.item_live_my_carry_goods);
        this.mAdd = add;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveMyCarryGoods.InfoBean.ListBean item) {
        // Only the first image is loaded, so each item's image list must hold at least one entry
        // or get(0) throws.
        ImageUtil.loadImageMemory(mContext, item.getImages().get(0),
                (ImageView) helper.getView(R.id.img_icon));
        // One-based index counted after any headers: with one header, the first goods row sits at
        // layout position 1 and shows 1 - 1 + 1 = 1.
        helper.setText(R.id.tv_index, (helper.getLayoutPosition() - this.getHeaderLayoutCount() + 1) + "");
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_price, "¥" + item.getPrice());
        helper.setText(R.id.tv_sell_num, "商品库存：" + item.getStock());
        helper.setVisible(R.id.tv_del, mAdd);
        helper.setVisible(R.id.ll_shopping, !mAdd);
        helper.setInVisible(R.id.iv_add_shopping, "0".equals(item.getIs_active()));
        helper.addOnClickListener(R.id.tv_del);
        helper.addOnClickListener(R.id.tv_to_buy);
        helper.addOnClickListener(R.id.rl_buy);
        helper.addOnClickListener(R.id.iv_add_shopping);
    }
}
