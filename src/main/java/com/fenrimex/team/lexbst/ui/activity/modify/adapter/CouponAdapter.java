/*
 * Renders coupon rows in two modes. In select mode, turned on by setSelect, each row shows a
 * checkbox reflecting the item's selected flag and hides the receive button and status stamp. In
 * normal mode the button text or stamp follows the item's receive state, or its use status when no
 * receive state is given. Type "1" is a cash coupon and every other type a discount coupon.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.adapter;

import android.text.TextUtils;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * @Description: 优惠券列表adapter
 */

public class CouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    /**
     * Read on every bind. setSelect does not refresh the list, so the caller must trigger a redraw
     * before visible rows change.
     */
    private boolean mSelect;

    public CouponAdapter() {
        super(R.layout.item_coupon);
    }

    public void setSelect(boolean select) {
        mSelect = select;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        // Exactly one of prefix and suffix is visible, depending on whether the type is "1".
        helper.setVisible(R.id.tv_discount_prefix, "1".equals(item.getType())); // 现金券前缀
        helper.setVisible(R.id.tv_discount_suffix, !"1".equals(item.getType())); // 折扣券后缀
        helper.setText(R.id.tv_coupon_type, "1".equals(item.getType()) ? "店铺现金券" : "店铺折扣券"); // 券的类型
        helper.setText(R.id.tv_discount, item.getDiscount()); // 优惠
        // A negative numeric id marks a member promotion. For example, type "1" with amount 100
        // and discount 10 gives title·满100减10元券. A non-empty id must parse as a number, or
        // parseFloat throws.
        if (!TextUtils.isEmpty(item.getId()) && Float.parseFloat(item.getId()) < 0) {
            helper.setText(R.id.tv_describe, new StringBuilder().append(item.getTitle()).append("·")
                    .append("1".equals(item.getType()) ? "满" + item.getAmount() + "减" + item.getDiscount() + "元券" : "满" + item.getAmount() + "打" + item.getDiscount() + "折券").toString()); // 描述(名称+满多少可使用)
            helper.setText(R.id.tv_time, "联盟商家会员优惠活动"); // 使用时间和条件
        } else {
            helper.setText(R.id.tv_describe, new StringBuilder().append(item.getTitle()).append("·")
                    .append("0".equals(item.getSupport()) ? "暂不支持优惠买单" : "支持优惠买单").toString()); // 描述(名称+是否支持优惠买单)
            helper.setText(R.id.tv_time, "有效期:" + item.getStart_time() + " - " + item.getEnd_time()); // 使用时间和条件
        }
        // The checkbox image is set even while hidden, so switching modes shows the right state
        // once rows rebind.
        helper.setVisible(R.id.iv_select, mSelect);
        helper.setImageResource(R.id.iv_select, item.isSelect() ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);

        if (mSelect) {
            // 选择模式 不显示领取按钮和状态
            helper.setInVisible(R.id.tv_receive, false);
            helper.setVisible(R.id.tv_status, false);
        } else {
            if (TextUtils.isEmpty(item.getIsReceive())) { // 无领取状态
                // Any status other than 0 is treated as used.
                if (item.getStatus() == 0) { // 未使用
                    helper.setText(R.id.tv_receive, "去使用");
                    helper.setVisible(R.id.tv_status, false);
                    helper.setInVisible(R.id.tv_receive, true);
                } else { // 已使用
                    helper.setText(R.id.tv_receive, "");
                    helper.setInVisible(R.id.tv_receive, false);
                    helper.setVisible(R.id.tv_status, true);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.icon_coupon_used);
                }
            } else { // 有领取状态
                if ("0".equals(item.getIsReceive())) {// 0-未领取；1-已领取；其他-已抢完
                    helper.setText(R.id.tv_receive, "领取"); // 未领取
                    helper.setInVisible(R.id.tv_receive, true);
                    helper.setVisible(R.id.tv_status, false);
                } else if ("1".equals(item.getIsReceive())) {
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
            }
        }
    }
}
