/*
 * Binds the user's MyInfoItemBean posts to item_my_info rows. Each row shows a video cover with a
 * play marker, or the post images when there is no cover, plus text fields. Action labels are
 * highlighted from status and open_commission, and hidden for is_job "3" or "4". A top-placement
 * countdown is worked out from expire_time against the current epoch seconds. All six action views
 * are registered for the base adapter's child-click handling.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.MyInfoItemBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.Date;

public class MyInfoAdapter extends BaseQuickAdapter<MyInfoItemBean, BaseViewHolder> {
    public MyInfoAdapter() {
        super(R.layout.item_my_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyInfoItemBean item) {
        //如果没有视频url的话就显示图片，隐藏播放按钮
        if (TextUtils.isEmpty(item.getVideo_cover())) {
            //如果没有视频url，则为图片格式，video_cover为空
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages(), (ImageView) helper.getView(R.id.img_user_head));
            // The play marker only appears when a video cover exists.
            helper.setVisible(R.id.iv_video, false);
        } else {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getVideo_cover(), (ImageView) helper.getView(R.id.img_user_head));
            helper.setVisible(R.id.iv_video, true);
        }

        helper.setText(R.id.tv_prompt, item.getCate());
        helper.setText(R.id.tv_time, item.getCreate_time());
        helper.setText(R.id.tv_info_name, item.getTitle());
        helper.setText(R.id.tv_release_info, item.getDescription());

        helper.setText(R.id.tv_watch_num, "浏览：" + item.getViews());

        // Status "2" marks the tv_top label active: light background with white text, otherwise
        // gray background and light gray text.
        helper.setBackgroundRes(R.id.tv_top, "2".equals(item.getStatus()) ? R.drawable.bg_info_button_light : R.drawable.bg_info_button_gray);
        helper.setTextColor(R.id.tv_top, "2".equals(item.getStatus()) ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.app_txt_gray_light));


        // open_commission "1" highlights tv_red the same way.
        helper.setBackgroundRes(R.id.tv_red, "1".equals(item.getOpen_commission()) ? R.drawable.bg_info_button_light : R.drawable.bg_info_button_gray);
        helper.setTextColor(R.id.tv_red, "1".equals(item.getOpen_commission()) ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.app_txt_gray_light));


        // For is_job "3" or "4" the edit, red and top labels are INVISIBLE, so they keep their
        // space in the row.
        helper.getView(R.id.tv_edt).setVisibility("3".equals(item.getIs_job()) || "4".equals(item.getIs_job()) ? View.INVISIBLE : View.VISIBLE);
        helper.getView(R.id.tv_red).setVisibility("3".equals(item.getIs_job()) || "4".equals(item.getIs_job()) ? View.INVISIBLE : View.VISIBLE);
        helper.getView(R.id.tv_top).setVisibility("3".equals(item.getIs_job()) || "4".equals(item.getIs_job()) ? View.INVISIBLE : View.VISIBLE);

        //计算剩余时间
        long currentTime = this.getTimestamp();
        // An empty expire_time becomes 0, so the remaining time is negative and the countdown and
        // renew views are hidden.
        long expire_time = Long.parseLong(TextUtils.isEmpty(item.getExpire_time()) ? "0" : item.getExpire_time());
        // Both values are epoch seconds; the difference is turned into milliseconds for the day,
        // hour and minute split.
        long milliSenconds = (expire_time - currentTime) * 1000;
        if (milliSenconds > 0) {
            helper.setVisible(R.id.tv_left_time, true);
            helper.setVisible(R.id.tv_renew, true);
            // Example: 90061 seconds left is 90,061,000 ms, which is more than a day; day = 1, the
            // remainder 3,661,000 ms gives hour = 1 and minute = 1, shown as 1天1小时1分钟.
            if (milliSenconds > (24 * 60 * 60 * 1000)) {// 大于一天
                int day = (int) (milliSenconds / (24 * 60 * 60 * 1000));// 天
                int hour = (int) ((milliSenconds % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));// 小时
                int mius = (int) ((milliSenconds % (60 * 60 * 1000)) / (60 * 1000));// 分钟
                helper.setText(R.id.tv_left_time, "置顶剩余时间：" + day + "天" + hour + "小时" + mius + "分钟");
            } else {
                // Under a day the day part is dropped; 5400 seconds left shows as 1小时30分钟.
                int hour = (int) ((milliSenconds % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));// 小时
                int mius = (int) ((milliSenconds % (60 * 60 * 1000)) / (60 * 1000));// 分钟
                helper.setText(R.id.tv_left_time, "置顶剩余时间：" + hour + "小时" + mius + "分钟");
            }
        } else {
            helper.setVisible(R.id.tv_left_time, false);
            helper.setVisible(R.id.tv_renew, false);
        }

        // The exposure button only shows while exposure_time is positive.
        helper.setVisible(R.id.tv_exposure, item.getExposure_time() > 0);

        // Registering these ids routes their taps to the base adapter's child click listener along
        // with the row position.
        helper.addOnClickListener(R.id.tv_renew);
        helper.addOnClickListener(R.id.tv_top);
        helper.addOnClickListener(R.id.tv_red);
        helper.addOnClickListener(R.id.tv_edt);
        helper.addOnClickListener(R.id.tv_exposure);
        helper.addOnClickListener(R.id.tv_more_open);

    }

    /**
     * 获取当前秒数
     */
    public int getTimestamp() {
        // Milliseconds divided by 1000 give whole epoch seconds, which are then parsed into an
        // int.
        return Integer.parseInt(String.valueOf(new Date().getTime() / 1000));
    }

}
