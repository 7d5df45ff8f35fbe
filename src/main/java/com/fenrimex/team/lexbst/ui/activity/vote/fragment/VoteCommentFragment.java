/*
 * Shows a paged list of comments for one competition entry and lets the user like comments, post
 * new ones and reply to comments or to their replies. init restores compete_id, builds the
 * adapter, registers the keyboard listener and loads page 1 through freshData; load-more requests
 * raise page and append results. Tapping the bar or a row opens a bottom input dialog from
 * changeTextContent, whose send button calls CommentOrRes; on success it either reloads the list,
 * patches one row in place, or refetches that row's replies through getResponseList. Each row's
 * isMoreRes flag decides whether it shows one preview reply or its full nested reply list, and
 * page, dialog and the adapter are shared by all network callbacks.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CommentInsert;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CommentVoteChildData;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CommentVoteData;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.SoftKeyBoardListener;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener for three things: taps on the comment bar, load-more requests from the
 * adapter, and soft keyboard show and hide events, of which only the hide event does any work.
 */
public class VoteCommentFragment extends BaseFragment implements View.OnClickListener,BaseQuickAdapter.RequestLoadMoreListener,SoftKeyBoardListener.OnSoftKeyBoardChangeListener{

    /**
     * Sent as the "joiner" field in both the list request and the insert request, so every comment
     * loaded or posted here belongs to this one entry.
     */
    private String compete_id;
    private RecyclerView comment_recycle;
    /**
     * Captured in onAttach and used for resources, the input method service and as the dialog's
     * context, so changeTextContent only works while the fragment is attached.
     */
    private Activity activity;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Holds the most recently created input dialog; each changeTextContent call replaces it, and
     * keyBoardHide dismisses whichever one it points to.
     */
    private Dialog dialog;

    /**
     * One-based page number sent with each list request: freshData resets it to 1,
     * onLoadMoreRequested raises it, and a failed request for a later page lowers it again.
     */
    private int page = 1;

    /**
     * Created in initAdepter; every list callback writes into it, so initAdepter has to run before
     * the first freshData call.
     */
    private CommentAdepter commentAdepter = null;

    /**
     * compete_id is set on the instance and also kept in the arguments, so it survives the
     * fragment being recreated by the system.
     */
    public static VoteCommentFragment getInstence(String compete_id){
        VoteCommentFragment voteCommentFragment = new VoteCommentFragment();
        voteCommentFragment.compete_id = compete_id;
        Bundle args = new Bundle();
        args.putString("compete_id", compete_id);
        voteCommentFragment.setArguments(args);
        return voteCommentFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void init(View inflate) {
        // After the system recreates the fragment the field set in getInstence is gone and only
        // the arguments bundle remains, so the id is read back from there.
        if(compete_id == null && getArguments() != null){
            compete_id = getArguments().getString("compete_id");
        }
        comment_recycle = inflate.findViewById(R.id.comment_recycle);
        inflate.findViewById(R.id.comment_ll).setOnClickListener(this);
        initAdepter();
        // Registered against the activity so that hiding the keyboard triggers keyBoardHide, which
        // is how reply dialogs get closed.
        SoftKeyBoardListener.setListener(activity,this);
        // Called last because the response handler writes into commentAdepter, which initAdepter
        // has only just created.
        freshData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.comment_ll:
                // Every way of writing a comment checks login first and shows the login view
                // instead of opening the dialog.
                if(!HUtils.isLogin()){
                    LoginView.showLoginView(mContext);
                    return;
                }
                // Type 0 is a new top-level comment: there is no target comment or child, and the
                // position 0 is never read for this type.
                changeTextContent(0,null,false,0,null);
                break;
        }
    }

    //初始化，主适配器
    private void initAdepter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        comment_recycle.setLayoutManager(linearLayoutManager);
        commentAdepter = new CommentAdepter();
        commentAdepter.openLoadAnimation();
        commentAdepter.setHasStableIds(true);
        comment_recycle.setAdapter(commentAdepter);
        // Binds load-more to this RecyclerView; scrolling to the end calls onLoadMoreRequested on
        // this fragment.
        commentAdepter.setOnLoadMoreListener(this,comment_recycle);

        commentAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read before the login check, but it is only used once the user is
                // logged in.
                CommentVoteData.InfoBean.ListBean commonData = commentAdepter.getData().get(position);
                if(!HUtils.isLogin()){
                    LoginView.showLoginView(mContext);
                    return;
                }
                switch (view.getId()){
                    case R.id.like_ll:  //点赞
                        addCanceZan(commonData,position);
                        break;
                }
            }
        });

        //评论
        commentAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!HUtils.isLogin()){
                    LoginView.showLoginView(mContext);
                    return;
                }
                CommentVoteData.InfoBean.ListBean commonData = commentAdepter.getData().get(position);

                // moreRes tells whether the row already shows its full reply list; it is passed on
                // as hasResbean so a successful reply refetches that list instead of only patching
                // the single preview reply.
                boolean moreRes = commonData.isMoreRes();
                Log.e("bst_position","点击"+position);
                changeTextContent(1,commonData,moreRes,position,null);
            }
        });

    }

    //添加和取消点赞
    private void addCanceZan(CommentVoteData.InfoBean.ListBean commonData, int position){
        // The progress indicator is closed in the callback's finish, or in the catch block if
        // building the request throws first.
        showProgress();
        try{
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("comment_id",commonData.getId());
            BstRequestClient.getInstance().postNoFilt(mContext, "/local/comment/praise", jsonObject.toString(),"", new RequestCallBack() {

                public void onResponse(String response) {
                    try {
                        RequestBean bean = gson.fromJson(response,RequestBean.class);
                        if(bean.getCode() == 0){
                            ToastUtil.showShortToast(bean.getMessage());
                            // The row is changed locally only when the server returns code 0.
                            // Un-liking only clears the flag; liking parses praise_num as an
                            // integer and stores it back as a string, so "4" becomes "5". A
                            // non-numeric count throws before the flag is set, and the exception
                            // is caught below, so the row stays as it was.
                            if(commonData.getIs_praise() == 1){ //说明是点赞，取消点赞
                                commonData.setIs_praise(0);
                            }else{ //添加点赞
                                int num = Integer.parseInt(commonData.getPraise_num());
                                commonData.setPraise_num((num+1)+"");
                                commonData.setIs_praise(1);
                            }
                            // Redraws only the row at the position captured when the like button
                            // was tapped.
                            commentAdepter.notifyItemChanged(position);
                        }else{
                            ToastUtil.showShortToast(bean.getMessage());
                        }
                    } catch (Exception e) {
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
        }catch (Exception e){
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Public entry point for a full reload; CommentOrRes also calls it after a new top-level
     * comment is posted so that comment shows up.
     */
    public void freshData(){
        page = 1;
        getCommentData(); //获取一页的评论
    }

    private void getCommentData(){
        try{
            JSONObject jsonObject = new JSONObject();
            // The page number is sent as a string, for example "3" for the third load.
            jsonObject.put("joiner",compete_id);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page",""+page);

            BstRequestClient.getInstance().postNoFilt(mContext, "/local/comment/lists", jsonObject.toString(),"", new RequestCallBack() {
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    try {
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("code");
                        // The code is read as a string and parsed; a non-numeric code throws and
                        // is swallowed by the catch below, leaving the list unchanged.
                        if(Integer.parseInt(code) == 0){
                            CommentVoteData commentVoteData = gson.fromJson(response, CommentVoteData.class);
                             // Gives every row a fresh empty child list before it reaches the
                             // adapter, so getResponseList can later clear it and add to it
                             // without a null check.
                             catchCommendData(commentVoteData); //增加是否显示更多回复字段
                            //刷新数据
                            if(page == 1){
                                if(commentVoteData.getInfo().getList() != null){
                                    if(commentVoteData.getInfo().getList().size() > 0){
                                        commentAdepter.setNewData(commentVoteData.getInfo().getList());
                                    }else{
                                        //显示空界面
                                        commentAdepter.setNewData(commentVoteData.getInfo().getList());
                                        commentAdepter.setEmptyView(R.layout.bst_empty_view);
                                    }
                                    if(commentVoteData.getInfo().getList().size() < 10){
                                        commentAdepter.loadMoreEnd();
                                    }
                                }
                            }else{
                                // For later pages, an empty result ends paging and a non-empty one
                                // is appended. A later page with 1 to 9 rows does not end paging
                                // here; the next request then returns empty and ends it.
                                if(commentVoteData.getInfo().getList().size() <= 0){
                                    commentAdepter.loadMoreEnd(false);
                                }else{
                                    commentAdepter.addData(commentVoteData.getInfo().getList());
                                    commentAdepter.loadMoreComplete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                }

                @Override
                public void failed(Exception e) {
                    // Undoing the increment from onLoadMoreRequested means the next load-more asks
                    // for the same page again; a failed page 1 request changes nothing.
                    if(page > 1){
                        page--;
                        commentAdepter.loadMoreFail();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Replaces whatever recommendList came from the parsed JSON with an empty list for each row in
     * the page.
     */
    private void catchCommendData(CommentVoteData commentVoteData){
        for(CommentVoteData.InfoBean.ListBean listBean : commentVoteData.getInfo().getList()){
            List<CommentVoteData.InfoBean.ListBean.ListBeanChild> childList = new ArrayList<>();
            listBean.setRecommendList(childList);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_fragment_layout;
    }

    @Override
    public void keyBoardShow(int height) {

    }

    @Override
    public void keyBoardHide(int height) {
        // Closing the keyboard closes the composer; for replies (types 1 and 2) this is the only
        // way the dialog goes away, because the send handler does not dismiss it.
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page counter goes up before the request and is rolled back on a network failure,
        // so a failed page is retried on the next load-more.
        page++;
        // page is raised before the request is sent, so getCommentData asks for the next page.
        getCommentData();
    }

    //获取评论详情
    private void getResponseList(String commentid,int position){
        // Fetches all replies to one top-level comment and rebuilds that row's child list from
        // them. The position must still point at the same row when the response arrives, since the
        // row is looked up by index.
        try{
            showProgress();
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id",commentid);
            BstRequestClient.getInstance().postNoFilt(mContext, "/local/comment/detail", jsonObject.toString(),"", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean bean = gson.fromJson(response,RequestBean.class);
                        if(bean.getCode() == 0){
                            CommentVoteChildData commentVoteChildData = gson.fromJson(response,CommentVoteChildData.class);
                            if(commentVoteChildData.getInfo().getList() != null){
                                Log.e("bst_position","详情"+position);
                                // The old replies are dropped first so that a repeated fetch
                                // replaces the list instead of duplicating entries.
                                commentAdepter.getData().get(position).getRecommendList().clear();

                                List<CommentVoteData.InfoBean.ListBean.ListBeanChild> listBeanChildList = new ArrayList<>();
                                for(CommentVoteChildData.InfoBean.ListBean listBean : commentVoteChildData.getInfo().getList()){
                                    // The detail response uses its own model class, so each reply
                                    // is copied field by field into the child type that the nested
                                    // adapter displays.
                                    CommentVoteData.InfoBean.ListBean.ListBeanChild listBeanChild = new CommentVoteData.InfoBean.ListBean.ListBeanChild();
                                    listBeanChild.setAvatar(listBean.getAvatar());
                                    listBeanChild.setComment_id(listBean.getComment_id());
                                    listBeanChild.setCommentator(listBean.getCommentator());
                                    listBeanChild.setContent(listBean.getContent());
                                    listBeanChild.setCreate_time(listBean.getCreate_time());
                                    listBeanChild.setFather_commentator(listBean.getFather_commentator());
                                    listBeanChild.setId(listBean.getId());
                                    listBeanChild.setIs_praise(listBean.getIs_praise());
                                    listBeanChild.setMid(listBean.getMid());
                                    listBeanChild.setOrigin_id(listBean.getOrigin_id());
                                    listBeanChild.setPid(listBean.getPid());
                                    listBeanChild.setTo_mid(listBean.getTo_mid());
                                    listBeanChild.setPraise_num(listBean.getPraise_num());
                                    listBeanChildList.add(listBeanChild);
                                }
                                commentAdepter.getData().get(position).getRecommendList().addAll(listBeanChildList);
                                // Switching the row to expanded mode makes convert show the nested
                                // list and hide the single preview reply and the "more" link.
                                commentAdepter.getData().get(position).setMoreRes(true);
                                commentAdepter.notifyItemChanged(position);
                            }
                        }else{
                            ToastUtil.showShortToast(bean.getMessage());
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
                    closeProgress();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            closeProgress();
        }
    }

    //输入框输入，评论或者回复,根据position 得到回复的集合，然后刷新
    private void changeTextContent(int commentType,CommentVoteData.InfoBean.ListBean listBean,boolean hasResbean,int position,CommentVoteData.InfoBean.ListBean.ListBeanChild listBeanChild) {
        // The screen width in pixels is used below as the dialog's width.
        mDisplayMetrics = activity.getResources().getDisplayMetrics();
        int width = mDisplayMetrics.widthPixels;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // A new dialog is built on every call and stored in the field, replacing the reference to
        // any earlier one.
        dialog  = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.vote_comment_dialog);

        ImageView send = (ImageView) dialog.findViewById(R.id.send_message_img_ok);

        EditText Etvwrite = (EditText) dialog.findViewById(R.id.edit_content);
        // The EditText is kept as the send button's tag so the click handler can read the typed
        // text from the button view.
        send.setTag(Etvwrite);

        // Type 1 shows the main comment's author as the hint; type 2 prefers the child's
        // father_commentator and falls back to its commentator when that is empty; type 0 keeps
        // the layout's own hint.
        switch (commentType){
            case 1: //回复主评论
                Etvwrite.setHint("回复:  "+listBean.getCommentator());
                break;
            case 2://回复子评论
                if (TextUtils.isEmpty(listBeanChild.getFather_commentator())){
                    Etvwrite.setHint("回复:  "+listBeanChild.getCommentator());
                }else{
                    Etvwrite.setHint("回复:  "+listBeanChild.getFather_commentator());
                }

                break;
        }


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText = (EditText) view.getTag();
                String content = editText.getText().toString();

                // An empty input keeps the dialog open and only shows a toast.
                if(TextUtils.isEmpty(content)){
                    ToastUtil.showShortToast("请先填写内容!");
                    return;
                }

                // Only a new top-level comment dismisses the dialog before sending; reply dialogs
                // stay open until the keyboard is hidden.
                switch (commentType){
                    case 0://评论主题
                        dialog.dismiss();
                        CommentOrRes(commentType,content,listBean,hasResbean,position,listBeanChild);
                        break;
                    case 1: //回复主评论
                        CommentOrRes(commentType,content,listBean,hasResbean,position,listBeanChild);
                        break;
                    case 2://回复子评论
                        CommentOrRes(commentType,content,listBean,hasResbean,position,listBeanChild);
                        break;
                }

            }
        });

        //设置dialog显示位置
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width; // 设置宽度
            lp.gravity = Gravity.BOTTOM;
        }
        dialog.show();
        // Soft input is requested only after show, once the dialog has a window to attach the
        // keyboard to.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if(imm != null){
            imm.showSoftInput(Etvwrite, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.e("test","点击setOnDismissListener事件");
            }
        });

    }

    /**
     * Posts a comment or reply. The two ids locate it in the thread: type 0 sends "0" for both;
     * type 1 sends the main comment's id for both; type 2 sends the child's id as pid and the main
     * comment's id as origin_id. For example, replying to child 57 under comment 12 sends pid 57
     * and origin_id 12.
     */
    private void CommentOrRes(int type, String content, CommentVoteData.InfoBean.ListBean commonData, boolean hasResbean, int position,CommentVoteData.InfoBean.ListBean.ListBeanChild listBeanChild){
        try{
            showProgress();
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("joiner",compete_id);
            jsonObject.put("content",content);

            switch (type){
                case 0://发表主评论
                    jsonObject.put("pid","0");
                    jsonObject.put("origin_id","0");
                    break;
                case 1: //回复主评论
                    jsonObject.put("pid",commonData.getId());
                    jsonObject.put("origin_id",commonData.getId());
                    break;
                case 2://回复子评论
                    jsonObject.put("pid",listBeanChild.getId());
                    jsonObject.put("origin_id",commonData.getId());
                    break;
            }

            BstRequestClient.getInstance().postNoFilt(mContext, "/local/comment/insert", jsonObject.toString(),"", new RequestCallBack() {
                public void onResponse(String response) {
                    try {
                        RequestBean bean = gson.fromJson(response,RequestBean.class);
                        if(bean.getCode() == 0){
                            CommentInsert commentInsert = gson.fromJson(response,CommentInsert.class);
                            // Type 0 reloads from page 1. For type 1, an expanded row refetches
                            // its replies; otherwise a preview reply is built from the current
                            // user and the new comment_id, and reply_num is raised, for example
                            // from 2 to 3. Type 2 always refetches, because child rows only exist
                            // on expanded rows.
                            if(type == 0){//主要评论
                                freshData();
                            }else if(type == 1){
                                if(hasResbean){//展开更多
                                    getResponseList(commonData.getId(),position);
                                }else{ //局部刷新
                                    Log.e("bst_more","111111111111111111");
                                    CommentVoteData.InfoBean.ListBean.ReplyBean reply = new CommentVoteData.InfoBean.ListBean.ReplyBean();
                                    int num = commonData.getReply_num();
                                    commonData.setReply_num(num+1);
                                    reply.setAvatar(HUtils.getUsetHead());
                                    reply.setContent(content);
                                    reply.setId(""+commentInsert.getInfo().getComment_id());
                                    reply.setMid(HUtils.getUserMid());
                                    reply.setUsername(HUtils.getUserName());
                                    commonData.setReply(reply);
                                    commentAdepter.notifyItemChanged(position);
                                }
                            }else if(type == 2){
                                getResponseList(commonData.getId(),position);
                            }
                        }else{
                            ToastUtil.showShortToast(bean.getMessage());
                        }
                    } catch (Exception e) {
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
        }catch (Exception e){
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Binds top-level comment rows. Each row has its own nested RecyclerView for replies, and
     * reply dialogs and reply fetches are started from inside its click handlers.
     */
    public class CommentAdepter extends BaseQuickAdapter<CommentVoteData.InfoBean.ListBean, BaseViewHolder>{
        public CommentAdepter() {
            super(R.layout.vote_comment_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CommentVoteData.InfoBean.ListBean item) {
            // Registers the like area as a child-click view, so taps on it go to the item-child
            // listener set in initAdepter.
            helper.addOnClickListener(R.id.like_ll);
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.vote_comment_head));
            helper.setText(R.id.comment_name_tv,item.getCommentator());
            helper.setText(R.id.comment_content_tv,item.getContent());
            helper.setText(R.id.comment_time_tv,item.getCreate_time());

            helper.setText(R.id.zan_num_tv,item.getPraise_num());

            TextView  more_response_tv = (TextView) helper.getView(R.id.more_response_tv);
            LinearLayout reply_ll = (LinearLayout) helper.getView(R.id.reply_ll);

            //回复评论
            CommentChilderAdepter commentChilderAdepter = new CommentChilderAdepter();
            RecyclerView response_recycle = (RecyclerView) helper.getView(R.id.response_recycle);
            response_recycle.setLayoutManager(new LinearLayoutManager(mContext));
            commentChilderAdepter.setHasStableIds(true);
            response_recycle.setAdapter(commentChilderAdepter);
            commentChilderAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter adapter, View view, int position) {
                    if(!HUtils.isLogin()){
                        LoginView.showLoginView(mContext);
                        return;
                    }
                    CommentVoteData.InfoBean.ListBean.ListBeanChild listBeanChild = commentChilderAdepter.getItem(position);
                    // Replying to a child passes the parent row and its position at tap time, so
                    // the refetch after sending updates the correct row.
                    changeTextContent(2,item,false,helper.getAdapterPosition(),listBeanChild);
                }
            });

            if(item.getIs_praise() == 1){
                helper.setImageResource(R.id.zan_img,R.drawable.topic_detail_collect);
            }else{
                helper.setImageResource(R.id.zan_img,R.drawable.topic_detail_nocollect);
            }

            // Expanded rows show the full nested list; collapsed rows show at most one preview
            // reply plus a "more" link.
            if(item.isMoreRes()){ //已加载回复评论
                commentChilderAdepter.setNewData(item.getRecommendList());
                more_response_tv.setVisibility(View.GONE);

                helper.setVisible(R.id.reply_ll,false);
                helper.setVisible(R.id.more_response_tv,false);
                helper.setText(R.id.reply_content_tv,"");
            }else{
                // The preview reads getReply only when reply_num is positive; with zero replies
                // both the preview and the link are hidden and the text is cleared for the
                // recycled view.
                if(item.getReply_num() > 0){ //说明有回复
                    ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getReply().getAvatar(), (ImageView) helper.getView(R.id.reply_head_img));
                    helper.setText(R.id.reply_content_tv,Html.fromHtml("<font color='#333333' >"+item.getReply().getUsername()+" : </font>"+"<font color='#8B8B8D'>"+item.getReply().getContent()+"</font>"));
                    helper.setVisible(R.id.reply_ll,true);
                    helper.setVisible(R.id.more_response_tv,true);
                }else{
                    helper.setVisible(R.id.reply_ll,false);
                    helper.setVisible(R.id.more_response_tv,false);
                    helper.setText(R.id.reply_content_tv,"");
                }

            }

            more_response_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!HUtils.isLogin()){
                        LoginView.showLoginView(mContext);
                        return;
                    }
                    // getAdapterPosition is read when the link is tapped, not at bind time, so the
                    // position is correct even if rows have moved since then.
                    getResponseList(item.getId(),helper.getAdapterPosition());
                }
            });

        }
    }

    /**
     * Binds reply rows inside an expanded comment. A reply is laid out differently depending on
     * whether it answers the main comment directly or answers another reply.
     */
    public class CommentChilderAdepter extends BaseQuickAdapter<CommentVoteData.InfoBean.ListBean.ListBeanChild, BaseViewHolder>{
        public CommentChilderAdepter() {
            super(R.layout.vote_comment_child_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CommentVoteData.InfoBean.ListBean.ListBeanChild item) {
            // When pid differs from origin_id the reply answers another reply, so both lines are
            // shown: for example pid "57" with origin_id "12". When pid is "12" and origin_id is
            // "12", it is a direct reply and only one line with the author's name is shown.
            if(!item.getPid().equals(item.getOrigin_id())){//相等说明是对主要评论的回复
                helper.setVisible(R.id.comment_ll,true);
                helper.setVisible(R.id.response_ll,true);
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.reply_head_img));
                helper.setText(R.id.comment_content_tv,Html.fromHtml("<font color='#333333' >"+item.getFather_commentator()+" : </font>"+"<font color='#8B8B8D'>"+item.getContent()+"</font>"));
                helper.setText(R.id.reply_content_tv,item.getCommentator());
            }else{
                helper.setVisible(R.id.comment_ll,true);
                helper.setVisible(R.id.response_ll,false);
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.reply_head_img));
                helper.setText(R.id.reply_content_tv,Html.fromHtml("<font color='#333333' >"+item.getCommentator()+" : </font>"+"<font color='#8B8B8D'>"+item.getContent()+"</font>"));

            }

            if(TextUtils.isEmpty(item.getFather_commentator())){
            }else{
            }
        }
    }

}
