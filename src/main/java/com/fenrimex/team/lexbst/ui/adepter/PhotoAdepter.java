/*
 * Shows picked photo paths in a RecyclerView with one trailing "add" tile, capped at MAX tiles in
 * total. getItemCount and getItemViewType both read photoPaths and MAX, so they must agree.
 * setData appends to the same list the caller passed in, then refreshes everything.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrimex.team.lexbst.R;

import java.util.ArrayList;

public class PhotoAdepter extends RecyclerView.Adapter<PhotoAdepter.PhotoViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<String> photoPaths;
    private Context mContext;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;
    /**
     * Static and mutable, so setMax on one instance changes the cap for every PhotoAdepter.
     */
    public static int MAX = 3;

    public PhotoAdepter(Context context, ArrayList<String> paths) {
        photoPaths = paths;
        mContext = context;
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
        // The add tile binds nothing; only its layout is shown.
        if (getItemViewType(position) == TYPE_ADD) {//如果数量少，就显示添加按钮
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.rect_default)
                    .error(R.drawable.rect_default)
                    .centerCrop();
            // thumbnail(0.1f) first loads a 10% size version while the full image loads, and the
            // placeholder covers any failure.
            Glide.with(mContext).load(photoPaths.get(position)).thumbnail(0.1f).apply(options).into(holder.ivPicture);
        }
    }

    @Override
    public int getItemCount() {
        // Photos plus one add tile, capped at MAX; with MAX 3, 0 photos give 1 tile, 2 give 3, and
        // 3 or more give 3.
        return photoPaths.size() + 1 > MAX ? MAX : photoPaths.size() + 1;

    }

    @Override
    public int getItemViewType(int position) {
        // The add tile sits just after the last photo, so it exists only when there are fewer
        // photos than MAX; with 2 photos and MAX 3, position 2 is the add tile.
        return (position == photoPaths.size() && position != MAX) ? TYPE_ADD : TYPE_PHOTO;
    }

    public void setData(ArrayList<String> urls) {
        // The constructor kept the caller's list itself, so this also grows that list; photos past
        // MAX stay stored but are not shown.
        this.photoPaths.addAll(urls);
        notifyDataSetChanged();
    }

    /**
     * Both layouts share this holder; findViewById returns null for any view a layout lacks.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;
        private LinearLayout llDelete;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
            llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
        }
    }

    public void setMax(int max) {
        MAX = max;
    }
}
