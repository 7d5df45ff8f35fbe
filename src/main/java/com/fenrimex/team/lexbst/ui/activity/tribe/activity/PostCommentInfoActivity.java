/*
 * Shows one top-level comment on an info item with its replies, and lets the user reply, like,
 * report or delete replies. beforeSetView reads a serialized InfoCommentBean and an "infoid" from
 * the launching intent, fills a header view with the top comment and hands its reply list to the
 * inner adapter. Taps on a reply row go through one child-click listener to the like, report,
 * delete and reply flows. Each flow posts JSON to a server path through BstRequestClient and, on a
 * "0" code, edits the adapter's list in place and the header's count text. Successful replies and
 * deletes also post PostCommentEvent(0) on the default EventBus.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostCommentEvent;
import com.fenrimex.team.lexbst.ui.activity.tribe.widget.HotelListImageSpan;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.SoftKeyBoardListener;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back and reply-to-top buttons, and as the soft keyboard
 * listener so that closing the keyboard also closes the reply dialog.
 */
public class PostCommentInfoActivity extends BaseActivity implements View.OnClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * Top-level comment taken from the "infodetaildata" extra. setData and the adapter dereference
     * it without a null check, so the extra must be present. Its commentator and keeper_mid also
     * decide each row's reply label and delete button.
     */
    private InfoCommentBean commentsBean;
    private CircleImageView civ_avatar;
    /**
     * Set in initHeadView. tv_comment_count's text is also the running reply count, which
     * setCommentData and deleteCommentData parse back as an integer.
     */
    private TextView tv_nick_name, tv_content, tv_comment_time, tv_comment_count;
    private RecyclerView rv_reply;
    private CommentDetailAdepter commentAdepter;
    /**
     * Latest reply dialog. Each changeTextContent call replaces it, and keyBoardHide dismisses it.
     * It stays null until the first reply is started.
     */
    private Dialog commentDialog;
    /**
     * getStringExtra returns null when the "infoid" extra is absent, which replaces this ""
     * default; the value is sent as info_id.
     */
    private String infoid="";
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_post_comment_info;
    }

    /**
     * Screen metrics, read once here; changeTextContent uses them to make the reply dialog full
     * width.
     */
    private DisplayMetrics mDisplayMetrics;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // Registers this activity so keyBoardShow and keyBoardHide are called when the keyboard
        // opens or closes.
        SoftKeyBoardListener.setListener(this, this);
        mDisplayMetrics = getResources().getDisplayMetrics();
        // The order matters: initView binds rv_reply, initAdapter uses it and creates the adapter
        // and header fields, and setData needs all of these.
        initView();
        initAdapter();
        setData();
    }

    private void initView(){
        // The cast assumes the extra holds an InfoCommentBean; if it is missing this is null and
        // setData fails.
        commentsBean= (InfoCommentBean) getIntent().getSerializableExtra("infodetaildata");
        infoid=getIntent().getStringExtra("infoid");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText("回复详情");
        findViewById(R.id.tv_comment).setOnClickListener(this);
        rv_reply= (RecyclerView) findViewById(R.id.rv_reply);
    }

    private void initAdapter(){
        commentAdepter=new CommentDetailAdepter();
        // The header takes layout position 0, so the reply at data index i sits at layout position
        // i + 1. ObtainZan relies on this offset.
        commentAdepter.addHeaderView(getHeadView());
        rv_reply.setLayoutManager(new LinearLayoutManager(this));
        rv_reply.setHasFixedSize(true);
        rv_reply.setAdapter(commentAdepter);
        commentAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // position is used as an index into getData(), the reply list without the header.
                InfoCommentBean comment = commentAdepter.getData().get(position);
                switch (view.getId()){
                    case R.id.ll_zan:
                            if (!HUtils.isLogin()) {
                                LoginView.showLoginView(PostCommentInfoActivity.this);
                                return;
                            }
                            String commentId = comment.getId();
                            // Both fields must hold integer strings; parseInt throws otherwise,
                            // and nothing here catches it.
                            int isPraise = Integer.parseInt(comment.getIsPraise());
                            int praise = Integer.parseInt(comment.getPraise());
                            // An isPraise of 0 sends type 1 (like) and any other value sends type
                            // 2 (unlike). For example, isPraise "1" and praise "5" send type 2,
                            // and on success the row shows 4.
                            int likeType = isPraise == 0 ? 1 : 2;
                            ObtainZan(commentId, position, likeType, praise);
                        // 点赞;
                        break;
                    case R.id.lv_report:
                        showCommonDialog(comment.getId());
                        break;
                    case R.id.tv_delete:
                        showDeleteDialog(comment.getId(), position);
                        // 删除回复
                        break;
                    case R.id.tv_item_content:
                        if (!HUtils.isLogin()) {
                            LoginView.showLoginView(PostCommentInfoActivity.this);
                            return;
                        }
                        if(!CTools.isBindPhone(PostCommentInfoActivity.this)){return;}
                        // Replying to a reply: pid is the tapped reply's id, while origin_id is
                        // copied from that reply, so the new reply keeps the same origin.
                        changeTextContent(comment.getCommentator(), comment.getId(),comment.getOrigin_id(), position);
                        break;
                }
            }
        });
    }


    /**
     * The dialog closes on confirm whether or not text was entered. Empty text only shows a toast,
     * and only non-empty text is sent.
     */
    private void showCommonDialog(String commentId) {
         CommonDialog commonDialog = new CommonDialog(PostCommentInfoActivity.this);
        commonDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String contentText) {
                if (!TextUtils.isEmpty(contentText)) {
                    report(contentText, commentId);
                } else {
                    toast("请输入举报内容!");
                }
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Sends a report with the fixed type "4" and the user's token. A progress indicator is shown
     * before the request and closed in finish. Failures show no message.
     */
    private void report(String contentText, String commentId) {
        try {
            showProgress();
            JSONObject josn = new JSONObject();
            josn.put("comment_id", commentId);
            josn.put("type", "4");
            josn.put("token", HUtils.getToken());
            josn.put("reason", contentText);
            // The fourth argument is an empty string here, while the insert and praise requests
            // pass JsonEncryption.getMd5Str of their parameter map.
            BstRequestClient.getInstance().postNoFilt(PostCommentInfoActivity.this, "accusation/insert",
                    josn.toString(), "", new RequestCallBack() {

                        @Override
                        public void onResponse(String response) {
                            toast("举报成功");
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception e) {
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel only closes the dialog. Confirm closes it and then deletes the reply at the given
     * data position.
     */
    private void showDeleteDialog(String id, int position) {
        ConfirmDialog dialog = new ConfirmDialog(PostCommentInfoActivity.this);
        dialog.setMessage("确认删除？");
        dialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteComment(id, position);
            }
        });
        dialog.show();
    }


    /**
     * Deletes a reply on the server. On code 0 it removes that row locally, lowers the header
     * count and notifies listeners through EventBus. No progress indicator is shown.
     */
    private void deleteComment(String id, int position) {
        try {
            JSONObject josn = new JSONObject();
            josn.put("id", id);
            josn.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(PostCommentInfoActivity.this, "comment/delete", josn.toString(),
                    "", new RequestCallBack() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                // A parse failure, or a null bean from an empty response, lands in
                                // the catch below and is only printed.
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    // position was captured when the row was tapped, so it must
                                    // still point at the same reply when the response arrives.
                                    commentAdepter.getData().remove(position);
                                    // A full refresh rather than a single-item removal also
                                    // rebinds the new last row, whose divider visibility depends
                                    // on its being last.
                                    commentAdepter.notifyDataSetChanged();
                                    deleteCommentData();
                                    EventBus.getDefault().post(new PostCommentEvent(0));
                                }
                                // The server message is toasted for both success and failure
                                // codes.
                                ToastUtil.showShortToast(baseBean.getMessage());
                            }catch (Exception e){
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

    private View getHeadView() {
        // Inflated without a parent because the adapter attaches it as its header view.
        View headView = getLayoutInflater().inflate(R.layout.layout_post_comment_info_head, null, false);
        initHeadView(headView);
        return headView;
    }

    private void initHeadView(View contentView) {
        civ_avatar = (CircleImageView) contentView.findViewById(R.id.civ_avatar);
        tv_nick_name = (TextView) contentView.findViewById(R.id.tv_nick_name);
        tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_comment_count = (TextView) contentView.findViewById(R.id.tv_comment_count);
        tv_comment_time = (TextView) contentView.findViewById(R.id.tv_comment_time);
    }

    /**
     * Fills the header from commentsBean. The count is the reply list's size, for example "3" for
     * three replies, and that list becomes the adapter's data. A null list leaves the adapter
     * empty and shows "0".
     */
    private void setData(){
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), commentsBean.getAvatar(), civ_avatar);
        tv_nick_name.setText(commentsBean.getCommentator());
        tv_content.setText(commentsBean.getContent());
        tv_comment_time.setText(commentsBean.getCreate_time());
        if(commentsBean.getList()!=null){
            // Locale.CHINA only fixes the digit style; %d of 3 gives "3".
            tv_comment_count.setText(String.format(Locale.CHINA,"%d",commentsBean.getList().size()));
            commentAdepter.setNewData(commentsBean.getList());
        }else{
            tv_comment_count.setText("0");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                return;
            case R.id.tv_comment:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(PostCommentInfoActivity.this);
                    return;
                }
                if(!CTools.isBindPhone(PostCommentInfoActivity.this)){return;}
                // Replying to the top comment itself: its id is sent as both pid and origin_id.
                changeTextContent(commentsBean.getCommentator(), commentsBean.getId(), commentsBean.getId(), 0);
                break;
        }
    }

    /**
     * 增加评论信息 - new
     */
    private void addMessageComment_new(final String content, String id, String originId,final String commentator) {
        // Both the JSON body and the TreeMap get the same keys. The map keeps its keys sorted, so
        // getMd5Str always receives them in the same order. An intent extra "type" with any
        // non-null value adds info_type "1" to both.
        try {
            JSONObject josn = new JSONObject();
            TreeMap<String, String> map = new TreeMap<String, String>();
            josn.put("mid", HUtils.getUserMid());
            josn.put("content", content);
            josn.put("info_id", infoid);
            //被回复的评论id
            josn.put("pid", id);
            //元素ID
            josn.put("origin_id",originId);
            if(getIntent().getStringExtra("type")!=null){
                josn.put("info_type","1");
            }
            josn.put("token", HUtils.getToken());
            map.put("mid", HUtils.getUserMid());
            map.put("content", content);
            map.put("info_id", infoid);
            map.put("pid", id);
            map.put("origin_id",originId);
            if(getIntent().getStringExtra("type")!=null){
                map.put("info_type","1");
            }
            map.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(PostCommentInfoActivity.this, "comment/insert", josn.toString(),
                    JsonEncryption.getMd5Str(map), new RequestCallBack() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                // This is posted before the response is parsed, so it fires for
                                // every response, including error codes.
                                EventBus.getDefault().post(EventConfig.INFO_COMMENT_ZAN_SUC);
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if ("0".equals(code)) {
                                    JSONObject json = jsonObject.getJSONObject("info");
                                    // The new reply is built on the device instead of being
                                    // fetched again. Only comment_id comes from the server; fields
                                    // not known locally are set to empty strings, and the like
                                    // count and like state start at "0".
                                    InfoCommentBean comment = new InfoCommentBean();
                                    comment.setId(json.getString("comment_id"));
                                    comment.setInfo_id(infoid);
                                    comment.setShop_id("");
                                    comment.setMid(HUtils.getUserMid());
                                    //点赞数量;
                                    comment.setPraise("0");
                                    comment.setPid("");
                                    comment.setContent(content);
                                    comment.setTo_mid("");
                                    comment.setCreate_time(localTimeNow());
                                    comment.setStatus("");
                                    comment.setType("");
                                    comment.setId_type("");
                                    comment.setIs_accusation("");
                                    comment.setOrigin_id(originId);
                                    comment.setIsPraise("0");
                                    comment.setCommentator(HUtils.getUserName());
                                    comment.setAvatar(HUtils.getUsetHead());
                                    // Stores the name being replied to; convert uses it to choose
                                    // the "回复" label for this row.
                                    comment.setFather_commentator(commentator);
                                    // Index 0 puts the newest reply directly under the header.
                                    commentAdepter.addData(0, comment);
                                    setCommentData();
                                    EventBus.getDefault().post(new PostCommentEvent(0));
                                } else {
                                    toast(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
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
     * Reads the header count back from its text and adds one, for example "3" becomes "4". The
     * text must be an integer string, as setData writes it.
     */
    private void setCommentData(){
        int count = Integer.parseInt(tv_comment_count.getText().toString().trim());
        tv_comment_count.setText(count+1+"");
    }

    /**
     * The inverse of setCommentData, for example "4" becomes "3". It is called only after a row
     * has been removed.
     */
    private void deleteCommentData(){
        int count = Integer.parseInt(tv_comment_count.getText().toString().trim());
        tv_comment_count.setText(count-1+"");
    }



    /**
     * 点赞
     */
    private void ObtainZan(final String commentId, final int position, final int type,final int likeCount) {
        // The progress indicator is closed in finish, and also in the catch below if building the
        // request throws before it is sent.
        try {
            showProgress();
            JSONObject josn = new JSONObject();
            TreeMap<String, String> map = new TreeMap<String, String>();
            josn.put("id", commentId);
            josn.put("mid", HUtils.getUserMid());
            josn.put("type", type + "");
            josn.put("token", HUtils.getToken());
            if(getIntent().getStringExtra("type")!=null){
                josn.put("info_type","1");
            }

            map.put("id", commentId);
            map.put("mid", HUtils.getUserMid());
            map.put("type", type + "");
            map.put("token", HUtils.getToken());
            if(getIntent().getStringExtra("type")!=null){
                map.put("info_type","1");
            }
            // The request is signed the same way as in addMessageComment_new, with the sorted map
            // of the same fields.
            BstRequestClient.getInstance().postNoFilt(PostCommentInfoActivity.this, "comment/praise", josn.toString(),
                    JsonEncryption.getMd5Str(map), new RequestCallBack() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if ("0".equals(code)) {
                                    EventBus.getDefault().post(EventConfig.INFO_COMMENT_ZAN_SUC);
                                    // The new count comes from likeCount, which was captured at
                                    // tap time, rather than from the row's current value: a like
                                    // on 5 sets 6, and an unlike on 5 sets 4.
                                    if (type == 1) {
                                        //点赞成功
                                        commentAdepter.getData().get(position).setPraise((likeCount+1)+"");
                                        commentAdepter.getData().get(position).setIsPraise("1");
                                    } else if (type == 2) {
                                        //取消点赞
                                        commentAdepter.getData().get(position).setPraise((likeCount-1)+"" );
                                        commentAdepter.getData().get(position).setIsPraise("0");

                                    }
                                    // Adds 1 for the header row, so data index 2 refreshes layout
                                    // position 3.
                                    commentAdepter.notifyItemChanged(position+1);

                                } else {
                                    toast(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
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
     * Opens a bottom reply dialog with the keyboard up. Send posts the text through
     * addMessageComment_new with the given pid and originId. Each call builds a new dialog and
     * stores it in commentDialog.
     */
    private void changeTextContent(String commentator,final String pId,final String originId,final int position) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        commentDialog = new Dialog(this, R.style.Dialog);
        commentDialog.setContentView(R.layout.comment_popupwindow);
        TextView send = (TextView) commentDialog.findViewById(R.id.text_ok);
        final EditText content = (EditText) commentDialog.findViewById(R.id.edit_content);
        content.requestFocus();
        content.setHint("回复:  " + commentator);
        // The EditText travels on the send view's tag, so the click handler reads it from
        // v.getTag().
        send.setTag(content);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText commentEdit = (EditText) v.getTag();
                // Only a completely empty field is rejected, so input that is only whitespace is
                // still sent.
                String input = commentEdit.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    toast("请先填写内容!");
                } else {
                    // Dismissing first triggers the dismiss listener below, which hides the
                    // keyboard before the request is sent.
                    commentDialog.dismiss();
                    addMessageComment_new(input, pId,originId,commentator);
                }
            }
        });
        Window dialogWindow = commentDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The LayoutParams object returned by getAttributes is changed in place to give full
            // screen width, anchored at the bottom.
            lp.width = mDisplayMetrics.widthPixels;
            lp.gravity = Gravity.BOTTOM;
        }
        commentDialog.show();
        // Asks for the keyboard to be visible when the dialog's window takes focus, in addition to
        // the direct calls below.
        commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (imm != null) { // 强制启动
            imm.showSoftInput(content, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //强制隐藏键盘
                KeyboardUtils.hideSoftInput(PostCommentInfoActivity.this);
            }
        });

    }

    @Override
    public void keyBoardShow(int height) {

    }

    @Override
    public void keyBoardHide(int height) {
        // Closing the keyboard, for example with the back key, also closes an open reply dialog.
        // Dismissing a dialog that is not showing has no effect.
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    /**
     * This formats the current time in the device's default time zone, for
     * example "2000-01-02 03:04:05". Locale.CHINA only fixes the digit and format conventions.
     */
    public static String localTimeNow() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleDateFormat.format(date);
    }


    /**
     * Binds each reply row: avatar, name, the "回复" label with a coloured name and a trailing icon,
     * time, like count and state, and the report and delete buttons. Taps on these children go to
     * the listener set in initAdapter.
     */
    private class CommentDetailAdepter extends BaseQuickAdapter<InfoCommentBean, BaseViewHolder> {

        public CommentDetailAdepter() {
            super(R.layout.item_post_info_comment_info);
        }

        @Override
        protected void convert(BaseViewHolder helper, InfoCommentBean item) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.comment_head));
            helper.setText(R.id.tv_nick_name, item.getCommentator());
            // The report button is hidden on the current user's own replies.
            helper.setVisible(R.id.lv_report,!HUtils.getUserMid().equals(item.getMid()));
            helper.addOnClickListener(R.id.lv_report);
            HotelListImageSpan imageSpan = new HotelListImageSpan(PostCommentInfoActivity.this,
                    R.drawable.icon_comment_replay);
            // The label names father_commentator when it is non-empty and differs from the top
            // commentator, or when the top commentator is null. Otherwise it names the top
            // commentator. For example, with top commentator Ann, a reply to Bob reads "回复 Bob:"
            // and a reply to Ann reads "回复 Ann:".
            if (!TextUtils.isEmpty(item.getFather_commentator())) {
                if(commentsBean.getCommentator()==null ||
                        !commentsBean.getCommentator().equals(item.getFather_commentator())){
                    String content = "回复 " + item.getFather_commentator() + ":  " + item.getContent() + "  ";
                    int length = content.length();
                    SpannableString sb = new SpannableString(content);
                    // 设置名字代码
                    CharacterStyle charStyle = new CharacterStyle() {
                        @Override
                        public void updateDrawState(TextPaint tp) {
                            tp.setColor(ContextCompat.getColor(mContext,R.color.color_tab_select));
                        }
                    };
                    // For the name "Bob" and content "hi", the text is "回复 Bob:  hi  ", 13 chars
                    // long. The colour covers indices 3 to 7 ("Bob: "), and the image span
                    // replaces the final space at index 12.
                    sb.setSpan(charStyle, 3, item.getFather_commentator().length() + 5,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置图标部分
                    sb.setSpan(imageSpan, (length - 1), length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    helper.setText(R.id.tv_item_content, sb.subSequence(0, length));
                }else{
                    String content = "回复 " + commentsBean.getCommentator() + ":  " + item.getContent() + "  ";
                    int length = content.length();
                    SpannableString sb = new SpannableString(content);
                    // 设置名字代码
                    CharacterStyle charStyle = new CharacterStyle() {
                        @Override
                        public void updateDrawState(TextPaint tp) {
                            tp.setColor(ContextCompat.getColor(mContext,R.color.color_tab_select));
                        }
                    };
                    sb.setSpan(charStyle, 3, commentsBean.getCommentator().length() + 5,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置图标部分
                    sb.setSpan(imageSpan, (length - 1), length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    helper.setText(R.id.tv_item_content, sb.subSequence(0, length));
                }

            } else {
                String content = "回复 " + commentsBean.getCommentator() + ":  " + item.getContent() + "  ";
                int length = content.length();
                SpannableString sb = new SpannableString(content);
                // 设置名字代码
                CharacterStyle charStyle = new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setColor(ContextCompat.getColor(mContext,R.color.color_tab_select));

                    }
                };
                sb.setSpan(charStyle, 3, commentsBean.getCommentator().length() + 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 设置图标部分
                sb.setSpan(imageSpan, (length - 1), length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                helper.setText(R.id.tv_item_content, sb.subSequence(0, length));
            }
            helper.addOnClickListener(R.id.tv_delete);
            // Delete shows for the owner of the top comment (keeper_mid) or for the reply's own
            // author.
            helper.setVisible(R.id.tv_delete,HUtils.getUserMid().equals(commentsBean.getKeeper_mid()) || HUtils.getUserMid().equals(item.getMid()));
            // Only "0" shows the grey icon; any other isPraise value shows the lit one.
            if ("0".equals(item.getIsPraise())) {
                helper.setImageResource(R.id.img_zan, R.drawable.icon_video_praise_gray);
            } else {
                helper.setImageResource(R.id.img_zan, R.drawable.icon_video_praise_light);
            }
            helper.setText(R.id.tv_comment_time, item.getCreate_time());
            helper.setText(R.id.tv_zan, item.getPraise());
            helper.addOnClickListener(R.id.ll_zan);
            helper.addOnClickListener(R.id.tv_item_content);
            // Layout position minus the header count gives the data index. With 3 replies and one
            // header, the row at layout position 3 is index 2, the last one, so its divider is
            // hidden; every other row shows it.
            helper.setInVisible(R.id.v_line,getData().size()-1!=helper.getLayoutPosition()-getHeaderLayoutCount());
        }
    }

}
