/*
 * Feeds a grid from a list of RecommendsBean items. setDatas swaps in the list and tells the grid
 * to redraw. getView inflates a cell once, caches its icon and label in a ViewHolder, then fills
 * them from the item at that position.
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

/**
 * The member privileges grid of the league home page: each privilege's icon and name; a tap
 * opens the part of the app its link names.
 */
public class MemberPrivilegeAdapter extends BaseAdapter {

    /**
     * Starts empty, so the grid shows no cells before setDatas is called.
     */
    private List<LeagueVipHomeBean.InfoBean.RecommendsBean> datas = new ArrayList<>();

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell already carries its ViewHolder as its tag, so the lookups by id happen
        // once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_league_member_privilege, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LeagueVipHomeBean.InfoBean.RecommendsBean bean = datas.get(position);
        // The image is loaded with the application context rather than the parent's context.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), bean.getImage(), viewHolder.privilege_icon);
        viewHolder.privilege_name.setText(bean.getName());
        return convertView;
    }

    /**
     * The list is kept by reference, not copied. It must not be null, since getCount calls size()
     * on it.
     */
    public void setDatas(List<LeagueVipHomeBean.InfoBean.RecommendsBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    class ViewHolder {

        private ImageView privilege_icon;
        private TextView privilege_name;

        public ViewHolder(View view) {
            privilege_icon = (ImageView) view.findViewById(R.id.privilege_icon);
            privilege_name = (TextView) view.findViewById(R.id.privilege_name);
        }
    }

}
