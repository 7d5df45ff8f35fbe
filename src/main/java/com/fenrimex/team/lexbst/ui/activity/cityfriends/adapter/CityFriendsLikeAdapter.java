/*
 * Binds each CityLikeBean.ListBean to a city_like_item row: name, age and city as text, a sex
 * badge, and the avatar loaded through ImageUtil.loadHeadImage. Taps on the chat icon are
 * registered as child clicks, so the hosting screen handles them through the adapter's child-click
 * callback rather than here.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.CityLikeBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 城市朋友--喜欢(Adapter)
 */

public class CityFriendsLikeAdapter extends BaseQuickAdapter<CityLikeBean.ListBean, BaseViewHolder> {

    public CityFriendsLikeAdapter(){
        super(R.layout.city_like_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, CityLikeBean.ListBean item) {
        helper.addOnClickListener(R.id.img_like_chat);
        helper.setText(R.id.tv_like_name,item.getCp_name());
        helper.setText(R.id.tv_like_age,item.getAge());
        helper.setText(R.id.tv_like_city,item.getCity_name());
        // Only "1" picks the man styling; every other value, null included, gets the woman
        // background and icon, so every bound row sets both views.
        if("1".equals(item.getSex())){//男
            helper.setBackgroundRes(R.id.ll_sex, R.drawable.bg_city_friends_man);
            helper.setImageResource(R.id.tv_like_sex,R.drawable.man);
        }else {
            helper.setBackgroundRes(R.id.ll_sex, R.drawable.bg_city_friends_woman);
            helper.setImageResource(R.id.tv_like_sex,R.drawable.woman);
        }
        ImageUtil.loadHeadImage(mContext,item.getAvatar(), (ImageView) helper.getView(R.id.img_like_head));
    }
}
