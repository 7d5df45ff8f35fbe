/*
 * Binds ZTKItemBean goods to rows showing a picture, the discounted price, a struck-through
 * original price, half the commission as a two-decimal figure, monthly sales, and a summary. The
 * summary starts with a platform icon chosen from user_type.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ZTKItemBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.utils.CenteredImageSpan;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.Locale;

public class ReturnCommissionAdapter extends BaseQuickAdapter<ZTKItemBean, BaseViewHolder> {

    public ReturnCommissionAdapter() {
        super(R.layout.item_return_commission);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZTKItemBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getPict_url(),
                (RoundImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_present_price, item.getQuanhou_jiage());
        TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The struck-through price comes from getSize() and gets a ¥ prefix.
        tvOriginalPrice.setText(String.format("¥%s", item.getSize()));
        // tkfee3 is parsed as a float and halved, so "12.5" gives 6.25, shown as "¥6.25".
        // Locale.CHINA keeps the decimal point. A null or non-numeric value throws out of convert.
        helper.setText(R.id.tv_return_commission, String.format("¥%s", String.format(Locale.CHINA,
                "%.2f", Float.parseFloat(item.getTkfee3()) / 2)));
        helper.setText(R.id.tv_sale_num, "月售" + item.getVolume() + "份");
        // The image span covers characters 0 to 2, the two-character prefix, so the icon takes
        // their place in front of the summary.
        SpannableStringBuilder span = new SpannableStringBuilder("缩进" + item.getJianjie());
        TextView tvEnsure = helper.getView(R.id.tv_content);
        // user_type "0" selects the taobao icon; any other value, null included, selects the
        // tianmao icon.
        if ("0".equals(item.getUser_type())) {
            span.setSpan(new CenteredImageSpan(mContext,
                            R.drawable.icon_return_commission_taobao),
                    0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(new CenteredImageSpan(mContext,
                            R.drawable.icon_return_commission_tianmao),
                    0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvEnsure.setText(span);
    }
}
