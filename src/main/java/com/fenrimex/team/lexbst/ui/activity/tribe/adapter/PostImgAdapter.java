/*
 * Feeds a RecyclerView a list of photo paths followed by one trailing add slot, with the slot
 * count capped at MAX. getItemCount adds one slot to the path count and clamps it. getItemViewType
 * marks index photoPaths.size() as the add slot. onCreateViewHolder inflates a layout for each
 * type, and onBindViewHolder loads the photo slots with Glide.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.adapter;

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

public class PostImgAdapter extends RecyclerView.Adapter<PostImgAdapter.PhotoViewHolder> {

    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;
    /**
     * Static, so calling setMax on any adapter changes the cap for every instance.
     */
    public static int MAX = 9;

    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<String> photoPaths;


    public PostImgAdapter(Context mContext,  ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = null;
        switch (i) {
            case TYPE_ADD:
                view = inflater.inflate(R.layout.list_post_image_item, viewGroup,
                        false);
                break;
            case TYPE_PHOTO:
                view = inflater.inflate(R.layout.photo_topic_item, viewGroup,
                        false);
                break;
        }
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        // The type is worked out from the position again so it matches the layout that
        // onCreateViewHolder inflated.
        int viewType = getItemViewType(position);

        switch (viewType) {

            case TYPE_ADD:
                // The add slot keeps its inflated layout unchanged; nothing is bound to it.
                break;

            case TYPE_PHOTO:

                RequestOptions options2 = new RequestOptions()
                        .placeholder(R.drawable.rect_default)
                        .error(R.drawable.rect_default)
                        .centerCrop();
                // Glide first shows a tenth-size thumbnail while the full image loads, and
                // rect_default covers both the loading and the failed cases.
                Glide.with(mContext)
                        .load(photoPaths.get(position))
                        .thumbnail(0.1f)
                        .apply(options2)
                        .into(holder.ivPicture);
                break;
        }
    }
    @Override
    public int getItemCount() {
        // With MAX 9, three paths give 4 slots, while nine paths give 10, which is clamped to 9,
        // so the add slot drops out.
        int count = photoPaths.size() + 1;
        if (count > MAX) {
            return MAX;
        } else {
            return count;
        }
    }

    // The slot after the last photo is the "add" button, unless the limit is reached.
    @Override
    public int getItemViewType(int position) {
        // With two paths, positions 0 and 1 are photos and position 2 is the add slot.
        if (position == photoPaths.size() && position != MAX) {
            return TYPE_ADD;
        } else {
            return TYPE_PHOTO;
        }
    }

    public void setData(ArrayList<String> list) {
        // This appends rather than replaces, and photoPaths is the list passed to the constructor,
        // so the caller's list grows as well.
        photoPaths.addAll(list);
        // Redraws every slot, because new photos shift the add slot's position.
        notifyDataSetChanged();
    }

    public static  class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;
        private LinearLayout llDelete;

        public PhotoViewHolder(View view) {
            super(view);
            ivPicture = view.findViewById(R.id.ivPicture);
            llDelete = view.findViewById(R.id.llDelete);

        }
    }

    public void setMax(int max) {
        MAX = max;
    }
}
