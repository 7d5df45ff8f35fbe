/*
 * Binds each ZTKItemBean to a row of the item_ztk_goods layout. The constructor hands that layout
 * to BaseQuickAdapter, and convert fills one row: it loads the picture, writes the current price,
 * the struck-through original price, the halved commission and the monthly sales, then puts a shop
 * icon chosen by user type in front of the description.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ZTKItemBean;
import com.fenrimex.team.lexbst.utils.CenteredImageSpan;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.Locale;

public class ZtkGoodsAdapter extends BaseQuickAdapter<ZTKItemBean, BaseViewHolder> {
    public ZtkGoodsAdapter() {
        super(R.layout.item_ztk_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZTKItemBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getPict_url(), (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_present_price, String.format("¥%s", item.getQuanhou_jiage()));
        TextView tvOriginalPrice = (TextView) helper.getView(R.id.tv_original_price);
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriginalPrice.setText(String.format("¥%s", item.getSize()));
        // Commission is tkfee3 parsed as a float, halved and fixed to two decimals; the Chinese
        // locale keeps the decimal point a dot, so "7" gives ¥3.50. A null or non-numeric tkfee3
        // makes parseFloat throw, which aborts the bind.
        helper.setText(R.id.tv_return_commission, String.format("¥%s", String.format(Locale.CHINA, "%.2f", Float.parseFloat(item.getTkfee3()) / 2)));
        helper.setText(R.id.tv_sale_num, "月售" + item.getVolume() + "份");
        // the first two characters are a placeholder replaced by the shop icon
        SpannableStringBuilder ssb = new SpannableStringBuilder("缩进" + item.getJianjie());
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);
        // Only the exact string "0" picks the taobao icon; any other value, including null, picks
        // the tianmao one.
        if ("0".equals(item.getUser_type())) {
            ssb.setSpan(new CenteredImageSpan(mContext, R.drawable.icon_return_commission_taobao), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(new CenteredImageSpan(mContext, R.drawable.icon_return_commission_tianmao), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvContent.setText(ssb);
    }
}
