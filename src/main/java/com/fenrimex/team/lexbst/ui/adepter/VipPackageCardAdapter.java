/*
 * Renders VIP package cards whose price suffix, gift text and check icon are derived from the
 * card's name, price string and select flag. The constructor flag decides once, for the adapter's
 * whole life, whether the check icon shows at all.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.VipPackageCardBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.math.BigDecimal;

public class VipPackageCardAdapter extends BaseQuickAdapter<VipPackageCardBean, BaseViewHolder> {
    /**
     * Final and set only in the constructor.
     */
    private final boolean mShow;

    public VipPackageCardAdapter(boolean show) {
        super(R.layout.release_video_vip_item);
        mShow = show;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipPackageCardBean item) {
        // The unit is the name's first character, or its first two for a half-year card: "月卡"
        // gives "月" and "半年卡" gives "半年". A price of "29.50" rounds to 30, giving "¥30/月".
        String unit = item.getName().contains("半年卡") ? item.getName().substring(0, 2) : item.getName().substring(0, 1);
        helper.setText(R.id.tv_price, "¥" + getDoubleDecimal(item.getPrice()) + "/" + unit);
        if (item.getName().contains("月卡")) {
            helper.setText(R.id.tv_content, R.string.monthly_card_gift);
        } else if (item.getName().contains("季度卡")) {
            helper.setText(R.id.tv_content, R.string.quarterly_card_gifts);
        } else if (item.getName().contains("半年卡")) {
            helper.setText(R.id.tv_content, R.string.half_year_card_gift);
        } else if (item.getName().contains("年卡")) {
            helper.setText(R.id.tv_content, R.string.annual_card_gift);
        }
        if (item.isIs_select()) {
            helper.setImageResource(R.id.img_select, R.drawable.card_select);
        } else {
            helper.setImageResource(R.id.img_select, R.drawable.card_unselect);
        }
        helper.setVisible(R.id.img_select, mShow);
    }

    private BigDecimal getDoubleDecimal(String price) {
        // Rounds to whole units with halves going up: "19.5" becomes 20 and "19.49" becomes 19. A
        // null or non-numeric price throws from the BigDecimal constructor.
        return new BigDecimal(price).setScale(0, BigDecimal.ROUND_HALF_UP);
    }
}
