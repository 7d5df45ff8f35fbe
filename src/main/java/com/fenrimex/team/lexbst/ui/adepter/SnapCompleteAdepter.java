/*
 * ListView-style swipe adapter for completed flash-sale activities, whose rows slide open to
 * reveal a delete button. getView inflates snap_complete_item or reuses a row and registers it
 * with mItemManger so the swipe state follows the position. It caches the row's child views in a
 * holder stored in the view tag, then fills in the count, price, title and image. Delete taps pass
 * the row position to a DeleteClickListner set by the host, and setNewData and remove change the
 * list and refresh every row.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.SnapActiveBean;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.widge.RoundAngleImageView;
import com.fenrimex.team.lexbst.widge.swipeitem.BaseSwipeAdapter;

import java.util.List;
import java.util.Locale;

/**
 * 秒杀完成的适配器
 */

public class SnapCompleteAdepter extends BaseSwipeAdapter {

    private Context mContext;

    /**
     * Held by reference: setNewData swaps it out and remove changes it in place.
     */
    private List<SnapActiveBean> mData;

    /**
     * Receives the position of the row whose delete button was tapped.
     */
    private DeleteClickListner deleteClickListner = null;
    private int type = -1;
    public void setType(int type) {
        this.type = type;
    }

    public void setDeleteClickListner(DeleteClickListner deleteClickListner) {
        this.deleteClickListner = deleteClickListner;
    }

    /**
     * Only the row position is passed, so the host looks up the item itself, for instance through
     * getData.
     */
    public interface DeleteClickListner {
        void delete(int position);

    }

    public SnapCompleteAdepter(Context mContext, List<SnapActiveBean> mData) {

        this.mContext = mContext;
        this.mData = mData;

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
        // Positions double as ids, so the ids shift when rows are removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe base class which view inside snap_complete_item is the swipe layout.
        return R.id.message_center_item_swipe;
    }


    /**
     * Caches the row's child views so a reused view skips findViewById.
     */
    private class AddressHodler {


        private TextView tv_goods_count;
        private RoundAngleImageView img_pic;
        private TextView tv_goods_money;
        private TextView tv_delete;
        private TextView tv_snap_title;

        AddressHodler(View view) {

            tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
            img_pic = (RoundAngleImageView) view.findViewById(R.id.img_pic);
            tv_goods_money = (TextView) view.findViewById(R.id.tv_goods_money);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_snap_title = (TextView) view.findViewById(R.id.tv_snap_title);

        }

    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        AddressHodler hodler;

        // A fresh view is registered with the item manager, and a reused one is updated so its
        // open or closed swipe state matches the new position.
        if (v == null) {

            v = LayoutInflater.from(mContext).inflate(R.layout.snap_complete_item,
                    parent, false);

            hodler = new AddressHodler(v);
            mItemManger.initialize(v, position);
            v.setTag(hodler);
        } else {

            mItemManger.updateConvertView(v, position);
            hodler = (AddressHodler) v.getTag();

        }

        // Set again on every bind so a reused view reports its current position, not the one it
        // was created for.
        hodler.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClickListner.delete(position);

            }
        });

        // The total is shown as given, and the remaining count goes through Integer.valueOf to
        // suit %d, giving text like "总10/余3". Locale.CHINA keeps the formatting the same on any
        // device locale.
        hodler.tv_goods_count.setText(String.format(Locale.CHINA, "总%s/余%d", mData.get(position).getActivity_num(), Integer.valueOf(mData.get(position).getLeft())));
        PictureUtil.showImage(ApplicationUtil.getContext(), mData.get(position).getImages(), hodler.img_pic);
        hodler.tv_goods_money.setText(String.format(Locale.CHINA, "￥%s", mData.get(position).getActivity_price()));
        hodler.tv_snap_title.setText(mData.get(position).getActivity_name());

        return v;

    }

    public void setNewData(List<SnapActiveBean> data) {
        mData = data;
        notifyDataSetChanged();

    }

    public void remove(int position) {
        // Removes by index from the held list and rebinds all rows.
        mData.remove(position);
        notifyDataSetChanged();

    }

    public List<SnapActiveBean> getData() {
        return mData;
    }

}
