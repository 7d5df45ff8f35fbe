/*
 * Backs a swipeable list of delivery addresses. getView inflates address_item only when no row is
 * offered for reuse, keeps the row's views in a holder stored as the view's tag, and fills them
 * from the GdAddressBean at that position. Each new or reused row is also passed with its position
 * to the inherited item manager, which handles the swipe layout. Delete taps are passed to the
 * listener set through setDeleteClickListner, and setNewData swaps the backing list and asks the
 * list to redraw.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.GdAddressBean;
import com.fenrimex.team.lexbst.widge.swipeitem.BaseSwipeAdapter;

import java.util.List;

/**
 * 收货地址列表的adepter
 */
public class AddressAdepter extends BaseSwipeAdapter {

    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context mContext;
    /**
     * Every count, item and bind reads this list, so it must not be null when the list view asks
     * for rows.
     */
    private List<GdAddressBean> mData;
    /**
     * Stays null until setDeleteClickListner is called, and the delete handler calls it with no
     * check, so it must be set before any row's delete view can be tapped.
     */
    private DeleteClickListner deleteClickListner = null;


    public AddressAdepter(Context mContext, List<GdAddressBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public void setDeleteClickListner(DeleteClickListner deleteClickListner) {
        this.deleteClickListner = deleteClickListner;

    }

    @Override
    public int getCount() {
        // The row count is exactly the list size, so an empty list shows no rows.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {

        // Every position uses the same swipe layout id, so all rows swipe the same way.
        return R.id.message_center_item_swipe;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GdAddressBean chatCollectionObjectBean = mData.get(position);
        AddressHodler hodler;
        // Inflating with the parent but without attaching lets the row take the parent's layout
        // params while the list view attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.address_item, parent, false);
            hodler = new AddressHodler(convertView);
            // A fresh row is registered with the item manager, while a reused row is only updated
            // to its new position, so its swipe state is not set up twice.
            mItemManger.initialize(convertView, position);
            convertView.setTag(hodler);
        } else {
            mItemManger.updateConvertView(convertView, position);
            hodler = (AddressHodler) convertView.getTag();
        }

        hodler.tv_add_first_name.setText(chatCollectionObjectBean.getName());
        // The address line is the place followed by the address, shown only when the place is
        // non-empty; for example, place "A" with address "B" shows "AB", place "A" with no address
        // shows "A", and an empty place shows nothing even if an address is set.
        hodler.tv_detail_address.setText(TextUtils.isEmpty(chatCollectionObjectBean.getPlace()) ? "" : chatCollectionObjectBean.getPlace() + (TextUtils.isEmpty(chatCollectionObjectBean.getAddress()) ? "" : chatCollectionObjectBean.getAddress()));
        hodler.tv_phone.setText(chatCollectionObjectBean.getMobile());
        hodler.tv_user_name.setText(chatCollectionObjectBean.getName());
        // Only type 2 shows the self-pickup marker; any other value hides it with GONE, so it
        // takes no space.
        hodler.tv_self_pickup.setVisibility(chatCollectionObjectBean.getType() != 2 ? View.GONE : View.VISIBLE);

        // The listener is replaced on every bind so that the captured position matches the item
        // this row now shows, not the one it showed before reuse.
        hodler.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClickListner.delete(position);
            }
        });
        return convertView;
    }

    /**
     * 删除点击监听
     */
    public interface DeleteClickListner {
        /**
         * The position is the index into the adapter's current list.
         */
        void delete(int position);
    }

    /**
     * Keeps the given list itself rather than a copy, and the redraw makes the list view call
     * getCount and getView again.
     */
    public void setNewData(List<GdAddressBean> lst) {
        mData = lst;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views so that findViewById runs once per inflated row instead of on every
     * bind.
     */
    private class AddressHodler {
        private final TextView tv_add_first_name;
        private final TextView tv_user_name;
        private final TextView tv_phone;

        private final TextView tv_detail_address;
        private final TextView tv_delete;
        private final View tv_self_pickup;


        AddressHodler(View view) {

            tv_add_first_name = (TextView) view.findViewById(R.id.tv_add_first_name);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_detail_address = (TextView) view.findViewById(R.id.tv_detail_address);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_self_pickup = view.findViewById(R.id.tv_self_pickup);
        }
    }


}
