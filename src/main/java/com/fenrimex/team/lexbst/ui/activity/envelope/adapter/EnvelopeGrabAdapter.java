/*
 * Renders each EnvelopeGrabBean as an item_envelope_grab cell whose look depends on its int flag.
 * convert picks one of four branches. Each branch swaps the envelope icon and sets the overlay,
 * status text, get label and amount. After the branch, convert writes the hi string into the time
 * field. Flags 1, 2 and 3 have named constants, and every other value falls to the expired branch.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeGrabBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class EnvelopeGrabAdapter extends BaseQuickAdapter<EnvelopeGrabBean, BaseViewHolder> {

    /**
     * 红包状态-当前正在进行(可以抢)
     */
    private static final int ENVELOPE_OPENING = 1;
    /**
     * 红包状态-当前已经结束(已经抢过)
     */
    private static final int ENVELOPE_RAIDED = 2;
    /**
     * 红包状态-还未开始
     */
    private static final int ENVELOPE_UNSTART = 3;

    public EnvelopeGrabAdapter() {
        super(R.layout.item_envelope_grab);
    }

    @Override
    protected void convert(BaseViewHolder helper, EnvelopeGrabBean item) {
        // Every branch sets the visibility of all five views and the text of both text fields.
        // RecyclerView reuses holders, so a view left untouched would keep the previous item's
        // state.
        if (ENVELOPE_OPENING == item.getFlag()) {
            //红包状态-当前正在进行
            helper.setImageResource(R.id.iv_envelope, R.drawable.icon_envelope_snatch);
            helper.setVisible(R.id.iv_over_envelope, false);
            helper.setVisible(R.id.tv_envelope_status, false);
            helper.setText(R.id.tv_envelope_status, "");
            helper.setVisible(R.id.tv_envelope_get, true);
            helper.setVisible(R.id.tv_amount, true);
            // Only the open state shows an amount, prefixed with ¥; for example, cny 8.88 is shown
            // as ¥8.88.
            helper.setText(R.id.tv_amount, "¥" + item.getCny());
        } else if (ENVELOPE_RAIDED == item.getFlag()) {
            //红包状态-当前已经结束
            helper.setImageResource(R.id.iv_envelope, R.drawable.icon_envelope_fight);
            helper.setVisible(R.id.iv_over_envelope, false);
            helper.setVisible(R.id.tv_envelope_status, false);
            helper.setText(R.id.tv_envelope_status, "");
            helper.setVisible(R.id.tv_envelope_get, false);
            helper.setVisible(R.id.tv_amount, false);
            helper.setText(R.id.tv_amount, "");
        } else if (ENVELOPE_UNSTART == item.getFlag()) {
            //红包状态-还未开始
            helper.setImageResource(R.id.iv_envelope, R.drawable.icon_envelope_unstart);
            helper.setVisible(R.id.iv_over_envelope, false);
            helper.setVisible(R.id.tv_envelope_status, true);
            helper.setText(R.id.tv_envelope_status, "未开始");
            helper.setVisible(R.id.tv_envelope_get, false);
            helper.setVisible(R.id.tv_amount, false);
            helper.setText(R.id.tv_amount, "");
        } else {
            //红包状态-已经过期
            helper.setImageResource(R.id.iv_envelope, R.drawable.icon_envelope_overdue);
            // Any flag other than 1, 2 or 3, including an unset default of 0, lands here. This
            // branch shows the overdue icon, the over overlay and the 已过期 label.
            helper.setVisible(R.id.iv_over_envelope, true);
            helper.setVisible(R.id.tv_envelope_status, true);
            helper.setText(R.id.tv_envelope_status, "已过期");
            helper.setVisible(R.id.tv_envelope_get, false);
            helper.setVisible(R.id.tv_amount, false);
            helper.setText(R.id.tv_amount, "");
        }
        helper.setText(R.id.tv_time, item.getHi());
    }
}
