/*
 * Binds each ToolListBean into a card_item row showing its name, description, price and a picture
 * loaded through PictureUtil with the application context.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ToolListBean;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class PropsShopAdapter extends
        BaseQuickAdapter<ToolListBean, BaseViewHolder> {

    public PropsShopAdapter() {
        super(R.layout.card_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToolListBean item) {

        helper.setText(R.id.tv_card_name,item.getName());
        helper.setText(R.id.tv_card_describle,item.getDescription());
        // The price is shown exactly as the bean gives it after a yuan sign, so a price of 12.5
        // becomes "¥12.5" with no rounding here.
        helper.setText(R.id.tv_card_money, "¥"+item.getPrice());
        PictureUtil.LoadImage(ApplicationUtil.getContext(),item.getImages(),((ImageView)helper.getView(R.id.img_card_pic)));

    }
}
