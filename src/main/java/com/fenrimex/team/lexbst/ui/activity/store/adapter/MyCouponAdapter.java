/*
 * Renders a store coupon row from a CouponBean with issued and remaining counts, a type label and
 * the discount value. The sign of the id chooses between a normal description and a member-offer
 * description.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import android.text.TextUtils;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class MyCouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    public MyCouponAdapter() {
        super(R.layout.store_coupons_new_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        helper.setText(R.id.tv_send_count, "发放张数: " + item.getTotal());
        helper.setText(R.id.tv_remaining_count, "剩余张数: " + item.getLast_num());

        // Type "1" shows the prefix view and hides the suffix view; any other type does the
        // reverse, matching the cash versus discount label below.
        helper.setVisible(R.id.tv_discount_prefix, "1".equals(item.getType()));
        helper.setVisible(R.id.tv_discount_suffix, !"1".equals(item.getType()));

        helper.setText(R.id.tv_coupon_type, "1".equals(item.getType()) ? "店铺现金券" : "店铺折扣券");
        helper.setText(R.id.tv_discount, item.getDiscount());
        // An empty id, or one that parses to zero or more, takes the normal branch. A negative id
        // such as -1 takes the member-offer branch. A non-numeric id makes Float.parseFloat throw.
        if (TextUtils.isEmpty(item.getId()) || !(Float.parseFloat(item.getId()) < 0)) {
            helper.setText(R.id.tv_describe, item.getTitle() + "·" + ("0".equals(item.getSupport()) ? "暂不支持优惠买单" : "支持优惠买单"));
            helper.setText(R.id.tv_time, "有效期:" + item.getStart_time() + " - " + item.getEnd_time());
        } else {
            String infoLastLevel = item.getTitle() + "·";
            infoLastLevel += ("1".equals(item.getType()) ? "满" + item.getAmount() + "减" + item.getDiscount() + "元券" : "满" + item.getAmount() + "打" + item.getDiscount() + "折券");
            helper.setText(R.id.tv_describe, infoLastLevel);
            helper.setText(R.id.tv_time, "联盟商家会员优惠活动");
        }

        helper.addOnClickListener(R.id.tv_delete);
        helper.addOnClickListener(R.id.v_head);
    }
}
