/*
 * Binds one comment row showing the commenter's avatar, name and time, a thumbnail with a media
 * count, the ad content and the customer-service name. The row also turns three rating strings
 * into word labels for attitude, speciality and speed. Each rating is matched by exact string
 * against "5" down to "2", and anything else falls back to the lowest label.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.MyCommentBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class MyCommentAdapter extends BaseQuickAdapter<MyCommentBean, BaseViewHolder> {

    public MyCommentAdapter() {
        super(R.layout.item_my_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCommentBean item) {
        ImageUtil.loadHeadImage(mContext, item.getAvatar(), helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getUsername());
        helper.setText(R.id.tv_time, item.getCreate_time());

        // Images take priority over video, as in MyAdAdapter: a non-empty list gives the first
        // image and its count, otherwise the video cover is shown with "共1张".
        if (item.getImage() != null && item.getImage().size() > 0) {
            ImageUtil.loadImageMemory(mContext, item.getImage().get(0), (ImageView) helper.getView(R.id.riv_bg));
            helper.setText(R.id.tv_photo_num, "共" + item.getImage().size() + "张");
            helper.setVisible(R.id.iv_video, false);
        } else {
            ImageUtil.loadImageMemory(mContext, item.getVideo_cover(), (ImageView) helper.getView(R.id.riv_bg));
            helper.setText(R.id.tv_photo_num, "共1张");
            helper.setVisible(R.id.iv_video, true);
        }
        helper.setText(R.id.tv_ad_content, item.getContent());
        helper.setText(R.id.tv_customer, "客服：" + item.getCustomer_service_name());
        // The default is the lowest label, so "1", null or any unrecognised value, such as "6" or
        // "5.0", is shown as "非常差".
        String serviceLabel = "非常差";
        if ("5".equals(item.getEvaluate_service())) {
            serviceLabel = "非常满意";
        } else if ("4".equals(item.getEvaluate_service())) {
            serviceLabel = "满意";
        } else if ("3".equals(item.getEvaluate_service())) {
            serviceLabel = "一般";
        } else if ("2".equals(item.getEvaluate_service())) {
            serviceLabel = "差";
        }
        helper.setText(R.id.tv_attitude, "服务态度:" + serviceLabel);
        // Speciality follows the same string-to-label mapping, with its own words for 5 and 4.
        String specialityLabel = "非常差";
        if ("5".equals(item.getEvaluate_speciality())) {
            specialityLabel = "非常强";
        } else if ("4".equals(item.getEvaluate_speciality())) {
            specialityLabel = "强";
        } else if ("3".equals(item.getEvaluate_speciality())) {
            specialityLabel = "一般";
        } else if ("2".equals(item.getEvaluate_speciality())) {
            specialityLabel = "差";
        }
        helper.setText(R.id.tv_speciality, "专业性:" + specialityLabel);
        // Speed defaults to "非常慢", with 5 to 2 mapped to their labels in the same way.
        String speedLabel = "非常慢";
        if ("5".equals(item.getEvaluate_speed())) {
            speedLabel = "非常快";
        } else if ("4".equals(item.getEvaluate_speed())) {
            speedLabel = "快";
        } else if ("3".equals(item.getEvaluate_speed())) {
            speedLabel = "一般";
        } else if ("2".equals(item.getEvaluate_speed())) {
            speedLabel = "慢";
        }
        helper.setText(R.id.tv_speed, "处理速度:" + speedLabel);
    }
}
