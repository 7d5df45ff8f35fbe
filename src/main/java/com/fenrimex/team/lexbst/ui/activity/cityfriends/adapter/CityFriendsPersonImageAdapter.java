/*
 * Shows a list of image URLs as an album grid, loading each string into the img_icon view of
 * item_simple_auto_image. It passes the application context from ApplicationUtil rather than the
 * adapter's mContext.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 城市朋友---个人主页  相册
 */

public class CityFriendsPersonImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CityFriendsPersonImageAdapter(){
        super(R.layout.item_simple_auto_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageUtil.loadImage(ApplicationUtil.getContext(),item, (ImageView) helper.getView(R.id.img_icon));
    }
}
