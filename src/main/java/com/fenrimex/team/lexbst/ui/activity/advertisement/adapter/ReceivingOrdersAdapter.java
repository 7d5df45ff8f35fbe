/*
 * Fills one order row with a cover image, a picture count and a description, plus an action
 * control chosen by the status the adapter was built with.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.ReceivingOrdersBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ReceivingOrdersAdapter extends BaseQuickAdapter<ReceivingOrdersBean, BaseViewHolder> {
    /**
     * Fixed for the adapter's lifetime: 0 shows the take-order button on every row, and any other
     * value shows the status label instead.
     */
    private final int mStatus;

    public ReceivingOrdersAdapter(int status) {
        super(R.layout.item_receiving_orders);
        mStatus = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceivingOrdersBean item) {
        // With images, the first one is the cover and the count uses the list size, so three
        // images give "共3张". Otherwise the video cover is used, the count is fixed at 1 and the
        // video icon is shown.
        if (item.getImage() != null && item.getImage().size() > 0) {
            ImageUtil.loadImageMemory(mContext, item.getImage().get(0), (ImageView) helper.getView(R.id.riv_bg));
            helper.setText(R.id.tv_photo_num, "共" + item.getImage().size() + "张");
            helper.setVisible(R.id.iv_video, false);
        } else {
            ImageUtil.loadImageMemory(mContext, item.getVideo_cover(), (ImageView) helper.getView(R.id.riv_bg));
            helper.setText(R.id.tv_photo_num, "共1张");
            helper.setVisible(R.id.iv_video, true);
        }
        helper.setText(R.id.tv_info_name, item.getContent());
        helper.setVisible(R.id.tv_receiving_orders, mStatus == 0);
        helper.setVisible(R.id.tv_status, mStatus != 0);
        // Only show_order 2 gets the "抢单" label; every other value gets "接单".
        helper.setText(R.id.tv_receiving_orders, item.getShow_order() == 2 ? "抢单" : "接单");
    }
}
