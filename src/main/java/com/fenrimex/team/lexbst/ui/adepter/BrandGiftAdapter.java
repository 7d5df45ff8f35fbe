/*
 * Binds gift cards to item_storedetail_lift rows: the image, the title, the total value and a
 * start-to-end time range, then chooses between a tv_receive button and a tv_status stamp. A
 * non-empty has_receive on the item decides between the received stamp and a claim button.
 * Otherwise the adapter-wide type given to the constructor picks a use button, the
 * icon_coupon_used stamp or the icon_coupon_expired stamp. With the limit flag set, at most three
 * rows are shown.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.PhysicalGiftsBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class BrandGiftAdapter extends BaseQuickAdapter<PhysicalGiftsBean, BaseViewHolder> {
    /**
     * Compared against "1", "2" and "3"; any other non-empty value changes neither tv_receive nor
     * tv_status, and an empty value shows the claim button.
     */
    private final String mType;
    private final boolean mLimit;

    public BrandGiftAdapter(String type, boolean limit) {
        super(R.layout.item_storedetail_lift);
        mType = type;
        mLimit = limit;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhysicalGiftsBean item) {
        ImageUtil.loadImage(ApplicationUtil.getContext(), item.getImage(), (ImageView) helper.getView(R.id.riv_logo));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_amount, "总价值: " + item.getAmount());
        helper.setText(R.id.tv_time, item.getStart_time() + "-" + item.getEnd_time());
        // The item's own has_receive value takes priority over mType; mType is read only when
        // has_receive is empty.
        if (!TextUtils.isEmpty(item.getHas_receive())) {
            if ("1".equals(item.getHas_receive())) {
                helper.setVisible(R.id.tv_receive, false);
                helper.setVisible(R.id.tv_status, true);
                helper.setBackgroundRes(R.id.tv_status, R.drawable.icon_coupon_received);
            } else {
                helper.setText(R.id.tv_receive,"领取");
                helper.setVisible(R.id.tv_receive, true);
                helper.setVisible(R.id.tv_status, false);
            }
        } else {
            if(!TextUtils.isEmpty(mType)){
                if ("1".equals(mType)){
                    helper.setText(R.id.tv_receive,"去使用");

                    helper.setVisible(R.id.tv_receive, true);
                    helper.setVisible(R.id.tv_status, false);
                }else if ("2".equals(mType)){
                    helper.setVisible(R.id.tv_receive, false);
                    helper.setVisible(R.id.tv_status, true);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.icon_coupon_used);
                }else if ("3".equals(mType)){
                    helper.setVisible(R.id.tv_receive, false);
                    helper.setVisible(R.id.tv_status, true);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.icon_coupon_expired);
                }
            }else {
                helper.setText(R.id.tv_receive,"领取");
                helper.setVisible(R.id.tv_receive, true);
                helper.setVisible(R.id.tv_status, false);
            }
        }
        // The click is registered on every row, even where tv_receive has just been hidden.
        helper.addOnClickListener(R.id.tv_receive);
    }

    @Override
    public int getItemCount() {
        // With the limit on, for example, five items give 3 rows and two items give 2; an empty
        // list falls back to the base count, as it does when the limit is off.
        if (mLimit) {
            if (mData.size() > 0) {
                return Math.min(mData.size(), 3);
            } else {
                return super.getItemCount();
            }
        }
        return super.getItemCount();
    }
}
