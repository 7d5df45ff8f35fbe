/*
 * Binds one post per row: avatar, name, publish time and expandable description, then a status
 * area and a media area chosen from the item's fields. getPass and getLeft_time drive the status
 * area, and getTransmit_time drives the forward-time and forward-record views. getIs_job together
 * with getVideo_cover picks the media: a three-column image grid, an inline video player, or an
 * article card. Taps on the avatar, share and forward-record views and long presses on the
 * description are registered as child events for whoever listens to this adapter.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.bean.AdExtensionBean;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumVideoPlayActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.widget.AlbumPlayer;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.widge.NoScrollGrideLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.expandabletextview.ExpandableTextView;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

import java.util.Objects;

public class AdExtensionAdapter extends BaseQuickAdapter<AdExtensionBean, BaseViewHolder> {
    public AdExtensionAdapter() {
        super(R.layout.item_ad_extension);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdExtensionBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.user_portrait));
        helper.setText(R.id.user_name, item.getUsername());
        helper.setText(R.id.createtime, item.getPublish_time());
        ExpandableTextView expandableTextView = helper.getView(R.id.album_content);
        expandableTextView.setContent(item.getDescription());
        // A pass value of "1" shows the time-out badge and hides both the remaining-time text and
        // the share button; any other value, null included, takes the else branch.
        if ("1".equals(item.getPass())) {
            helper.setVisible(R.id.iv_time_out, true);
            helper.setVisible(R.id.tv_left_time, false);
            helper.setVisible(R.id.tv_share, false);
        } else {
            helper.setVisible(R.id.iv_time_out, false);
            helper.setVisible(R.id.tv_share, true);
            // The remaining-time text appears only when left_time is non-empty; a value such as
            // "3h" is rendered after the "剩余时间：" prefix.
            if (TextUtils.isEmpty(item.getLeft_time())) {
                helper.setVisible(R.id.tv_left_time, false);
            } else {
                helper.setVisible(R.id.tv_left_time, true);
                helper.setText(R.id.tv_left_time, "剩余时间：" + item.getLeft_time());
            }
        }
        // Both forward views hide together when the transmit time is null or empty; the text is
        // still set, so a recycled row never keeps an earlier item's time.
        helper.setVisible(R.id.tv_forward_time, !TextUtils.isEmpty(item.getTransmit_time()));
        helper.setVisible(R.id.tv_forward_record, !TextUtils.isEmpty(item.getTransmit_time()));
        helper.setText(R.id.tv_forward_time, item.getTransmit_time());
        helper.addOnClickListener(R.id.tv_forward_record);

        RecyclerView tvRecyclerView = helper.getView(R.id.img_rv);
        AlbumPlayer player = helper.getView(R.id.videoplayer);
        // Rows are recycled, so each branch sets the visibility of all three media containers;
        // leaving one out would show a previous row's media. Only "6" selects the image-or-video
        // layout, and any other value shows the article card.
        if ("6".equals(item.getIs_job())) {
            // An empty or null cover means an image post, and any cover means a video post.
            if (TextUtils.isEmpty(item.getVideo_cover())) {
                //图片
                tvRecyclerView.setVisibility(View.VISIBLE);
                helper.setVisible(R.id.artical_fl, false);
                player.setVisibility(View.GONE);

                // A new inner adapter and layout manager are built on every bind, replacing
                // whatever the recycled row's grid held before.
                ImgAlumAdapter mimgFcAdapter = new ImgAlumAdapter(R.layout.item_localtribe_img_alum);
                //设置管理器
                NoScrollGrideLayoutManager noScrollGrideLayoutManager = new NoScrollGrideLayoutManager(mContext, 3);
                noScrollGrideLayoutManager.setScrollEnabled(false);
                tvRecyclerView.setLayoutManager(noScrollGrideLayoutManager);
                //绑定适配器
                mimgFcAdapter.bindToRecyclerView(tvRecyclerView);
                //添加数据
                mimgFcAdapter.setNewData(item.getImages());
                ((SimpleItemAnimator) Objects.requireNonNull(tvRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);

                mimgFcAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Opens the zoom viewer at the tapped index over this post's complete
                        // image list.
                        ImageZoom.show(mContext, position, item.getImages());
                    }
                });
            } else {
                //视频
                tvRecyclerView.setVisibility(View.GONE);
                helper.setVisible(R.id.artical_fl, false);
                player.setVisibility(View.VISIBLE);

                // Set up in normal window mode with an empty title; the cover is loaded separately
                // into the thumbnail view on the next line.
                player.setUp(item.getVideo(), "", Jzvd.SCREEN_WINDOW_NORMAL);
                Glide.with(player.getContext()).load(item.getVideo_cover()).into(player.thumbImageView);
                player.setContainerListner(new AlbumPlayer.VideoContainerListner() {
                    @Override
                    public void containerClick() {
                        Intent intent = new Intent(mContext, AlbumVideoPlayActivity.class);
                        intent.putExtra("videoUrl", item.getVideo());
                        intent.putExtra("cover", item.getVideo_cover());
                        mContext.startActivity(intent);
                        // After the full-screen player is started, all inline players are released
                        // and saved playback progress is cleared.
                        JzvdStdVideo.releaseAllVideos();
                        Jzvd.clearSavedProgress(mContext, null);
                    }
                });
            }
        } else {
            //文章
            helper.setVisible(R.id.artical_fl, true);
            tvRecyclerView.setVisibility(View.GONE);
            player.setVisibility(View.GONE);

            // Only the first image is used as the article thumbnail; an empty list issues no load
            // for this bind.
            if (item.getImages().size() > 0) {
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0), (ImageView) helper.getView(R.id.artical_iv));
            }
            helper.setText(R.id.artical_title, item.getTitle());
        }
        // These ids, together with tv_forward_record above, are reported through the adapter's
        // child click and child long-click callbacks.
        helper.addOnClickListener(R.id.user_portrait);
        helper.addOnClickListener(R.id.tv_share);
        helper.addOnLongClickListener(R.id.album_content);
    }
}
