/*
 * Fills the rows of a mixed home feed, choosing the layout and the data to show from each item's
 * type string. The constructor starts with an empty list. getViewType maps the type strings "1",
 * "2", "4" and "5" to view-type numbers, and any other type maps to 0. registerItemProvider adds
 * four providers to the base class's delegate. convert branches on the same type string to bind
 * each row's views. Types "1" and "5" also build a nested horizontal avatar list from the item's
 * share-earn data. Type "5" adds a three-column image grid and a one-shot pre-draw check that
 * shows a full-text marker when the content is cut off.
 */
package com.fenrimex.team.lexbst.ui.activity.home.adapter;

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
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.home.bean.ShareEarnBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.adepter.AdevertiseItemProvider;
import com.fenrimex.team.lexbst.ui.adepter.TribeImageItemAdapter;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.NoScrollGrideLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.MultipleItemRvAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 首页
 */
public class HomeRecommendAdapter extends MultipleItemRvAdapter<HomeInfoItemBean, BaseViewHolder> {

    /**
     * Starts from a fresh empty list so rows are supplied later through the base adapter's data
     * methods, and calls finishInitialize as the last step of construction, after the base
     * constructor has run.
     */
    public HomeRecommendAdapter() {
        super(new ArrayList<>());
        finishInitialize();
    }

    /**
     * Each comparison is written as a constant compared with bean.getType(), so a null type
     * matches no branch and falls through to 0 without throwing. For example, type "4" gives 112
     * and type "5" gives 111, so the returned numbers do not follow the order of the type strings.
     */
    @Override
    protected int getViewType(HomeInfoItemBean bean) {

        if ("1".equals(bean.getType())) {
            return 100;
        }
        if ("2".equals(bean.getType())) {
            return 200;
        }
        if ("4".equals(bean.getType())) {
            return 112;
        }
        if ("5".equals(bean.getType())) {
            return 111;
        }

        return 0;
    }

    /**
     * Adds four providers to the base class's provider delegate; which view type each one serves
     * is decided inside those provider classes.
     */
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new InfoInformationProvider());
        mProviderDelegate.registerProvider(new AdevertiseItemProvider());
        mProviderDelegate.registerProvider(new InfoNewsProvider());
        mProviderDelegate.registerProvider(new InfoSquareProvider());

    }

    /**
     * Only the types "1", "2", "4" and "5" have a branch; for any other type, including null, the
     * row's views are left exactly as the recycled holder had them.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeInfoItemBean item) {
        if ("1".equals(item.getType())) {
            // With no video cover, the images string is loaded and the video badge is hidden;
            // otherwise the cover is loaded and the badge is shown, so each row shows one picture.
            if (TextUtils.isEmpty(item.getVideo_cover())) {
                ImageUtil.loadImageMemory(mContext, item.getImages(), (ImageView) helper.getView(R.id.img_icon));
                helper.setVisible(R.id.iv_video, false);
            } else {
                ImageUtil.loadImageMemory(mContext, item.getVideo_cover(), (ImageView) helper.getView(R.id.img_icon));
                helper.setVisible(R.id.iv_video, true);
            }
            helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
            helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status()));
            helper.setText(R.id.tv_title, item.getTitle());
            // With an empty "ago" value, only the creation time is shown; otherwise the two are
            // joined with two spaces, e.g. ago "2h" and time "10:00" give "2h  10:00".
            if (TextUtils.isEmpty(item.getAgo())) {
                helper.setText(R.id.tv_time, item.getCreate_time());
            } else {
                helper.setText(R.id.tv_time, item.getAgo() + "  " + item.getCreate_time());
            }
            helper.setText(R.id.tv_message_count, item.getViews());
            helper.setText(R.id.cate_name, item.getCate());
            // Both branches set the color and the background, because holders are reused: without
            // the reset to the gray color and background 0, a recycled row would keep the
            // highlight from an earlier fresh item.
            if ("1".equals(item.getFresh_color())) {
                helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.themecolordark));
                helper.setBackgroundRes(R.id.tv_time, R.drawable.bg_day_refresh);
            } else {
                helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.color_text_gray));
                helper.setBackgroundRes(R.id.tv_time, 0);
            }
            helper.setVisible(R.id.tv_direct_rental, "1".equals(item.getDirect_leasing()));
            // The top marker shows when either is_top or the exposure status is "1".
            helper.setVisible(R.id.img_top, "1".equals(item.getIs_top()) || "1".equals(item.getYz_exposure_status()));
            //hot:1
            helper.setVisible(R.id.img_hot_icon, item.getHot() == 1);
            helper.setVisible(R.id.isvip_iv, 1 == item.getLevel());

            // When is_job is "4", getLift() is dereferenced without a null check, so such items
            // must carry lift data. A lift type of "3" shows the capacity as a weight in tons, "4"
            // as a number of riders, and any other type as seats left. In all three cases the
            // description line is replaced by the start time.
            if ("4".equals(item.getIs_job())) {
                helper.setVisible(R.id.car_num, true);
                if ("3".equals(item.getLift().getType())) {
                    helper.setText(R.id.car_num, "承载重量: " + item.getLift().getCapacity() + "吨");
                } else if ("4".equals(item.getLift().getType())) {
                    helper.setText(R.id.car_num, "搭车人数: " + item.getLift().getCapacity() + "人");
                } else {
                    helper.setText(R.id.car_num, "剩余座位: " + item.getLift().getCapacity() + "人");
                }
                helper.setText(R.id.tv_description, "出发时间: " + item.getLift().getStart_time());
            } else {
                helper.setVisible(R.id.car_num, false);
                helper.setText(R.id.tv_description, item.getDescription());
            }

            // A new horizontal LinearLayoutManager and a new ShareEarnAvatarAdapter are created on
            // every bind. Each one replaces whatever a recycled view held before, so no avatar
            // data carries over from an earlier item.
            if ("1".equals(item.getOpen_commission())) {
                helper.setVisible(R.id.ll_share_earn, true);
                HorizontalRecycleView rvAvatar = helper.getView(R.id.hrv_avatar);
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvAvatar.setLayoutManager(manager);
                manager.setSmoothScrollbarEnabled(true);
                manager.setAutoMeasureEnabled(true);
                rvAvatar.setHasFixedSize(true);
                rvAvatar.setNestedScrollingEnabled(false);
                ShareEarnAvatarAdapter avatarAdapter = new ShareEarnAvatarAdapter();
                avatarAdapter.bindToRecyclerView(rvAvatar);
                ShareEarnBean shareEarnBean = item.getFx();
                // With more than three users, the first three are copied into a new ArrayList and
                // the string "0" is appended as a fourth entry. For example, 5 users give [u0, u1,
                // u2, "0"], while the count text below still shows 5. The copy matters because
                // adding directly to a subList would insert into the bean's own list.
                if (shareEarnBean != null && shareEarnBean.getUsers() != null && shareEarnBean.getUsers().size() > 0) {
                    helper.setVisible(R.id.ll_user_get, true);
                    if (shareEarnBean.getUsers().size() > 3) {
                        List<String> avatars = new ArrayList<>(shareEarnBean.getUsers().subList(0, 3));
                        avatars.add("0");
                        avatarAdapter.setNewData(avatars);
                    } else {
                        avatarAdapter.setNewData(shareEarnBean.getUsers());
                    }
                    helper.setVisible(R.id.hrv_avatar, true);
                    helper.setText(R.id.tv_user_num, shareEarnBean.getUsers() == null ? "0" : shareEarnBean.getUsers().size() + "");
                    helper.setText(R.id.tv_user_money, shareEarnBean.getMoney());
                    helper.setText(R.id.tv_share_address, "分享地区:" + shareEarnBean.getArea());
                } else {
                    helper.setVisible(R.id.ll_user_get, false);
                    if (shareEarnBean != null) {
                        helper.setText(R.id.tv_share_address, "分享地区:" + shareEarnBean.getArea());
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
            //地址
            helper.setVisible(R.id.tv_address, !(TextUtils.isEmpty(item.getAddress())));
            helper.setText(R.id.tv_address, TextUtils.isEmpty(item.getAddress()) ? "" : item.getAddress());
        } else if ("2".equals(item.getType())) {
            // For type "2", the address text joins city and area with no separator.
            // addOnClickListener registers ll_delete_data as a clickable child of the row, so its
            // clicks are reported through the adapter rather than handled here.
            ImageUtil.loadImage(mContext, item.getImages(), (ImageView) helper.getView(R.id.img_icon_advertise));
            helper.setText(R.id.tv_title1, item.getTitle());
            helper.setText(R.id.tv_description1, item.getDescription());
            helper.setText(R.id.tv_address, item.getCity() + item.getArea());
            helper.addOnClickListener(R.id.ll_delete_data);
        }else if ("4".equals(item.getType())){
            // For type "4", the image is loaded with the application context instead of the
            // adapter's mContext; the rest binds title, time and description directly.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages(), (ImageView) helper.getView(R.id.news_icon));
            helper.setText(R.id.news_title,item.getTitle());
            helper.setText(R.id.news_time,item.getCreate_time());
            helper.setText(R.id.news_content,item.getDescription());
        }else if ("5".equals(item.getType())){
            // For type "5", both the name color and the vip icon depend on certification being
            // "1".
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_avatar));
            helper.setText(R.id.tv_user_name,item.getUsername());
            helper.setTextColor(R.id.tv_user_name, ContextCompat.getColor(mContext, "1".equals(item.getCertification())
                    ? R.color.bg_release_required : R.color.app_txt_black));
            helper.setText(R.id.tv_time,item.getCreate_time());
            helper.setText(R.id.tv_see_num,item.getView_number());
            helper.setText(R.id.tv_praise_num,item.getPraise_number());
            helper.setVisible(R.id.iv_vip, "1".equals(item.getCertification()));
            helper.setVisible(R.id.img_top, "1".equals(item.getYz_exposure_status()) || "1".equals(item.getIs_top()));
            helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));

            helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status()));
            // The follow button is hidden when the item's mid equals the current user's mid. An
            // is_follow value of 0 shows the to-follow text and color, and any other value shows
            // followed.
            helper.setVisible(R.id.tv_follow, !HUtils.getUserMid().equals(item.getMid()));
            helper.setTextColor(R.id.tv_follow, ContextCompat.getColor(mContext, item.getIs_follow() == 0 ? R.color.color_text_black : R.color.color_tribe_follow));
            helper.setText(R.id.tv_follow, item.getIs_follow() == 0 ? R.string.to_follow : R.string.followed);
            helper.addOnClickListener(R.id.tv_follow);
            TextView tribeDes = helper.getView(R.id.tv_content);
            String cotent = item.getTitle();
            if (TextUtils.isEmpty(item.getTag_name())) {
                tribeDes.setText(cotent);
            } else {
                // The tag is wrapped in "#" and placed before the content, and a color span covers
                // exactly the wrapped tag. For example, tag "abc" gives "#abc#", of length 5, so
                // the span runs from 0 to 5 and the content after it keeps the default color.
                String tagStr = "#" + item.getTag_name() + "#";
                SpannableString spannableString = new SpannableString(tagStr + cotent);
                CharacterStyle characterStyle = new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setColor(Color.parseColor("#4470E4"));
                    }
                };
                spannableString.setSpan(characterStyle, 0, tagStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tribeDes.setText(spannableString);
            }
            // The listener runs once, after layout and before the next draw, so getLayout() is
            // available. It removes itself first so it does not fire on every frame. If the last
            // line has any ellipsized characters, the full-text marker is shown. Returning false
            // cancels that one draw pass, so the next frame draws with the marker's updated
            // visibility.
            tribeDes.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tribeDes.getViewTreeObserver().removeOnPreDrawListener(this);
                    helper.setVisible(R.id.tv_full_text, tribeDes.getLayout().getEllipsisCount(tribeDes.getLineCount() - 1) > 0);
                    return false;
                }
            });

            helper.setText(R.id.tv_comment_num, item.getComment_number());

            helper.setText(R.id.tv_address, item.getPosition());
            // The address view is shown only when the position is non-empty.
            helper.setInVisible(R.id.tv_address,!(TextUtils.isEmpty(item.getPosition())));
            // The image grid and the video frame are mutually exclusive, chosen by whether a video
            // cover exists. The cover is loaded into iv_video either way.
            helper.setVisible(R.id.rv_img, TextUtils.isEmpty(item.getVideo_cover()));
            helper.setVisible(R.id.fl_video, !TextUtils.isEmpty(item.getVideo_cover()));
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getVideo_cover(), (RoundImageView) helper.getView(R.id.iv_video));


            // Share-earn binding here repeats the type "1" logic: avatars are capped at three plus
            // a "0" entry, and everything is reset when no users are present.
            if ("1".equals(item.getOpen_commission())) {
                helper.setVisible(R.id.ll_share_earn, true);
                HorizontalRecycleView rvAvatar = helper.getView(R.id.hrv_avatar);
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvAvatar.setLayoutManager(manager);
                manager.setSmoothScrollbarEnabled(true);
                manager.setAutoMeasureEnabled(true);
                rvAvatar.setHasFixedSize(true);
                rvAvatar.setNestedScrollingEnabled(false);
                ShareEarnAvatarAdapter avatarAdapter = new ShareEarnAvatarAdapter();
                avatarAdapter.bindToRecyclerView(rvAvatar);
                ShareEarnBean shareEarnBean = item.getFx();
                if (shareEarnBean != null && shareEarnBean.getUsers() != null && shareEarnBean.getUsers().size() > 0) {
                    helper.setVisible(R.id.ll_user_get, true);
                    if (shareEarnBean.getUsers().size() > 3) {
                        List<String> avatars = new ArrayList<>(shareEarnBean.getUsers().subList(0, 3));
                        avatars.add("0");
                        avatarAdapter.setNewData(avatars);
                    } else {
                        avatarAdapter.setNewData(shareEarnBean.getUsers());
                    }
                    helper.setVisible(R.id.hrv_avatar, true);
                    helper.setText(R.id.tv_user_num, shareEarnBean.getUsers() == null ? "0" : shareEarnBean.getUsers().size() + "");
                    helper.setText(R.id.tv_user_money, shareEarnBean.getMoney());
                    helper.setText(R.id.tv_share_address, "分享地区:" + shareEarnBean.getArea());
                } else {
                    helper.setVisible(R.id.ll_user_get, false);
                    if (shareEarnBean != null) {
                        helper.setText(R.id.tv_share_address, "分享地区:" + shareEarnBean.getArea());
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
            //加载图片
            RecyclerView rvImg = helper.getView(R.id.rv_img);
            // A new grid adapter is bound on each call, with three columns and scrolling turned
            // off.
            TribeImageItemAdapter imgAdapter = new TribeImageItemAdapter(R.layout.item_tribe_image);
            NoScrollGrideLayoutManager layoutManager = new NoScrollGrideLayoutManager(mContext, 3);
            layoutManager.setScrollEnabled(false);
            rvImg.setLayoutManager(layoutManager);
            imgAdapter.bindToRecyclerView(rvImg);
            // With more than three images, only the first three are shown and the total count is
            // passed to setImageNum. For example, 7 images show 3 and pass 7. Otherwise the whole
            // gallery is set, which may be null or empty.
            if (item.getGallery() != null && item.getGallery().size() > 3) {
                List<String> imgs = item.getGallery().subList(0, 3);
                imgAdapter.setImageNum(item.getGallery().size());
                imgAdapter.setNewData(imgs);
            } else {
                imgAdapter.setNewData(item.getGallery());
            }
            // Each touch on the image grid is forwarded to the row's own onTouchEvent, and its
            // result is returned as the consumed flag, so presses on the grid behave as presses on
            // the row. Right after this, change animations are turned off on the grid's item
            // animator, and requireNonNull makes a missing animator fail at once.
            rvImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return helper.itemView.onTouchEvent(event);
                }
            });
            ((SimpleItemAnimator) Objects.requireNonNull(rvImg.getItemAnimator())).setSupportsChangeAnimations(false);

        }
    }
}
