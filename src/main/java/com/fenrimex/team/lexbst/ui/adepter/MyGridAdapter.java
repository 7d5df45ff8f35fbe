/*
 * Fills a grid of DeskDataBean.InfoBean table cards plus one trailing add tile. getView reuses
 * cells through a ViewHolder tag. The extra last position shows only the add tile. Every other
 * position shows the table's name, cut to at most five characters, together with order time, dish
 * count and a status-driven state label and visibility. remove deletes an entry and redraws the
 * grid; getData hands out the same list the grid reads.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.DeskDataBean;

import java.util.ArrayList;

public class MyGridAdapter extends BaseAdapter {
	/**
	 * The grid reads this list directly, so callers who change it through getData must call
	 * notifyDataSetChanged.
	 */
	private ArrayList<DeskDataBean.InfoBean> selectedList;

	private Context mContext;

	public MyGridAdapter(Context context, ArrayList<DeskDataBean.InfoBean> selectedList) {
		this.selectedList =  new ArrayList<DeskDataBean.InfoBean>();
		this.selectedList = selectedList;
		this.mContext = context;
	}

	public class ViewHolder {
		public LinearLayout iv, long_click, iv_no_data;
		public RelativeLayout iv_add,delete_rela,bg_change;
		public TextView desk_number,tv_desk_state,tv_dish_num,tv_time,tv_dish_number;

		public ViewHolder(View convertView) {
			findViews(convertView);
		}

		void findViews(View convertView) {
			iv_add = convertView.findViewById(R.id.iv_add);
			iv = convertView.findViewById(R.id.iv);
			long_click=convertView.findViewById(R.id.long_click);
			iv_no_data = convertView.findViewById(R.id.iv_no_data);
			delete_rela = convertView.findViewById(R.id.delete_rela);
			desk_number=convertView.findViewById(R.id.desk_number);
			tv_desk_state=convertView.findViewById(R.id.tv_desk_state);
			tv_dish_num=convertView.findViewById(R.id.tv_dish_num);
			tv_time=convertView.findViewById(R.id.tv_time);
			tv_dish_number=convertView.findViewById(R.id.tv_dish_number);
			bg_change=convertView.findViewById(R.id.bg_change);
		}

		public void setData(final int position) {

		}

	}

	@Override
	public int getCount() {
		// The extra cell is the add tile: with 3 tables the count is 4 and position 3 draws the
		// tile.
		return selectedList.size() + 1;// 如果此处返回的是selectedList.size()+1的话，这时候就显示添加按钮
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the bean, so callers must look entries up in getData().
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup arg2) {

		final ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ice_image_item_mygridview, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Only the last position reaches this branch, since positions run from 0 to
		// selectedList.size().
		if (position == selectedList.size()) {
			vh.iv.setVisibility(View.GONE);
			vh.iv_add.setVisibility(View.VISIBLE);
			vh.iv_no_data.setVisibility(View.GONE);
			vh.delete_rela.setVisibility(View.GONE);
		} else {
			vh.iv_add.setVisibility(View.GONE);
			DeskDataBean.InfoBean infoResultBean = selectedList.get(position);
			String deskName = infoResultBean.getName();
			// Names longer than five characters are cut, so "ABCDEFG" shows as "ABCDE" in both
			// labels.
			if (deskName.length() >  5) {
				deskName =deskName.substring(0, 5);
			}
			vh.tv_dish_number.setText(deskName);
			vh.desk_number.setText(deskName);
			String status = infoResultBean.getStatus();
			String order_time = infoResultBean.getOrder_time();
			// Appending "" turns the dish count into a string whatever its numeric type.
			String dish_num = infoResultBean.getDish_num()+"";

			vh.tv_time.setText("时间： "+order_time);
			vh.tv_dish_num.setText("菜品数  ："+dish_num+"");

			// Status "0" (no guests yet) shows either the delete overlay or the empty card,
			// depending on isDelete.
			if ("0".equals(status)) {
				//未上客
				vh.tv_desk_state.setText("未上客");
				if (infoResultBean.isDelete()){
					vh.iv.setVisibility(View.GONE);
					vh.iv_no_data.setVisibility(View.GONE);
					vh.delete_rela.setVisibility(View.VISIBLE);
				}else{
					vh.iv.setVisibility(View.GONE);
					vh.iv_no_data.setVisibility(View.VISIBLE);
					vh.delete_rela.setVisibility(View.GONE);
				}

			}else if("1".equals(status)){
				vh.tv_desk_state.setText("未下单");
				vh.iv.setVisibility(View.VISIBLE);
				vh.iv_no_data.setVisibility(View.GONE);
				vh.delete_rela.setVisibility(View.GONE);
				vh.bg_change.setBackgroundColor(Color.parseColor("#6c9bdf"));
			}else if("2".equals(status)){
				vh.tv_desk_state.setText("待结账");
				vh.iv.setVisibility(View.VISIBLE);
				vh.iv_no_data.setVisibility(View.GONE);
				vh.delete_rela.setVisibility(View.GONE);
				vh.bg_change.setBackgroundColor(Color.parseColor("#f4756e"));
			}
		}

		return convertView;
	}

	public void remove(int position) {
		// Indexes refer to selectedList, so the add tile's position must not be passed here.
		selectedList.remove(position);
		notifyDataSetChanged();
	}
	public ArrayList<DeskDataBean.InfoBean> getData(){
		return selectedList;
	}
}
