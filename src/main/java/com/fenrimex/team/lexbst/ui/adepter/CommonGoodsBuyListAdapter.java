/*
 * Lists the purchase orders for a goods item: the buyer's avatar in a circle, the username, the
 * paid amount inside the fixed phrase "已支付…元", and the first part of the creation time.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.MaekDetailData;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class CommonGoodsBuyListAdapter extends BaseQuickAdapter<MaekDetailData.InfoBean.OrderBeanX.OrderBean, BaseViewHolder> {

    public CommonGoodsBuyListAdapter() {
        super(R.layout.item_common_goods_buy_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaekDetailData.InfoBean.OrderBeanX.OrderBean item) {
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(), item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getUsername());
        helper.setText(R.id.tv_price, "已支付" + item.getAmount() + "元");
        // Splitting on runs of whitespace keeps only the first token, so "A B" shows "A", a value
        // with no whitespace is shown whole, and a null time throws.
        String[] timeData = item.getCreate_time().split("\\s+");
        helper.setText(R.id.tv_time, timeData[0]);
    }
}
