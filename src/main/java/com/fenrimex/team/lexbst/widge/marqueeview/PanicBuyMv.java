/*
 * Makes one marquee line per recent buyer: the username with the fixed 正在购买 suffix, so a username
 * "ab" gives "ab正在购买". The line is a 12sp dark grey TextView on one line, vertically centred and
 * cut with an end ellipsis.
 */
package com.fenrimex.team.lexbst.widge.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ui.activity.live.bean.BuyUsersBean;

/**
 * One line per recent buyer of a flash-sale item: "<username>正在购买".
 */
public class PanicBuyMv extends MarqueeFactory<TextView, BuyUsersBean> {

    public PanicBuyMv(Context mContext) {
        super(mContext);
    }

    @Override
    protected TextView generateMarqueeItemView(BuyUsersBean data) {
        TextView textView = new TextView(mContext);
        // The username is joined as returned, with nothing between it and the suffix.
        textView.setText(data.getUsername() + "正在购买");
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }
}
