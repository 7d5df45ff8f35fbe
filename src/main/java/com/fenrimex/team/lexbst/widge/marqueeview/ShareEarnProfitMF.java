/*
 * Makes one profit row per ConductQueeBean by inflating share_earn_profit_view. The title goes
 * into tv_profit_user and the second title into tv_profit_money. MarqueeFactory.setData calls
 * generateMarqueeItemView once for each item.
 */
package com.fenrimex.team.lexbst.widge.marqueeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ConductQueeBean;

/**
 * Share-and-earn profit row: who (title) and what they earned (second title).
 */
public class ShareEarnProfitMF extends MarqueeFactory<LinearLayout, ConductQueeBean> {

    /**
     * Built once from the factory's context and reused for each row.
     */
    private final LayoutInflater inflater;

    public ShareEarnProfitMF(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected LinearLayout generateMarqueeItemView(ConductQueeBean data) {
        // No parent is given, so the row is unattached until MarqueeView adds it, and the layout
        // root's own layout_ attributes are not used.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.share_earn_profit_view, null);
        ((TextView) view.findViewById(R.id.tv_profit_user)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.tv_profit_money)).setText(data.getSecondTitle());
        return view;
    }
}
