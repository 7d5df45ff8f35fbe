/*
 * Supplies purchase-order rows to an AdapterView. Each row shows an avatar, nickname, date and
 * paid amount. With more than three orders the adapter reports a near-endless count so the list
 * can keep scrolling round. setData swaps in the list and refreshes. getView maps each virtual
 * position back onto the real list with a modulo, inflates the row and caches its child views in a
 * ViewHolder tag on first use, then fills them from the order.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueVipHomeBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class BuyRecordAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setData is called. setData keeps the passed list
     * by reference, so that list must not be null, since every method calls size() on it.
     */
    private List<LeagueVipHomeBean.InfoBean.OrdersBean> mList = new ArrayList<>();

    @Override
    public int getCount() {
        return mList.size() > 3 ? Integer.MAX_VALUE : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.size() > 3 ? mList.get(position % mList.size()) : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return mList.size() > 3 ? position % mList.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Example: with 5 orders, virtual position 12 maps to 12 % 5 = 2, the third order. With 3
        // or fewer orders the position is used as is.
        int realPosition = mList.size() > 3 ? position % mList.size() : position;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_league_home_buyrecord, null);
            viewHolder = new ViewHolder();
            viewHolder.user_portrait = (ImageView) convertView.findViewById(R.id.user_portrait);
            viewHolder.username = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.pay_data = (TextView) convertView.findViewById(R.id.pay_data);
            viewHolder.pay_amount = (TextView) convertView.findViewById(R.id.pay_amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LeagueVipHomeBean.InfoBean.OrdersBean bean = mList.get(realPosition);
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(), bean.getAvatar(), viewHolder.user_portrait);
        viewHolder.username.setText(bean.getNickname());
        viewHolder.pay_data.setText(bean.getDate());
        viewHolder.pay_amount.setText("已支付 ¥" + bean.getAmount());
        return convertView;
    }

    public void setData(List<LeagueVipHomeBean.InfoBean.OrdersBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView user_portrait;
        TextView username, pay_data, pay_amount;
    }
}
