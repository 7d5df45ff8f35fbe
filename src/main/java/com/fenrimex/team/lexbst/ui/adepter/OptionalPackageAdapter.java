/*
 * Shows selectable package offers, one row per RushBuyRecommendBean: its first image as the
 * background, plus activity name and price.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.RushBuyRecommendBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 可选套餐适配器
 *
 */
public class OptionalPackageAdapter extends BaseQuickAdapter<RushBuyRecommendBean, BaseViewHolder> {
    public OptionalPackageAdapter() {
        super(R.layout.item_optional_package);
    }

    @Override
    protected void convert(BaseViewHolder helper, RushBuyRecommendBean item) {
        // Only the first image is used; getImages() must be non-null and non-empty, or this line
        // throws.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0),
                (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_content, item.getActivity_name());
        helper.setText(R.id.tv_present_price, item.getActivity_price());
    }
}
