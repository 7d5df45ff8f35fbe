/*
 * Binds a mall goods card with its cover image, title and point price. The price text gets a span
 * that draws the trailing unit at a fixed 13-unit size, while the number keeps the TextView's own
 * size.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.MallGoodItemBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class MallGoodsAdapter extends BaseQuickAdapter<MallGoodItemBean, BaseViewHolder> {

    public MallGoodsAdapter() {
        super(R.layout.item_mall_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallGoodItemBean item) {
        ImageUtil.loadImageMemory(mContext, item.getCover_image(), (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_goods_name, item.getTitle());
        TextView tv_integral = helper.getView(R.id.tv_integral);
        // For a price of 500 the text is "500积分", length 5, so the span runs from 3 to 5 and
        // covers only the two-character unit "积分"; the offsets rely on that suffix staying two
        // characters long.
        String jifen = item.getPoint() + "积分";
        SpannableString jifenString = new SpannableString(jifen);
        jifenString.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setTextSize(UIUtil.dip2px(mContext, 13));
            }
        }, jifen.length() - 2, jifen.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_integral.setText(jifenString);
    }
}
