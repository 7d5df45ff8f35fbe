/*
 * Shows a bottom sheet listing the comments on an item and turns each tap into a call on an
 * OnInfoVideoCommentListener, leaving network work to the caller. Taps on an avatar, the like
 * button, "see all", report, reply or delete become listener calls, and liking, replying and
 * commenting first require a login, with replying and commenting also requiring a bound phone. The
 * caller then changes the list through setPrice, cancelPrice, notifyData and setNewData, each of
 * which edits the adapter's own data by position and refreshes it.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.CommentAdapter;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;

import java.util.ArrayList;
import java.util.List;

public class InfoVideoCommentView implements View.OnClickListener {
    public Dialog dialog;
    private Context mContext;
    private View mView;
    /**
     * May stay null; every call through it is guarded, so taps then do nothing beyond the login
     * checks.
     */
    private OnInfoVideoCommentListener mListener;
    private CommentAdapter commentAdepter;

    public InfoVideoCommentView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog once; the constructor runs it, so later calls from show do nothing,
        // and the cast below requires an Activity context.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_info_video_comment, null);
            dialog.setContentView(mView);
            RecyclerView rv_comment = mView.findViewById(R.id.rv_comment);
            mView.findViewById(R.id.iv_close).setOnClickListener(this);
            mView.findViewById(R.id.ll_comment).setOnClickListener(this);
            commentAdepter = new CommentAdapter();
            CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(mContext);
            customLinearLayoutManager.setScrollEnabled(true);
            rv_comment.setLayoutManager(customLinearLayoutManager);
            rv_comment.setHasFixedSize(false);
            commentAdepter.bindToRecyclerView(rv_comment);
            commentAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes the adapter's current list, which is the same list the
                    // later setPrice and notifyData calls edit.
                    InfoCommentBean comment = commentAdepter.getData().get(position);
                    switch (view.getId()) {
                        case R.id.comment_head:
                            // An avatar tap is forwarded only when getMs is above zero; other
                            // comments ignore the tap.
                            if (mListener != null && comment.getMs() > 0) {
                                mListener.onHead(comment.getMid());
                            }
                            break;
                        case R.id.ll_zan:
                            if (!HUtils.isLogin()) {
                                LoginView.showLoginView(mContext);
                                return;
                            }
                            String id = comment.getId();
                            String isPraise = comment.getIsPraise();
                            // Integer.parseInt throws NumberFormatException if the stored like
                            // count is not a plain number.
                            int price = Integer.parseInt(comment.getPraise());
                            int ty = 1;
                            // A comment not yet liked ("0") sends ty 1; any other value sends ty
                            // 2. For example, praise "4" with isPraise "0" calls onPrice(id,
                            // position, 4, 1).
                            if (isPraise.equals("0")) {
                                ty = 1;
                            } else {
                                ty = 2;
                            }
                            if (mListener != null) {
                                mListener.onPrice(id, position, price, ty);
                            }
                            break;
                        case R.id.lookallrecomment:
                            if (mListener != null) {
                                mListener.onAllComment(comment);
                            }
                            break;
                        case R.id.lv_report:
                            if (mListener != null) {
                                mListener.onReport(comment);
                            }
                            break;
                        case R.id.tv_content:
                            if (!HUtils.isLogin()) {
                                LoginView.showLoginView(mContext);
                                return;
                            }
                            if (!CTools.isBindPhone(mContext)) {
                                return;
                            }
                            if (mListener != null) {
                                // A reply passes the commenter's name and the comment id as both
                                // id and pid, with the row position so the caller can later pass
                                // it to notifyData.
                                mListener.onComment(true, comment.getCommentator(), comment.getId(), comment.getId(), position);
                            }
                            break;
                        case R.id.tv_delete:
                            if (mListener != null) {
                                mListener.onDelete(comment);
                            }
                            break;
                    }
                }
            });
            commentAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    InfoCommentBean comment = commentAdepter.getData().get(position);
                    if (mListener != null && comment != null) {
                        mListener.onItemClick(comment);
                    }
                }
            });
        }
    }


    public void show() {
        init();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Unlike the centered dialogs in this package, this one sits at the bottom and fills
            // the screen width.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1); // 添加动画
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.ll_comment:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(mContext);
                    return;
                }
                if (!CTools.isBindPhone(mContext)) {
                    return;
                }
                if (mListener != null) {
                    // A new top-level comment is marked by isReply false, empty strings and
                    // position -1.
                    mListener.onComment(false, "", "", "", -1);
                }
                break;
        }
    }

    /**
     * Any exception from dismiss is caught and printed.
     */
    private void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(List<InfoCommentBean> beans) {
        // The empty view is set only for a null or empty list and is never removed here; the
        // adapter decides when it shows.
        if (beans == null || beans.size() <= 0) {
            commentAdepter.setEmptyView(R.layout.layout_empty_comment);
        }
        commentAdepter.setNewData(beans);
    }

    public void setOnInfoVideoCommentListener(OnInfoVideoCommentListener listener) {
        mListener = listener;
    }

    public interface OnInfoVideoCommentListener {
        void onReport(InfoCommentBean bean);

        void onAllComment(InfoCommentBean bean);

        void onComment(boolean isReply, String who, String id, String pid, int position);

        void onHead(String id);

        void onItemClick(InfoCommentBean bean);

        void onPrice(String id, int position, int price, int ty);

        void onDelete(InfoCommentBean bean);
    }

    public void setPrice(int position, int price) {
        // The count is computed from the value passed in, not the stored one: passing 4 stores "5"
        // and marks the comment liked.
        commentAdepter.getData().get(position).setPraise((price + 1) + "");
        commentAdepter.getData().get(position).setIsPraise("1");
        commentAdepter.notifyItemChanged(position);
    }

    public void cancelPrice(int position, int price) {
        // Mirrors setPrice: passing 4 stores "3" and marks the comment not liked.
        commentAdepter.getData().get(position).setPraise((price - 1) + "");
        commentAdepter.getData().get(position).setIsPraise("0");
        commentAdepter.notifyItemChanged(position);
    }

    public void notifyData(int position, InfoCommentBean bean) {
        // The new reply goes to the front of that comment's nested list, and a list is created
        // when the comment has none. A full refresh follows because the nested list is drawn
        // inside the row.
        InfoCommentBean data = commentAdepter.getData().get(position);
        if (data.getList() != null) {
            data.getList().add(0, bean);
        } else {
            List<InfoCommentBean> list = new ArrayList<>();
            list.add(bean);
            data.setList(list);
        }
        commentAdepter.notifyDataSetChanged();
    }

    public void setNewData(InfoCommentBean bean) {
        List<InfoCommentBean> list = commentAdepter.getData();
        // The bean is inserted into the adapter's own list, which is then passed back to
        // setNewData so the new comment shows first.
        list.add(0, bean);
        commentAdepter.setNewData(list);
    }

    public int getDataSize(){
        return commentAdepter.getData().size();
    }
}
