/*
 * Feeds at most six shop tiles, each with a logo, name and offer line, to an AdapterView. setDatas
 * swaps the list and refreshes, and getCount caps what is shown. getView builds or reuses a
 * tag-held ViewHolder and fills it from the shop at the same index. getDatas hands back the list
 * currently held, so items past the sixth stay available to callers even though they are never
 * shown.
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

public class UnionBusinessAdapter extends BaseAdapter {

    private List<LeagueVipHomeBean.InfoBean.ShopsBean> datas = new ArrayList<>();

    @Override
    public int getCount() {
        // Example: 10 shops give 6, 4 give 4, and an empty list gives 0. The list must not be
        // null, since size() is called first.
        return datas.size() > 0 ? Math.min(datas.size(), 6) : 0;
    }

    @Override
    public Object getItem(int position) {
        // No modulo is needed here, because positions come straight from the capped count and so
        // stay within the list.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_league_home_shop, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LeagueVipHomeBean.InfoBean.ShopsBean bean = datas.get(position);
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), bean.getLogo(), viewHolder.shop_logo);
        viewHolder.shop_name.setText(bean.getName());
        // Only types "1" and "2" show an offer in shop_des. For any other type it is cleared.
        if ("1".equals(bean.getType())) {
            viewHolder.shop_des.setText("超值满减" + bean.getDiscount() + "元");
        } else if ("2".equals(bean.getType())) {
            viewHolder.shop_des.setText("全场优惠" + bean.getDiscount() + "折起");
        } else {
            viewHolder.shop_des.setText("");
        }
        return convertView;
    }

    /**
     * Keeps the passed list itself, so later changes to it show up after the next
     * notifyDataSetChanged.
     */
    public void setDatas(List<LeagueVipHomeBean.InfoBean.ShopsBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    public List<LeagueVipHomeBean.InfoBean.ShopsBean> getDatas() {
        return datas;
    }

    class ViewHolder {

        private ImageView shop_logo;
        private TextView shop_des;
        private TextView shop_name;

        public ViewHolder(View view) {
            shop_logo = (ImageView) view.findViewById(R.id.shop_logo);
            shop_des = (TextView) view.findViewById(R.id.shop_des);
            shop_name = (TextView) view.findViewById(R.id.shop_name);
        }
    }

}
