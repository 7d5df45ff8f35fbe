/*
 * Binds TribeItem posts into item_home_square cards shown in a RecyclerView. For each card it
 * fills the author fields, counters and follow state, and it puts a colored #tag# prefix in front
 * of the title. After layout it checks whether the title was cut short. It then shows either a
 * video cover or a three-column grid of up to three images, plus an optional share-earn block with
 * up to three avatars. Every bind creates fresh child adapters and layout managers, so nothing
 * carries over from the post a recycled view showed before. Follow and delete taps are reported
 * through the base adapter's child-click mechanism.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.home.adapter.ShareEarnAvatarAdapter;
import com.fenrimex.team.lexbst.ui.activity.home.bean.ShareEarnBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeItem;
import com.fenrimex.team.lexbst.ui.activity.tribe.widget.OnTribeTagClickListener;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.NoScrollGrideLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 帖子
 */
public class TribeAdapter extends BaseQuickAdapter<TribeItem, BaseViewHolder> {

    private OnTribeTagClickListener mListener;

    /**
     * Every post uses the item_home_square layout.
     */
    public TribeAdapter() {
        super(R.layout.item_home_square);
    }

    @Override
    protected void convert(BaseViewHolder helper, TribeItem item) {
        //头像
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_avatar));
        //用户名
        helper.setText(R.id.tv_user_name, item.getUsername());
        //认证字体颜色
        helper.setTextColor(R.id.tv_user_name, ContextCompat.getColor(mContext, "1".equals(item.getCertification()) ? R.color.bg_release_required : R.color.app_txt_black));
        //更新时间
        helper.setText(R.id.tv_time, item.getCreate_time());
        //浏览数
        helper.setText(R.id.tv_see_num, item.getView_number());
        //点赞数
        helper.setText(R.id.tv_praise_num, item.getPraise_number());
        //是否认证
        helper.setVisible(R.id.iv_vip, "1".equals(item.getCertification()));
        //是否置顶
        helper.setVisible(R.id.img_top, "1".equals(item.getYz_exposure_status()) || 1 == item.getIs_top());
        //是否有赚 0无，1有
        helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
        //是否有荐 0无，1有
        helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status()));
        //是否要显示"关注" 如果自己是自己 是不显示的，别人是显示的
        helper.setVisible(R.id.tv_follow, !HUtils.getUserMid().equals(item.getMid()));
        //关注、重新设置字体颜色UI
        helper.setTextColor(R.id.tv_follow, ContextCompat.getColor(mContext, item.getIs_follow() == 0 ? R.color.color_text_black : R.color.color_tribe_follow));
        //关注文字  0--未关注
        helper.setText(R.id.tv_follow, item.getIs_follow() == 0 ? R.string.to_follow : R.string.followed);
        //关注按钮
        helper.addOnClickListener(R.id.tv_follow);
        //文本
        TextView tribeDes = (TextView) helper.getView(R.id.tv_content);

        String content = item.getTitle();
        // With no tag name the title is shown as plain text; otherwise the tag goes in front of
        // the title inside #...# marks.
        if (TextUtils.isEmpty(item.getTag_name())) {

            tribeDes.setText(content);
        } else {
            String tag = "#" + item.getTag_name() + "#";
            // Example: tag "news" and title "Hi" give "#news#Hi". The span then covers indices 0
            // to 6, the length of "#news#", so only the tag is colored.
            SpannableString spannableString = new SpannableString(tag + content);
            // 创建一个前景色的span(蓝色)
            CharacterStyle colorSpan = new CharacterStyle() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#4470E4"));
                }
            };
            spannableString.setSpan(colorSpan, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tribeDes.setText(spannableString);


        }

        // The ellipsis count is only known after the TextView has been laid out, so the check
        // waits for the next pre-draw pass.
        tribeDes.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //移除监听器，避免不断刷新
                tribeDes.getViewTreeObserver().removeOnPreDrawListener(this);
                // The text counts as truncated if the last visible line has ellipsized characters;
                // that is what makes the "full text" label appear.
                boolean truncated = tribeDes.getLayout().getEllipsisCount(tribeDes.getLineCount() - 1) > 0;
                helper.setVisible(R.id.tv_full_text, truncated);
                // Returning false cancels this frame, so the next frame draws with the label's new
                // visibility already applied.
                return false;
            }
        });

        //评论数量
        helper.setText(R.id.tv_comment_num, item.getComment_number());
        //位置
        helper.setText(R.id.tv_address, item.getPosition());
        //有位置时才显示

        helper.setInVisible(R.id.tv_address, !TextUtils.isEmpty(item.getPosition()));

        //有封面时显示视频，否则显示图片
        helper.setVisible(R.id.rv_img, TextUtils.isEmpty(item.getCover()));
        helper.setVisible(R.id.fl_video, !TextUtils.isEmpty(item.getCover()));
        //这个视频
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(), (RoundImageView) helper.getView(R.id.iv_video));
        //是否有赚 0无，1有
        if ("1".equals(item.getOpen_commission())) {
            // The avatar strip gets a new horizontal layout manager and a new
            // ShareEarnAvatarAdapter on every bind, so a recycled view never keeps the previous
            // post's avatars.
            helper.setVisible(R.id.ll_share_earn, true);
            HorizontalRecycleView hvrvAvatar = helper.getView(R.id.hrv_avatar);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            hvrvAvatar.setLayoutManager(layoutManager);
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            hvrvAvatar.setHasFixedSize(true);
            hvrvAvatar.setNestedScrollingEnabled(false);
            ShareEarnAvatarAdapter earnAvatarAdapter = new ShareEarnAvatarAdapter();
            earnAvatarAdapter.bindToRecyclerView(hvrvAvatar);
            ShareEarnBean fx = item.getFx();
            // Without share data or users, the user strip is hidden, the count is set to "0" and
            // the money is blanked. The area label still shows fx's area when fx exists.
            if (fx == null || fx.getUsers() == null || fx.getUsers().size() <= 0) {
                helper.setVisible(R.id.ll_user_get, false);
                if (fx != null) {
                    helper.setText(R.id.tv_share_address, "分享地区:" + fx.getArea());
                } else {
                    helper.setText(R.id.tv_share_address, "分享地区:");
                }
                earnAvatarAdapter.setNewData(null);
                helper.setVisible(R.id.hrv_avatar, false);
                helper.setText(R.id.tv_user_num, "0");
                helper.setText(R.id.tv_user_money, "");
            } else {
                helper.setVisible(R.id.ll_user_get, true);
                // With more than three users, the first three are copied and a "0" string is added
                // after them. For example, five users give four entries, u0, u1, u2 and "0", while
                // the count text still shows "5". The raw List type is what lets the String go
                // into it.
                if (fx.getUsers().size() > 3) {
                    List sub = new ArrayList<>(fx.getUsers().subList(0, 3));
                    sub.add("0");
                    earnAvatarAdapter.setNewData(sub);
                } else {
                    earnAvatarAdapter.setNewData(fx.getUsers());
                }
                helper.setVisible(R.id.hrv_avatar, true);
                helper.setText(R.id.tv_user_num, fx.getUsers() != null ? fx.getUsers().size() + "" : "0");
                helper.setText(R.id.tv_user_money, fx.getMoney());
                helper.setText(R.id.tv_share_address, "分享地区:" + fx.getArea());
            }

        } else {
            helper.setVisible(R.id.ll_share_earn, false);
        }

        // The image grid also gets a new adapter and layout manager on each bind: three columns,
        // with scrolling turned off.
        RecyclerView rvImg = helper.getView(R.id.rv_img);
        //图片的适配器
        TribeImageItemAdapter imgAdapter = new TribeImageItemAdapter(R.layout.item_tribe_image);
        NoScrollGrideLayoutManager layoutManager = new NoScrollGrideLayoutManager(mContext, 3);
        layoutManager.setScrollEnabled(false);
        rvImg.setLayoutManager(layoutManager);
        imgAdapter.bindToRecyclerView(rvImg);
        // With more than three images, only the first three are shown and the full count is passed
        // in, so seven images give three tiles with "7图" on the third. The subList is a view of
        // the item's list, not a copy. Because the adapter is new on every bind, posts with three
        // or fewer images keep mNum at 0 and show no count.
        if (item.getImages() != null && item.getImages().size() > 3) {
            List<String> sub = item.getImages().subList(0, 3);
            imgAdapter.setImageNum(item.getImages().size());
            imgAdapter.setNewData(sub);
        } else {
            imgAdapter.setNewData(item.getImages());
        }


        // Touches on the image grid are forwarded to the whole card and its result is returned, so
        // tapping the images behaves like tapping the row.
        rvImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return helper.itemView.onTouchEvent(motionEvent); // 触摸交给整个条目处理
            }
        });
        ((SimpleItemAnimator) Objects.requireNonNull(rvImg.getItemAnimator())).setSupportsChangeAnimations(false);

        //删除
        helper.addOnClickListener(R.id.tv_delete);
    }

}
