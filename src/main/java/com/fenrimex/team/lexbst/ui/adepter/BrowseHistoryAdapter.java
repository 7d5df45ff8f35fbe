/*
 * Shows browsing-history entries in a RecyclerView with several item types. getViewType maps type
 * "1" to 100, "5" to 111 and anything else to 0. Providers are registered for the first two.
 * convert still fills both kinds itself: type "1" as a listing with image, badges, time and either
 * ride details or a description, and type "5" as a post with author, follow button, tag-coloured
 * text and an image grid or video cover. Both branches rebuild a horizontal avatar list for the
 * share-and-earn section on every bind.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.home.adapter.InfoInformationProvider;
import com.fenrimex.team.lexbst.ui.activity.home.adapter.InfoSquareProvider;
import com.fenrimex.team.lexbst.ui.activity.home.adapter.ShareEarnAvatarAdapter;
import com.fenrimex.team.lexbst.ui.activity.home.bean.ShareEarnBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.NoScrollGrideLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.MultipleItemRvAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BrowseHistoryAdapter extends MultipleItemRvAdapter<HomeInfoItemBean, BaseViewHolder> {

    public BrowseHistoryAdapter() {
        // Starts with an empty list, and finishInitialize runs after the base constructor has been
        // given that list.
        super(new ArrayList<>());
        finishInitialize();
    }

    @Override
    protected int getViewType(HomeInfoItemBean bean) {
        if ("1".equals(bean.getType())) {
            return 100;
        } else if ("5".equals(bean.getType())) {
            return 111;
        } else {
            // Any type other than "1" or "5" gets view type 0, which neither registered provider
            // declares.
            return 0;
        }
    }

    @Override
    public void registerItemProvider() {
        // Each provider is found by the view type it declares (100 and 111, as getViewType returns
        // them), not by its position here.
        mProviderDelegate.registerProvider(new InfoInformationProvider());
        mProviderDelegate.registerProvider(new InfoSquareProvider());
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeInfoItemBean item) {
        if ("1".equals(item.getType())) {
            // A video cover, when present, replaces the image and shows the play marker; the
            // marker is hidden otherwise so that a reused row does not keep it.
            if (TextUtils.isEmpty(item.getVideo_cover())) {
                ImageUtil.loadImageMemory(mContext, item.getImages(), helper.getView(R.id.img_icon));
                helper.setVisible(R.id.iv_video, false);
            } else {
                ImageUtil.loadImageMemory(mContext, item.getVideo_cover(), helper.getView(R.id.img_icon));
                helper.setVisible(R.id.iv_video, true);
            }
            helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
            helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status()));
            helper.setText(R.id.tv_title, item.getTitle());
            if (!TextUtils.isEmpty(item.getAgo())) {
                // A relative time and the creation time are joined by two spaces; for example,
                // "2h" and "09:00" give "2h  09:00".
                helper.setText(R.id.tv_time, item.getAgo() + "  " + item.getCreate_time());
            } else {
                helper.setText(R.id.tv_time, item.getCreate_time());
            }
            helper.setText(R.id.tv_message_count, item.getViews());
            helper.setText(R.id.cate_name, item.getCate());

            // Setting background 0 in the other case clears the highlight that a reused row may
            // still carry.
            if ("1".equals(item.getFresh_color())) {
                helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.themecolordark));
                helper.setBackgroundRes(R.id.tv_time, R.drawable.bg_day_refresh);
            } else {
                helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.color_text_gray));
                helper.setBackgroundRes(R.id.tv_time, 0);
            }
            helper.setVisible(R.id.tv_direct_rental, "1".equals(item.getDirect_leasing()));
            // The top badge shows for pinned items and for items with exposure status "1".
            if ("1".equals(item.getIs_top()) || "1".equals(item.getYz_exposure_status())) {
                helper.setVisible(R.id.img_top, true);
            } else {
                helper.setVisible(R.id.img_top, false);
            }
            if (item.getHot() == 1) {
                helper.setVisible(R.id.img_hot_icon, true);
            } else {
                helper.setVisible(R.id.img_hot_icon, false);
            }

            if (1 == item.getLevel()) {
                helper.setVisible(R.id.isvip_iv, true);
            } else {
                helper.setVisible(R.id.isvip_iv, false);
            }
            // Ride-type entries (is_job "4") need a non-null lift; its type picks the label: "3"
            // shows capacity in tons, "4" shows a rider count, and anything else shows remaining
            // seats.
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
            // A new layout manager and avatar adapter are created and bound on every bind, so no
            // avatar data is carried over from the item this row showed before.
            if ("1".equals(item.getOpen_commission())) {
                helper.setVisible(R.id.ll_share_earn, true);
                HorizontalRecycleView recyclerView = helper.getView(R.id.hrv_avatar);
                //设置布局管理器
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                //设置为横向滚动
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.setAutoMeasureEnabled(true);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                ShareEarnAvatarAdapter avatarAdapter = new ShareEarnAvatarAdapter();
                avatarAdapter.bindToRecyclerView(recyclerView);
                ShareEarnBean fx = item.getFx();
                if (fx != null && fx.getUsers() != null && fx.getUsers().size() > 0) {
                    helper.setVisible(R.id.ll_user_get, true);
                    // For more than three users, only the first three are shown, followed by an
                    // extra "0" entry; for example, five users give three avatars plus "0", and
                    // three users give all three.
                    if (fx.getUsers().size() > 3) {
                        // Copying the sub-list into a new ArrayList keeps the add from writing
                        // through to the user list held by fx.
                        List<String> strings = new ArrayList<>(fx.getUsers().subList(0, 3));
                        strings.add("0");
                        avatarAdapter.setNewData(strings);
                    } else {
                        avatarAdapter.setNewData(fx.getUsers());
                    }
                    helper.setVisible(R.id.hrv_avatar, true);
                    // The count is the full number of users, not the number shown: five users
                    // display "5".
                    helper.setText(R.id.tv_user_num, fx.getUsers() != null ? "" + fx.getUsers().size() : "0");
                    helper.setText(R.id.tv_user_money, fx.getMoney());
                    helper.setText(R.id.tv_share_address, "分享地区:" + fx.getArea());
                } else {
                    helper.setVisible(R.id.ll_user_get, false);
                    if (fx != null) {
                        helper.setText(R.id.tv_share_address, "分享地区:" + fx.getArea());
                    } else {
                        helper.setText(R.id.tv_share_address, "分享地区:");
                    }
                    // Each view in the section is set here as well, so a reused row that showed
                    // users earlier is reset.
                    avatarAdapter.setNewData(null);
                    helper.setVisible(R.id.hrv_avatar, false);
                    helper.setText(R.id.tv_user_num, "0");
                    helper.setText(R.id.tv_user_money, "");
                }
            } else {
                helper.setVisible(R.id.ll_share_earn, false);
            }
            // An empty address both hides the view and clears its text.
            if (!TextUtils.isEmpty(item.getAddress())) {
                helper.setVisible(R.id.tv_address, true);
                helper.setText(R.id.tv_address, item.getAddress());
            } else {
                helper.setVisible(R.id.tv_address, false);
                helper.setText(R.id.tv_address, "");
            }

        } else if ("5".equals(item.getType())) {
            // The post branch loads the avatar with the application context rather than mContext.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), helper.getView(R.id.civ_avatar));
            helper.setText(R.id.tv_user_name, item.getUsername());
            // Certification "1" colours the user name and also shows the VIP icon below.
            helper.setTextColor(R.id.tv_user_name, ContextCompat.getColor(mContext, "1".equals(item.getCertification()) ? R.color.bg_release_required : R.color.app_txt_black));
            helper.setText(R.id.tv_time, item.getCreate_time());
            helper.setText(R.id.tv_see_num, item.getView_number());
            helper.setText(R.id.tv_praise_num, item.getPraise_number());
            helper.setVisible(R.id.iv_vip, "1".equals(item.getCertification()));
            helper.setVisible(R.id.img_top, "1".equals(item.getYz_exposure_status()) || "1".equals(item.getIs_top()));
            helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
            helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status()));
            // The follow button is hidden on the current user's own posts; HUtils.getUserMid()
            // must not return null here.
            helper.setVisible(R.id.tv_follow, !HUtils.getUserMid().equals(item.getMid()));
            // An is_follow of 0 shows the to_follow text in black; any other value shows followed
            // in the follow colour.
            helper.setTextColor(R.id.tv_follow, ContextCompat.getColor(mContext, item.getIs_follow() == 0 ? R.color.color_text_black : R.color.color_tribe_follow));
            helper.setText(R.id.tv_follow, item.getIs_follow() == 0 ? R.string.to_follow : R.string.followed);
            // Taps on the follow button go to the adapter's child-click listener rather than the
            // row click.
            helper.addOnClickListener(R.id.tv_follow);
            if ("1".equals(item.getOpen_commission())) {
                helper.setVisible(R.id.ll_share_earn, true);
                HorizontalRecycleView recyclerView = helper.getView(R.id.hrv_avatar);
                //设置布局管理器
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                //设置为横向滚动
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.setAutoMeasureEnabled(true);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                ShareEarnAvatarAdapter avatarAdapter = new ShareEarnAvatarAdapter();
                avatarAdapter.bindToRecyclerView(recyclerView);
                ShareEarnBean fx = item.getFx();
                if (fx!=null&&fx.getUsers()!=null&&fx.getUsers().size()>0){
                    helper.setVisible(R.id.ll_user_get, true);
                    if (fx.getUsers().size()>3){
                        List<String> strings = new ArrayList<>(fx.getUsers().subList(0, 3));
                        strings.add("0");
                        avatarAdapter.setNewData(strings);
                    }else {
                        avatarAdapter.setNewData(fx.getUsers());
                    }
                    helper.setVisible(R.id.hrv_avatar, true);
                    helper.setText(R.id.tv_user_num, fx.getUsers()!=null?""+fx.getUsers().size():"0");
                    helper.setText(R.id.tv_user_money, fx.getMoney());
                    helper.setText(R.id.tv_share_address, "分享地区:" + fx.getArea());
                }else {
                    helper.setVisible(R.id.ll_user_get, false);
                    if (fx!=null){
                        helper.setText(R.id.tv_share_address, "分享地区:" + fx.getArea());
                    }else {
                        helper.setText(R.id.tv_share_address, "分享地区:");
                    }
                    avatarAdapter.setNewData(null);
                    helper.setVisible(R.id.hrv_avatar, false);
                    helper.setText(R.id.tv_user_num,"0");
                    helper.setText(R.id.tv_user_money, "");
                }
            } else {
                helper.setVisible(R.id.ll_share_earn, false);
            }

            final TextView tribeDes = helper.getView(R.id.tv_content);
            String sName = item.getTitle();
            if (TextUtils.isEmpty(item.getTag_name())) {
                tribeDes.setText(sName);
            } else {
                // With a tag, the text becomes "#tag#" plus the title, and only the tag part is
                // coloured; for example, tag "ab" with title "Hi" gives "#ab#Hi" with characters 0
                // to 4 coloured.
                final String sTag = "#" + item.getTag_name() + "#";
                SpannableString spannableString = new SpannableString(sTag + sName);
                CharacterStyle cs = new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setColor(Color.parseColor("#4470E4"));
                    }
                };
                spannableString.setSpan(cs, 0, sTag.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tribeDes.setText(spannableString);
            }
            // Ellipsis can only be read once the text has been laid out, so the check waits for
            // the next pre-draw. The listener removes itself so that it runs once per bind.
            // Returning false cancels that frame so it is redrawn with tv_full_text already set.
            ViewTreeObserver vto = tribeDes.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewTreeObserver vto = tribeDes.getViewTreeObserver();
                    vto.removeOnPreDrawListener(this);
                    // tv_full_text shows only when the last line is cut off by an ellipsis.
                    helper.setVisible(R.id.tv_full_text, tribeDes.getLayout().getEllipsisCount(tribeDes.getLineCount() - 1) > 0);
                    return false;
                }
            });
            helper.setText(R.id.tv_comment_num, item.getComment_number());
            helper.setText(R.id.tv_address, item.getPosition());
            helper.setInVisible(R.id.tv_address, !TextUtils.isEmpty(item.getPosition()));
            // Exactly one of the image grid and the video frame is visible: the grid when the
            // video cover is null or empty, and the video frame otherwise.
            helper.setVisible(R.id.rv_img, null == item.getVideo_cover() || "".equals(item.getVideo_cover()));
            helper.setVisible(R.id.fl_video, null != item.getVideo_cover() && !"".equals(item.getVideo_cover()));

            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getVideo_cover(), helper.getView(R.id.iv_video));


            RecyclerView imgRecyclerView = helper.getView(R.id.rv_img);
            final TribeImageItemAdapter imgItemAdapter = new TribeImageItemAdapter(R.layout.item_tribe_image);
            NoScrollGrideLayoutManager userLayoutManager = new NoScrollGrideLayoutManager(mContext, 3);
            userLayoutManager.setScrollEnabled(false);
            imgRecyclerView.setLayoutManager(userLayoutManager);
            imgItemAdapter.bindToRecyclerView(imgRecyclerView);
            // With more than three images, the grid gets the first three and is told the total
            // through setImageNum; for example, seven images show three with the number 7. Three
            // or fewer are shown as they are.
            if (item.getGallery() != null && item.getGallery().size() > 3) {
                List<String> strings = item.getGallery().subList(0, 3);
                imgItemAdapter.setImageNum(item.getGallery().size());
                imgItemAdapter.setNewData(strings);
            } else {
                imgItemAdapter.setNewData(item.getGallery());
            }
            // Touches on the image grid are handed to the row view, so tapping the grid acts like
            // tapping the row instead of being taken by the inner list.
            imgRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return helper.itemView.onTouchEvent(event);
                }
            });
            ((SimpleItemAnimator) Objects.requireNonNull(imgRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        }

    }
}
