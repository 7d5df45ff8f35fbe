/*
 * Binds preferred-goods entries to cards showing the first image, the activity name, the activity
 * price, the remaining count and a struck-through original price. A commission badge appears only
 * on items flagged for it.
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

public class LocalPreferenceAdapter extends BaseQuickAdapter<PreferredGoodsBean, BaseViewHolder> {

    public LocalPreferenceAdapter() {
        super(R.layout.item_local_preference);
    }

    @Override
    protected void convert(BaseViewHolder helper, PreferredGoodsBean item) {
        // Needs at least one image per item, since get(0) throws on an empty list.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0),
                (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_content, item.getActivity_name());
        helper.setText(R.id.tv_present_price, String.format("%s", item.getActivity_price()));
        // A left count of 5 reads "还剩5份".
        helper.setText(R.id.tv_left, "还剩" + item.getLeft_num() + "份");
        // Only the exact string "1" shows the badge; null or any other value hides it.
        helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
        TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
        // Strike-through marks the original price beside the activity price, and the flag is set
        // again on every bind.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriginalPrice.setText(String.format("¥%s", item.getPrice()));
    }
}
