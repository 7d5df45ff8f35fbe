/*
 * Renders post comments: avatar, time, like count, commenter name, and the content with a reply
 * icon added at the end. The delete and report controls depend on the signed-in user's id from
 * HUtils.getUserMid, and many child views are registered as child clicks for the host. When a
 * comment has replies, a nested ReCommentAdepter is built in a non-scrolling list whose touches
 * are passed to the row itself. The divider is set by whether the row is the last data item.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class CommentAdapter extends BaseQuickAdapter<InfoCommentBean, BaseViewHolder> {
    public CommentAdapter() {
        super(R.layout.item_post_info_comment);
    }

    @Override
    protected void convert(final BaseViewHolder helper, InfoCommentBean item) {

        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.comment_head));
        helper.setText(R.id.tv_comment_time, item.getCreate_time());
        helper.setText(R.id.tv_zan, item.getPraise());
        helper.setText(R.id.tv_nick_name, item.getCommentator() + " :");
        RecyclerView rv = ((RecyclerView) helper.getView(R.id.recomment_rv));
        helper.addOnClickListener(R.id.recomment_rv);
        helper.addOnClickListener(R.id.ll_zan);
        helper.addOnClickListener(R.id.tv_content);
        helper.addOnClickListener(R.id.comment_head);
        helper.addOnClickListener(R.id.lookallrecomment);
        helper.addOnClickListener(R.id.tv_delete);

        // Delete is shown when the current user is the comment's keeper or its author, and report
        // for anyone but the author; getUserMid's result is the receiver of equals, so it must not
        // be null.
        helper.setVisible(R.id.tv_delete, HUtils.getUserMid().equals(item.getKeeper_mid()) || HUtils.getUserMid().equals(item.getMid()));
        helper.setVisible(R.id.lv_report, !HUtils.getUserMid().equals(item.getMid()));
        helper.addOnClickListener(R.id.lv_report);

        // Only "0" shows the gray not-liked icon; any other value, null included, shows the liked
        // icon.
        if ("0".equals(item.getIsPraise())) {
            helper.setImageResource(R.id.img_zan, R.drawable.icon_video_praise_gray);
        } else {
            helper.setImageResource(R.id.img_zan, R.drawable.icon_video_praise_light);
        }

        ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.icon_comment_replay);
        // Three spaces are added and the last is drawn as the reply icon; for content "hi" the
        // text is "hi   " of length 5 and the span covers index 4 to 5.
        String text = item.getContent() + "   ";

        int size = text.length();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(imageSpan, size - 1, size, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // subSequence over the whole length keeps the span on the text that is shown.
        helper.setText(R.id.tv_content, spannableString.subSequence(0, size));

        if (item.getList() != null && item.getList().size() > 0) {
            rv.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.v_comment, true);
            helper.setVisible(R.id.v_comment_bottom, true);
            // A new nested adapter and layout manager are built on every bind, so a reused row
            // never shows the previous comment's replies.
            ReCommentAdepter adepter = new ReCommentAdepter(item.getCommentator());
            CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mContext);
            linearLayoutManager.setScrollEnabled(false);
            rv.setLayoutManager(linearLayoutManager);
            rv.setHasFixedSize(true);
            rv.setAdapter(adepter);
            adepter.setNewData(item.getList());
            // Touches on the reply list go to the row view, so pressing a reply acts like pressing
            // the comment row, and the row's result decides whether the event is consumed.
            rv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return helper.itemView.onTouchEvent(event);
                }
            });
            // The see-all link appears only for more than three replies, so 4 replies show it and
            // 3 do not.
            helper.setVisible(R.id.lookallrecomment, item.getList().size() > 3);
        } else {
            helper.setVisible(R.id.v_comment, false);
            rv.setVisibility(View.GONE);
            helper.setVisible(R.id.v_comment_bottom, false);
            helper.setVisible(R.id.lookallrecomment, false);
        }

        // Layout position minus the header count gives the data index, and the flag is false only
        // for the last item; with 5 items and 1 header, layout position 5 gives index 4, which
        // equals size minus one.
        helper.setInVisible(R.id.v_line, (getData().size() - 1 != (helper.getLayoutPosition() -
                getHeaderLayoutCount())));
    }

}
