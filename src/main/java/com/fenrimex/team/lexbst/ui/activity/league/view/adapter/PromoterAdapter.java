/*
 * Supplies agent-order rows to an AdapterView, each showing an avatar, a nickname and an amount
 * followed by 元. It acts as a plain list for three or fewer entries and as an almost endless loop
 * above three. getView folds each virtual position into the real list by modulo, builds or reuses
 * a tag-held ViewHolder, and fills it from the order. setData swaps the list and triggers a
 * refresh.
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

public class PromoterAdapter extends BaseAdapter {

    private List<LeagueVipHomeBean.InfoBean.AgentOrderBean> mList = new ArrayList<>();

    @Override
    public int getCount() {
        // Above three entries the count is Integer.MAX_VALUE, so scrolling never reaches an end.
        // For example, with 4 entries, position 9 shows entry 9 % 4 = 1.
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
        int realPosition = mList.size() > 3 ? position % mList.size() : position;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_league_promoter, null);
            viewHolder = new ViewHolder();
            viewHolder.user_portrait = (ImageView) convertView.findViewById(R.id.user_portrait);
            viewHolder.username = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LeagueVipHomeBean.InfoBean.AgentOrderBean bean = mList.get(realPosition);
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(), bean.getAvatar(), viewHolder.user_portrait);
        viewHolder.username.setText(bean.getNickname());
        viewHolder.amount.setText(bean.getAmount() + "元");
        return convertView;
    }

    public void setData(List<LeagueVipHomeBean.InfoBean.AgentOrderBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Caches the three child views found on first inflation so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView user_portrait;
        TextView username, amount;
    }
}
