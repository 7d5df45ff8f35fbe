/*
 * Shows picked photo paths in a RecyclerView followed by one trailing "add" tile, capped at MAX
 * cells in total. getItemCount and getItemViewType together decide whether the add tile appears:
 * it appears only while the photo count is below MAX. onCreateViewHolder inflates one layout per
 * view type, and onBindViewHolder loads images with Glide for photo cells only. setData appends
 * paths to the list handed to the constructor and refreshes the whole grid.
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

/**
 * 图片显示适配器
 */
public class PhotoPrizeAdepter extends RecyclerView.Adapter<PhotoPrizeAdepter.PhotoViewHolder> {

    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<String> photoPaths;
    /**
     * Static, so setMax on any instance changes the cap for every instance of this adapter.
     */
    public static int MAX=1;

    public PhotoPrizeAdepter(Context mContext, ArrayList<String> imagePaths) {
        // The caller's list is kept by reference, so paths appended by setData also appear in the
        // caller's list.
        this.photoPaths = imagePaths;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        switch (viewType) {
            case TYPE_ADD:
                itemView = inflater.inflate(R.layout.list_prize_item_image, viewGroup, false);
                break;
            case TYPE_PHOTO:
                itemView = inflater.inflate(R.layout.photo_prize_item, viewGroup, false);
                break;
        }
        return new PhotoViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int i) {

            int type = getItemViewType(i);
            // The add tile binds nothing and is shown exactly as inflated.
            if (type != TYPE_ADD) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.rect_default)
                        .error(R.drawable.rect_default)
                        .centerCrop();
                // thumbnail(0.1f) shows a tenth-size version first while the full image loads, and
                // the placeholder also stands in on error.
                Glide.with(mContext)
                        .load(photoPaths.get(i))
                        .thumbnail(0.1f)
                        .apply(options)
                        .into(holder.ivPicture);
            }


    }

    @Override
    public int getItemCount() {
        // One more than the photo count, capped at MAX. With MAX 3, two photos give 3 cells and
        // three photos still give 3, leaving no room for the add tile.
        return photoPaths.size() + 1 > MAX ? MAX : photoPaths.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // The add tile sits right after the last photo unless that position equals MAX. With MAX 1
        // and no photos, position 0 is the add tile; with one photo, position 0 is that photo.
        if (position == photoPaths.size() && position != MAX) {
            return TYPE_ADD;
        } else {
            return TYPE_PHOTO;
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;
        private LinearLayout llDelete;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.ivPicture);
            llDelete = itemView.findViewById(R.id.llDelete);
        }
    }

    public void setData(ArrayList<String> newData) {
        // Appends rather than replaces, then rebinds every cell.
        photoPaths.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * 设置可选图片的最大数量
     */
    public void setMax(int max){
        MAX=max;
    }

}
