/*
 * Binds one advertisement order row: a thumbnail taken from the first image or the video cover,
 * the content, the paid amount and the status name. The status string decides which action buttons
 * are visible. Click handling goes through the adapter's child-click listener, which gets the
 * cancel, friend-pay, continue-pay, take-order and evaluate buttons.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.MyAdBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class MyAdAdapter extends BaseQuickAdapter<MyAdBean, BaseViewHolder> {

    public MyAdAdapter() {
        super(R.layout.item_my_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyAdBean item) {
        helper.setText(R.id.tv_area_name, item.getTeam());
        // A non-empty image list wins: the first image is the thumbnail and the badge shows the
        // count, so three images give "共3张" with the video marker hidden.
        if (item.getImage() != null && item.getImage().size() > 0) {
            ImageUtil.loadImageMemory(mContext, item.getImage().get(0), (ImageView) helper.getView(R.id.riv_bg));
            helper.setText(R.id.tv_photo_num, "共" + item.getImage().size() + "张");
            helper.setVisible(R.id.iv_video, false);
        } else {
            // When the image list is null or empty, the row is treated as a video: the video cover
            // is shown, the badge is fixed at "共1张" and the play marker is visible.
            ImageUtil.loadImageMemory(mContext, item.getVideo_cover(), (ImageView) helper.getView(R.id.riv_bg));
            helper.setText(R.id.tv_photo_num, "共1张");
            helper.setVisible(R.id.iv_video, true);
        }
        helper.setText(R.id.tv_info_name, item.getContent());
        helper.setText(R.id.tv_actual_payment, "实付款：¥" + item.getActual_price());
        helper.setText(R.id.tv_status, item.getStatus_name());

        // Action buttons shown depend on the order status
        String status = item.getStatus();
        // Each branch sets all six buttons, so a recycled row never keeps the visibility of its
        // previous status; status "1" shows cancel, friend-pay and continue-pay only.
        if ("1".equals(status)) {
            helper.setVisible(R.id.tv_cancel_order, true);
            helper.setVisible(R.id.tv_find_friend_pay, true);
            helper.setVisible(R.id.tv_continue_pay, true);
            helper.setVisible(R.id.tv_take_order, false);
            helper.setVisible(R.id.tv_evaluate, false);
            helper.setVisible(R.id.tv_evaluated, false);

        } else if ("2".equals(status)) {
            helper.setVisible(R.id.tv_cancel_order, false);
            helper.setVisible(R.id.tv_find_friend_pay, false);
            helper.setVisible(R.id.tv_continue_pay, false);
            helper.setVisible(R.id.tv_take_order, true);
            helper.setVisible(R.id.tv_evaluate, false);
            helper.setVisible(R.id.tv_evaluated, false);

        } else if ("3".equals(status)) {
            helper.setVisible(R.id.tv_cancel_order, false);
            helper.setVisible(R.id.tv_find_friend_pay, false);
            helper.setVisible(R.id.tv_continue_pay, false);
            helper.setVisible(R.id.tv_take_order, false);
            // In status "3" the evaluate button appears only when getIs_evaluate_available()
            // equals "1"; any other value, null included, keeps it hidden.
            helper.setVisible(R.id.tv_evaluate, "1".equals(item.getIs_evaluate_available()));
            helper.setVisible(R.id.tv_evaluated, false);

        } else if ("4".equals(status)) {
            helper.setVisible(R.id.tv_cancel_order, false);
            helper.setVisible(R.id.tv_find_friend_pay, false);
            helper.setVisible(R.id.tv_continue_pay, false);
            helper.setVisible(R.id.tv_take_order, false);
            helper.setVisible(R.id.tv_evaluate, false);
            // Status "4" shows the read-only evaluated label instead, gated by the same "1" flag.
            helper.setVisible(R.id.tv_evaluated, "1".equals(item.getIs_evaluate_available()));
        } else {
            // Any status outside "1" to "4", including null, hides every action button.
            helper.setVisible(R.id.tv_cancel_order, false);
            helper.setVisible(R.id.tv_find_friend_pay, false);
            helper.setVisible(R.id.tv_continue_pay, false);
            helper.setVisible(R.id.tv_take_order, false);
            helper.setVisible(R.id.tv_evaluate, false);
            helper.setVisible(R.id.tv_evaluated, false);
        }

        // Listeners are registered for every button whatever its visibility; tv_evaluated is not
        // registered and produces no child click.
        helper.addOnClickListener(R.id.tv_cancel_order);
        helper.addOnClickListener(R.id.tv_find_friend_pay);
        helper.addOnClickListener(R.id.tv_continue_pay);
        helper.addOnClickListener(R.id.tv_take_order);
        helper.addOnClickListener(R.id.tv_evaluate);
    }
}
