/*
 * Makes one two-part marquee row per ConductQueeBean by inflating the complex_view layout and
 * putting the bean's title and second title into its two text views. MarqueeFactory.setData calls
 * generateMarqueeItemView once for each item, in list order.
 */
package com.fenrimex.team.lexbst.widge.marqueeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ConductQueeBean;

/**
 * Two-part marquee row: the message title and, after it, its second title.
 */
public class ComplexViewMF extends MarqueeFactory<RelativeLayout, ConductQueeBean> {

    /**
     * Built once from the factory's context and reused for every row.
     */
    private final LayoutInflater inflater;

    public ComplexViewMF(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected RelativeLayout generateMarqueeItemView(ConductQueeBean data) {
        // Inflated with no parent so the row stays unattached until MarqueeView adds it, which
        // leaves the layout root's own layout_ attributes unused.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.complex_view, null);
        ((TextView) view.findViewById(R.id.title)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.secondTitle)).setText(data.getSecondTitle());
        return view;
    }
}
