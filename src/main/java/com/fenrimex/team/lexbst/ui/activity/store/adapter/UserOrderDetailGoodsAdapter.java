/*
 * Binds the goods lines of an order detail screen, showing image, name, price and quantity. It
 * shows either the bought quantity or a count of uses left, decided by order status and delivery
 * code. Those two values are shared by all rows and must be set through setStatus before rows
 * bind.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderDetailGoodsBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.Locale;

/**
 * @Explain：用户订单详情
 */
public class UserOrderDetailGoodsAdapter extends BaseQuickAdapter<UserOrderDetailGoodsBean, BaseViewHolder> {

    private int mStatus;
    private String mDelivery;

    public UserOrderDetailGoodsAdapter() {
        super(R.layout.item_user_order_detail_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserOrderDetailGoodsBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages(), ((ImageView) helper.getView(R.id.riv_bg)));
        helper.setText(R.id.tv_goods_name, item.getName());
        helper.setText(R.id.tv_goods_price,  "¥" + item.getPrice());
        helper.setText(R.id.tv_goods_num,  "x" + item.getNumber());
        // The quantity shows for statuses 0, 3, 7 and 9 or delivery "2". The uses-left label shows
        // only when the quantity is hidden and delivery is "1". For example, status 1 with
        // delivery "1" shows the label and hides the quantity.
        helper.setVisible(R.id.tv_goods_num, mStatus == 0 || mStatus == 3 ||
                mStatus == 7 || mStatus == 9  || "2".equals(mDelivery));
        helper.setVisible(R.id.tv_wait_use, !(mStatus == 0 || mStatus == 3 ||
                mStatus == 7 || mStatus == 9 || "2".equals(mDelivery)) && "1".equals(mDelivery));

        TextView tvWaitUse = (TextView) helper.getView(R.id.tv_wait_use);
        // Both values must be integer strings. For example, 3 bought and 1 used give "待使用2张" with
        // the label enabled, while 3 bought and 3 used give "待使用0张" disabled.
        int number = Integer.parseInt(item.getNumber());
        int usedNum = Integer.parseInt(item.getConfirmed_amount());
        tvWaitUse.setText(String.format(Locale.CHINA, "待使用%d张", number - usedNum));
        tvWaitUse.setEnabled((number - usedNum) > 0);
    }

    /**
     * Only stores the values. Rows already bound keep their old state until the adapter is
     * refreshed.
     */
    public void setStatus(int status, String delivery) {
        mStatus = status;
        mDelivery = delivery;
    }
}
