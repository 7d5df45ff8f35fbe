/*
 * Builds one marquee row per consume record. Each row is inflated from a layout, and its title is
 * set from HTML showing the username in grey followed by the amount in red with a currency sign.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ConsumeQueeBean;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeFactory;

public class BussniseMarqueeView extends MarqueeFactory<RelativeLayout, ConsumeQueeBean> {

	private LayoutInflater inflater;
	public BussniseMarqueeView(Context mContext) {
		super(mContext);
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	protected RelativeLayout generateMarqueeItemView(ConsumeQueeBean data) {
		// Inflated with no parent, so `layout_*` attributes on the layout's root are not applied
		// here.
		RelativeLayout marqueeView = (RelativeLayout) inflater
				.inflate(R.layout.bussnise_marquee_view, null);
		// For username "abc" and amount "12.5" the text reads "abc  刚刚消费  ￥12.5", with the amount
		// part in red.
		String title = "<font color='#333333' size='26px'>" + data.getUsername() + "  刚刚消费  </font>"
				+ "<font color='#fe1e1e' size='30px'>￥" + data.getAmount() + "</font>";
		TextView titleView = marqueeView.findViewById(R.id.title);
		titleView.setText(Html.fromHtml(title));
		return marqueeView;
	}

}
