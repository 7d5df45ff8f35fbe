/*
 * Serves mData, whose item 0 becomes a LocatedCity row once updateLocateState has run, and builds
 * every row in code as a vertical LinearLayout. locateState is shared: the caller sets it through
 * updateLocateState, and the location row's click reads it. When row 0 is off screen, the redraw
 * for an update is deferred through stateChanged and done by refreshLocationItem once row 0 is
 * first visible again. Without setLayoutManager, updates redraw at once and scrollToSection does
 * nothing.
 */
package com.fenrimex.team.lexbst.widge.sidebar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.widge.sidebar.model.City;
import com.fenrimex.team.lexbst.widge.sidebar.model.HotCity;
import com.fenrimex.team.lexbst.widge.sidebar.model.LocatedCity;

import java.util.List;

/**
 * The city list: row 0 is the located city (tap it to pick it, or to locate again while locating
 * failed) with the hot cities under it; the other rows are the cities, one each.
 */
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These states are only compared with each other; while LOCATING, taps on the location row do
     * nothing.
     */
    public static final int LOCATE_STATE_LOCATING = 123;
    public static final int LOCATE_STATE_FAILURE = 321;
    public static final int LOCATE_STATE_SUCCESS = 132;

    private static final int VIEW_TYPE_LOCATION = 10;
    private static final int VIEW_TYPE_DEFAULT = 12;

    private final Context mContext;
    /**
     * The caller's list, not a copy: the adapter inserts or replaces item 0 in it, so the caller
     * sees the LocatedCity there too.
     */
    private final List<City> mData;
    private final List<HotCity> mHotData;
    private int locateState;
    private InnerListener mInnerListener;
    private LinearLayoutManager mLayoutManager;
    /**
     * True while a location update waits for row 0 to come back into view.
     */
    private boolean stateChanged;

    public CityListAdapter(Context context, List<City> data, List<HotCity> hotData, int state) {
        this.mContext = context;
        this.mData = data;
        this.mHotData = hotData;
        this.locateState = state;
    }

    public void setInnerListener(InnerListener listener) {
        this.mInnerListener = listener;
    }

    public void setLayoutManager(LinearLayoutManager manager) {
        this.mLayoutManager = manager;
    }

    public int getLocateState() {
        return locateState;
    }

    /**
     * Puts the located city (or the state of locating) in row 0; the row redraws when the list
     * is idle (see {@link #refreshLocationItem()}).
     */
    public void updateLocateState(LocatedCity location, int state) {
        // Replaces an existing location row in place; otherwise it inserts one at 0, which shifts
        // every city down by one.
        if (!mData.isEmpty() && mData.get(0) instanceof LocatedCity) {
            mData.set(0, location);
        } else {
            mData.add(0, location);
            notifyItemInserted(0);
        }
        // findFirstVisibleItemPosition gives a value other than 0 when row 0 is off screen, or
        // RecyclerView.NO_POSITION when nothing is laid out, so the redraw is deferred; with no
        // layout manager it happens at once.
        stateChanged = mLayoutManager != null && mLayoutManager.findFirstVisibleItemPosition() != 0;
        // The state is stored even when the redraw is deferred, so a tap on the row uses the new
        // state right away.
        this.locateState = state;
        if (!stateChanged) {
            notifyItemChanged(0);
        }
    }

    public void refreshLocationItem() {
        // Does work only when an update is pending and row 0 is the first visible row; otherwise
        // the call changes nothing and keeps the flag.
        if (stateChanged && mLayoutManager != null && mLayoutManager.findFirstVisibleItemPosition() == 0) {
            stateChanged = false;
            notifyItemChanged(0);
        }
    }

    /**
     * Scrolls the section to the top; the located and hot sections are row 0.
     */
    public void scrollToSection(String index) {
        if (mData.isEmpty() || TextUtils.isEmpty(index) || mLayoutManager == null) {
            return;
        }
        // Index values for the located and hot sections begin with the same characters as
        // SideIndexBar's first two entries, and both scroll to row 0.
        if (index.startsWith("定") || index.startsWith("热")) {
            mLayoutManager.scrollToPositionWithOffset(0, 0);
            return;
        }
        // A linear scan for the first row whose section shares the index's first character; "B"
        // stops at the first row whose section starts with B. If nothing matches, the list does
        // not move. The scan assumes mData is grouped by section.
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(index.substring(0, 1), mData.get(i).getSection().substring(0, 1))) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 can be the location row, and only while it holds a LocatedCity; before
        // updateLocateState, every row is a plain city.
        return position == 0 && mData.get(0) instanceof LocatedCity ? VIEW_TYPE_LOCATION : VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // onCreateViewHolder ignores viewType, so row layouts are reused across both types and
        // their children are cleared on every bind.
        row.removeAllViews();
        final City city = mData.get(position);
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            TextView name = text(city.getName());
            name.setOnClickListener(v -> {
                if (mInnerListener != null) {
                    // getAdapterPosition is read at click time, so it reflects later inserts such
                    // as the location row.
                    mInnerListener.dismiss(holder.getAdapterPosition(), city);
                }
            });
            row.addView(name);
            return;
        }
        TextView located = text(city.getName());
        located.setTextColor(Color.parseColor("#4C7AFA"));
        located.setOnClickListener(v -> {
            if (mInnerListener == null) {
                return;
            }
            // On failure, the state switches to locating and the row redraws before locate is
            // called, so a listener that calls updateLocateState synchronously sets the final
            // state.
            if (locateState == LOCATE_STATE_SUCCESS) {
                mInnerListener.dismiss(0, city);
            } else if (locateState == LOCATE_STATE_FAILURE) {
                locateState = LOCATE_STATE_LOCATING;
                notifyItemChanged(0);
                mInnerListener.locate();
            }
        });
        row.addView(located);
        // Without hot cities, row 0 shows only the located city.
        if (mHotData.isEmpty()) {
            return;
        }
        row.addView(text("热门城市"));
        LinearLayout hot = new LinearLayout(mContext);
        for (final HotCity hotCity : mHotData) {
            TextView button = text(hotCity.getName());
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(Color.parseColor("#F5F5F5"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 8 dp converted to pixels with the display density; density 3 gives 24 px.
            params.rightMargin = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            button.setOnClickListener(v -> {
                if (mInnerListener != null) {
                    // Hot cities report position 0, the same as the located city, because they
                    // live inside row 0.
                    mInnerListener.dismiss(0, hotCity);
                }
            });
            hot.addView(button, params);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(mContext);
        scroll.addView(hot);
        row.addView(scroll);
    }

    private TextView text(String value) {
        TextView view = new TextView(mContext);
        // 12 dp of padding in pixels; density 2.5 gives 30.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.parseColor("#333333"));
        view.setText(value);
        return view;
    }
}
