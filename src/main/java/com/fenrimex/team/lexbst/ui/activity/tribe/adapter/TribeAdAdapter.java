/*
 * Renders a feed that mixes posts and native express ads in one list. getViewType gives ads 103
 * and posts 100, the same values that the two providers registered in registerItemProvider report,
 * and those providers supply each row's layout. Their own convert methods are empty, so all
 * binding happens in this class's convert, which branches on isAd: ad rows move the ad view into
 * fl_container, and post rows fill the author, counters, badges, titled text, share-earn panel and
 * an image grid. Clicks on tv_follow and tv_delete are registered as child clicks for the host to
 * handle.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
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
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeItem;
import com.fenrimex.team.lexbst.ui.adepter.TribeImageItemAdapter;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.NoScrollGrideLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.MultipleItemRvAdapter;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TribeAdAdapter extends MultipleItemRvAdapter<TribeItem, BaseViewHolder> {

    /**
     * Starts with an empty list; finishInitialize runs after the super call so that the providers
     * from registerItemProvider are registered before any rows are bound.
     */
    public TribeAdAdapter() {
        super(new ArrayList<>());
        finishInitialize();
    }

    /**
     * These numbers must equal the viewType values of TribeAdProvider and TribeInfoProvider, since
     * the view type is what selects a provider's layout.
     */
    @Override
    protected int getViewType(TribeItem item) {
        if (item.isAd()) {
            return 103;
        } else {
            return 100;
        }
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new TribeInfoProvider());
        mProviderDelegate.registerProvider(new TribeAdProvider());
    }

    @Override
    protected void convert(BaseViewHolder helper, TribeItem item) {
        if (item.isAd()) {
            NativeExpressADView adData2 = item.getAdData2();
            FrameLayout layout = helper.getView(R.id.fl_container);
            // The ad view is rendered, the container is emptied of any view left by an earlier
            // bind of this recycled holder, and the ad view is detached from a former parent,
            // because addView throws if a view already has a parent.
            adData2.render();
            if (layout.getChildCount() > 0) {
                layout.removeAllViews();
            }
            if (adData2.getParent() != null) {
                ((ViewGroup) adData2.getParent()).removeView(adData2);
            }
            layout.addView(adData2);
        } else {
            //用户头像
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),
                    item.getAvatar(), helper.getView(R.id.civ_avatar));
            helper.setText(R.id.tv_user_name, item.getUsername());
            // A certification of "1" colors the name and, below, shows the VIP badge.
            helper.setTextColor(R.id.tv_user_name,
                    "1".equals(item.getCertification()) ? ContextCompat.getColor(mContext, R.color.bg_release_required) :
                            ContextCompat.getColor(mContext, R.color.app_txt_black));
            helper.setText(R.id.tv_time, item.getCreate_time());
            helper.setText(R.id.tv_see_num, item.getView_number());
            helper.setText(R.id.tv_praise_num, item.getPraise_number());
            helper.setVisible(R.id.iv_vip, "1".equals(item.getCertification()));
            // The top badge shows for exposure status "1" or is_top 1; the exposure badge shows
            // only for the first of these.
            helper.setVisible(R.id.img_top, "1".equals(item.getYz_exposure_status()) || 1 == item.getIs_top());
            helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
            helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status()));
            // The follow button is hidden on the current user's own posts, found by matching
            // HUtils.getUserMid against the post's mid.
            helper.setVisible(R.id.tv_follow, !HUtils.getUserMid().equals(item.getMid()));
            helper.setTextColor(R.id.tv_follow,
                    item.getIs_follow() == 0 ? ContextCompat.getColor(mContext, R.color.color_text_black) :
                            ContextCompat.getColor(mContext, R.color.color_tribe_follow));
            // An is_follow of 0 shows the follow prompt in black; any other value shows the
            // followed label in the follow color.
            helper.setText(R.id.tv_follow, item.getIs_follow() == 0 ? R.string.to_follow : R.string.followed);
            helper.addOnClickListener(R.id.tv_follow);
            TextView tribeDes = helper.getView(R.id.tv_content);
            String title = item.getTitle();
            if (TextUtils.isEmpty(item.getTag_name())) {
                tribeDes.setText(title);
            } else {
                // The tag is wrapped in # and put before the title, and only that prefix is
                // colored; tag "news" and title "Hi" give "#news#Hi" with the span over indexes 0
                // to 6.
                String topic = "#" + item.getTag_name() + "#";
                SpannableString spannableString = new SpannableString(topic + title);
                spannableString.setSpan(new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#4470E4"));
                    }
                }, 0, topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tribeDes.setText(spannableString);
            }
            // Runs once after layout, removing itself first, and shows tv_full_text only when the
            // last line has ellipsized characters; returning false cancels that draw pass so the
            // row draws again with the new visibility.
            tribeDes.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tribeDes.getViewTreeObserver().removeOnPreDrawListener(this);
                    int ellipsisCount = tribeDes.getLayout().getEllipsisCount(tribeDes.getLineCount() - 1);
                    if (ellipsisCount > 0) {
                        helper.setVisible(R.id.tv_full_text, true);
                    } else {
                        helper.setVisible(R.id.tv_full_text, false);
                    }
                    return false;
                }
            });
            helper.setText(R.id.tv_comment_num, item.getComment_number());
            helper.setText(R.id.tv_address, item.getPosition());
            // An empty position makes the address invisible while it keeps its space.
            helper.setInVisible(R.id.tv_address, !TextUtils.isEmpty(item.getPosition()));
            // A non-empty cover shows fl_video with the cover loaded into iv_video and hides the
            // image grid; an empty cover does the reverse.
            helper.setVisible(R.id.rv_img, TextUtils.isEmpty(item.getCover()));
            helper.setVisible(R.id.fl_video, !TextUtils.isEmpty(item.getCover()));
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(),
                    helper.getView(R.id.iv_video));
            // The share-earn panel appears only when open_commission is "1", and a new horizontal
            // avatar list and adapter are set up on each bind.
            if ("1".equals(item.getOpen_commission())) {
                helper.setVisible(R.id.ll_share_earn, true);
                HorizontalRecycleView rvAvatar = helper.getView(R.id.hrv_avatar);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvAvatar.setLayoutManager(layoutManager);
                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.setAutoMeasureEnabled(true);
                rvAvatar.setHasFixedSize(true);
                rvAvatar.setNestedScrollingEnabled(false);
                ShareEarnAvatarAdapter adapter = new ShareEarnAvatarAdapter();
                adapter.bindToRecyclerView(rvAvatar);
                ShareEarnBean fx = item.getFx();
                if (fx != null && fx.getUsers() != null && fx.getUsers().size() > 0) {
                    helper.setVisible(R.id.ll_user_get, true);
                    // More than 3 users shows the first 3 plus an added "0" entry, while the count
                    // shows the full size; 5 users give four entries and a count of 5.
                    if (fx.getUsers().size() > 3) {
                        List<String> newDatas = new ArrayList<>(fx.getUsers().subList(0, 3));
                        newDatas.add("0");
                        adapter.setNewData(newDatas);
                    } else {
                        adapter.setNewData(fx.getUsers());
                    }
                    helper.setVisible(R.id.hrv_avatar, true);
                    String userNum = fx.getUsers() == null ? "0" : fx.getUsers().size() + "";
                    helper.setText(R.id.tv_user_num, userNum);
                    helper.setText(R.id.tv_user_money, fx.getMoney());
                    helper.setText(R.id.tv_share_address, "分享地区:" + fx.getArea());
                } else {
                    helper.setVisible(R.id.ll_user_get, false);
                    if (fx != null) {
                        helper.setText(R.id.tv_share_address, "分享地区:" + fx.getArea());
                    } else {
                        helper.setText(R.id.tv_share_address, "分享地区:");
                    }
                    adapter.setNewData(null);
                    helper.setVisible(R.id.hrv_avatar, false);
                    helper.setText(R.id.tv_user_num, "0");
                    helper.setText(R.id.tv_user_money, "");
                }
            } else {
                helper.setVisible(R.id.ll_share_earn, false);
            }
            // A fresh 3-column grid with scrolling turned off is set up on each bind.
            RecyclerView recyclerView = helper.getView(R.id.rv_img);
            TribeImageItemAdapter adapter = new TribeImageItemAdapter(R.layout.item_tribe_image);
            NoScrollGrideLayoutManager gridLayoutManager = new NoScrollGrideLayoutManager(mContext, 3);
            gridLayoutManager.setScrollEnabled(false);
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter.bindToRecyclerView(recyclerView);
            //图片最多展示前三张
            if (item.getImages() != null && item.getImages().size() > 3) {
                // For more than 3 images only the first 3 are shown while setImageNum gets the
                // full count; 5 images give 3 shown cells and a count of 5.
                List<String> newData = item.getImages().subList(0, 3);
                adapter.setImageNum(item.getImages().size());
                adapter.setNewData(newData);
            } else {
                adapter.setNewData(item.getImages());
            }
            // Touches on the grid are passed to the row's own onTouchEvent; when that returns true
            // the grid does not process them itself.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return helper.itemView.onTouchEvent(event);
                }
            });
            ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator()))
                    .setSupportsChangeAnimations(false);
            helper.addOnClickListener(R.id.tv_delete);
        }
    }

    private OnCloseAdListener mListener;

    public void setOnCloseAdListener(OnCloseAdListener listener) {
        this.mListener = listener;
    }

    public interface OnCloseAdListener {
        void onCLose(int position);
    }
}
