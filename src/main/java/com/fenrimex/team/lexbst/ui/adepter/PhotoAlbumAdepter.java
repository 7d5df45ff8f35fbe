/*
 * Same add-tile photo list as PhotoAdepter, but with a fixed cap of 6 tiles per instance and no
 * delete view. Item count and view type come from photoPaths and MAX. setData appends to the
 * caller's own list and redraws every tile.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrimex.team.lexbst.R;

import java.util.ArrayList;

public class PhotoAlbumAdepter extends RecyclerView.Adapter<PhotoAlbumAdepter.PhotoViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<String> photoPaths;
    private Context mContext;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;
    /**
     * A per-instance final cap, so it cannot change and does not affect other adapters.
     */
    public final int MAX = 6;

    public PhotoAlbumAdepter(Context context, ArrayList<String> paths) {
        this.photoPaths = paths;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case TYPE_ADD:
                itemView = inflater.inflate(R.layout.list_item_image,
                        parent, false);
                break;
            case TYPE_PHOTO:
                itemView = inflater.inflate(R.layout.photo_item, parent, false);
                break;
        }
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        // The add tile needs no binding; only photo tiles load an image.
        if (getItemViewType(position) == TYPE_ADD) {//如果数量少，就显示添加按钮
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.rect_default)
                    .error(R.drawable.rect_default)
                    .centerCrop();
            Glide.with(mContext).load(photoPaths.get(position)).thumbnail(0.1f).apply(options).into(holder.ivPicture);
        }
    }

    @Override
    public int getItemCount() {
        // With 4 photos this gives 5 tiles; from 5 photos on it stays at 6, and the add tile
        // disappears once there are 6.
        return photoPaths.size() + 1 > MAX ? MAX : photoPaths.size() + 1;

    }

    @Override
    public int getItemViewType(int position) {
        // Position equals the photo count only for the trailing slot, which exists only while
        // fewer than 6 photos are held.
        return (position == photoPaths.size() && position != MAX) ? TYPE_ADD : TYPE_PHOTO;
    }

    public void setData(ArrayList<String> urls) {
        // Appends to the list shared with the caller and refreshes all rows.
        this.photoPaths.addAll(urls);
        notifyDataSetChanged();
    }

    /**
     * Holds only the image view, found by id in either tile layout.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;


        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
        }
    }
}
