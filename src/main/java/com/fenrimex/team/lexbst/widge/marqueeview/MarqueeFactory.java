/*
 * Keeps a list of data items and the views a subclass makes for them, with the view at index i
 * made from item i. setData rebuilds every view, then pushes the new views to the MarqueeView the
 * factory is attached to. Before any view attaches, the views wait until setMarqueeFactory reads
 * them.
 */
package com.fenrimex.team.lexbst.widge.marqueeview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one marquee view per data item; a MarqueeView flips through them.
 */
public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;
    protected List<T> mViews;
    protected List<E> mDatas;
    private MarqueeView mMarqueeView;

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    protected abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        // Null leaves the earlier data and views in place.
        if (datas == null) {
            return;
        }
        mDatas = datas;
        // A fresh list each time, so the old views are dropped rather than mixed with new ones.
        mViews = new ArrayList<>();
        for (E data : datas) {
            mViews.add(generateMarqueeItemView(data));
        }
        // The back link is set by MarqueeView.setMarqueeFactory, and this call refills that view
        // with the new rows.
        if (mMarqueeView != null) {
            mMarqueeView.setMarqueeFactory(this);
        }
    }

    public List<T> getMarqueeViews() {
        return mViews;
    }

    public List<E> getData() {
        return mDatas;
    }

    void setAttachedToMarqueeView(MarqueeView marqueeView) {
        mMarqueeView = marqueeView;
    }
}
