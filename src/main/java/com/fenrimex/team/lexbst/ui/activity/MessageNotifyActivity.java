/*
 * Shows the signed-in user's comment and reply notifications in a paged list with pull-to-refresh
 * and load-more. From the list the user can open what each notification points to, mark it read,
 * delete it, like it, reply to it or report it. beforeSetView wires the views, adapter and confirm
 * popup, then autoRefresh reaches onRefresh, which resets page to 1 and posts the list request,
 * and setData fills mDatas, the list the adapter was built on. Read, delete and clear edits change
 * mDatas and redraw first, then post readComment with no callback, while likes change the local
 * flag only after the server responds.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetail_one_Activity;
import com.fenrimex.team.lexbst.ui.adepter.MessageNotifyAdepter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.upload.CommentReadUpload;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SoftKeyBoardListener;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MessageNDeleteView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for keyboard changes, row taps, swipe actions, child views
 * inside rows, the header buttons and the refresh layout, so every user action on this screen
 * lands in one of the methods below.
 */
public class MessageNotifyActivity extends BaseActivity implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener,AdapterView.OnItemClickListener, MessageNotifyAdepter.SwipeClickListner,
        MessageNotifyAdepter.OnItemChildClickListner ,View.OnClickListener, OnRefreshLoadMoreListener {
    /**
     * Despite its name this is a ListView; it is hidden in favour of empty_rell when the first
     * page is empty or the server code is non-zero.
     */
    private ListView messageRecycleview;
    private MessageNotifyAdepter messageNotifyAdepter;
    private View empty_rell;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Holds the most recent reply dialog so keyBoardHide can dismiss it; showCommentView replaces
     * it on every call.
     */
    private Dialog dialog;
    /**
     * Confirmation popup shared by "clear all" (shown with 0) and "mark all read" (shown with 1);
     * its answer arrives in deleteHisListner.click.
     */
    private MessageNDeleteView messageNDeleteView;
    private SmartRefreshLayout storeRefresh;
    //页数
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_browse_to_remind;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        SoftKeyBoardListener.setListener(this,this);
        // initView must run first: initAdepter needs messageRecycleview, and autoRefresh only
        // loads data because initView registered this activity as the refresh listener.
        initView();
        initAdepter();
        initDialog();
        storeRefresh.autoRefresh();
    }

    private void initView() {
        messageRecycleview = findViewById(R.id.browse_recycle);
        LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        ImageView right = (ImageView) findViewById(R.id.btn_right);
        LinearLayout ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_more.setVisibility(View.GONE);
        View delete_all_ll = findViewById(R.id.delete_all_ll);
        View read_all_ll = findViewById(R.id.read_all_ll);
        empty_rell=findViewById(R.id.empty_rell);
        storeRefresh = (SmartRefreshLayout) findViewById(R.id.info_refresh);
        title.setText("消息通知");
        right.setVisibility(View.GONE);
        mDisplayMetrics = getResources().getDisplayMetrics();
        delete_all_ll.setOnClickListener(this);
        read_all_ll.setOnClickListener(this);
        back.setOnClickListener(this);
        storeRefresh.setOnRefreshLoadMoreListener(this);
    }

    /**
     * The same list instance is handed to the adapter and later passed back through setNewData, so
     * edits here followed by notifyDataSetChanged are what the rows show.
     */
    private List<CommentReadUpload.ListBean> mDatas = new ArrayList<>();


    private void initAdepter() {
        messageNotifyAdepter = new MessageNotifyAdepter(MessageNotifyActivity.this, mDatas);
        messageRecycleview.setOnItemClickListener(this);
        messageNotifyAdepter.setSwipeClickListner(this);
        messageNotifyAdepter.setOnItemChildClickListner(this);
        messageRecycleview.setAdapter(messageNotifyAdepter);
    }
    /**
     * 初始化dialog
     */
    private void initDialog() {
        // deleteHisListner is a field initializer, so it is already set when this runs from
        // beforeSetView.
        messageNDeleteView = new MessageNDeleteView(MessageNotifyActivity.this, deleteHisListner);
    }
    /**
     * 弹框回调
     */
    private MessageNDeleteView.DeleteHisListner deleteHisListner = new MessageNDeleteView.DeleteHisListner() {
        @Override
        public void click(int type) {
            // Type 0 empties the local list and sends type "3" with an empty id; type 1 sets
            // status "1" on every loaded item and sends type "4". Only pages already loaded change
            // locally.
            if (type == 0) {// 清空全部消息
                mDatas.clear();
                messageNotifyAdepter.notifyDataSetChanged();
                setIsRead("","3");
            } else if (type == 1) {// 标记已读
                for(CommentReadUpload.ListBean bean : mDatas){
                    bean.setStatus("1");
                }
                messageNotifyAdepter.notifyDataSetChanged();
                setIsRead("","4");
            }
        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // RESULT_OK is set before finish so the calling screen can react; the hardware
                // back key does the same in onKeyDown.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.delete_all_ll:
                // The popup is only offered when at least one notification is loaded, for both
                // buttons.
                if (mDatas.size() > 0)
                    messageNDeleteView.show(0);
                break;
            case R.id.read_all_ll:
                if (mDatas.size() > 0)
                    messageNDeleteView.show(1);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // When any swiped row is open, a tap only closes the open rows; it neither opens the
            // item nor marks it read.
            if (messageNotifyAdepter.getOpenSize() > 0) {
                messageNotifyAdepter.closeAllItems();
            } else {
                CommentReadUpload.ListBean bean = mDatas.get(position);
                // show_status is read before status is changed. "1" leads to navigation below, "0"
                // shows a removed-item toast, any other value does nothing further, but the item
                // is marked read in every case.
                String status = bean.getShow_status();
                bean.setStatus("1");
                messageNotifyAdepter.notifyDataSetChanged();
                setIsRead(bean.getId(),"1");
                if("1".equals(status)){
                    String jumpType= bean.getJump_type();
                    // jump_type picks the target screen: "4", "5", "3", "2", "1", "7" and "0" each
                    // open a different detail page, and any other value opens nothing.
                    if("4".equals(jumpType)){
                        //招聘
                        Intent intent=new Intent(this, Job_JobDetailActivity.class);
                        intent.putExtra("info_id",bean.getInfo_id());
                        startActivity(intent);
                    }else if("5".equals(jumpType)){
                        //本地活动
                        Intent intent = new Intent(this, LocalActivitiesDetailActivity.class);
                        intent.putExtra("detailId", bean.getInfo_id());
                        startActivity(intent);
                    }else if("3".equals(jumpType)){
                        //视频详情
                        if(!TextUtils.isEmpty(messageNotifyAdepter.getData().get(position).getVideo_id())){
                            Intent intent=new Intent(this, HomeVideoDetail_one_Activity.class);
                            // A non-numeric video id makes parseInt throw; the outer catch prints
                            // it and no screen opens, though the read request has already been
                            // sent.
                            intent.putExtra("videoId",Integer.parseInt(messageNotifyAdepter.getData().get(position).getVideo_id()));
                            startActivity(intent);
                        }else {
                            toast("该视频已删除");
                        }
                    }else if("2".equals(jumpType)){
                        //周边拼车
                        Intent mIntent = new Intent(this, CarUserDetailActivity.class);
                        // getLift() must be non-null here; otherwise the exception is caught below
                        // and nothing opens.
                        mIntent.putExtra("request_id", bean.getLift().getId());
                        startActivity(mIntent);
                    }else if("1".equals(jumpType)){
                        //商户
                        if(HUtils.getShop_id().equals(bean.getShop_id())){
                            Intent intent=new Intent(this, HomeStoreDetailActivity_New.class);
                            intent.putExtra("shop_id",messageNotifyAdepter.getData().get(position).getShop_id());
                            intent.putExtra("type","2");
                            startActivity(intent);
                        }else {
                            Intent intent=new Intent(this, HomeStoreDetailActivity_New.class);
                            intent.putExtra("shop_id",messageNotifyAdepter.getData().get(position).getShop_id());
                            intent.putExtra("type","1");
                            startActivity(intent);
                        }
                    }else if("7".equals(jumpType)){
                        //动态朋友圈
                        if (!TextUtils.isEmpty(messageNotifyAdepter.getData().get(position).getInfo_id())) {
                            PostInfoActivity.getInstance(this, bean.getInfo_id());
                        } else {
                            toast("该广告已删除");
                        }
                    }else if("0".equals(jumpType)){
                        //资讯
                        Intent intent=new Intent(this, InfoDetailActivity.class);
                        intent.putExtra("id",messageNotifyAdepter.getData().get(position).getInfo_id());
                        intent.putExtra("cid",messageNotifyAdepter.getData().get(position).getId());
                        startActivity(intent);
                    }
                }else  if("0".equals(status)){
                    ToastUtil.showShortToast("该条信息已被删除");
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void delete(int position) {
        // The bean is captured before removal because its id is still needed for the type "2"
        // delete request.
        CommentReadUpload.ListBean bean = mDatas.get(position);
        mDatas.remove(position);
        messageNotifyAdepter.notifyDataSetChanged();
        setIsRead(bean.getId(),"2");
    }

    @Override
    public void read(int position) {
        CommentReadUpload.ListBean bean = mDatas.get(position);
        bean.setStatus("1");
        messageNotifyAdepter.notifyDataSetChanged();
        setIsRead(bean.getId(),"1");
    }

    @Override
    public void itemChildClickListner(View v, int position) {
        // The row is read from the adapter's data, and position is later reused by obtinZan to
        // update the same row.
        CommentReadUpload.ListBean bean = messageNotifyAdepter.getData().get(position);
        switch (v.getId()) {
            case R.id.jubao_ll:
                showCommonDialog(bean.getId());
                break;
            case R.id.comment_ll:
                showCommentView(bean.getUsername(), bean.getInfo_id(), bean.getId());
                break;
            case R.id.zan_ll:
                // Toggle: an item with is_praise "1" sends "2" to unlike, anything else sends "1"
                // to like. For example an already liked item sends "2" and ends with is_praise "0"
                // once the server answers.
                String zanType ="1";
                if("1".equals(bean.getIs_praise())){
                    zanType ="2";
                }
                obtinZan(bean.getId(),zanType,position);
                break;
            case R.id.message_head_icon:
                Intent intent = new Intent(this, PersonCenterActivity.class);
                // The person screen gets type "1" when the notification's author is the signed-in
                // user and "0" for anyone else; mid is passed the same way in both cases.
                if (bean.getMid().equals(HUtils.getUserMid())) {
                    intent.putExtra("mid", "" + bean.getMid());
                    intent.putExtra("type", "1");
                } else {
                    intent.putExtra("mid", "" + bean.getMid());
                    intent.putExtra("type", "0");
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts with a null callback, so the reply is not handled here; callers have already changed
     * the local list, and a failed request leaves the screen and server out of step. An empty cid
     * is used for the all-items types.
     */
    private void setIsRead(String cid,String type) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", cid);
            object.put("type",type);//1：标记已读 2：删除 3：清除所有 4：标记所有已读
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "comment/readComment", object.toString(), "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * showProgress is paired with closeProgress in finish(), which runs after either outcome.
     * failed() does nothing, so the like flag stays as it was when the request fails.
     */
    private void obtinZan(String commentId, final String type, final int position) {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("mid", HUtils.getUserMid());
            object.put("id", commentId);
            object.put("type", type);// 1：点赞 2：取消点赞
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "comment/praise", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    // The body is not inspected; any response sets is_praise from the type that
                    // was sent, "2" giving "0" and "1" giving "1".
                    if("2".equals(type)){
                        messageNotifyAdepter.getData().get(position).setIs_praise("0");
                    }else {
                        messageNotifyAdepter.getData().get(position).setIs_praise("1");
                    }
                    messageNotifyAdepter.notifyDataSetChanged();
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * pid is the id of the notification being replied to, passed through from showCommentView; any
     * response counts as success and shows the success toast.
     */
    private void comment(String infoId, String comment,String pid) {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("info_id", infoId);
            object.put("content", comment);
            object.put("mid", HUtils.getUserMid());
            object.put("pid",pid);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "comment/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    toast("回复成功");
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Reports a comment with the reason typed into CommonDialog; as with the other posts, the
     * progress indicator is closed in finish().
     */
    private void jubao(String commentId, String jubaoReason) {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("comment_id", commentId);
            object.put("token", HUtils.getToken());
            object.put("mid", HUtils.getUserMid());
            object.put("reason", jubaoReason);
            object.put("type", "4");//评论举报
            BstRequestClient.getInstance().postNoFilt(this, "accusation/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    toast("举报成功");
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param cid 举报
     */
    private void showCommonDialog(final String cid) {
        // The dialog collects the reason text, and confirming sends the report and closes the
        // dialog.
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {

            @Override
            public void doConfirm(String jubaoReason) {
                jubao(cid, jubaoReason);
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Loads whatever page the field currently holds; onRefresh sets it to 1 and onLoadMore raises
     * it first.
     */
    private void getMessageNotifyList() {
        try {
            JSONObject object = new JSONObject();
            object.put("mid", HUtils.getUserMid());
            object.put("token", HUtils.getToken());
            object.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this, "/comment/userCommentAndReply", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String r) {
                    setData(r);
                }

                @Override
                public void failed(Exception e) {
                    // Stepping back undoes onLoadMore's increment, so after a failed load of page
                    // 3 the field is 2 again and the next load-more asks for 3.
                    page--;
                }

                @Override
                public void finish() {
                    // Both finish calls are made because the same request serves refresh and
                    // load-more, and finishing the inactive one has no effect.
                    if (storeRefresh != null) {
                        storeRefresh.finishLoadMore();
                        storeRefresh.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String r) {
        // The body is parsed twice. The untyped parse only checks code, and the typed
        // BaseBean<CommentReadUpload> parse runs only when code == 0. Any other code shows the
        // empty view on the first page; on a later page it keeps the list and steps the page back,
        // as failed() does, so the next load-more asks for that page again.
        if (BstRequestClient.getInstance().getGson().fromJson(r, BaseBean.class).getCode() == 0) {
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
            // CommentReadUpload for info instead of an untyped map.
            Type type = new TypeToken<BaseBean<CommentReadUpload>>() {
            }.getType();
            BaseBean<CommentReadUpload> baseBean = BstRequestClient.getInstance().getGson().fromJson(r, type);
            CommentReadUpload info = baseBean.getInfo();
            if (page == 1) {
                if(info!=null&& info.getList().size() > 0) {
                    empty_rell.setVisibility(View.GONE);
                    messageRecycleview.setVisibility(View.VISIBLE);
                    mDatas.clear();
                    mDatas.addAll(info.getList());
                    // On the first page the list is cleared and refilled, so a refresh replaces
                    // older rows instead of appending to them.
                    messageNotifyAdepter.setNewData(mDatas);
                }else {
                    empty_rell.setVisibility(View.VISIBLE);
                    messageRecycleview.setVisibility(View.GONE);
                }
            } else {
                // A missing or empty later page leaves the list unchanged and keeps the current
                // page number.
                if (info != null && info.getList().size() > 0) {
                    mDatas.addAll(info.getList());
                    messageNotifyAdepter.setNewData(mDatas);
                }
            }
        }else if (page == 1) {
            empty_rell.setVisibility(View.VISIBLE);
            messageRecycleview.setVisibility(View.GONE);

        } else {
            page--;
        }

    }


    /**
     * Builds a fresh reply dialog each time with the replied-to username as the hint, and stores
     * it in the dialog field. The OK button carries the EditText as its tag; empty text only shows
     * a toast and keeps the dialog open.
     */
    private void showCommentView(final String username, final String infoId, final String fatherCom) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        dialog = new Dialog(MessageNotifyActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.comment_popupwindow);
        TextView textOk = (TextView) dialog.findViewById(R.id.text_ok);
        final EditText editContent = (EditText) dialog.findViewById(R.id.edit_content);
        editContent.requestFocus();
        editContent.setHint("回复:  " + username);
        textOk.setTag(editContent);
        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ((EditText) v.getTag()).getText().toString();
                if (TextUtils.isEmpty(s)) {
                    toast("请先填写内容!");
                } else {
                    comment(infoId, s, fatherCom);
                    dialog.dismiss();
                }
            }
        });
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // The dialog is stretched to the full screen width and anchored at the bottom, just
            // above the soft keyboard.
            lp.width = mDisplayMetrics.widthPixels; // 宽度
            lp.gravity = Gravity.BOTTOM;
        }
        dialog.show();
        // Set after show() so the window exists, and together with the calls below it brings the
        // keyboard up for the focused EditText.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (imm != null) {
            imm.showSoftInput(editContent, 0);// 显示软键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void keyBoardShow(int height) {

    }

    @Override
    public void keyBoardHide(int height) {
        // Hiding the keyboard closes the reply box, so the user cannot leave a reply dialog
        // floating without its keyboard.
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns RESULT_OK like the header back button instead of the default finish
        // without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request; failed() and a non-zero code in setData lower it
        // again.
        page++;
        getMessageNotifyList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts at the first page, and setData then replaces mDatas instead of
        // appending.
        page = 1;
        getMessageNotifyList();
    }
}
