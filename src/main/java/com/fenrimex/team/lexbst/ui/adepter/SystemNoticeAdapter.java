/*
 * Shows system notices as swipeable rows, one SystemNoticeBean.InfoBean per row, inflated from
 * systemmessage_item. Every row gets a fixed logo and a fixed sender title; only time, content and
 * read status come from the bean. Swipe state is handled through the inherited mItemManger in the
 * same way for new and recycled views. Read and delete taps pass the position to the
 * SwipeClickListner and then close all open items. The list given to the constructor, or later to
 * setNewData, must not be null, because getCount and getItem use it directly.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.bean.SystemNoticeBean;
import com.fenrimex.team.lexbst.widge.swipeitem.BaseSwipeAdapter;

import java.util.List;

public class SystemNoticeAdapter extends BaseSwipeAdapter {
    /**
     * Holds the caller's list by reference, with no copy, and nothing here replaces a null list.
     */
    private List<SystemNoticeBean.InfoBean> mDatas;
    private Context mContext;
    private SwipeClickListner swipeClickListner;

    public SystemNoticeAdapter(Context mContext, List<SystemNoticeBean.InfoBean> datas) {
        this.mContext = mContext;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the list was passed in or set as null.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.message_center_item_swipe;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageNotifyHolder hold = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.systemmessage_item, parent, false);
            hold = new MessageNotifyHolder(convertView);
            /**新建的convertView用initialize初始化滑动状态，传入convertView和position**/
            mItemManger.initialize(convertView, position);
            convertView.setTag(hold);
        } else {
            /**如果convertView不为空的话，我们调用updateConvertView这个方法**/
            mItemManger.updateConvertView(convertView, position);
            hold = (MessageNotifyHolder) convertView.getTag();
        }
        // The position indexes straight into the list, so it must be below getCount().
        SystemNoticeBean.InfoBean bean = mDatas.get(position);
        hold.message_head_icon.setImageResource(R.drawable.logo);
        hold.tv_comment_time.setText(bean.getCreate_time());
        hold.tv_comment_info.setText(bean.getContent());
        // Only the string "0" counts as unread. Any other value, including null, hides both the
        // marker and the read button.
        if ("0".equals(bean.getStatus())) {
            hold.browse_img.setVisibility(View.VISIBLE);
            hold.tv_read.setVisibility(View.VISIBLE);
        } else {
            hold.browse_img.setVisibility(View.GONE);
            hold.tv_read.setVisibility(View.GONE);
        }
        // The sender title is a fixed string, the same on every row.
        hold.tv_user_name.setText("百事通客服提醒您");

        // Each bind attaches new listeners that capture the current position, which keeps recycled
        // views from reporting a stale index.
        hold.tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeClickListner.read(position);
                closeAllItems();
            }
        });
        hold.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeClickListner.delete(position);
                closeAllItems();
            }
        });
        return convertView;
    }

    /**
     * Replaces the list by reference and refreshes all rows; passing null here makes the next
     * getCount throw.
     */
    public void setNewData(List<SystemNoticeBean.InfoBean> data) {
        this.mDatas = data;
        notifyDataSetChanged();
    }

    public void setSwipeClickListner(SwipeClickListner swipeClickListner) {
        this.swipeClickListner = swipeClickListner;
    }

    public interface SwipeClickListner {
        void read(int position);

        void delete(int position);
    }


    /**
     * Looks up the row's child views once per inflated view; the holder is then stored in the
     * view's tag for reuse.
     */
    private class MessageNotifyHolder {
        private final CircleImageView message_head_icon;
        private final TextView tv_user_name;
        private final TextView tv_comment_info;
        private final TextView tv_comment_time;
        private final ImageView browse_img;
        private final TextView tv_read;
        private final TextView tv_delete;

        MessageNotifyHolder(View view) {
            message_head_icon = (CircleImageView) view.findViewById(R.id.message_head_icon);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_comment_info = (TextView) view.findViewById(R.id.tv_comment_info);
            tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
            tv_read = (TextView) view.findViewById(R.id.tv_read);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            browse_img = (ImageView) view.findViewById(R.id.browse_img);

        }
    }

    /**
     * Returns the live list, so callback positions can index into it directly.
     */
    public List<SystemNoticeBean.InfoBean> getData() {
        return this.mDatas;
    }

    public interface OnItemChildClickListner {
        void itemChildClickListner(View view, int position);
    }
}
