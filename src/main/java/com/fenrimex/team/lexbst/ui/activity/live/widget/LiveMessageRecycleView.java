/*
 * A RecyclerView that forwards each scroll-state change to at most one listener. It runs the base
 * class handling first, then calls the listener. No listener is set until setOnScrollStateChange
 * is called, and until then changes are only handled by the base class.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class LiveMessageRecycleView extends RecyclerView {

    private OnScrollStateChange mListener;

    public LiveMessageRecycleView(@NonNull Context context) {
        super(context);
    }

    public LiveMessageRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveMessageRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // The base handling runs before the listener, so the listener sees the view after
        // RecyclerView has processed the new state.
        super.onScrollStateChanged(state);
        if (mListener != null) {
            mListener.onState(state);
        }
    }

    public interface OnScrollStateChange {
        void onState(int state);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnScrollStateChange(OnScrollStateChange listener){
        mListener = listener;
    }
}
