/*
 * Binds one good of a scan write-off order: selection icon, name, pending count, total amount and
 * verified count. The add and delete icons are registered as child-click views, so taps on them go
 * to whichever child-click listener the owner sets, as DishScanWriteOffAdapter does.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishScanWriteOffGoodsAdapter extends BaseQuickAdapter<DishOrderGoodBean, BaseViewHolder> {

    public DishScanWriteOffGoodsAdapter() {

        super(R.layout.item_dish_scan_write_off_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishOrderGoodBean item) {

        helper.setImageResource(R.id.iv_select, item.isSelect() ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);

        helper.setText(R.id.tv_goods_name, item.getMall_goods_name());

        // Shows whatever the caller stored in verification_num; this adapter does not compute it.
        helper.setText(R.id.tv_goods_num, item.getVerification_num() + "");

        helper.setText(R.id.tv_total_num, "+" + item.getAmount() + "件");

        helper.setText(R.id.tv_verification_num, String.format("(已核销%s件)", item.getVerified_num()));

        // The verified note is hidden while nothing has been verified yet.
        helper.setVisible(R.id.tv_verification_num, item.getVerified_num() > 0);

        helper.addOnClickListener(R.id.iv_add);

        helper.addOnClickListener(R.id.iv_del);
    }
}
