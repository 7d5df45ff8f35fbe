/*
 * Binds each nearby-friend ListBean to an item_cityfriends_list row: the avatar through
 * ImageUtil.loadImageMemory, then name, age, city, description and last login time as text, plus a
 * sex badge. Taps on the user_lyl container are reported as child clicks to whoever listens on the
 * adapter.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.bean.CityFriendsListBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 *  城市朋友
 */

public class NearbyFriendsAdapter extends BaseQuickAdapter<CityFriendsListBean.InfoBean.ListBean, BaseViewHolder> {

    public NearbyFriendsAdapter() {
        super(R.layout.item_cityfriends_list);
    }


    @Override
    protected void convert(BaseViewHolder helper, CityFriendsListBean.InfoBean.ListBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getAvatar(), (ImageView) helper.getView(R.id.user_photo));
        helper.setText(R.id.user_name,item.getCp_name());
        helper.setText(R.id.tv_age,item.getAge());
        helper.setText(R.id.tv_address,item.getCity_name());
        helper.setText(R.id.user_info,item.getDesc());
        helper.setText(R.id.user_time,item.getLast_login_time());
        if("1".equals(item.getSex())){//男
            helper.setBackgroundRes(R.id.ll_sex, R.drawable.bg_city_friends_man);
            helper.setImageResource(R.id.iv_sex,R.drawable.man);
        }else if("2".equals(item.getSex())){//女
            helper.setBackgroundRes(R.id.ll_sex, R.drawable.bg_city_friends_woman);
            helper.setImageResource(R.id.iv_sex,R.drawable.woman);
        }
        helper.addOnClickListener(R.id.user_lyl);
    }
}
