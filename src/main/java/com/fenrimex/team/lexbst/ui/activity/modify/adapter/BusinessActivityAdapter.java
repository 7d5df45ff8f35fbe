/*
 * Shows a mixed list of business promotions, taking each row's kind from the bean's type string:
 * "1" is a cash coupon, "2" a discount coupon and "3" an activity. getViewType maps that string to
 * 104, 105 or 106, and registerItemProvider supplies the matching provider and layout. convert
 * then fills the row views itself, branching on the same strings. Coupon rows also build a nested
 * horizontal avatar list, capped at three faces plus a more marker.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.BusinessActivitiesBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.MultipleItemRvAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 商家营销活动adapter
 */

public class BusinessActivityAdapter extends MultipleItemRvAdapter<BusinessActivitiesBean, BaseViewHolder> {

    public BusinessActivityAdapter() {
        super(new ArrayList<>());
        finishInitialize();
    }

    // 视图类型需与各provider的viewType()一致
    @Override
    protected int getViewType(BusinessActivitiesBean item) {
        if ("1".equals(item.getType())) {
            return 104;
        } else if ("2".equals(item.getType())) {
            return 105;
        } else if ("3".equals(item.getType())) {
            return 106;
        }
        // Any other type string falls to 0, which none of the three registered providers declares.
        return 0;
    }

    @Override
    public void registerItemProvider() {
        // Each provider contributes one view type and one layout. The cash and coupon providers
        // share a layout, which is why convert can fill both with the same ids.
        mProviderDelegate.registerProvider(new BrandCashProvider());
        mProviderDelegate.registerProvider(new BrandCouponProvider());
        mProviderDelegate.registerProvider(new BrandActivityProvider());
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessActivitiesBean item) {
        // The three branches must stay in step with getViewType, since the ids used here exist
        // only in the layout chosen for that type. An unknown type binds nothing.
        if ("1".equals(item.getType())) {
            helper.setText(R.id.tv_amount, item.getDiscount()); // 金额
            helper.setText(R.id.tv_unit, "元"); // 单位
            helper.setText(R.id.tv_type, "现金券"); // 类型
            ImageUtil.loadImageMemory(mContext, item.getLogo(), (ImageView) helper.getView(R.id.riv_logo)); // logo
            helper.setText(R.id.tv_brand_name, item.getName()); // 品牌名称
            helper.setText(R.id.tv_time, item.getCreate_time()); // 时间
            helper.setText(R.id.tv_get_num, item.getReceive() + "人领取"); // 领取人数
            HorizontalRecycleView hrv_avatar = helper.getView(R.id.hrv_avatar);
            // A fresh layout manager and avatar adapter are made on every bind, so a recycled row
            // never keeps the avatars of the item it showed before.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            hrv_avatar.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            linearLayoutManager.setAutoMeasureEnabled(true);
            hrv_avatar.setHasFixedSize(true);
            hrv_avatar.setNestedScrollingEnabled(false);
            ActivityReceiveAvatarAdapter avatarAdapter = new ActivityReceiveAvatarAdapter();
            avatarAdapter.bindToRecyclerView(hrv_avatar);
            // Five avatars become the first three plus "0": four cells, the last showing more. Two
            // avatars are shown as they are. A null or empty list is handed on unchanged.
            if (item.getAvatar() != null && item.getAvatar().size() > 0) {
                if (item.getAvatar().size() >= 3) {
                    // Copied because subList is a view; adding "0" to it directly would insert the
                    // marker into the bean's own avatar list.
                    List<String> avatarList = new ArrayList<>(item.getAvatar().subList(0, 3));
                    avatarList.add("0");
                    avatarAdapter.setNewData(avatarList);
                } else {
                    avatarAdapter.setNewData(item.getAvatar());
                }
            } else {
                avatarAdapter.setNewData(item.getAvatar());
            }
        } else if ("2".equals(item.getType())) {
            // Same binding as the cash branch, except that the discount is read as 折 instead of 元.
            helper.setText(R.id.tv_amount, item.getDiscount()); // 金额
            helper.setText(R.id.tv_unit, "折"); // 单位
            helper.setText(R.id.tv_type, "折扣券"); // 类型
            ImageUtil.loadImageMemory(mContext, item.getLogo(), (ImageView) helper.getView(R.id.riv_logo)); // logo
            helper.setText(R.id.tv_brand_name, item.getName()); // 品牌名称
            helper.setText(R.id.tv_time, item.getCreate_time()); // 时间
            helper.setText(R.id.tv_get_num, item.getReceive() + "人领取"); // 领取人数
            HorizontalRecycleView hrv_avatar = helper.getView(R.id.hrv_avatar);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            hrv_avatar.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            linearLayoutManager.setAutoMeasureEnabled(true);
            hrv_avatar.setHasFixedSize(true);
            hrv_avatar.setNestedScrollingEnabled(false);
            ActivityReceiveAvatarAdapter avatarAdapter = new ActivityReceiveAvatarAdapter();
            avatarAdapter.bindToRecyclerView(hrv_avatar);
            if (item.getAvatar() != null && item.getAvatar().size() > 0) {
                if (item.getAvatar().size() >= 3) {
                    List<String> avatarList = new ArrayList<>(item.getAvatar().subList(0, 3));
                    avatarList.add("0");
                    avatarAdapter.setNewData(avatarList);
                } else {
                    avatarAdapter.setNewData(item.getAvatar());
                }
            } else {
                avatarAdapter.setNewData(item.getAvatar());
            }
        } else if ("3".equals(item.getType())) {
            // Activity rows have no amount or avatar strip, and the time gets a label prefix here,
            // unlike the coupon rows.
            ImageUtil.loadImageMemory(mContext, item.getLogo(), (ImageView) helper.getView(R.id.riv_logo)); // logo
            helper.setText(R.id.tv_goods_name, item.getName()); // 名称
            helper.setText(R.id.tv_time, "活动时间：" + item.getCreate_time()); // 时间
            helper.setText(R.id.tv_content, item.getContent()); // 内容
        }
    }
}
