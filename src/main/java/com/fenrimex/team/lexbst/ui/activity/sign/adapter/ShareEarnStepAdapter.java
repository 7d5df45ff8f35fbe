/*
 * Binds one ShareEarnStepBean per row as a numbered step with connector lines on both sides. The
 * row's place in the data decides which connectors show, the type code picks the title, and the
 * status picks the marker and colors.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnStepBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ShareEarnStepAdapter extends BaseQuickAdapter<ShareEarnStepBean, BaseViewHolder> {
    public ShareEarnStepAdapter() {
        super(R.layout.item_share_earn_step);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareEarnStepBean item) {
        // The data index is the layout position minus the header count. The last item hides its
        // right line and the first hides its left line, so with three steps index 0 shows only the
        // right line, index 2 only the left, and index 1 both. A single item matches the last-item
        // test first and keeps its left line.
        if (helper.getLayoutPosition() - getHeaderLayoutCount() == getData().size() - 1) {
            helper.setVisible(R.id.v_line_left, true);
            helper.setVisible(R.id.v_line_right, false);
        } else if (helper.getLayoutPosition() - getHeaderLayoutCount() == 0) {
            helper.setVisible(R.id.v_line_left, false);
            helper.setVisible(R.id.v_line_right, true);
        } else {
            helper.setVisible(R.id.v_line_left, true);
            helper.setVisible(R.id.v_line_right, true);
        }
        String title = "";
        // Types 0, 1 and 2 each map to a fixed title; any other value, null included, gets the
        // invite title.
        if ("0".equals(item.getType())) {
            title = "分享给好友";
        } else if ("1".equals(item.getType())) {
            title = "分享到朋友圈";
        } else if ("2".equals(item.getType())) {
            title = "分享三个群";
        } else {
            title = "邀请好友下载";
        }
        helper.setText(R.id.tv_step_title, title);
        switch (item.getStatus()) {
            case 0:
                helper.setVisible(R.id.iv_step, false);
                helper.setVisible(R.id.tv_step, true);
                helper.setBackgroundColor(R.id.v_line_left, ContextCompat.getColor(mContext, R.color.color_step_wait));
                // The number is one-based: data index 0 shows "1".
                helper.setText(R.id.tv_step, "" + (helper.getLayoutPosition() - getHeaderLayoutCount() + 1));
                helper.setTextColor(R.id.tv_step_title, ContextCompat.getColor(mContext, R.color.color_text_gray));
                break;
            case 1:
                helper.setVisible(R.id.tv_step, false);
                helper.setVisible(R.id.iv_step, true);
                helper.setImageResource(R.id.iv_step, R.drawable.icon_share_earn_complete);
                helper.setBackgroundColor(R.id.v_line_left, ContextCompat.getColor(mContext, R.color.color_step_complete));
                helper.setBackgroundColor(R.id.v_line_right, ContextCompat.getColor(mContext, R.color.color_step_complete));
                helper.setTextColor(R.id.tv_step_title, ContextCompat.getColor(mContext, R.color.color_text_gray));
                // Returning here keeps the right line in the complete color instead of the wait
                // color that is set after the switch.
                return;
            case 2:
            default:
                helper.setVisible(R.id.tv_step, false);
                helper.setVisible(R.id.iv_step, true);
                helper.setImageResource(R.id.iv_step, R.drawable.icon_share_earn_task);
                helper.setBackgroundColor(R.id.v_line_left, ContextCompat.getColor(mContext, R.color.color_step_complete));
                helper.setTextColor(R.id.tv_step_title, ContextCompat.getColor(mContext, R.color.color_text_black));
                break;
        }
        // Only status 0 and the default branch reach this line, so only status 1 leaves its right
        // connector in the complete color.
        helper.setBackgroundColor(R.id.v_line_right, ContextCompat.getColor(mContext, R.color.color_step_wait));
    }
}
