/*
 * Binds one discounted good inside a food section: its first image, activity name, activity price,
 * struck-through regular price, remaining quantity, and a commission badge shown only when
 * open_commission is "1".
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PreferredGoodsBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DelicacyGoodsAdapter extends BaseQuickAdapter<PreferredGoodsBean, BaseViewHolder> {
    public DelicacyGoodsAdapter() {
        super(R.layout.item_delicacy_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, PreferredGoodsBean item) {
        // Only the first image is used; the image list must hold at least one entry, or get(0)
        // throws.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0), (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_content, item.getActivity_name());
        helper.setText(R.id.tv_present_price, String.format("¥%s", item.getActivity_price()));
        TextView textView = helper.getView(R.id.tv_original_price);
        // Draws the regular price crossed out next to the activity price.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setText(String.format("¥%s", item.getPrice()));
        helper.setText(R.id.tv_left, "还剩" + item.getLeft_num() + "份");
        helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
    }
}
