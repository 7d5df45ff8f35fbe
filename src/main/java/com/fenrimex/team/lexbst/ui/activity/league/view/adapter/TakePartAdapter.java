/*
 * Feeds a row from a list of image strings. setDatas swaps in the list and refreshes. getView
 * reuses or inflates a cell and loads the string at that position into its part_avatar view as a
 * circle image.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of avatars of the users who have taken part in the league (the home page's skims).
 */
public class TakePartAdapter extends BaseAdapter {

    private List<String> datas = new ArrayList<>();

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
        // There is no ViewHolder, so the avatar view is looked up by id on every bind, whether the
        // cell is recycled or not.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_league_take_part, null);
        }
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(), datas.get(position), (ImageView) convertView.findViewById(R.id.part_avatar));
        return convertView;
    }

    /**
     * The list is kept by reference and must not be null, since getCount calls size() on it.
     */
    public void setDatas(List<String> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

}
