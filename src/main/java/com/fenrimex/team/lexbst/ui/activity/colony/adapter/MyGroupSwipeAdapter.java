/*
 * Backs a swipeable list of the user's own groups. getView inflates or reuses a row and lets the
 * base class's item manager set up or update that position. It then fills in the thumbnail, name,
 * QR expiry, pin end time, and the icon and button label that depend on status. Each row button
 * passes its position to the single listener set through setOnEditClickListener, and setNewData
 * swaps the whole list and redraws.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.MyGroupList;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.swipeitem.BaseSwipeAdapter;

import java.util.List;

/**
 * 我的群 列表.
 */
public class MyGroupSwipeAdapter extends BaseSwipeAdapter {

    /**
     * Null until setNewData is called; getCount treats null as an empty list.
     */
    private List<MyGroupList.InfoBean.ListBean> mData;
    /**
     * Optional; every button click is ignored while it is null.
     */
    private onEditClickListener mListener;

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same swipe layout id is returned for every position, so all rows share one swipe
        // layout.
        return R.id.message_center_item_swipe;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyGroupList.InfoBean.ListBean item = mData.get(position);
        MyGroupHolder holder;
        // A new row is inflated, given a holder in its tag and initialized with the item manager.
        // A recycled row is instead updated with the new position, and its holder is read back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_group_swipe, parent, false);
            holder = new MyGroupHolder(convertView);
            mItemManger.initialize(convertView, position);
            convertView.setTag(holder);
        } else {
            mItemManger.updateConvertView(convertView, position);
            holder = (MyGroupHolder) convertView.getTag();
        }

        // 群缩略图
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getGroup_thumb().get(0), holder.imgIcon);

        holder.tvTitle.setText(item.getGroup_name());  //群昵称
        holder.tvTimeQr.setText(String.format("群二维码到期时间：%s", item.getExpire_time()));

        //置顶 结束时间
        if (TextUtils.isEmpty(item.getTop_time())) {
            // TextUtils.isEmpty covers both null and empty, so the pin end time line is hidden in
            // either case and shown only when a value exists.
            holder.tvTimeTop.setVisibility(View.GONE);
        } else {
            holder.tvTimeTop.setVisibility(View.VISIBLE);
            holder.tvTimeTop.setText(String.format("置顶结束时间：%s", item.getTop_time()));
        }

        //置顶 图标
        if ("2".equals(item.getStatus())) {
            // This icon and the button label below both test status against "2". Any other value,
            // null included, hides the icon and gives the 我要置顶 label.
            holder.imgTop.setVisibility(View.VISIBLE);
        } else {
            holder.imgTop.setVisibility(View.GONE);
        }

        //续费 按钮文字
        if ("2".equals(item.getStatus())) {
            holder.tvContinueTop.setText("我要续费");
        } else {
            holder.tvContinueTop.setText("我要置顶");
        }

        // 编辑
        holder.llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The edit and renew/pin buttons both call edit with the same position, so the
                    // listener receives the same call from either one.
                    mListener.edit(position);
                }
            }
        });
        // 续费 或者 置顶
        holder.llContinueTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.edit(position);
                }
            }
        });
        // 删除
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.delete(position);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // Returning 0 while mData is null means the list asks for no rows, so getView and getItem
        // are not reached before data is set.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the data changes.
        return position;
    }

    public void setNewData(List<MyGroupList.InfoBean.ListBean> mData) {
        // The given list is kept by reference, not copied, and the whole list is redrawn; getData
        // returns that same reference.
        this.mData = mData;
        notifyDataSetChanged();
    }

    public List<MyGroupList.InfoBean.ListBean> getData() {
        return mData;
    }

    // 编辑、续费、删除 回调
    public void setOnEditClickListener(onEditClickListener listener) {
        this.mListener = listener;
    }

    public interface onEditClickListener {
        /**
         * edit covers both the edit and the renew/pin buttons; delete comes from the delete
         * button.
         */
        void edit(int position);

        void delete(int position);
    }

    /**
     * Caches the row's child views once per inflated row, so recycled rows skip findViewById.
     */
    private class MyGroupHolder {
        private View imgTop;        // 置顶图标
        private ImageView imgIcon;  // 图标
        private TextView tvTitle;   // 群昵称
        private TextView tvTimeQr;  // 群二维码到期时间
        private TextView tvTimeTop; // 置顶结束时间
        private View llEdit;        // 编辑
        private View llContinueTop; // 续费 或者 置顶
        private TextView tvContinueTop;
        private View tvDelete;      // 删除

        public MyGroupHolder(View view) {
            imgIcon = (ImageView) view.findViewById(R.id.img_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTimeQr = (TextView) view.findViewById(R.id.tv_time_qr);
            tvTimeTop = (TextView) view.findViewById(R.id.tv_time_top);

            imgTop = view.findViewById(R.id.img_top);
            tvContinueTop = (TextView) view.findViewById(R.id.tv_continue_top);
            llEdit = view.findViewById(R.id.ll_edit);
            llContinueTop = view.findViewById(R.id.ll_continue_top);
            tvDelete = view.findViewById(R.id.tv_delete);

        }

    }
}
