/*
 * Recycler adapter for search results that inflates the same item_map row layout and view ids as
 * MapAdapter. Its holder caches the two text views and the row root. A click on a row sends the
 * row's current adapter position to an optional OnItemClickListener. Binding leaves the row views
 * exactly as the layout inflates them.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;

public class MapSearchAdapter extends RecyclerView.Adapter<MapSearchAdapter.MapSearchHolder> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public MapSearchAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MapSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MapSearchAdapter.MapSearchHolder mapSearchHolder = new MapSearchAdapter.MapSearchHolder(LayoutInflater.from(mContext).inflate(R.layout.item_map, parent, false));
        // Attached once per created holder. getAdapterPosition is read when the click happens, so
        // a recycled row reports its current position, or -1 if it is not bound. The click is
        // dropped when no listener has been registered.
        mapSearchHolder.parantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mapSearchHolder.getAdapterPosition());
                }
            }
        });
        return mapSearchHolder;
    }

    @Override
    public void onBindViewHolder(MapSearchHolder holder, int position) {

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Finds the views by id in item_map, so that layout must contain im_bigtv and im_migtv.
     */
    public class MapSearchHolder extends RecyclerView.ViewHolder {

        private TextView im_bigtv;
        private TextView im_migtv;
        private View parantView;

        MapSearchHolder(View itemView) {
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
