/*
 * Shows a list of rows, each with two text views, and highlights one selected row by recoloring
 * its text. The selected position is held in mIndexTag, and setting it redraws all rows. A click
 * on a row passes that row's adapter position to a registered OnItemClickListener. The caller
 * decides what a click means: for example, it can pass the clicked position back through
 * setmIndexTag to move the highlight.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;

public class MapAdapter extends RecyclerView.Adapter<MapAdapter.MapHolder> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted until the
     * caller sets another position.
     */
    private int mIndexTag = 0;

    public MapAdapter(Context context) {
        mContext = context;
    }

    public int getmIndexTag() {
        return mIndexTag;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the old and new selected rows both
     * repaint. Moving the selection from 0 to 3 re-runs onBindViewHolder, and row 0 turns back to
     * the normal colors while row 3 takes the highlight color.
     */
    public void setmIndexTag(int mIndexTag) {
        this.mIndexTag = mIndexTag;
        notifyDataSetChanged();
    }

    @Override
    public MapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MapAdapter.MapHolder mapHolder = new MapAdapter.MapHolder(LayoutInflater.from(mContext).inflate(R.layout.item_map, parent, false));
        // The listener is attached once per holder when it is created, not on every bind. The
        // position is read at click time, so a recycled holder reports the row it shows now.
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the holder is not
        // bound. Clicks are ignored when no listener is set.
        mapHolder.parantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mapHolder.getAdapterPosition());
                }
            }
        });
        return mapHolder;
    }

    @Override
    public void onBindViewHolder(MapHolder holder, int position) {
        TextView bigTextView = holder.im_bigtv;
        TextView midTextView = holder.im_migtv;
        // Highlight the selected row
        if (mIndexTag == position) {
            bigTextView.setTextColor(ContextCompat.getColor(ApplicationUtil.getContext(), R.color.app_sub_color));
            midTextView.setTextColor(ContextCompat.getColor(ApplicationUtil.getContext(), R.color.app_sub_color));
        } else {
            bigTextView.setTextColor(ContextCompat.getColor(ApplicationUtil.getContext(), R.color.app_txt_black));
            midTextView.setTextColor(ContextCompat.getColor(ApplicationUtil.getContext(), R.color.app_txt_gray_light));
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Looks up the two text views and the row root once per inflated item, so binding does not
     * search the view tree again.
     */
    class MapHolder extends RecyclerView.ViewHolder {

        private TextView im_bigtv;
        private TextView im_migtv;
        private View parantView;

        MapHolder(View itemView) {
            super(itemView);
            parantView = itemView;
            im_bigtv = (TextView) itemView.findViewById(R.id.im_bigtv);
            im_migtv = (TextView) itemView.findViewById(R.id.im_migtv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
