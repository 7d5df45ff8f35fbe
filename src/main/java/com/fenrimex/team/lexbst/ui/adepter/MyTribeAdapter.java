/*
 * Binds one post per row in a list of the current user's posts, with author header, follow button,
 * tagged title, media area, share-earn block and pinned-time countdown. BaseQuickAdapter calls
 * convert for each row. Each call sets every view's state on both sides of each condition, because
 * row holders are reused. It also builds a fresh layout manager and child adapter for the avatar
 * strip and the image grid on every bind. Taps on the follow, more, exposure, top, red, renew and
 * edit controls are registered as child clicks and handled by whoever owns the adapter.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.home.adapter.ShareEarnAvatarAdapter;
import com.fenrimex.team.lexbst.ui.activity.home.bean.ShareEarnBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeItem;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.NoScrollGrideLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 我的专区适配器
 *
 */
public class MyTribeAdapter extends BaseQuickAdapter<TribeItem, BaseViewHolder> {
    public MyTribeAdapter() {
        super(R.layout.item_my_home_square);
    }

    /**
     * Called once per bound row; the string flags compared with "1" come straight from TribeItem,
     * and any other value, null included, counts as off.
     */
    @Override
    protected void convert(BaseViewHolder helper, TribeItem item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getUsername());
        // The name colour follows the same certification check as the vip badge below;
        // setTextColor returns the holder, so the time text is set in the same chain.
        helper.setTextColor(R.id.tv_user_name, "1".equals(item.getCertification()) ? ContextCompat.getColor(mContext,
                R.color.bg_release_required) : ContextCompat.getColor(mContext,
                R.color.color_text_black)).setText(R.id.tv_time, item.getCreate_time());
        helper.setText(R.id.tv_see_num, item.getView_number());
        helper.setText(R.id.tv_praise_num, item.getPraise_number());
        helper.setVisible(R.id.iv_vip, "1".equals(item.getCertification()));
        // The top badge shows for either exposure status "1" or is_top 1; the tv_top button
        // further down uses the same condition.
        helper.setVisible(R.id.img_top, "1".equals(item.getYz_exposure_status()) || 1 == item.getIs_top());
        helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status()));
        // The follow button is hidden only when the post's mid equals the logged-in user's mid, so
        // users cannot follow themselves.
        helper.setVisible(R.id.tv_follow, !HUtils.getUserMid().equals(item.getMid()));
        TextView tvFollow = helper.getView(R.id.tv_follow);
        // is_follow 0 means not yet followed; text, background and colour switch together on that
        // one value.
        tvFollow.setText(item.getIs_follow() == 0 ? "十关注" : "已关注");
        tvFollow.setBackgroundResource(item.getIs_follow() == 0 ? R.drawable.bg_post_info_follow_light : R.drawable.bg_post_info_follow_gray);
        tvFollow.setTextColor(item.getIs_follow() == 0 ? ContextCompat.getColor(mContext, R.color.text_check) :
                ContextCompat.getColor(mContext, R.color.app_txt_gray_light));
        helper.addOnClickListener(R.id.tv_follow);
        TextView tribeDes = helper.getView(R.id.tv_content);
        String title = item.getTitle();
        if (TextUtils.isEmpty(item.getTag_name())) {
            tribeDes.setText(title);
        } else {
            // The tag is wrapped in '#' and coloured; for tag "abc" the prefix is "#abc#", so the
            // span covers characters 0 to 5 and the title after it keeps the default colour.
            String str = "#" + item.getTag_name() + "#";
            SpannableString spannableString = new SpannableString(str + title);
            spannableString.setSpan(new CharacterStyle() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#4470E4"));
                }
            }, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tribeDes.setText(spannableString);
        }
        // Runs once after layout, because the listener removes itself; if the last line is
        // ellipsized, the full-text control is shown. Returning false cancels this one draw pass,
        // so the next pass draws with the control's new visibility.
        tribeDes.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tribeDes.getViewTreeObserver().removeOnPreDrawListener(this);
                helper.setVisible(R.id.tv_full_text
                        , tribeDes.getLayout().getEllipsisCount(tribeDes.getLineCount() - 1) > 0);
                return false;
            }
        });
        helper.setText(R.id.tv_comment_num, item.getComment_number());
        helper.setText(R.id.tv_address, item.getPosition());
        helper.setInVisible(R.id.tv_address, !TextUtils.isEmpty(item.getPosition()));
        // Posts with a cover show the video frame, and posts without one show the image grid;
        // exactly one of the two is visible.
        helper.setVisible(R.id.rv_img, TextUtils.isEmpty(item.getCover()));
        helper.setVisible(R.id.fl_video, !TextUtils.isEmpty(item.getCover()));
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(),
                (RoundImageView) helper.getView(R.id.iv_video));

        // open_commission "1" turns on the share-earn block; its avatar strip gets a new
        // horizontal LinearLayoutManager and ShareEarnAvatarAdapter on every bind.
        if ("1".equals(item.getOpen_commission())) {
            helper.setVisible(R.id.ll_share_earn, true);
            HorizontalRecycleView avatarContainer = helper.getView(R.id.hrv_avatar);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            avatarContainer.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            linearLayoutManager.setAutoMeasureEnabled(true);
            avatarContainer.setHasFixedSize(true);
            avatarContainer.setNestedScrollingEnabled(false);
            ShareEarnAvatarAdapter avatarAdapter = new ShareEarnAvatarAdapter();
            avatarAdapter.bindToRecyclerView(avatarContainer);

            ShareEarnBean itemShareEarn = item.getFx();
            // The user list must be non-null and non-empty to fill the avatar and count views;
            // otherwise the else branch resets them.
            if (itemShareEarn != null && itemShareEarn.getUsers() != null && itemShareEarn.getUsers().size() > 0) {
                helper.setVisible(R.id.ll_user_get, true);
                // With more than three users, only the first three are copied into a new list and
                // a "0" entry is appended, so 5 users give 4 entries; the count label still shows
                // 5.
                if (itemShareEarn.getUsers().size() > 3) {
                    List<String> avatarShowList = new ArrayList<>(itemShareEarn.getUsers().subList(0, 3));
                    avatarShowList.add("0");
                    avatarAdapter.setNewData(avatarShowList);
                } else {
                    avatarAdapter.setNewData(itemShareEarn.getUsers());
                }
                helper.setVisible(R.id.hrv_avatar, true);
                helper.setText(R.id.tv_user_num, itemShareEarn.getUsers() != null ? itemShareEarn.getUsers().size() + "" : "0");
                helper.setText(R.id.tv_user_money, itemShareEarn.getMoney())
                        .setText(R.id.tv_share_address, "分享地区:" + itemShareEarn.getArea());
            } else {
                // Clears every share-earn view a reused holder might still show from an earlier
                // row; the area label keeps its prefix even when there is no area.
                helper.setVisible(R.id.ll_user_get, false);
                if (itemShareEarn != null) {
                    helper.setText(R.id.tv_share_address, "分享地区:" + itemShareEarn.getArea());
                } else {
                    helper.setText(R.id.tv_share_address, "分享地区:");
                }

                avatarAdapter.setNewData(null);
                helper.setVisible(R.id.hrv_avatar, false);
                helper.setText(R.id.tv_user_num, "0");
                helper.setText(R.id.tv_user_money, "");
            }

        } else {
            helper.setVisible(R.id.ll_share_earn, false);
        }


        // The image grid has three columns and cannot scroll; with more than three images, only
        // the first three are shown and the full total is passed to setImageNum.
        RecyclerView rvImage = helper.getView(R.id.rv_img);
        TribeImageItemAdapter itemTribeImageAdapter = new TribeImageItemAdapter(R.layout.item_tribe_image);
        NoScrollGrideLayoutManager manager = new NoScrollGrideLayoutManager(mContext, 3);
        manager.setScrollEnabled(false);
        rvImage.setLayoutManager(manager);
        itemTribeImageAdapter.bindToRecyclerView(rvImage);
        if (item.getImages() != null && item.getImages().size() > 3) {
            // subList is a view backed by the item's own image list, not a copy.
            List<String> pictureShow = item.getImages().subList(0, 3);
            itemTribeImageAdapter.setImageNum(item.getImages().size());
            itemTribeImageAdapter.setNewData(pictureShow);
        } else {
            itemTribeImageAdapter.setNewData(item.getImages());
        }
        // Touches on the grid are forwarded to the row view, so taps on images reach the row's own
        // touch handling; the row's result is returned.
        rvImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return helper.itemView.onTouchEvent(event);
            }
        });
        helper.setVisible(R.id.tv_exposure, item.getExposure_time() > 0);
        // expire_time must be a string of decimal digits; Long.parseLong throws on null or any
        // other text.
        String expireTime = item.getExpire_time();
        long millDistance;

        // longer than 10 digits: milliseconds, otherwise seconds
        if (expireTime.length() > 10) {
            millDistance = Long.parseLong(expireTime) - System.currentTimeMillis();
        } else {
            // The seconds branch divides the current time down to seconds before subtracting, then
            // scales back up; an expiry 100 s ahead gives 100000 ms.
            millDistance = (Long.parseLong(expireTime) - System.currentTimeMillis() / 1000) * 1000;
        }

        // A distance of zero or less hides both the countdown and the renew button.
        if (millDistance > 0) {
            helper.setVisible(R.id.tv_left_time, true);
            helper.setVisible(R.id.tv_renew, true);
            // Example: 90000000 ms gives 1 day (86400000), and the 3600000 left over gives 1 hour
            // and 0 minutes.
            if (millDistance > 1000 * 60 * 60 * 24) {
                int day = (int) (millDistance / (1000 * 60 * 60 * 24));
                int hour = (int) ((millDistance % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
                int minnute = (int) ((millDistance % (1000 * 60 * 60)) / (1000 * 60));
                helper.setText(R.id.tv_left_time, "置顶剩余时间：" + day + "天" + hour + "小时" + minnute + "分钟");
            } else {
                // Under one day, only hours and minutes are shown; 5400000 ms gives 1 hour 30
                // minutes.
                int hour = (int) ((millDistance % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
                int minnute = (int) ((millDistance % (1000 * 60 * 60)) / (1000 * 60));
                helper.setText(R.id.tv_left_time, "置顶剩余时间：" + hour + "小时" + minnute + "分钟");
            }
        } else {
            helper.setVisible(R.id.tv_left_time, false);
            helper.setVisible(R.id.tv_renew, false);
        }

        helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
        // The top and red buttons are highlighted with light background and white text when their
        // flag is on, and shown grey with black text otherwise.
        helper.setBackgroundRes(R.id.tv_top,
                ("1".equals(item.getYz_exposure_status()) || 1 == (item.getIs_top())) ? R.drawable.bg_info_button_light : R.drawable.bg_info_button_gray);
        helper.setTextColor(R.id.tv_top,
                ("1".equals(item.getYz_exposure_status()) || 1 == (item.getIs_top())) ? ContextCompat.getColor(mContext, R.color.white) :
                        ContextCompat.getColor(mContext, R.color.color_text_black));
        helper.setBackgroundRes(R.id.tv_red,
                "1".equals(item.getOpen_commission()) ? R.drawable.bg_info_button_light : R.drawable.bg_info_button_gray);
        helper.setTextColor(R.id.tv_red,
                "1".equals(item.getOpen_commission()) ? ContextCompat.getColor(mContext, R.color.white) :
                        ContextCompat.getColor(mContext, R.color.color_text_black));

        ((SimpleItemAnimator) Objects.requireNonNull(rvImage.getItemAnimator())).setSupportsChangeAnimations(false);
        // Registering these ids routes their taps to the adapter's child-click listener, together
        // with tv_follow registered above.
        helper.addOnClickListener(R.id.tv_more_open);
        helper.addOnClickListener(R.id.tv_exposure);
        helper.addOnClickListener(R.id.tv_top);
        helper.addOnClickListener(R.id.tv_red);
        helper.addOnClickListener(R.id.tv_renew);
        helper.addOnClickListener(R.id.tv_edt);

    }
}
