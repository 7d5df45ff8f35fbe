/*
 * Binds the goods carried into a live room, one numbered row each, with image, name, price, stock
 * and whether the good is being explained. Three child views report clicks to the host: delete,
 * buy and the explain toggle, whose label switches between start and cancel based on the same
 * expound flag as the status icon. The row number is the data position plus one, so with one
 * header the row at layout position 1 shows "1".
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyCarryGoods;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 直播间已携带的商品
 */
public class LiveCarryGoodsExplainAdapter extends BaseQuickAdapter<LiveMyCarryGoods.InfoBean.ListBean, BaseViewHolder> {

    public LiveCarryGoodsExplainAdapter() {
        super(R.layout.item_live_carry_goods_explain);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveMyCarryGoods.InfoBean.ListBean item) {
        // The good's image list must contain at least one entry, or get(0) throws.
        ImageUtil.loadImageMemory(mContext, item.getImages().get(0), (ImageView) helper.getView(R.id.img_icon));
        //序号
        helper.setText(R.id.tv_index, (helper.getLayoutPosition() - getHeaderLayoutCount() + 1) + "");
        //商品名称
        helper.setText(R.id.tv_title, item.getName());
        //价格
        helper.setText(R.id.tv_price, "¥" + item.getPrice());
        //商品库存
        helper.setText(R.id.tv_sell_num, "商品库存：" + item.getStock());
        //讲解中状态展示
        helper.setVisible(R.id.iv_goods_explain_status, "1".equals(item.getExpound()));
        //讲解or取消讲解
        helper.setText(R.id.tv_explain, "1".equals(item.getExpound()) ? "取消讲解" : "开始讲解");
        //商品携带操作
        helper.addOnClickListener(R.id.tv_delete);
        //购买
        helper.addOnClickListener(R.id.rl_buy);
        // Only reports the click; the label and status icon change only after the bean's expound
        // value changes and the row is bound again.
        helper.addOnClickListener(R.id.tv_explain);
    }
}
