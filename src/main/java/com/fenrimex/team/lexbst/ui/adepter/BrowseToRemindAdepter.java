/*
 * Feeds a swipeable list of reminders that someone viewed or favorited the user's post. Each row
 * shows the visitor's avatar, name, time and date, an unread marker, and a sentence built from the
 * record type and the notice type. Rows are inflated once and reused through a holder kept in the
 * view tag, while the inherited mItemManger tracks the swipe state of each reused view. Row
 * actions (read, delete, avatar tap) are passed by position to a SwipeClickListner, which must be
 * set before any of them is tapped; read and delete also close every open swipe item.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.bean.BrowseInfoItemBean;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.widge.swipeitem.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class BrowseToRemindAdepter extends BaseSwipeAdapter {
    /**
     * Starts as an empty list so getCount returns 0 before data arrives; setNewData swaps in the
     * caller's list object, so later addData calls append to that same list.
     */
    private List<BrowseInfoItemBean> mData = new ArrayList<>();
    private Context mContext;
    private SwipeClickListner swipeClickListner;

    public BrowseToRemindAdepter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row returns the same swipe container id, whatever its position.
        return R.id.message_center_item_swipe;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BrowserHodler hodler;
        // A new view is registered with the item manager through initialize, while a reused one is
        // re-pointed through updateConvertView, so swipe state follows the position rather than
        // the view object.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.browse_remind_item, parent, false);
            hodler = new BrowserHodler(convertView);
            mItemManger.initialize(convertView, position);
            convertView.setTag(hodler);
        } else {
            mItemManger.updateConvertView(convertView, position);
            hodler = (BrowserHodler) convertView.getTag();
        }
        BrowseInfoItemBean bean = mData.get(position);
        PictureUtil.showImage(ApplicationUtil.getContext(), bean.getAvatar(), hodler.user_head);
        hodler.tv_user_name.setText(bean.getUsername());
        hodler.tv_time.setText(bean.getSm());
        hodler.tv_date.setText(bean.getMd());
        // Status and type arrive as strings; parseInt throws NumberFormatException unless each is
        // a decimal integer, so "1" gives 1 but "" fails.
        int readStatus = Integer.parseInt(bean.getStatus());
        int type = Integer.parseInt(bean.getType());
        // Only 0 shows the unread marker and the read button and only 1 hides them; any other
        // value leaves a reused view as it was.
        switch (readStatus) {
            //0：未读 1：已读
            case 0:
                hodler.browse_img.setVisibility(View.VISIBLE);
                hodler.tv_read.setVisibility(View.VISIBLE);
                break;
            case 1:
                hodler.browse_img.setVisibility(View.GONE);
                hodler.tv_read.setVisibility(View.GONE);
                break;
        }

        switch (type) {
            //（1：发布的拼车 2：发布的信息）
            case 1:
                // Notice type "6" picks the favorited wording and any other value the viewed
                // wording; for example type 1, notice "6" and title "A" give " 收藏了你发布A的搭车".
                if ("6".equals(bean.getNotice_type())) {
                    hodler.tv_release_content.setText(String.format(" 收藏了你发布%s的搭车", bean.getTitle()));
                } else {
                    hodler.tv_release_content.setText(String.format(" 浏览了你发布%s的搭车", bean.getTitle()));
                }
                break;
            case 2:
                if ("6".equals(bean.getNotice_type())) {
                    hodler.tv_release_content.setText(String.format(" 收藏了你发布%s的信息", bean.getTitle()));
                } else {
                    hodler.tv_release_content.setText(String.format(" 浏览了你发布%s的信息", bean.getTitle()));
                }
                break;
        }

        // Listeners are set again on every bind, so the final position they capture is the row now
        // shown, not the one the reused view first held.
        hodler.tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeClickListner.read(position);
                closeAllItems();
            }
        });
        hodler.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeClickListner.delete(position);
                closeAllItems();
            }
        });
        hodler.user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeClickListner.avater(position);
            }
        });
        return convertView;
    }

    private class BrowserHodler {
        private TextView tv_read, tv_delete, tv_user_name, tv_time, tv_date, tv_release_content;
        private ImageView browse_img;
        private CircleImageView user_head;

        BrowserHodler(View itemView) {
            tv_read = itemView.findViewById(R.id.tv_read);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            browse_img = itemView.findViewById(R.id.browse_img);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_release_content = itemView.findViewById(R.id.tv_release_content);
            tv_date = itemView.findViewById(R.id.tv_date);
            user_head = itemView.findViewById(R.id.user_head);
        }

    }

    /**
     * Keeps the given list itself rather than a copy, then redraws.
     */
    public void setNewData(List<BrowseInfoItemBean> list) {
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is current, which may be the caller's list from setNewData.
     */
    public void addData(List<BrowseInfoItemBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public List<BrowseInfoItemBean> getData() {
        return mData;
    }

    public void setSwipeClickListner(SwipeClickListner swipeClickListner) {
        this.swipeClickListner = swipeClickListner;
    }

    /**
     * Receives the adapter position of the row whose read button, delete button or avatar was
     * tapped.
     */
    public interface SwipeClickListner {
        void read(int pos);

        void delete(int pos);

        void avater(int pos);
    }

}
