/*
 * Fills the normal convenience row from a ConvinceListDataBean with name, address, phone and an
 * optional background image. Four child views are wired as click targets for the owning screen.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ConvinceListDataBean;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ConvenienceAdapter extends BaseQuickAdapter<ConvinceListDataBean, BaseViewHolder> {
    public ConvenienceAdapter() {
        super(R.layout.item_convenience_normal);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConvinceListDataBean item) {
        // Phone, address, edit and share taps come out through the adapter's child-click callback
        // instead of being handled in this class.
        helper.addOnClickListener(R.id.tv_phone);
        helper.addOnClickListener(R.id.tv_address);
        helper.addOnClickListener(R.id.tv_edt);
        helper.addOnClickListener(R.id.tv_share);

        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_address, item.getAddress());
        helper.setText(R.id.tv_phone, item.getTel());
        PictureUtil.showImage(ApplicationUtil.getContext(),item.getImages(),(ImageView) helper.getView(R.id.riv_bg));
        // Hides the image view when the image value is null, empty or the literal text "null". A
        // missing or placeholder image then takes up no visible slot.
        helper.setVisible(R.id.riv_bg, !("null".equals(item.getImages()) || TextUtils.isEmpty(item.getImages())));
    }
}
