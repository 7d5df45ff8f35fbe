/*
 * Binds MyToolsListBean.InfoBean entries to one of two layouts: type 0 uses my_card_item and type
 * 1 uses my_card_cb_item. Both show the card image, name, description and owned count, and hide
 * zen_iv when the item type is "1". The type-1 layout also shows a used count and a progress bar
 * filled from numbers out of chabo_count. Data starts as an empty list and is supplied later
 * through the base adapter.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.MyToolsListBean;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseMultiItemQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.ArrayList;

public class MyPropsAdapter extends BaseMultiItemQuickAdapter<MyToolsListBean.InfoBean, BaseViewHolder> {

    public MyPropsAdapter() {
        super(new ArrayList<MyToolsListBean.InfoBean>());
        // The view types registered here are the only values the switch in convert handles; any
        // other type binds nothing.
        addItemType(0, R.layout.my_card_item);
        addItemType(1, R.layout.my_card_cb_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyToolsListBean.InfoBean item) {
        switch (holder.getItemViewType()) {
            case 0:
                PictureUtil.LoadImage(ApplicationUtil.getContext(), item.getImages(), (ImageView) holder.getView(R.id.img_card_pic));
                // zen_iv is shown for every item type except "1".
                holder.setVisible(R.id.zen_iv, !"1".equals(item.getType()));
                holder.setText(R.id.tv_card_name, item.getName());
                holder.setText(R.id.tv_card_describle, item.getDescription());
                // The owned count is wrapped as (拥有数量:N个); for example 3 gives (拥有数量:3个).
                holder.setText(R.id.tv_card_count, "(拥有数量:" + item.getCount() + "个)");
                break;
            case 1:
                PictureUtil.LoadImage(ApplicationUtil.getContext(), item.getImages(), (ImageView) holder.getView(R.id.img_card_pic));
                holder.setVisible(R.id.zen_iv, !"1".equals(item.getType()));
                holder.setText(R.id.tv_card_name, item.getName());
                holder.setText(R.id.tv_card_describle, item.getDescription());
                holder.setText(R.id.tv_card_count, "(拥有数量:" + item.getCount() + "个)");
                // numbers is shown as text and also parsed as the bar's progress, so it must be an
                // integer string or parseInt throws; with numbers "3" and chabo_count 10 the bar
                // is 3 of 10.
                holder.setText(R.id.used, item.getNumbers());
                ((ProgressBar) holder.getView(R.id.parm_progressbar)).setMax(item.getChabo_count());
                ((ProgressBar) holder.getView(R.id.parm_progressbar)).setProgress(Integer.parseInt(item.getNumbers()));
                break;
            default:
                break;
        }
    }
}
