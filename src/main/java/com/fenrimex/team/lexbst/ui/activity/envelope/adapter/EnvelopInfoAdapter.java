/*
 * Binds each EnvelopeReceiveInfoItemBean-style record, here EnvelopeRecordInfoItemBean, into an
 * item_envelope_receive_info row: it loads the avatar image and fills the name, time and amount
 * text fields.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeRecordInfoItemBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class EnvelopInfoAdapter extends BaseQuickAdapter<EnvelopeRecordInfoItemBean, BaseViewHolder> {

    public EnvelopInfoAdapter() {
        super(R.layout.item_envelope_receive_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, EnvelopeRecordInfoItemBean item) {
        // The cast requires civ_avatar in the layout to be a CircleImageView; any other view type
        // throws ClassCastException when the row is bound.
        ImageUtil.loadImageMemory(mContext,item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_name, item.getUsername());
        helper.setText(R.id.tv_time, item.getCreate_time());
        // The amount is shown with 元 appended by string concatenation, so a null cny would display
        // as null元.
        helper.setText(R.id.tv_amount, item.getCny()+"元");
    }
}
