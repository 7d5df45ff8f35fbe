/*
 * Shows brand or store cards in a grid: thumbnail, name, address, formatted phone and optional
 * description. Badges and labels are driven by string or int flags on HomeBrandInfoItemBean. The
 * mShow switch decides whether descriptions appear; it is read on each bind, so it affects only
 * rows bound after it changes.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoItemBean;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class OtherAllBrandAdepter extends BaseQuickAdapter<HomeBrandInfoItemBean, BaseViewHolder> {

    /**
     * When false, which is the default, every description is hidden whatever its text.
     */
    private boolean mShow;

    /**
     * Only stores the flag and does not refresh; the caller must notify the adapter for rows
     * already on screen to change.
     */
    public void showDes(boolean show) {
        mShow = show;

    }

    public OtherAllBrandAdepter() {
        super(R.layout.brand_recycle_item_grid);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBrandInfoItemBean item) {

        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getThumb(),
                (ImageView) helper.getView(R.id.img_icon));
        helper.setText(R.id.tv_store_name, item.getName());
        helper.setText(R.id.tv_address, item.getAddress());
        helper.setText(R.id.tv_phone, CommonUtils.set_phone(item.getMobile()));
        helper.setText(R.id.tv_des, item.getDescription());
        // The description shows only when showing is switched on and the text is non-empty.
        helper.setVisible(R.id.tv_des, (mShow && !TextUtils.isEmpty(item.getDescription())));
        helper.setVisible(R.id.img_top, ("1".equals(item.getIs_top()) || "1".equals(item.getYz_exposure_status())));
        helper.setVisible(R.id.iav_commission, "1".equals(item.getOpen_commission()));
        // Compared with the int 1, while the other flags here are compared with the string "1".
        helper.setVisible(R.id.img_hot_icon, item.getHot() == 1);
        // The vip badge shows for any level other than exactly "0", null included.
        helper.setVisible(R.id.iav_vip, !"0".equals(item.getLevel()));
        // A nonzero left value is shown as a day count, such as "3 天"; zero hides it.
        if (item.getLeft() != 0) {
            helper.setVisible(R.id.top_time, true);
            helper.setText(R.id.top_time, item.getLeft() + " 天");
        } else {
            helper.setVisible(R.id.top_time, false);
        }
        // The panorama, video and activity labels follow one pattern: "1" gives the light
        // background with theme text, and anything else gives the grey background.
        if ("1".equals(item.getPanorama())) {
            helper.setBackgroundRes(R.id.tv_panorama, R.drawable.bg_brand_label_light);
            helper.setTextColor(R.id.tv_panorama, ContextCompat.getColor(mContext, R.color.themecolordark));
        } else {
            helper.setBackgroundRes(R.id.tv_panorama, R.drawable.bg_brand_label_gray);
            helper.setTextColor(R.id.tv_panorama, ContextCompat.getColor(mContext, R.color.color_message_count));
        }

        if ("1".equals(item.getVideo())) {
            helper.setBackgroundRes(R.id.tv_video, R.drawable.bg_brand_label_light);
            helper.setTextColor(R.id.tv_video, ContextCompat.getColor(mContext, R.color.themecolordark));
        } else {
            helper.setBackgroundRes(R.id.tv_video, R.drawable.bg_brand_label_gray);
            helper.setTextColor(R.id.tv_video, ContextCompat.getColor(mContext, R.color.color_message_count));
        }

        if ("1".equals(item.getActivity())) {
            helper.setBackgroundRes(R.id.tv_activity, R.drawable.bg_brand_label_light);
            helper.setTextColor(R.id.tv_activity, ContextCompat.getColor(mContext, R.color.themecolordark));
        } else {
            helper.setBackgroundRes(R.id.tv_activity, R.drawable.bg_brand_label_gray);
            helper.setTextColor(R.id.tv_activity, ContextCompat.getColor(mContext, R.color.color_message_count));
        }

        helper.setVisible(R.id.is_league, "1".equals(item.getIs_league()));
    }
}
