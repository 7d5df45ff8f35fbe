/*
 * Shows browse and follow notices as swipeable rows, one BrowseInfoItemBean per row, inflated from
 * browse_remind_item. Each new or recycled row is registered with the inherited mItemManger so its
 * swipe state follows the position it now shows. Taps on read, delete and the avatar pass the row
 * position to the SwipeClickListner set by the caller. Read and delete also close every open swipe
 * item. setNewData replaces the list and addData appends to it, and both refresh the widget. The
 * listener must be set before any row is tapped, because the handlers call it directly.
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

public class StoreBrowseAdapter extends BaseSwipeAdapter {
    /**
     * Starts as an empty list, but setNewData swaps in the caller's list by reference, which may
     * be null; getCount and addData both handle that null case.
     */
    private List<BrowseInfoItemBean> mData = new ArrayList<>();
    private Context mContext;
    private SwipeClickListner swipeClickListner;

    public StoreBrowseAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget never calls getView on it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe view id, which the base adapter uses to find the swipe
        // container inside the row layout.
        return R.id.message_center_item_swipe;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BrowserHodler hodler = null;
        // A fresh row is inflated, gets a holder and is registered with initialize. A recycled row
        // instead goes through updateConvertView, which re-binds its swipe state to the new
        // position before its holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.browse_remind_item, parent, false);
            hodler = new BrowserHodler(convertView);
            mItemManger.initialize( convertView, position);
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
        // Both values arrive as strings; a null or non-numeric string makes Integer.parseInt throw
        // NumberFormatException while the row is being bound.
        int status = Integer.parseInt(bean.getStatus());
        int type = Integer.parseInt(bean.getType());
        // Status 0 shows the unread marker and the read button, and 1 hides both. Any other value
        // leaves whatever visibility the recycled view last had.
        switch (status) {
            case 0:
                hodler.browse_img.setVisibility(View.VISIBLE);
                hodler.tv_read.setVisibility(View.VISIBLE);
                break;
            case 1:
                hodler.browse_img.setVisibility(View.GONE);
                hodler.tv_read.setVisibility(View.GONE);
                break;
        }
        // The content line is written only for type 3. Notice type "6" picks the "followed your
        // store" text and any other value picks the "viewed your store" text.
        if (type == 3) {

            if ("6".equals(bean.getNotice_type())) {//关注
                hodler.tv_release_content.setText("关注了你发布的店铺");
            } else {
                hodler.tv_release_content.setText("浏览了你发布的店铺");
            }
        }
        // Listeners are attached again on every bind, so each one captures the position this view
        // shows now, not the position it had before it was recycled.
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
        // An avatar tap only forwards the position and leaves any open swipe item as it is.
        hodler.user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeClickListner.avarter(position);

            }
        });
        return convertView;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
     * list show up on the next refresh.
     */
    public void setNewData(List<BrowseInfoItemBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list last passed to setNewData, so that caller-owned list grows as well; if
     * that list was null, a new list is started.
     */
    public void addData(List<BrowseInfoItemBean> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    private class BrowserHodler {
        private CircleImageView user_head;
        private TextView tv_user_name;
        private ImageView browse_img;
        private TextView tv_time;
        private TextView tv_release_content;
        private TextView tv_date;
        private TextView tv_read;
        private TextView tv_delete;

        BrowserHodler(View view) {
            tv_read = (TextView) view.findViewById(R.id.tv_read);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            browse_img = (ImageView) view.findViewById(R.id.browse_img);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_release_content = (TextView) view.findViewById(R.id.tv_release_content);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            user_head = (CircleImageView) view.findViewById(R.id.user_head);
        }
    }

    /**
     * Returns the same list the adapter reads from, so listener positions index straight into it.
     */
    public List<BrowseInfoItemBean> getData() {
        return this.mData;
    }


    /**
     * Each callback receives the row position, which is an index into getData().
     */
    public interface SwipeClickListner {

        void read(int position);

        void delete(int position);
        void avarter(int position);

    }

    public void setSwipeClickListner(SwipeClickListner swipeClickListner) {
        this.swipeClickListner = swipeClickListner;
    }
}
