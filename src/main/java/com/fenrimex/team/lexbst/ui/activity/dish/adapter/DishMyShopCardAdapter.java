/*
 * Binds shopping card rows with photo and face value, then uses the status code to choose between
 * two layouts. Status 1 gets an active layout with recharge and gift buttons, and any other status
 * gets a layout with a status tag instead.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishMyShopCardAdapter extends BaseQuickAdapter<ShopCardBean, BaseViewHolder> {


    public DishMyShopCardAdapter() {
        super(R.layout.item_dish_my_shop_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCardBean item) {
        ImageUtil.loadImageMemory(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.riv_bg));
        // The face value is wrapped as "面额：" + value + "元", so a value of 100 gives "面额：100元".
        helper.setText(R.id.tv_card_amount, "面额：" + item.getFace_value() + "元");
        // For status 1 the line shows the source: a benefactor id of 0 means the card mall, and
        // any other id means a friend's gift. All other statuses show "时间：" plus the top-up time.
        helper.setText(R.id.tv_card_time, item.getStatus() == 1 ? (item.getBenefactor_member_id() == 0 ? "来自：购物卡商城" : "来自：好友赠送") : "时间：" + item.getTopup_time());
        helper.setVisible(R.id.v_line, item.getStatus() == 1);
        helper.setVisible(R.id.tv_balance_recharge, item.getStatus() == 1);
        helper.setVisible(R.id.tv_gift_friends, item.getStatus() == 1);
        helper.setVisible(R.id.tv_card_status, item.getStatus() != 1);
        // The tag background is the recharged drawable for status 2, the gifted drawable for
        // status 3, and 0 (no background) for any other status that is not 1.
        helper.setBackgroundRes(R.id.tv_card_status, item.getStatus() == 2 ? R.drawable.icon_dish_shop_card_recharged : (
                item.getStatus() == 3 ? R.drawable.icon_dish_shop_card_gifted : 0
        ));
        // Child clicks are registered on every bind, even when these buttons are hidden for
        // statuses other than 1.
        helper.addOnClickListener(R.id.tv_balance_recharge);
        helper.addOnClickListener(R.id.tv_gift_friends);


    }
}
