/*
 * Binds one information-list row from a HomeInfoItemBean into the item_home_information layout.
 * Most flags arrive as strings and are compared as "1".equals(...), so a null flag simply counts
 * as off. Every branch sets both the visible and hidden state of its views, because a recycled row
 * keeps whatever the previous item left behind. Rows whose is_job is "4" show ride details from
 * getLift() in place of the description. Rows with commission open also fill a share-earn block,
 * including a horizontal avatar list rebuilt on each bind.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.home.adapter.ShareEarnAvatarAdapter;
import com.fenrimex.team.lexbst.ui.activity.home.bean.ShareEarnBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeInfoItemAdapter extends BaseQuickAdapter<HomeInfoItemBean, BaseViewHolder> {

    public HomeInfoItemAdapter() {
        super(R.layout.item_home_information);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeInfoItemBean item) {
        // With no video cover, the plain images are loaded and the iv_video icon is hidden;
        // otherwise the cover is loaded and the icon is shown.
        if (TextUtils.isEmpty(item.getVideo_cover())) {
            ImageUtil.loadImageMemory(mContext, item.getImages(), (ImageView) helper.getView(R.id.img_icon));
            helper.setVisible(R.id.iv_video, false);
        } else {
            ImageUtil.loadImageMemory(mContext, item.getVideo_cover(), (ImageView) helper.getView(R.id.img_icon));
            helper.setVisible(R.id.iv_video, true);
        }
        // The constant goes first in each comparison, so a null field hides the view instead of
        // throwing.
        helper.setVisible(R.id.tv_direct_rental, "1".equals(item.getDirect_leasing()));//直租
        helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission())); // 返佣
        helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status())); // 曝光
        helper.setText(R.id.tv_title, item.getTitle());
        // An empty or null "ago" value leaves only the create time; otherwise the label is the ago
        // text, two spaces, then the create time.
        if (TextUtils.isEmpty(item.getAgo())) {
            helper.setText(R.id.tv_time, item.getCreate_time());
        } else {
            helper.setText(R.id.tv_time, item.getAgo() + "  " + item.getCreate_time());
        }
        helper.setText(R.id.tv_message_count, item.getViews());
        helper.setText(R.id.cate_name, item.getCate());//分类名字
        // The non-highlighted branch resets both colour and background (resource 0) so a recycled
        // view drops the refresh highlight.
        if ("1".equals(item.getFresh_color())) {
            helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.themecolordark));
            helper.setBackgroundRes(R.id.tv_time, R.drawable.bg_day_refresh);
        } else {
            helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.color_text_gray));
            helper.setBackgroundRes(R.id.tv_time, 0);
        }
        // The top marker appears for pinned items and also for any item with exposure status "1".
        helper.setVisible(R.id.img_top, "1".equals(item.getIs_top()) || "1".equals(item.getYz_exposure_status()));
        // Unlike the string flags above, hot and level are compared as numbers.
        helper.setVisible(R.id.img_hot_icon, item.getHot() == 1);//热门
        helper.setVisible(R.id.isvip_iv, 1 == item.getLevel());// 推广人
        //工程车信息显示
        if ("4".equals(item.getIs_job())) {
            // The lift type picks the label and unit: "3" gives a load weight in tons, "4" gives a
            // number of riders, and any other value gives a passenger count.
            helper.setVisible(R.id.car_num, true);
            if ("3".equals(item.getLift().getType())){
                helper.setText(R.id.car_num, "承载重量: " + item.getLift().getCapacity() + "吨");
            }else if ("4".equals(item.getLift().getType())){
                helper.setText(R.id.car_num, "搭车人数: " + item.getLift().getCapacity() + "人");
            }else {
                helper.setText(R.id.car_num, "乘车人数: " + item.getLift().getCapacity() + "人");
            }
            // For these rows the description slot shows the start time instead.
            helper.setText(R.id.tv_description, "出发时间: " + item.getLift().getStart_time());
        } else {
            helper.setVisible(R.id.car_num, false);
            helper.setText(R.id.tv_description, item.getDescription());
        }
        //分享赚
        if ("1".equals(item.getOpen_commission())) {
            // The layout manager and a fresh ShareEarnAvatarAdapter are created and bound on every
            // bind, replacing whatever the recycled view held.
            helper.setVisible(R.id.ll_share_earn, true);
            HorizontalRecycleView mRecyclerView = helper.getView(R.id.hrv_avatar);
            //创建布局管理
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            //设置布局管理器
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layoutManager);
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setNestedScrollingEnabled(false);
            ShareEarnAvatarAdapter avatarAdapter = new ShareEarnAvatarAdapter();
            avatarAdapter.bindToRecyclerView(mRecyclerView);
            ShareEarnBean shareEarnBean = item.getFx();
            // The avatar block needs a non-null bean with at least one user.
            if (shareEarnBean != null && shareEarnBean.getUsers() != null && shareEarnBean.getUsers().size() > 0) {
                helper.setVisible(R.id.ll_user_get, true);
                // More than three users are cut to the first three, plus a "0" entry at the end.
                // Five users, for example, give four entries, while tv_user_num still reads 5. The
                // copy into a new ArrayList keeps add() from writing into the bean's own list
                // through the subList view.
                if (shareEarnBean.getUsers().size() > 3) {
                    List<String> users = new ArrayList<>(shareEarnBean.getUsers().subList(0, 3));
                    users.add("0");//最后一个占位
                    avatarAdapter.setNewData(users);
                } else {
                    avatarAdapter.setNewData(shareEarnBean.getUsers());
                }
                helper.setVisible(R.id.hrv_avatar, true);
                helper.setText(R.id.tv_user_num, shareEarnBean.getUsers() != null ? shareEarnBean.getUsers().size() + "" : "0");
                helper.setText(R.id.tv_user_money, shareEarnBean.getMoney());
                helper.setText(R.id.tv_share_address, "分享地区:" + shareEarnBean.getArea());
            } else {
                // Without users, the area is still shown when the bean exists, and the list, count
                // and money are reset to empty values.
                helper.setVisible(R.id.ll_user_get, false);
                if (shareEarnBean != null) {
                    helper.setText(R.id.tv_share_address, "分享地区:" + shareEarnBean.getArea());
                } else {
                    helper.setText(R.id.tv_share_address, "分享地区:");
                }
                avatarAdapter.setNewData(null);
                helper.setVisible(R.id.hrv_avatar, false);
                helper.setText(R.id.tv_user_num, "0");
                helper.setText(R.id.tv_user_money, "");
            }

        } else {
            // When commission is off, the whole share-earn block is hidden and its inner views are
            // left untouched.
            helper.setVisible(R.id.ll_share_earn, false);
        }
        //地点
        helper.setVisible(R.id.tv_address, !TextUtils.isEmpty(item.getAddress()));
        helper.setText(R.id.tv_address, !TextUtils.isEmpty(item.getAddress()) ? item.getAddress() : "");
    }
}
