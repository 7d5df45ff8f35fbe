package com.fenrimex.team.lexbst.widge.swipeitem;

import android.widget.BaseAdapter;

/**
 * List adapter whose rows hold a SwipeLayout (found by getSwipeLayoutResourceId); getView must
 * pass new rows to mItemManger.initialize and recycled ones to mItemManger.updateConvertView.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public abstract int getSwipeLayoutResourceId(int position);

    /** How many rows are open now. */
    public int getOpenSize() {
        return mItemManger.getOpenSize();
    }

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }
}
