/*
 * Shows one info post from the InfoDetailData passed in its arguments, then loads the post's
 * comments from the server into both an inline list and a comment sheet. Every comment action,
 * such as writing, replying, praising, deleting or reporting, goes through send, which posts the
 * parameters as JSON, toasts the reply's message and, on code 0, posts a PostCommentEvent. Host
 * callbacks go through mListener, which onAttach sets by casting the context. init must build the
 * comment sheet before getCommentData runs, because the reply writes into it.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostCommentInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostCommentEvent;
import com.fenrimex.team.lexbst.ui.adepter.CommentAdapter;
import com.fenrimex.team.lexbst.ui.adepter.InfoMediaAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.ui.bean.InfoDetailData;
import com.fenrimex.team.lexbst.ui.bean.InfoDetailMemberBean;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.InfoVideoCommentView;
import com.fenrimex.team.lexbst.widge.OnInfoDetailListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;
import java.util.TreeMap;

/**
 * An info without a video: author, title, text, photos and comments. Built through getInstance;
 * the host must implement OnInfoDetailListener (InfoDetailActivity). tv_answer opens the comments
 * as the video detail does; the host calls getCommentData again after a comment is posted or
 * praised.
 */
public class InfoWordsDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments in init and dereferenced there and in onClick without a null check,
     * so getInstance must receive a non-null value.
     */
    private InfoDetailData infoDetailData;
    /**
     * Sent as info_id when loading and posting comments, and passed to the replies screen as the
     * extra "infoid".
     */
    private String infoId;
    private String label;
    private String imagesurl;
    /**
     * The host cast to OnInfoDetailListener in onAttach; onClick and getCommentData still check it
     * for null before each call.
     */
    private OnInfoDetailListener mListener;
    /**
     * The host, used to build the dialogs and the comment sheet and to finish the screen on close.
     */
    private FragmentActivity activity;
    /**
     * Shows the comment count after each successful load, and opens the comment sheet when tapped.
     */
    private TextView tvAnswer;
    private CommentAdapter commentAdapter;
    /**
     * Created in initCommentView and filled by getCommentData; tv_answer shows it.
     */
    private InfoVideoCommentView commentView;

    /**
     * Puts all four values into the arguments Bundle so they survive re-creation of the fragment;
     * putSerializable means InfoDetailData must be Serializable.
     */
    public static InfoWordsDetailFragment getInstance(InfoDetailData data, String id, String label, String imagesurl) {
        InfoWordsDetailFragment fragment = new InfoWordsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("infoDetailData", data);
        bundle.putString("infoId", id);
        bundle.putString("label", label);
        bundle.putString("imagesurl", imagesurl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnInfoDetailListener makes this cast throw
        // ClassCastException when the fragment attaches.
        activity = (FragmentActivity) context;
        mListener = (OnInfoDetailListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // androidx Fragment.onAttach(Context) also calls this overload through super, so both
        // overloads run and assign the same two fields.
        this.activity = (FragmentActivity) activity;
        mListener = (OnInfoDetailListener) activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_info_words_detail;
    }

    @Override
    public void init(View view) {
        // Without arguments all four fields stay null, and the member lookup below then throws
        // NullPointerException.
        Bundle bundle = getArguments();
        if (bundle != null) {
            infoDetailData = (InfoDetailData) bundle.getSerializable("infoDetailData");
            infoId = bundle.getString("infoId");
            label = bundle.getString("label");
            imagesurl = bundle.getString("imagesurl");
        }
        // These clicks and tv_info's below are all dispatched in onClick by view id.
        view.findViewById(R.id.fl_close).setOnClickListener(this);
        view.findViewById(R.id.tv_phone).setOnClickListener(this);
        view.findViewById(R.id.tv_commission).setOnClickListener(this);
        tvAnswer = view.findViewById(R.id.tv_answer);
        tvAnswer.setOnClickListener(this);

        // The member data and detail fill the header; a null member_info or info_detail would
        // throw at the lines below.
        InfoDetailMemberBean memberBean = infoDetailData.getMember_info();
        ImageUtil.loadImageMemory(getContext(), memberBean.getAvatar(), (CircleImageView) view.findViewById(R.id.civ_avatar));
        ((TextView) view.findViewById(R.id.tv_name)).setText(memberBean.getUsername());
        InfoDetailData.InfoDetailBean detail = infoDetailData.getInfo_detail();
        ((TextView) view.findViewById(R.id.tv_title)).setText(detail.getTitle());
        ((TextView) view.findViewById(R.id.tv_content)).setText(detail.getDescription());
        ((TextView) view.findViewById(R.id.tv_label)).setText(label);
        // The switch to the video page is offered only when the info has a video.
        View tvInfo = view.findViewById(R.id.tv_info);
        tvInfo.setVisibility(TextUtils.isEmpty(detail.getVideo()) ? View.GONE : View.VISIBLE);
        tvInfo.setOnClickListener(this);

        // The images are laid out as a vertical list.
        RecyclerView rvImages = view.findViewById(R.id.rv_images);
        rvImages.setLayoutManager(new LinearLayoutManager(getContext()));
        InfoMediaAdapter mediaAdapter = new InfoMediaAdapter();
        mediaAdapter.bindToRecyclerView(rvImages);
        // The images of the list item the screen was opened from stand in until the detail has
        // its own.
        if (detail.getImages() != null && detail.getImages().size() > 0) {
            mediaAdapter.setNewData(detail.getImages());
        } else if (!TextUtils.isEmpty(imagesurl)) {
            mediaAdapter.addData(imagesurl);
        }

        RecyclerView rvComment = view.findViewById(R.id.rv_comment);
        rvComment.setLayoutManager(new LinearLayoutManager(getContext()));
        commentAdapter = new CommentAdapter();
        commentAdapter.bindToRecyclerView(rvComment);
        // Tapping a row in the inline list opens that comment's replies, the same as onItemClick
        // and onAllComment from the sheet.
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                openReplies((InfoCommentBean) adapter.getItem(position));
            }
        });
        // The order matters: commentView must exist before getCommentData's reply calls
        // commentView.setData.
        initCommentView();
        getCommentData();
    }

    /**
     * Passes the tapped comment and this info's id, so replies on the next screen go to the same
     * info.
     */
    private void openReplies(InfoCommentBean comment) {
        Intent intent = new Intent(mContext, PostCommentInfoActivity.class);
        intent.putExtra("infodetaildata", comment);
        intent.putExtra("infoid", infoId);
        mContext.startActivity(intent);
    }

    /** The comment sheet of the video detail: writing, replying, liking, deleting and reporting. */
    private void initCommentView() {
        // A new sheet is built on each init, and the listener below routes all of its actions
        // through send or writeComment.
        commentView = new InfoVideoCommentView(activity);
        commentView.setOnInfoVideoCommentListener(new InfoVideoCommentView.OnInfoVideoCommentListener() {
            @Override
            public void onReport(InfoCommentBean bean) {
                // Asks for a reason first, then sends the report with an empty sign.
                CommonDialog dialog = new CommonDialog(activity);
                dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String reason) {
                        // An empty reason only shows a toast and sends nothing, but the dialog is
                        // still dismissed below, so the user must open it again.
                        if (TextUtils.isEmpty(reason)) {
                            ToastUtil.showShortToast("请输入举报内容!");
                        } else {
                            TreeMap<String, String> map = new TreeMap<>();
                            map.put("comment_id", bean.getId());
                            map.put("type", "4");
                            map.put("token", HUtils.getToken());
                            map.put("reason", reason);
                            send("accusation/insert", map, "");
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onAllComment(InfoCommentBean bean) {
                // Shows the whole thread of that comment on the replies screen.
                openReplies(bean);
            }

            @Override
            public void onComment(boolean isReply, String who, String id, String pid, int position) {
                // The position argument is not passed on; writeComment needs only the reply
                // target.
                writeComment(isReply, who, id, pid);
            }

            @Override
            public void onHead(String mid) {
                Intent intent = new Intent(mContext, PersonCenterActivity.class);
                intent.putExtra("mid", mid);
                // The value is "1" when mid equals the signed-in user's mid and "0" otherwise; a
                // null mid would throw at equals.
                intent.putExtra("type", mid.equals(HUtils.getUserMid()) ? "1" : "0");
                startActivity(intent);
            }

            @Override
            public void onItemClick(InfoCommentBean bean) {
                openReplies(bean);
            }

            @Override
            public void onPrice(String id, int position, int price, int type) {
                // Only id and type are sent, with type turned into text, for example 1 becomes
                // "1"; the request is unsigned.
                TreeMap<String, String> map = new TreeMap<>();
                map.put("id", id);
                map.put("mid", HUtils.getUserMid());
                map.put("type", String.valueOf(type));
                map.put("token", HUtils.getToken());
                send("comment/praise", map, "");
            }

            @Override
            public void onDelete(InfoCommentBean bean) {
                // The delete request is sent only after the user confirms; cancelling just closes
                // the dialog.
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage("确认删除？");
                dialog.setOnCancelListener(v -> dialog.dismiss());
                dialog.setOnConfirmListener(v -> {
                    dialog.dismiss();
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("id", bean.getId());
                    map.put("token", HUtils.getToken());
                    send("comment/delete", map, "");
                });
                dialog.show();
            }
        });
    }

    /** The comment input: a new comment on the info, or a reply to the comment id. */
    private void writeComment(boolean isReply, String toName, String id, String originId) {
        Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.comment_popupwindow);
        EditText editText = dialog.findViewById(R.id.edit_content);
        // The hint names the person being answered only in reply mode; a new comment keeps the
        // layout's own hint.
        if (isReply) {
            editText.setHint("回复:  " + toName);
        }
        dialog.findViewById(R.id.text_ok).setOnClickListener(v -> {
            String content = editText.getText().toString();
            // An empty input returns before dismiss, so the dialog stays open for the user to
            // type.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShortToast("请先填写内容!");
                return;
            }
            dialog.dismiss();
            // The signature covers the same keys and values as the body, as for the video detail.
            TreeMap<String, String> map = new TreeMap<>();
            map.put("mid", HUtils.getUserMid());
            map.put("content", content);
            map.put("info_id", infoId);
            // A new comment sends pid "" and origin_id "0". A reply with id "12" and originId "5"
            // sends pid "12" and origin_id "5".
            map.put("pid", isReply ? id : "");
            map.put("origin_id", isReply ? originId : "0");
            map.put("token", HUtils.getToken());
            // This is the only signed request here. The TreeMap keeps its keys sorted, in the
            // order content, info_id, mid, origin_id, pid, token, so the body and the MD5 sign are
            // built from the same key order.
            send("comment/insert", map, JsonEncryption.getMd5Str(map));
        });
        Window win = dialog.getWindow();
        if (win != null) {
            // The window is made full-width and pinned to the bottom before show, so the input
            // opens as a bottom bar.
            win.getAttributes().width = getResources().getDisplayMetrics().widthPixels;
            win.getAttributes().gravity = Gravity.BOTTOM;
        }
        dialog.show();
    }

    /** Sends a comment request and shows the server's message; on success the host reloads the comments. */
    private void send(String path, TreeMap<String, String> params, String sign) {
        // The failed and finish callbacks are empty, so a network failure shows no message.
        BstRequestClient.getInstance().postNoFilt(getContext(), path, new JSONObject(params).toString(), sign, new RequestCallBack() {
            @Override
            public void failed(Exception e) {
            }

            @Override
            public void onResponse(String obj) {
                // Parsed as a plain BaseBean, because only the code and message are read.
                BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(obj, BaseBean.class);
                // Code 0 is success; any other code only shows the server's message below.
                if (bean.getCode() == 0) {
                    // Other parts of the app listening on the default EventBus are told that a
                    // comment changed.
                    EventBus.getDefault().post(new PostCommentEvent(0));
                }
                // Runs for both success and error codes, so the user always sees the server's
                // text.
                ToastUtil.showShortToast(bean.getMessage());
            }

            @Override
            public void finish() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_close:
                // Finishes the whole host activity, not only this fragment.
                activity.finish();
                break;
            case R.id.tv_info:
                if (mListener != null) {
                    mListener.onInfo();
                }
                break;
            case R.id.tv_commission:
                if (mListener != null) {
                    mListener.onCommission();
                }
                break;
            case R.id.tv_answer:
                // The sheet shows whatever list the last getCommentData reply gave it.
                commentView.show();
                break;
            case R.id.tv_phone:
                // An empty or missing mobile does nothing. Otherwise ACTION_DIAL opens the dialer
                // with the number filled in, without placing the call.
                String mobile = infoDetailData.getInfo_detail().getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public so that the host can reload the comments. The request is unsigned and sends only the
     * token and info_id. On code 0, one list fills both the inline adapter and the sheet.
     */
    public void getCommentData() {
        // The try is needed because JSONObject.put declares JSONException.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", infoId);
            BstRequestClient.getInstance().postNoFilt(getContext(), "comment/getInfoComment", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String obj) {
                    BaseBean<List<InfoCommentBean>> bean = BstRequestClient.getInstance().getGson().fromJson(obj,
                            new TypeToken<BaseBean<List<InfoCommentBean>>>() {
                            }.getType());
                    // A non-zero code leaves the list, the sheet and the count as they were.
                    if (bean.getCode() == 0) {
                        List<InfoCommentBean> comments = bean.getInfo();
                        commentAdapter.setNewData(comments);
                        commentView.setData(comments);
                        // A null list shows "0"; three comments show "3".
                        tvAnswer.setText(String.valueOf(comments == null ? 0 : comments.size()));
                    }
                }

                @Override
                public void finish() {
                    // Lets the host close its progress indicator once the load ends.
                    if (mListener != null) {
                        mListener.onCloseProgress();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the request body is only printed, so no load happens and no
            // message appears.
            e.printStackTrace();
        }
    }
}
