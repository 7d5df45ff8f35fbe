/*
 * Binds each ChatEntity to one chat row built from item_live_chat. The message text colour is
 * picked from the entity's live_type, then mode_type. A fan-level badge (background, icon and
 * label) is chosen from rank_level, and the same branch sets the nickname colour. Once the header
 * row has been measured, the message's first line is indented by the header's width, so the text
 * starts beside the header and wraps beneath it. Taps on the badge are registered through the
 * holder for child-click handling.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget.chat.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.bean.ChatEntity;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * One layout serves every row, so convert must set every styled property on each bind, because
 * recycled views keep whatever the previous item left behind.
 */
public class LiveChatAdapter extends BaseQuickAdapter<ChatEntity, BaseViewHolder> {

    public LiveChatAdapter() {
        super(R.layout.item_live_chat);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ChatEntity item) {
        if ("4".equals(item.getLive_type()) || "7".equals(item.getLive_type())) {
            holder.setTextColor(R.id.tv_nick_name, mContext.getResources().getColor(R.color.themecolor));
        } else {
            holder.setTextColor(R.id.tv_nick_name, mContext.getResources().getColor(R.color.white));
        }
        // A full-width colon is appended directly to the nickname; a null nickname shows up as the
        // literal text null.
        holder.setText(R.id.tv_nick_name, item.getNickName() + "：");
        final TextView tvChatContent = (TextView) holder.getView(R.id.tv_chat_content);
        // The branches are tried in order, and live_type wins over mode_type. For example, an item
        // with live_type "2" and mode_type "SYSTEM" gets the follow colour, not the system colour.
        if ("2".equals(item.getLive_type())) {
            holder.setTextColor(R.id.tv_chat_content, ContextCompat.getColor(mContext, R.color.live_follow_message));
        } else if ("3".equals(item.getLive_type())) {
            holder.setTextColor(R.id.tv_chat_content, ContextCompat.getColor(mContext, R.color.live_share_message));
        } else if ("19".equals(item.getLive_type())) {
            holder.setTextColor(R.id.tv_chat_content, ContextCompat.getColor(mContext, R.color.live_system_message));
        } else if ("SYSTEM".equals(item.getMode_type())) {
            holder.setTextColor(R.id.tv_chat_content, ContextCompat.getColor(mContext, R.color.live_system_message));
        } else {
            holder.setTextColor(R.id.tv_chat_content, ContextCompat.getColor(mContext, R.color.white));
        }
        // A switch on a null String throws NullPointerException, so a null rank_level is routed to
        // the else branch, which applies the same lowest badge as default.
        if (item.getRank_level() != null) {
            switch (item.getRank_level()) {
                case "2":
                    holder.setBackgroundRes(R.id.ll_level, R.drawable.bg_intimate_level_02);
                    holder.setImageResource(R.id.iv_level, R.drawable.icon_intimate_level_02);
                    holder.setText(R.id.tv_level, "铁杆粉1");
                    holder.setTextColor(R.id.tv_nick_name, ContextCompat.getColor(mContext, R.color.color_intimate_level_02));
                    break;
                case "3":
                    holder.setBackgroundRes(R.id.ll_level, R.drawable.bg_intimate_level_03);
                    holder.setImageResource(R.id.iv_level, R.drawable.icon_intimate_level_03);
                    holder.setText(R.id.tv_level, "铁杆粉2");
                    holder.setTextColor(R.id.tv_nick_name, ContextCompat.getColor(mContext, R.color.color_intimate_level_03));
                    break;
                case "4":
                    holder.setBackgroundRes(R.id.ll_level, R.drawable.bg_intimate_level_04);
                    holder.setImageResource(R.id.iv_level, R.drawable.icon_intimate_level_04);
                    holder.setText(R.id.tv_level, "真爱粉1");
                    holder.setTextColor(R.id.tv_nick_name, ContextCompat.getColor(mContext, R.color.color_intimate_level_04));
                    break;
                case "5":
                    holder.setBackgroundRes(R.id.ll_level, R.drawable.bg_intimate_level_05);
                    holder.setImageResource(R.id.iv_level, R.drawable.icon_intimate_level_05);
                    holder.setText(R.id.tv_level, "真爱粉2");
                    holder.setTextColor(R.id.tv_nick_name, ContextCompat.getColor(mContext, R.color.color_intimate_level_05));
                    break;
                case "6":
                    holder.setBackgroundRes(R.id.ll_level, R.drawable.bg_intimate_level_06);
                    holder.setImageResource(R.id.iv_level, R.drawable.icon_intimate_level_06);
                    holder.setText(R.id.tv_level, "元老粉");
                    holder.setTextColor(R.id.tv_nick_name, ContextCompat.getColor(mContext, R.color.color_intimate_level_06));
                    break;
                // Any value other than "2" to "6", such as "1", "0" or "", falls here and gets the
                // level 01 badge.
                default:
                    holder.setBackgroundRes(R.id.ll_level, R.drawable.bg_intimate_level_01);
                    holder.setImageResource(R.id.iv_level, R.drawable.icon_intimate_level_01);
                    holder.setText(R.id.tv_level, "理智粉");
                    holder.setTextColor(R.id.tv_nick_name, ContextCompat.getColor(mContext, R.color.color_intimate_level_01));
                    break;
            }
        } else {
            holder.setBackgroundRes(R.id.ll_level, R.drawable.bg_intimate_level_01);
            holder.setImageResource(R.id.iv_level, R.drawable.icon_intimate_level_01);
            holder.setText(R.id.tv_level, "理智粉");
            holder.setTextColor(R.id.tv_nick_name, ContextCompat.getColor(mContext, R.color.color_intimate_level_01));
        }
        final LinearLayout llHead = (LinearLayout) holder.getView(R.id.ll_head);
        // Before layout the header's width is still 0, so the indent is computed in a pre-draw
        // callback, when the measured width is known.
        llHead.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Indent the first line of the content by the width of the header row
                int nickNameViewWidth = llHead.getWidth();
                // The constructor needs a non-null live_content; the span then covers the whole
                // text.
                SpannableString spannableString = new SpannableString(item.getLive_content());
                // The first argument indents only the first line and the second indents the rest.
                // With a 120 px header, line one starts at 120 px and wrapped lines start at 0.
                LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(nickNameViewWidth, 0);
                spannableString.setSpan(span, 0, spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvChatContent.setText(spannableString);
                // Removing the listener makes the indent run once per bind. Otherwise it would
                // rebuild the text on every frame.
                llHead.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this draw pass, so the next pass shows the newly spanned
                // text at its final position.
                return false;
            }
        });
        // Badge clicks go to the adapter's child-click callback instead of being handled here.
        holder.addOnClickListener(R.id.ll_level);
    }
}
