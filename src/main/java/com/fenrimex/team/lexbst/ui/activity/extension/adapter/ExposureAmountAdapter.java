/*
 * Binds one exposure fee option per row, showing its duration in days, its price, a package
 * description chosen from its type, a selection icon, and a divider that is hidden under the last
 * option.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ExposureFeeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ExposureAmountAdapter extends BaseQuickAdapter<ExposureFeeBean, BaseViewHolder> {

    public ExposureAmountAdapter() {
        super(R.layout.item_exposure_amount);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExposureFeeBean item) {
        // Subtracting the header count turns layout position into a data index. For example, with
        // one header and three fees the last row has layout position 3, giving index 2, which
        // equals size minus 1, so its divider is hidden.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        helper.setVisible(R.id.v_line, position != getData().size() - 1);
        helper.setText(R.id.tv_time, item.getTime() + "天");
        helper.setText(R.id.tv_amount, "¥" + item.getFee());

        // Types "3" and "4" get the longer package text, which includes the carousel; any other
        // type, null included, gets the shorter one.
        helper.setText(R.id.tv_content, "3".equals(item.getType()) || "4".equals(item.getType())
                ? "朋友圈+社交圈+置顶+轮播图" : "朋友圈+社交圈+置顶");

        helper.setImageResource(R.id.iv_select, item.isSelect() ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);
    }
}
