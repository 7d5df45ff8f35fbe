/*
 * Renders up to three replies under a top-level comment, one styled line each. convert builds a
 * SpannableStringBuilder in one of three shapes and colors the names with the tab-select color.
 * The shapes are a plain comment, a reply to the top-level commenter, and a reply to someone else
 * that also names the target. fComment, given at construction, decides which reply shape is used.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ReCommentAdepter extends BaseQuickAdapter<InfoCommentBean, BaseViewHolder> {
    /**
     * Four characters including both spaces; the second span's start of name.length() + 4 depends
     * on this length.
     */
    private static final String recommend = " 回复 ";

    /**
     * Compared with each reply's target; when it is null, every reply names its target.
     */
    private final String fComment;//主级评论

    public ReCommentAdepter( String fc) {
        super(R.layout.item_info_recomment);
        fComment = fc;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    @Override
    protected void convert(BaseViewHolder helper, InfoCommentBean item) {
        // A missing commentator becomes "", so the span then colors only the ":".
        String name = TextUtils.isEmpty(item.getCommentator()) ? "" : item.getCommentator();
        SpannableStringBuilder ssb;
        // For commentator "Ann" and content "hi" the text is "Ann:hi", and span 0..4 colors
        // "Ann:".
        if (TextUtils.isEmpty(item.getFather_commentator())) {//不是回复
            ssb = new SpannableStringBuilder(name + ":" + item.getContent());
            ssb.setSpan(new CharacterStyle() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(ContextCompat.getColor(mContext, R.color.color_tab_select));//设置颜色
                }
            }, 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_comment, ssb);
        } else {//是回复
            // A reply aimed at the top-level commenter gets the same shape and coloring as a plain
            // comment.
            if (fComment != null && fComment.equals(item.getFather_commentator())) {//回复主级评论者时不显示被回复人
                ssb = new SpannableStringBuilder(name + ":" + item.getContent());
                ssb.setSpan(new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint textPaint) {
                        textPaint.setColor(ContextCompat.getColor(mContext, R.color.color_tab_select));//设置颜色
                    }
                }, 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {//回复其他人时显示被回复人
                // For commentator "Ann", target "Bob" and content "hi" the text is "Ann 回复
                // Bob:hi". The first span, 0..3, colors "Ann", and the second, 7..11, colors
                // "Bob:".
                ssb = new SpannableStringBuilder(name + recommend + item.getFather_commentator() + ":" + item.getContent());
                ssb.setSpan(new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint textPaint) {
                        textPaint.setColor(ContextCompat.getColor(mContext, R.color.color_tab_select));//设置颜色
                    }
                }, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint textPaint) {
                        textPaint.setColor(ContextCompat.getColor(mContext, R.color.color_tab_select));//设置颜色
                    }
                }, name.length() + 4, name.length() + 4 + item.getFather_commentator().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            helper.setText(R.id.tv_comment, ssb);
        }
    }


    @Override
    public int getItemCount() {
        // Shows at most three replies, however many are loaded.
        return Math.min(getData().size(), 3);
    }


}
