/*
 * A ViewFlipper that shows the views of a MarqueeFactory, switching every 3000 ms once flipping
 * starts. setMarqueeFactory links the two both ways, so a later setData on the factory refills
 * this view. Taps anywhere on the flipper are mapped to the shown child's index, and that index's
 * view and data go to the listener.
 */
package com.fenrimex.team.lexbst.widge.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.fenrimex.team.lexbst.widge.marqueeview.util.OnItemClickListener;

import java.util.List;

/**
 * Vertical news ticker: shows the views of its MarqueeFactory one after another (startFlipping)
 * with the given in and out animations, and reports taps on the shown item.
 */
public class MarqueeView<T extends View, E> extends ViewFlipper {

    private MarqueeFactory<T, E> mFactory;
    private OnItemClickListener<T, E> mOnItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default time between items is 3000 ms.
        setFlipInterval(3000);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until both a listener and factory data exist.
                if (mOnItemClickListener == null || mFactory == null || mFactory.getData() == null) {
                    return;
                }
                // The shown child's index equals the data index because setMarqueeFactory adds the
                // views in data order.
                int position = getDisplayedChild();
                // Keeps an index with no data item, e.g. a flipper with no children after empty
                // data, from being read from the lists.
                if (position < 0 || position >= mFactory.getData().size()) {
                    return;
                }
                mOnItemClickListener.onItemClickListener(mFactory.getMarqueeViews().get(position),
                        mFactory.getData().get(position), position);
            }
        });
    }

    public void setInAndOutAnim(int inAnimResId, int outAnimResId) {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), inAnimResId));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), outAnimResId));
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        mFactory = factory;
        // The back link lets factory.setData call this method again with the new views.
        factory.setAttachedToMarqueeView(this);
        // Old rows are removed before the factory's current views are added.
        removeAllViews();
        List<T> views = factory.getMarqueeViews();
        if (views != null) {
            for (T view : views) {
                // A view can have only one parent, and addView throws when it already has one, so
                // the view is first detached from any earlier parent.
                if (view.getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) view.getParent()).removeView(view);
                }
                addView(view);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
