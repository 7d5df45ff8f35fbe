/*
 * Binds the store's mixed activity list, where each row holds one of four kinds of entry: a plain
 * activity, a store coupon, a league merchant coupon or a physical gift. getViewType turns the
 * item's numeric type into a view type, and registerItemProvider supplies the row providers.
 * convert then fills the shared view ids according to the same type. Visibility of the receive
 * button and the status stamp depends on the coupon's receive flag and status. Only the gift
 * branch registers a child click on the receive button.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueCouponBean;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreActivityTypeBean;
import com.fenrimex.team.lexbst.ui.bean.PhysicalGiftsBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.MultipleItemRvAdapter;

import java.util.ArrayList;

/**
 * @Explain：联盟商家-活动大集合
 */
public class StoreActivityTypeAdapter extends MultipleItemRvAdapter<StoreActivityTypeBean, BaseViewHolder> {


    /**
     * Starts with an empty list, so rows appear only after data is handed to the base adapter
     * later.
     */
    public StoreActivityTypeAdapter() {
        super(new ArrayList<>());
        finishInitialize();
    }

    /**
     * Type 1 maps to 107, 2 to 108, 3 to 109 and 4 to 110. Any other type falls through to 0, so a
     * bean with type 5 gets view type 0.
     */
    @Override
    protected int getViewType(StoreActivityTypeBean item) {
        if (item.getType() == 1) {
            return 107;
        } else if (item.getType() == 2) {
            return 108;
        } else if (item.getType() == 3) {
            return 109;
        } else if (item.getType() == 4) {
            return 110;
        }
        return 0;
    }

    /**
     * Registers four providers in the same order as the four kinds of entry handled in convert.
     */
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new StoreActivityProvider());
        mProviderDelegate.registerProvider(new StoreActivityCouponProvider());
        mProviderDelegate.registerProvider(new StoreActivityPayCouponProvider());
        mProviderDelegate.registerProvider(new StoreActivityPhysicalProvider());
    }

    /**
     * Branches on the same type values as getViewType, except that the final else takes every type
     * other than 1 to 3, not just 4.
     */
    @Override
    protected void convert(BaseViewHolder helper, StoreActivityTypeBean item) {
        if (item.getType() == 1) {
            CouponBean activity = item.getActivity();
            helper.setText(R.id.tv_title, activity.getContent());
            helper.setText(R.id.tv_time, "活动时间:" + activity.getStart_time() + "-" + activity.getEnd_time());
        } else if (item.getType() == 2) {
            CouponBean coupon = item.getActivity();
            // Coupon type "1" shows the prefix and hides the suffix, and any other type does the
            // reverse, so exactly one of the two is visible.
            helper.setVisible(R.id.tv_discount_prefix, "1".equals(coupon.getType()));
            helper.setVisible(R.id.tv_discount_suffix, !"1".equals(coupon.getType()));
            helper.setText(R.id.tv_coupon_type, "1".equals(coupon.getType()) ? "店铺现金券" : "店铺折扣券");
            helper.setText(R.id.tv_discount, coupon.getDiscount());
            // The id is parsed as a float, and a negative value marks a member-activity coupon.
            // For example, type "1", amount 100 and discount 10 give "满100减10元券". Type "2" with
            // discount 8 gives "满100打8折券".
            if (!TextUtils.isEmpty(coupon.getId()) && Float.parseFloat(coupon.getId()) < 0) {
                helper.setText(R.id.tv_describe, coupon.getTitle() + "·" + ("1".equals(coupon.getType()) ? "满" + coupon.getAmount() + "减" + coupon.getDiscount() + "元券" : "满" + coupon.getAmount() + "打" + coupon.getDiscount() + "折券"));
                helper.setText(R.id.tv_time, "联盟商家会员优惠活动");
            } else {
                // For ordinary coupons the description carries the support flag instead. Only "0"
                // means unsupported, and any other value, including empty, reads as supported.
                helper.setText(R.id.tv_describe, coupon.getTitle() + "·" + ("0".equals(coupon.getSupport()) ? "暂不支持优惠买单" : "支持优惠买单"));
                helper.setText(R.id.tv_time, "有效期:" + coupon.getStart_time() + " - " + coupon.getEnd_time());
            }

            // An empty receive flag means the coupon is already held, so status 0 offers "去使用" and
            // any other status shows the used stamp. Otherwise "0" offers "领取", "1" shows the
            // received stamp, and any other value shows the sold-out stamp.
            if (TextUtils.isEmpty(coupon.getIsReceive())) {
                if (coupon.getStatus() == 0) {
                    helper.setText(R.id.tv_receive, "去使用");
                    helper.setVisible(R.id.tv_status, false);
                    helper.setInVisible(R.id.tv_receive, true);
                } else {
                    helper.setText(R.id.tv_receive, "");
                    helper.setInVisible(R.id.tv_receive, false);
                    helper.setVisible(R.id.tv_status, true);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.icon_coupon_used);
                }
            } else if ("0".equals(coupon.getIsReceive())) {
                helper.setText(R.id.tv_receive, "领取");
                helper.setInVisible(R.id.tv_receive, true);
                helper.setVisible(R.id.tv_status, false);
            } else if ("1".equals(coupon.getIsReceive())) {
                helper.setText(R.id.tv_receive, "");
                helper.setInVisible(R.id.tv_receive, false);
                helper.setVisible(R.id.tv_status, true);
                helper.setBackgroundRes(R.id.tv_status, R.drawable.icon_coupon_received);
            } else {
                helper.setText(R.id.tv_receive, "");
                helper.setInVisible(R.id.tv_receive, false);
                helper.setVisible(R.id.tv_status, true);
                helper.setBackgroundRes(R.id.tv_status, R.drawable.icon_coupon_finished_snatching);
            }
        } else if (item.getType() == 3) {
            // League coupon row: type "1" renders as a reduction, for example amount 50 and
            // discount 5 give "消费满50减5". Any other type renders as a discount, "消费满50打5折".
            LeagueCouponBean coupon = item.getLeague();

            ImageUtil.loadImage(ApplicationUtil.getContext(), coupon.getLogo(), (ImageView) helper.getView(R.id.riv_logo));
            helper.setText(R.id.tv_title, coupon.getName());
            if ("1".equals(coupon.getType())) {
                helper.setText(R.id.tv_amount, "消费满" + coupon.getAmount() + "减" + coupon.getDiscount());
            } else {
                helper.setText(R.id.tv_amount, "消费满" + coupon.getAmount() + "打" + coupon.getDiscount() + "折");
            }
            helper.setText(R.id.tv_time, "限时优惠·全店通用");
        } else {
            // Physical gift row. An empty receive flag, or any value other than "1", shows the
            // "领取" button. Only "1" switches to the received stamp.
            PhysicalGiftsBean coupon = item.getPhysical();

            ImageUtil.loadImage(ApplicationUtil.getContext(), coupon.getImage(), (ImageView) helper.getView(R.id.riv_logo));
            helper.setText(R.id.tv_title, coupon.getTitle());
            helper.setText(R.id.tv_amount, "总价值: " + coupon.getAmount());
            helper.setText(R.id.tv_time, coupon.getStart_time() + "-" + coupon.getEnd_time());
            if (!TextUtils.isEmpty(coupon.getHas_receive())) {
                if ("1".equals(coupon.getHas_receive())) {
                    helper.setVisible(R.id.tv_receive, false);
                    helper.setVisible(R.id.tv_status, true);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.icon_coupon_received);
                } else {
                    helper.setText(R.id.tv_receive, "领取");
                    helper.setVisible(R.id.tv_receive, true);
                    helper.setVisible(R.id.tv_status, false);
                }
            } else {
                helper.setText(R.id.tv_receive, "领取");
                helper.setVisible(R.id.tv_receive, true);
                helper.setVisible(R.id.tv_status, false);
            }
            // Child clicks on tv_receive are registered only in this branch, so click handling for
            // this button is wired for gift rows here.
            helper.addOnClickListener(R.id.tv_receive);
        }
    }

}
