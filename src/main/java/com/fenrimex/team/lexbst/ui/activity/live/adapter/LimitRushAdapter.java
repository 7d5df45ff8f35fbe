/*
 * Binds goods for a limited-rush list in one of two modes chosen by setType. Mode 1 shows the
 * activity name, activity price, the regular price struck through and the remaining activity
 * quantity; any other mode shows the plain name and price, hides the struck price and reports
 * stock instead. convert reads the mode on each bind, so call setType before the list binds, or
 * rebind after changing it.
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

public class LimitRushAdapter extends BaseQuickAdapter<PreferredGoodsBean, BaseViewHolder> {
    /**
     * Starts at 0, so until setType(1) is called every row takes the plain-price branch.
     */
    private int mType;

    public LimitRushAdapter() {
        super(R.layout.item_limit_rush);
    }

    @Override
    protected void convert(BaseViewHolder helper, PreferredGoodsBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0), (ImageView) helper.getView(R.id.riv_bg));
        if (mType == 1) {
            helper.setText(R.id.tv_content, item.getActivity_name());
            helper.setText(R.id.tv_present_price, String.format("¥%s", item.getActivity_price()));
            helper.setVisible(R.id.tv_original_price, true);
            helper.setText(R.id.tv_left, "还剩" + item.getLeft_num() + item.getUnit());
        } else {
            helper.setText(R.id.tv_content, item.getName());
            helper.setText(R.id.tv_present_price, String.format("¥%s", item.getPrice()));
            helper.setVisible(R.id.tv_original_price, false);
            helper.setText(R.id.tv_left, "还剩" + item.getStock() + item.getUnit());
        }
        // Runs in both modes; in the plain mode the struck price text is still set, but the view
        // stays hidden.
        TextView textView = helper.getView(R.id.tv_original_price);
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setText(String.format("¥%s", item.getPrice()));
        helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
    }

    public void setType(int type) {
        this.mType = type;
    }
}
