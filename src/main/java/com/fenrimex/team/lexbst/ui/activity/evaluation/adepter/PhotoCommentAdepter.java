/*
 * Feeds a RecyclerView with picked photo paths followed by an add cell, showing at most three
 * cells in total. getItemCount caps the count at three, and getItemViewType marks the slot just
 * past the last photo as the add cell; onCreateViewHolder inflates a layout per type and
 * onBindViewHolder loads only photo cells with Glide. setData appends to the same list the caller
 * passed in and redraws.
 */
package com.fenrimex.team.lexbst.ui.activity.evaluation.adepter;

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

public class PhotoCommentAdepter extends RecyclerView.Adapter<PhotoCommentAdepter.PhotoViewHolder> {

    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<String> photoPaths;
    public final int MAX = 3;

    public PhotoCommentAdepter(Context mContext, ArrayList<String> list) {
        // The list is kept by reference, so the caller's list and setData's additions are the same
        // data the adapter shows.
        this.photoPaths = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        switch (viewType) {
            case TYPE_PHOTO:
                view = inflater.inflate(R.layout.photo_comment_item, parent, false);
                break;
            case TYPE_ADD:
                view = inflater.inflate(R.layout.list_comment_item_image, parent, false);
                break;
        }

        PhotoViewHolder holder = new PhotoViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        // 只有照片需要绑定
        if (viewType != TYPE_ADD) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.rect_default).error(R.drawable.rect_default).
                    centerCrop();
            // thumbnail(0.1f) shows a tenth-size preview first; the same rect_default image covers
            // loading and failure, centre-cropped.
            Glide.with(mContext)
                    .load(photoPaths.get(position))
                    .thumbnail(0.1f)
                    .apply(options)
                    .into(holder.ivPicture);
        }

    }

    /**
     * 取item数量
     */
    @Override
    public int getItemCount() {

        // Example: 0 photos give 1 add cell; 2 photos give 3 cells with the add cell last; 3 or
        // more photos give 3 photo cells and no add cell.
        int count = photoPaths.size() + 1;

        if (count > 3) {
            return 3;
        }
        return count;
    }

    /**
     * 取item类型
     */
    @Override
    public int getItemViewType(int position) {
        // The add cell occupies the slot right after the last photo, e.g. position 2 when two
        // photos are held.
        if (position == photoPaths.size() && position != 3) {
            return TYPE_ADD;
        }
        return TYPE_PHOTO;
    }

    /**
     * 本类自定义 viewHolder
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

    /**
     * 更新数据
     *
     * @param paths
     */
    public void setData(ArrayList<String> paths) {

        // 追加
        photoPaths.addAll(paths);

        // Every cell is redrawn because appending moves the add cell and can turn it into a photo
        // cell.
        notifyDataSetChanged();

    }
}
