/*
 * Shows picked LocalMedia items as 80dp square cells built in code, each with a delete label, plus
 * an add cell after them while the count is below selectMax. getItemCount and getItemViewType
 * decide whether the add cell exists and where it sits. onBindViewHolder either wires the add cell
 * to the add listener, or loads the item's file with Glide and wires the delete and item clicks. A
 * delete removes the entry from the list in place, then passes the removed index to the optional
 * deleteVideo callback. setList keeps the caller's list object itself, so the caller sees every
 * removal.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of picked media with a delete mark on each, and an add cell after them while fewer than
 * the maximum are picked.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * View type of the add cell; TYPE_PICTURE marks cells bound to list entries.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    protected final Context context;
    /**
     * Starts empty so getItemCount works before setList is called, showing only the add cell.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Upper bound on picks; the add cell disappears once the list reaches this size.
     */
    private int selectMax = 9;
    private final onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    private deleteVideo mDeleteVideo;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface deleteVideo {
        void delete(int deletePosition);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setDeleteVideo(deleteVideo deleteVideo) {
        this.mDeleteVideo = deleteVideo;
    }

    @Override
    public int getItemCount() {
        // Adds one extra cell for adding while below the limit; with selectMax 9, three items give
        // 4 cells and nine items give 9 cells.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position list.size() only exists when the add cell is shown, so at the limit every
        // position maps to a picture.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types share one layout built in code, so viewType is not needed here.
        return new ViewHolder(new FrameLayout(context));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // Clears any image left from a recycled picture cell before showing it as the add
            // cell.
            holder.image.setImageDrawable(null);
            holder.image.setBackgroundColor(Color.parseColor("#F2F2F2"));
            holder.addText.setText(addText());
            holder.addText.setVisibility(View.VISIBLE);
            // Hidden so the add cell can't be deleted; INVISIBLE keeps its space in the layout.
            holder.delete.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            return;
        }
        LocalMedia media = list.get(position);
        holder.addText.setVisibility(View.GONE);
        holder.delete.setVisibility(View.VISIBLE);
        // Reads the position at click time, because the bound position goes stale once earlier
        // items are removed; the bounds check skips clicks on a cell that is already being
        // removed.
        holder.delete.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && index < list.size()) {
                list.remove(index);
                notifyItemRemoved(index);
                // Rebinds the cells after the removed one so they show their shifted items.
                notifyItemRangeChanged(index, list.size());
                if (mDeleteVideo != null) {
                    mDeleteVideo.delete(index);
                }
            }
        });
        // A cropped, uncompressed item uses the crop path; any compressed item uses the compressed
        // path, even if it was also cropped; otherwise the original path is used.
        String path = media.isCut() && !media.isCompressed() ? media.getCutPath()
                : media.isCompressed() ? media.getCompressPath() : media.getPath();
        Glide.with(context).load(new File(path)).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    /**
     * @return the words on the add cell
     */
    protected String addText() {
        return "添加图片";
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView delete;
        final TextView addText;

        ViewHolder(FrameLayout view) {
            super(view);
            // Converts 80dp to pixels; at density 2.0 the cell is 160 by 160 px.
            int size = (int) (80 * view.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image = new ImageView(view.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.addView(image, new FrameLayout.LayoutParams(size, size));
            addText = new TextView(view.getContext());
            addText.setTextColor(Color.GRAY);
            view.addView(addText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            delete = new TextView(view.getContext());
            delete.setText("删除");
            delete.setTextColor(Color.WHITE);
            // Alpha 0x99 over black gives a see-through dark backdrop behind the white text.
            delete.setBackgroundColor(Color.parseColor("#99000000"));
            view.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }
}
