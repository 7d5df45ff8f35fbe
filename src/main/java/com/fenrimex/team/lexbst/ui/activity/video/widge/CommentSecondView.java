/*
 * Shows the replies under one top-level video comment in a full-width bottom dialog, and lets the
 * user reply to it or to a reply, and like or unlike either. The constructor runs a fixed order:
 * init() inflates the dialog and binds its views, then initAdepter() and initOriginalPoster() fill
 * those views, and last queryCommentDetail() loads the replies from /comment/videoDetail. A reply
 * is posted through /comment/videoInsert and, once the server accepts it, the reply list is loaded
 * again. Likes go through /comment/praise and change the bean and views in place. After a
 * successful load or like, and when the back area is tapped, the owning CommentFirstView is told
 * to refresh through fersh().
 */
package com.fenrimex.team.lexbst.ui.activity.video.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.video.Model.CommentResponseBean;
import com.fenrimex.team.lexbst.ui.activity.video.Model.VideoCommentBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles clicks on three controls of the reply dialog itself: the header like area, the bottom
 * send button and the back area. Clicks on list rows are handled by the adapter listeners set in
 * initAdepter().
 */
public class CommentSecondView implements View.OnClickListener {
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds this
     * object; it is used only to post the progress timeout.
     */
    private Handler handler = new Handler();
    /**
     * Input dialog built by changeTextContent(); each call replaces it with a new one.
     */
    private Dialog dialog;
    private DisplayMetrics mDisplayMetrics;
    private TextView tv_zan_count;
    private TextView tv_huifu_num, tv_user_name, tv_conmment_content;
    private ImageView img_zan;
    private View mView;
    private RecyclerView common_recycle;
    private CircleImageView comment_head_hh;
    private Activity activity;
    private Comment_Child_video_Adepter comment_child_video_adepter;
    private RelativeLayout empty_rell;
    private EditText edit_content;


    private ImageView send_message_img_ok;
    private KProgressHUD hud;
    private VideoCommentBean.InfoBean.ListBean data;
    private LinearLayout zan_ll;


    /**
     * Owner list; its fersh() is called after a successful load or like, and when the back area
     * closes this dialog.
     */
    private CommentFirstView commentFirstView;

    //第一次是第一条评论
    public CommentSecondView(CommentFirstView commentFirstView,
                             Activity activity, Context mContext,
                             VideoCommentBean.InfoBean.ListBean data) {
        // mContext must be set before init(), which builds the dialog with it and casts it to
        // Activity, so passing a context that is not an Activity throws ClassCastException there.
        this.mContext = mContext;
        this.video_comment_data = data;
        this.activity = activity;
        this.commentFirstView = commentFirstView;
        // The order matters: initAdepter() and initOriginalPoster() use views that exist only
        // after init() has inflated the layout, and the request goes last so its callback finds
        // the adapter already attached.
        init();
        initAdepter();
        initOriginalPoster();
        queryCommentDetail(data);
    }

    private Context mContext;
    /**
     * The top-level comment shown in the header; every reply and like request is keyed by its id,
     * and ObtainZan() changes its praise fields in place.
     */
    private VideoCommentBean.InfoBean.ListBean video_comment_data;
    private Dialog replyListDialog;

    private void init() {
        // init() rebuilds the dialog when replyListDialog is null, and dimiss() sets it to null.
        // Calling show() after dimiss() therefore inflates a fresh layout and replaces every view
        // field. The adapter and header set up in the constructor are not attached to the new
        // views.
        if (replyListDialog == null || mView == null) {
            // The layout is inflated without a parent, because setContentView() makes the dialog
            // its parent.
            replyListDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.comment_new_sencond_layout, null);
            replyListDialog.setContentView(mView);
            common_recycle = (RecyclerView) mView.findViewById(R.id.common_recycle);
            empty_rell = (RelativeLayout) mView.findViewById(R.id.empty_rell);
            edit_content = (EditText) mView.findViewById(R.id.edit_content);
            send_message_img_ok = (ImageView) mView.findViewById(R.id.send_message_img_ok);
            tv_huifu_num = (TextView) mView.findViewById(R.id.tv_huifu_num);
            comment_head_hh = (CircleImageView) mView.findViewById(R.id.comment_head_hh);
            tv_user_name = (TextView) mView.findViewById(R.id.tv_user_name);
            zan_ll = (LinearLayout) mView.findViewById(R.id.zan_ll);
            img_zan = (ImageView) mView.findViewById(R.id.img_zan);
            tv_zan_count = (TextView) mView.findViewById(R.id.tv_zan_count);
            tv_conmment_content = (TextView) mView.findViewById(R.id.tv_conmment_content);
            // All three controls route to this object's onClick(), which tells them apart by view
            // id.
            send_message_img_ok.setOnClickListener(this);
            zan_ll.setOnClickListener(this);
            mView.findViewById(R.id.back_comment_rela).setOnClickListener(this);

        }
    }

    public void show() {
        init();
        replyListDialog.show();
        // The window is sized only after show(); getWindow() can return null, and sizing is
        // skipped in that case.
        Window window = replyListDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.lefttororight);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Multiplying widthPixels by 1 keeps the full screen width, e.g. 1080 px on a
            // 1080-px-wide screen; with the decor padding set to zero the sheet spans edge to
            // edge, and its height follows its content.
            attributes.width = mContext.getResources().getDisplayMetrics().widthPixels * 1;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    private void initAdepter() {
        // The adapter starts empty; queryCommentDetail() fills it with setNewData() when the reply
        // list arrives.
        comment_child_video_adepter = new Comment_Child_video_Adepter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        common_recycle.setLayoutManager(linearLayoutManager);
        common_recycle.setAdapter(comment_child_video_adepter);
        // Tapping a reply row opens the input dialog aimed at that reply, so the post goes out as
        // type 1 with the reply's id and author.
        comment_child_video_adepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommentResponseBean.InfoBean.ListBean data = (CommentResponseBean.InfoBean.ListBean) adapter.getData().get(position);
                changeTextContent(false, video_comment_data, data);
            }
        });

        // Child clicks arrive only for views registered with addOnClickListener() in convert(),
        // and zan_ll is the only one registered there.
        comment_child_video_adepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommentResponseBean.InfoBean.ListBean data = (CommentResponseBean.InfoBean.ListBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.zan_ll:
                        //点赞
                        int type;
                        // An is_praise of 0 means not yet liked, so the request is a like (type
                        // 1); any other value sends an unlike (type 2).
                        if (data.getIs_praise() == 0) {
                            type = 1;
                        } else {
                            type = 2;
                        }
                        ObtainZan(data, type, position);
                        break;
                }
            }
        });
    }

    /**
     * Loads all replies for the given top-level comment by its id, then redraws the list, the
     * header count and the empty view. The spinner started here is closed in finish(), or in the
     * outer catch if building the request throws.
     */
    private void queryCommentDetail(VideoCommentBean.InfoBean.ListBean data) {
        showProgress();
        try {
            Map<String, Object> inputParams = new HashMap<String, Object>();
            inputParams.put("id", data.getId());
            inputParams.put("token", HUtils.getToken());
            JSONObject postDataJsonObject = new JSONObject(inputParams);
            BstRequestClient.getInstance().postNoFilt(mContext, "/comment/videoDetail", postDataJsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseInfo) {
                    Gson gson = new Gson();
                    try {
                        JSONObject object = new JSONObject(responseInfo);

                        String code = object.getString("code");
                        // code arrives as a string and is parsed, so "0" counts as success; a
                        // missing or non-numeric code throws, and the catch below shows the empty
                        // view.
                        if (Integer.parseInt(code) == 0) {
                            CommentResponseBean commentResponseBean = gson.fromJson(responseInfo, CommentResponseBean.class);
                            // A null list and an empty list both show the empty view. With 3
                            // replies, the header shows the count 3 followed by the reply label.
                            if (commentResponseBean.getInfo().getList()!=null&&commentResponseBean.getInfo().getList().size() > 0) {
                                Log.e("test", "(commentResponseBean.getInfo().getList()" + commentResponseBean.getInfo().getList().size());

                                empty_rell.setVisibility(View.GONE);
                                common_recycle.setVisibility(View.VISIBLE);
                                // setNewData() replaces the whole list rather than appending, so
                                // each reload shows the replies the server currently returns.
                                comment_child_video_adepter.setNewData(commentResponseBean.getInfo().getList());
                                tv_huifu_num.setText(commentResponseBean.getInfo().getList().size() + "条回复");
                            } else {
                                empty_rell.setVisibility(View.VISIBLE);
                                common_recycle.setVisibility(View.GONE);
                                tv_huifu_num.setText("暂无回复信息");
                            }
                            // Runs on every success code, whether or not there are replies, so the
                            // owner list can pick up changed counts.
                            commentFirstView.fersh();
                        } else {
                            ToastUtil.showShortToast(object.getString("message"));
                        }
                    } catch (Exception e) {
                        // Any exception while reading the response, including a null info object,
                        // falls back to the empty state.
                        empty_rell.setVisibility(View.VISIBLE);
                        common_recycle.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // Closes the spinner started at the top of this method; failed() does nothing
                    // here.
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }

    }

    /**
     * Creates the HUD once and reuses it. If it is already showing, nothing new is shown and no
     * second timeout is scheduled.
     */
    public void showProgress() {
        if (hud == null) {
            hud = KProgressHUD.create(mContext);
        }
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setLabel("正在加载...")
                    .show();
            // Puts an upper limit on how long the spinner can stay up if no callback closes it.
            scheduleDismiss();
        }
    }

    public void closeProgress() {
        // Does nothing when the HUD was never created or is already hidden.
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    private void scheduleDismiss() {
        // Posted on handler, so the dismissal runs on that looper's thread 15000 ms, i.e. 15
        // seconds, after the spinner appeared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 15000);
    }

    /**
     * Opens a separate bottom input dialog for one reply. isHuiOriginalPposter picks the target:
     * true answers the top-level comment data, false answers data_response. The choice decides
     * both the hint and the request type.
     */
    private void changeTextContent(final boolean isHuiOriginalPposter,
                                   final VideoCommentBean.InfoBean.ListBean data,
                                   final CommentResponseBean.InfoBean.ListBean data_response) {
        mDisplayMetrics = activity.getResources().getDisplayMetrics();
        final InputMethodManager inputMethodManager = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // A new dialog is built on every call and kept in the dialog field, which the send
        // listener dismisses.
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.video_comment_dialog);
        ImageView send_message_img_ok = (ImageView) dialog.findViewById(R.id.send_message_img_ok);
        final EditText edit_content = (EditText) dialog.findViewById(R.id.edit_content);
        // The EditText is stored as the button's tag, and the click handler reads the text back
        // through v.getTag().
        send_message_img_ok.setTag(edit_content);

        send_message_img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editContent = ((EditText) v.getTag()).getText().toString();
                // Empty text is refused with a toast, and the dialog stays open.
                if (TextUtils.isEmpty(editContent)) {
                    ToastUtil.showShortToast("请先填写内容!");
                    return;
                }
                if (isHuiOriginalPposter) {
                    dialog.dismiss();
                    // The dialog closes before the request is sent; type 0 makes responseComment()
                    // address the top-level comment.
                    responseComment(0, editContent, data, data_response);
                } else {
                    dialog.dismiss();
                    // Type 1 makes responseComment() address the tapped reply instead.
                    responseComment(1, editContent, data, data_response);
                }
            }
        });

        if (isHuiOriginalPposter) {
            // The hint names the person being answered: the top-level author, or the reply's
            // author with an @ prefix.
            edit_content.setHint("回复:  " + data.getCommentator());
        } else {
            edit_content.setHint("@" + data_response.getCommentator() + ":  ");
        }


        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Full screen width and bottom gravity are written into the window's layout parameters
            // before show() is called.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = mDisplayMetrics.widthPixels;
            lp.gravity = Gravity.BOTTOM;
        }
        dialog.show();
        // Asks for the soft keyboard to be visible once the dialog is showing, and the
        // InputMethodManager calls request it for edit_content directly.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (null != inputMethodManager) {
            inputMethodManager.showSoftInput(edit_content, 0);
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The dismiss listener only logs; nothing is cleaned up when the input dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("test", "点击setOnDismissListener事件");
            }
        });
    }


    /**
     * @param type                 评论类型:0原帖评论、1帖子评论评论
     * @param content              评论内容
     * @param data                 原帖的评论
     * @param comment_response_bean 评论的评论
     */
    private void responseComment(final int type,
                                 final String content,
                                 final VideoCommentBean.InfoBean.ListBean data,
                                 final CommentResponseBean.InfoBean.ListBean comment_response_bean
    ) {
        try {
            Map<String, Object> inputParams = new HashMap<String, Object>();
            inputParams.put("origin_id", data.getId());
            inputParams.put("content", content);
            // origin_id and video_id always come from the top-level comment's id, while to_mid and
            // pid depend on type. Example: answering reply 42 by member 7 under top-level comment
            // 10 sends origin_id 10, pid 42 and to_mid 7. Type 0 would send pid 10 and the
            // top-level author's mid.
            if (type == 1) {
                inputParams.put("to_mid", comment_response_bean.getMid());
                inputParams.put("pid", comment_response_bean.getId());
            } else {
                inputParams.put("to_mid", data.getMid());
                inputParams.put("pid", data.getId());
            }
            inputParams.put("token", HUtils.getToken());
            inputParams.put("video_id", data.getId());
            JSONObject postDataJsonObject = new JSONObject(inputParams);

            BstRequestClient.getInstance().postNoFilt(mContext, "/comment/videoInsert", postDataJsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseInfo) {
                    try {
                        JSONObject object = new JSONObject(responseInfo);

                        String code = object.getString("code");
                        if (Integer.parseInt(code) == 0) {
                            // A successful post reloads the whole reply list, which also updates
                            // the header count and calls the owner's fersh().
                            CommentSecondView.this.queryCommentDetail(data);
                        } else {
                            // On a non-zero code the server's message is shown and nothing is
                            // reloaded; failed() and finish() are empty, so posting shows no
                            // spinner.
                            ToastUtil.showShortToast(object.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param content 评论内容
     * @param data    原帖的评论
     */
    private void responseOriginalPoster(final String content,
                                        final VideoCommentBean.InfoBean.ListBean data
    ) {
        try {
            Map<String, Object> inputParams = new HashMap<String, Object>();
            // Sends the same fields as responseComment() with type 0: to_mid and pid are taken
            // from the top-level comment.
            inputParams.put("origin_id", data.getId());
            inputParams.put("content", content);
            inputParams.put("to_mid", data.getMid());
            inputParams.put("pid", data.getId());
            inputParams.put("token", HUtils.getToken());
            inputParams.put("video_id", data.getId());
            JSONObject postDataJsonObject = new JSONObject(inputParams);

            BstRequestClient.getInstance().postNoFilt(mContext, "/comment/videoInsert", postDataJsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseInfo) {
                    try {
                        JSONObject object = new JSONObject(responseInfo);

                        String code = object.getString("code");
                        if (Integer.parseInt(code) == 0) {
                            // The bottom input box is cleared only after the server accepts the
                            // reply, so a rejected reply keeps the typed text.
                            edit_content.setText("");
                            CommentSecondView.this.queryCommentDetail(data);
                        } else {
                            ToastUtil.showShortToast(object.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds each reply bean to one commnt_video_item row; click handling lives in the listeners
     * set in initAdepter().
     */
    public class Comment_Child_video_Adepter extends BaseQuickAdapter<CommentResponseBean.InfoBean.ListBean, BaseViewHolder> {

        Comment_Child_video_Adepter() {
            super(R.layout.commnt_video_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommentResponseBean.InfoBean.ListBean item) {

            // Registers zan_ll for onItemChildClick each time a row is bound.
            helper.addOnClickListener(R.id.zan_ll);

            // A reply with no father_commentator shows the name alone. Otherwise the name is shown
            // in dark grey, followed by "//@ " and the replied-to name in a lighter grey.
            if (TextUtils.isEmpty(item.getFather_commentator())) {
                helper.setText(R.id.tv_user_name, item.getCommentator());
            } else {
                helper.setText(R.id.tv_user_name, Html.fromHtml("<font color='#333333'>" + item.getCommentator() + "</font>" +
                        "<font color='#777777' > //@ " + item.getFather_commentator() + "</font>"));
            }

            String userHead = item.getAvatar();
            CircleImageView comment_head_img_ls = (CircleImageView) helper.getView(R.id.comment_head_hh);
            // The avatar is loaded with the application context rather than the activity.
            PictureUtil.loadImagedddd(ApplicationUtil.getContext(), userHead, comment_head_img_ls);

            // The icon follows is_praise: 0 shows the unselected icon and any other value the
            // selected one. ObtainZan() flips this field and calls notifyDataSetChanged() to
            // redraw.
            if (item.getIs_praise() == 0) {
                helper.setImageResource(R.id.img_zan, R.drawable.video_unselect_zan);
            } else {
                helper.setImageResource(R.id.img_zan, R.drawable.video_select_zan);
            }
            helper.setText(R.id.tv_conmment_content, item.getContent());
            helper.setText(R.id.tv_time, item.getCreate_time());
            ((TextView) helper.getView(R.id.tv_response_count)).setText(". 回复");
            // praise is a string and is set as text directly, while ObtainZan() parses it to do
            // arithmetic. The reply label above is fixed text, not a count.
            helper.setText(R.id.tv_zan_count, item.getPraise());


        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the dialog and refreshes the owner; send posts the bottom box text as a
        // reply to the top-level comment; zan_ll toggles the like on the top-level comment.
        switch (v.getId()) {
            case R.id.back_comment_rela:
                dimiss();

                commentFirstView.fersh();

                break;
            case R.id.send_message_img_ok:
                // isEmpty tests only for length zero, so text made only of spaces passes this
                // check.
                if (TextUtils.isEmpty(edit_content.getText().toString())) {
                    ToastUtil.showShortToast("输入的评论信息不能为空");
                    return;
                }
                responseOriginalPoster(edit_content.getText().toString(), video_comment_data);
                break;
            case R.id.zan_ll:
                //原帖点赞
                int type;
                // Same rule as for rows: is_praise 0 sends a like, any other value an unlike.
                if (video_comment_data.getIs_praise() == 0) {
                    type = 1;
                } else {
                    type = 2;
                }
                ObtainZan(video_comment_data, type);
                break;
        }
    }

    private void dimiss() {
        // The null check makes a second call do nothing.
        if (replyListDialog != null) {
            replyListDialog.dismiss();
            replyListDialog = null;
        }
    }

    /**
     * Fills the header from video_comment_data and reads view fields, so it must run after init().
     */
    private void initOriginalPoster() {
        if (video_comment_data.getIs_praise() == 0) {
            img_zan.setImageResource(R.drawable.video_unselect_zan);
        } else {
            img_zan.setImageResource(R.drawable.video_select_zan);
        }
        tv_zan_count.setText(video_comment_data.getPraise());
        tv_user_name.setText(video_comment_data.getCommentator());
        tv_conmment_content.setText(video_comment_data.getContent());

        String userHead = video_comment_data.getAvatar();
        PictureUtil.loadImagedddd(ApplicationUtil.getContext(), userHead, comment_head_hh);

        // The hint names the top-level author, because the bottom send button always replies to
        // that comment.
        edit_content.setHint("回复:  " + video_comment_data.getCommentator());
    }

    /**
     * Likes (type 1) or unlikes (type 2) the top-level comment, then updates the count and icon
     * locally instead of reloading. The type is sent as the string "1" or "2".
     */
    private void ObtainZan(final VideoCommentBean.InfoBean.ListBean data, final int type) {
        showProgress();

        final Gson gson = new Gson();
        try {
            Map<String, Object> inputParams = new HashMap<String, Object>();
            inputParams.put("id", data.getId());
            inputParams.put("mid", data.getMid());
            inputParams.put("type", "" + type);
            inputParams.put("token", HUtils.getToken());

            JSONObject postDataJsonObject = new JSONObject(inputParams);

            BstRequestClient.getInstance().postNoFilt(mContext, "/comment/praise", postDataJsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseInfo) {
                    RequestBean bean = gson.fromJson(responseInfo, RequestBean.class);
                    if (bean.getCode() == 0) {
                        // Example: a praise of "5" with type 1 becomes "6" and sets is_praise to
                        // 1; with type 2 it becomes "4" and sets is_praise to 0.
                        int praise_num = Integer.parseInt(data.getPraise());
                        if (type == 1) {
                            praise_num = praise_num + 1;
                            data.setPraise(praise_num + "");
                            data.setIs_praise(1);
                            // The header views are updated directly, because the header is not
                            // part of the adapter.
                            tv_zan_count.setText(data.getPraise());
                            img_zan.setImageResource(R.drawable.video_select_zan);
                            ToastUtil.showShortToast("点赞成功");
                        } else if (type == 2) {
                            ToastUtil.showShortToast("取消成功");
                            praise_num = praise_num - 1;
                            data.setPraise(praise_num + "");
                            data.setIs_praise(0);
                            img_zan.setImageResource(R.drawable.video_unselect_zan);
                            tv_zan_count.setText(data.getPraise());
                        }

                        // Lets the owner list refresh once the like state has changed.
                        commentFirstView.fersh();

                    } else {
                        // Here code is read as an int through RequestBean, unlike the string
                        // parsing in the reply requests.
                        ToastUtil.showShortToast(bean.getMessage());
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }

    }

    /**
     * Same request for a reply row. The bean changed here is the one held in the adapter's data,
     * so redrawing the list shows the new count and icon.
     */
    private void ObtainZan(final CommentResponseBean.InfoBean.ListBean data, final int type, final int positon) {
        showProgress();
        final Gson gson = new Gson();
        try {
            Map<String, Object> inputParams = new HashMap<String, Object>();
            inputParams.put("id", data.getId());
            inputParams.put("mid", data.getMid());
            inputParams.put("type", "" + type);
            inputParams.put("token", HUtils.getToken());

            JSONObject postDataJsonObject = new JSONObject(inputParams);

            BstRequestClient.getInstance().postNoFilt(mContext, "/comment/praise", postDataJsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseInfo) {
                    RequestBean bean = gson.fromJson(responseInfo, RequestBean.class);
                    if (bean.getCode() == 0) {
                        int praise_num = Integer.parseInt(data.getPraise());
                        if (type == 1) {
                            praise_num = praise_num + 1;
                            data.setPraise(praise_num + "");
                            data.setIs_praise(1);
                            ToastUtil.showShortToast("点赞成功");
                        } else if (type == 2) {
                            ToastUtil.showShortToast("取消成功");
                            praise_num = praise_num - 1;
                            data.setPraise(praise_num + "");
                            data.setIs_praise(0);
                        }
                        // notifyDataSetChanged() rebinds every row, which is how convert() picks
                        // up the changed praise and is_praise.
                        comment_child_video_adepter.notifyDataSetChanged();
                        commentFirstView.fersh();
                    } else {
                        ToastUtil.showShortToast(bean.getMessage());
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }
}
