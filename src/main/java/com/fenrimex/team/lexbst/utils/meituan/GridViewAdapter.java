/*
 * Serves one page of a list shared by all pages to a GridView. Each cell position maps to an
 * offset into the whole list, and the entry's name and icon are bound into a recycled cell. Cells
 * are reused through a ViewHolder kept in the view's tag, and the icon is reloaded by Glide on
 * each bind.
 */
package com.fenrimex.team.lexbst.utils.meituan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoIndustryBean;

import java.util.List;

/**
 * One page of a paged menu grid: the entries from curIndex * pageSize on, at most pageSize of
 * them, each an icon over its name. A cell's position plus curIndex * pageSize is its index in
 * the whole list.
 */
public class GridViewAdapter extends BaseAdapter {

    private final List<HomeBrandInfoIndustryBean> mDatas;
    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * Zero-based page number; together with pageSize it fixes the slice start at curIndex *
     * pageSize.
     */
    private final int curIndex;
    private final int pageSize;

    public GridViewAdapter(Context context, List<HomeBrandInfoIndustryBean> mDatas, int curIndex, int pageSize) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // A full page while more entries lie past this one, else the remainder. For example, 10
        // entries with pageSize 8 give 8 for page 0 and 10 - 8 = 2 for page 1. A list ending
        // exactly on a page boundary reaches the second branch and still yields pageSize.
        return mDatas.size() > (curIndex + 1) * pageSize ? pageSize : (mDatas.size() - curIndex * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the whole list, so ids differ across pages.
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The parent is passed only for layout params, and the view is not attached; the holder
        // caches both children so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_industry, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv = convertView.findViewById(R.id.textView);
            viewHolder.iv = convertView.findViewById(R.id.imageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeBrandInfoIndustryBean bean = mDatas.get(position + curIndex * pageSize);
        viewHolder.tv.setText(bean.getName());
        // Glide ties the request to mContext, and loading into a recycled ImageView replaces any
        // earlier request for that view.
        Glide.with(mContext).load(bean.getIcon()).into(viewHolder.iv);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
