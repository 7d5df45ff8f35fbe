/*
 * Makes one marquee line per home page message: a 13sp dark grey TextView holding the title, kept
 * to one line and vertically centred. MarqueeFactory.setData calls it once for each item.
 */
package com.fenrimex.team.lexbst.widge.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ui.bean.HomeInfoHeadBean;

/**
 * One line per home page news message, showing its title.
 */
public class HomeInfoMv extends MarqueeFactory<TextView, HomeInfoHeadBean.MessageBean> {

    public HomeInfoMv(Context mContext) {
        super(mContext);
    }

    @Override
    protected TextView generateMarqueeItemView(HomeInfoHeadBean.MessageBean data) {
        TextView textView = new TextView(mContext);
        textView.setText(data.getTitle());
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor("#333333"));
        // One line is needed for the end ellipsis to cut long titles, e.g. a title wider than the
        // ticker ends in "…".
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }
}
