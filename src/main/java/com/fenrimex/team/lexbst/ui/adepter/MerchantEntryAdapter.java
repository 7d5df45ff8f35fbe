/*
 * Binds MerchantEntryBean items into item_merchant_entry rows, showing a thumbnail, the name, and
 * the recommender and entry time with fixed label prefixes. A type chosen at construction decides
 * whether the code image view appears on every row.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.MerchantEntryBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class MerchantEntryAdapter extends BaseQuickAdapter<MerchantEntryBean, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime. Only the value 0 makes iv_code visible. Any other value
     * hides it on every row.
     */
    private final int mType;

    public MerchantEntryAdapter(int type) {
        super(R.layout.item_merchant_entry);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, MerchantEntryBean bean) {

        // The check runs on every bind, so a reused holder always matches this adapter's type.
        holder.setVisible(R.id.iv_code, mType == 0);
        ImageUtil.loadImageMemory(mContext, bean.getThumb(), (ImageView) holder.getView(R.id.riv_bg));
        holder.setText(R.id.tv_name, bean.getName());
        // Each label is joined directly to the bean value. A null username or time is added as the
        // text "null" by Java string concatenation.
        holder.setText(R.id.tv_recommend, "推荐人：" + bean.getUsername());
        holder.setText(R.id.tv_time, "入驻时间：" + bean.getTime());

    }
}
