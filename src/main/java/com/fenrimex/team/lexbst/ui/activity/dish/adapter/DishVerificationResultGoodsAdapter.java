/*
 * Binds one good of a verified order: its cover image and a single text line made of the name, two
 * spaces and "+amount件", with everything after the name drawn bold.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 核销结果中的商品
 */
public class DishVerificationResultGoodsAdapter extends BaseQuickAdapter<DishOrderGoodBean, BaseViewHolder> {

    public DishVerificationResultGoodsAdapter() {

        super(R.layout.item_dish_verification_result_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishOrderGoodBean item) {

        // Loads with the application context instead of the adapter's mContext.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getMall_goods_cover_photo(), (ImageView) helper.getView(R.id.riv_bg));

        TextView textView = helper.getView(R.id.tv_goods_name);

        String text = item.getMall_goods_name() + "  +" + item.getAmount() + "件";

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // The bold span starts right after the name and runs to the end. Example: name "Rice" and
        // amount "2" give "Rice  +2件", which is bold from index 4 to 9. The name must be non-null,
        // because its length() sets the start.
        builder.setSpan(new CharacterStyle() {

                            @Override
                            public void updateDrawState(TextPaint tp) {
                                tp.setTypeface(Typeface.DEFAULT_BOLD);
                            }
                        }
                , item.getMall_goods_name().length(), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(builder);
    }
}
