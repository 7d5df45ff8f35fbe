/*
 * Caches a row's child views by id and offers setters for text, colour, image, background and
 * visibility that each return the holder, so calls can be chained. Clicks on views registered
 * through addOnClickListener go to the adapter given by setAdapter. The holder first turns its
 * layout position into a data position by taking off the adapter's header count, then calls the
 * adapter's child click listener.
 */
package com.fenrimex.team.lexbst.widge.baserecyclerviewhelper;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of BaseQuickAdapter: finds views by id once, sets their text, colour, image and
 * visibility, and sends clicks on the views named by addOnClickListener to the adapter's child
 * click listener.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Id-to-view cache filled lazily by getView, so each findViewById that finds a view runs once
     * per id for the life of the holder.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Set by the adapter through setAdapter; while it is null, clicks on registered views do
     * nothing.
     */
    private BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns the cached view, or looks it up under itemView and caches it. The cast is unchecked,
     * so asking for the wrong view type fails with ClassCastException where the caller assigns the
     * result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setText(int viewId, int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /** Shows the view, or removes it from the layout (GONE). */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Shows the view, or hides it keeping its space (INVISIBLE). */
    public BaseViewHolder setInVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /** Removes the view from the layout when gone is true, else shows it. */
    public BaseViewHolder setGone(int viewId, boolean gone) {
        View view = getView(viewId);
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }

    public BaseViewHolder addOnClickListener(int... viewIds) {
        for (int viewId : viewIds) {
            View view = getView(viewId);
            // Ids with no view in this row are skipped instead of failing, so one id list can
            // serve layouts that lack some of the views.
            if (view == null) {
                continue;
            }
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter and its listener are read at click time, not when the listener
                    // is attached, so a listener set after binding still gets clicks.
                    if (adapter != null && adapter.getOnItemChildClickListener() != null) {
                        // Header rows shift layout positions: with one header, the row at layout
                        // position 3 is data item 2. A negative result is dropped, whether from a
                        // header row or from an unplaced holder whose position is NO_POSITION
                        // (-1).
                        int position = getLayoutPosition() - adapter.getHeaderLayoutCount();
                        if (position >= 0) {
                            adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position);
                        }
                    }
                }
            });
        }
        return this;
    }

    public BaseViewHolder addOnLongClickListener(int... viewIds) {
        for (int viewId : viewIds) {
            View view = getView(viewId);
            if (view != null) {
                view.setLongClickable(true);
            }
        }
        return this;
    }
}
