package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.chatmodel.Conversation;
import com.fenrimex.team.lexbst.immanager.chatmodel.NomalConversation;
import com.fenrimex.team.lexbst.immanager.event.ConverSationEvent;
import com.fenrimex.team.lexbst.immanager.util.PushUtil;
import com.fenrimex.team.lexbst.ui.activity.imactivity.MessageActivity;
import com.fenrimex.team.lexbst.ui.activity.imactivity.presenter.ConversationPresenter;
import com.fenrimex.team.lexbst.ui.activity.imactivity.viewfeatures.ConversationView;
import com.fenrimex.team.lexbst.ui.adepter.ChatAdapter_New;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.NoticeInfoBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.event.OnRedRefreshEvent;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ClearNewsDialog;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.DeleteConversationDialog;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message centre screen: shows badge dots for the assistant, comment, task and system entries and
 * lists conversations from ConversationPresenter through ChatAdapter_New.
 */
public class MyNewsActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, ConversationView {
    private RecyclerView message_rv;
    private TextView img_assistant_count, img_comment_count, img_task_count;
    private SmartRefreshLayout refreshLayout;
    private ConversationPresenter presenter;
    private ChatAdapter_New chatAdapter_new;
    private TextView tvSysNum;
    private DeleteConversationDialog deleteConversationDialog;
    public boolean isShowFloatImage = true;

    /**
     * Starts the screen from any Context with a plain Intent and no extras.
     */
    public static void getInstance(Context context) {
        Intent it = new Intent(context, MyNewsActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registered here and unregistered in onDestroy, so ConverSationEvent is delivered only
        // while this activity exists.
        EventBus.getDefault().register(this);
        initView();


    }


    /**
     * Order matters: presenter and adapter must exist before initPresent, and the dialogs before
     * any click can reach them.
     */
    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        TextView titleTv = findViewById(R.id.title_text);
        titleTv.setText("消息");
        ImageView iv_more = findViewById(R.id.btn_right);
        iv_more.setImageResource(R.drawable.icon_info_set);
        message_rv = findViewById(R.id.message_rv);
        img_assistant_count = findViewById(R.id.img_assistant_count);
        img_comment_count = findViewById(R.id.img_comment_count);
        img_task_count = findViewById(R.id.img_task_count);
        findViewById(R.id.bst_zs).setOnClickListener(this);
        findViewById(R.id.message_broad).setOnClickListener(this);
        findViewById(R.id.message_task).setOnClickListener(this);
        findViewById(R.id.rl_sys).setOnClickListener(this);
        tvSysNum = findViewById(R.id.tv_sys_num);
        PushUtil.getInstance().init();
        presenter = new ConversationPresenter(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Both requests call finishRefresh in finish, so whichever returns first ends the
                // spinner.
                getAssiatantData();
                getCommentCount();
            }
        });
        initAdapter();
        initPresent();

        initDialog();
        // Triggers the refresh listener at once, so the badge requests also run on first open.
        refreshLayout.autoRefresh();
    }

    private ClearNewsDialog newsDialog;

    private void initDialog() {
        // The same delete dialog serves single rows and the clear-all path; -1 is the clear-all
        // marker handled in deleteHisListner.
        deleteConversationDialog = new DeleteConversationDialog(this, deleteHisListner);
        //信息清除Dialog
        newsDialog = new ClearNewsDialog(this);
        newsDialog.setOnClearListener(new ClearNewsDialog.OnClearListener() {
            @Override
            public void onClearUnread() {
                try {
                    //清除所有未读
                    newsDialog.dismiss();
                    // The cast loop throws ClassCastException if any row is not a
                    // NomalConversation; the catch below then skips the redraw and the event.
                    List list = chatAdapter_new.getData();
                    for (Object item : list) {
                        NomalConversation bean = (NomalConversation) item;
                    }
                    chatAdapter_new.notifyDataSetChanged();
                    // Lets other screens holding red-dot badges recount after the list changes.
                    EventBus.getDefault().post(new OnRedRefreshEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClearAll() {
                //清除所有信息
                newsDialog.dismiss();
                // Goes through the confirmation dialog rather than clearing directly; a confirm
                // arrives in delete with position -1.
                deleteConversationDialog.show(-1);
            }
        });
    }

    private void initAdapter() {
        chatAdapter_new = new ChatAdapter_New();
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        message_rv.setLayoutManager(linearLayoutManager);
        chatAdapter_new.bindToRecyclerView(message_rv);
        chatAdapter_new.setOnItemChildClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                if (newsDialog != null) {
                    newsDialog.show();
                }
                break;
            case R.id.bst_zs:
                Intent intent = new Intent(this, BrowseToRemindActivity.class);
                // All four entries share request code 100 so onActivityResult reloads the badge
                // counts after any of them returns.
                startActivityForResult(intent, 100);
                break;
            case R.id.message_broad:
                Intent intent1 = new Intent(this, StoreBrowseActivity.class);
                startActivityForResult(intent1, 100);
                break;
            case R.id.message_task:
                Intent intent2 = new Intent(this, MessageNotifyActivity.class);
                startActivityForResult(intent2, 100);
                break;
            case R.id.rl_sys:
                Intent intent3 = new Intent(this, SystemNotifyActivity.class);
                startActivityForResult(intent3, 100);
                break;
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        switch (view.getId()) {
            case R.id.content:
                // position comes from the adapter callback and must still be within getData(), or
                // get throws.
                Conversation conversation = chatAdapter_new.getData().get(position);
                Intent intent = new Intent(this, MessageActivity.class);
                intent.putExtra("identify", conversation.getIdentify());
                intent.putExtra("peerName", conversation.getName());
                intent.putExtra("peerPhoto", conversation.getAvatar());
                intent.putExtra("peerLevel", conversation.getUserLevelL());
                intent.putExtra("peerLevelName", conversation.getUserLevelN());
                intent.putExtra("sourceType", "shopMessage");
                break;
            case R.id.delete:
                deleteConversationDialog.show(position);
                break;
        }
    }

    private DeleteConversationDialog.DeleteHisListner deleteHisListner = new DeleteConversationDialog.DeleteHisListner() {
        @Override
        public void delete(int position) {
            // -1 means every conversation, as passed from onClearAll; any other value is a row
            // index.
            if (position == -1) {
                try {
                    //清除所有信息
                    List list = chatAdapter_new.getData();
                    for (Object item : list) {
                        NomalConversation bean = (NomalConversation) item;
                    }
                    // Clears the adapter's backing list in place, then redraws the whole list.
                    chatAdapter_new.getData().clear();
                    chatAdapter_new.notifyDataSetChanged();
                    EventBus.getDefault().post(new OnRedRefreshEvent());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // An out-of-range position throws here and is swallowed by the catch, so no
                    // refresh event is posted.
                    NomalConversation nomalConversation = (NomalConversation) chatAdapter_new.getData().get(position);
                    EventBus.getDefault().post(new OnRedRefreshEvent());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    public void initPresent() {
        presenter.getConversation();
    }

    @Override
    public void removeConversation(String identify) {
        // Matches on identify; rows with a null identify are skipped and never removed.
        Iterator<Conversation> iterator = chatAdapter_new.getData().iterator();
        while (iterator.hasNext()) {
            Conversation c = iterator.next();
            //凭唯一标识符来判断
            if (c.getIdentify() != null && c.getIdentify().equals(identify)) {
                // Removes through the iterator to avoid ConcurrentModificationException, and stops
                // at the first match, so a duplicate identify leaves later copies.
                iterator.remove();
                refresh();
                return;
            }
        }
    }

    @Override
    public void refresh() {
        chatAdapter_new.notifyDataSetChanged();
    }

    public void getAssiatantData() {
        try {
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("token", HUtils.getToken());
            // The signature is an MD5 over the sorted TreeMap of request fields, here just the
            // token.
            String sign = JsonEncryption.getMd5Str(treeMap);
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "notice/helper", obj.toString(), sign, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    BaseBean baseBean3 = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    // Any non-zero code leaves the badges as they were; a null info would throw on
                    // the next lines.
                    if (baseBean3.getCode() == 0) {
                        BaseBean<NoticeInfoBean> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<NoticeInfoBean>>() {
                        }.getType());
                        NoticeInfoBean noticeInfo = baseBean1.getInfo();
                        int comment = noticeInfo.getShopTotal();
                        int assistantCount = noticeInfo.getTotalInfoPerson();
                        // Badges are shown or hidden only, no count is displayed; zero or negative
                        // hides them.
                        if (assistantCount > 0) {
                            img_assistant_count.setVisibility(View.VISIBLE);
                        } else {
                            img_assistant_count.setVisibility(View.GONE);
                        }
                        if (comment > 0) {
                            img_comment_count.setVisibility(View.VISIBLE);
                        } else {
                            img_comment_count.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void getCommentCount() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            // Unlike notice/helper this request is sent with an empty signature string.
            BstRequestClient.getInstance().postNoFilt(this, "comment/noticeTips", obj.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean requestBean = BstRequestClient.getInstance().getGson().fromJson(response, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            // setData reparses the raw response because the counts sit in nested
                            // objects that RequestBean does not map.
                            setData(response);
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
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String response) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Expects info.sys_notice.total and info.comment.total; a missing key throws and is
            // caught below, leaving both badges unchanged.
            JSONObject json = jsonObject.getJSONObject("info");
            JSONObject sysNoticeJson = json.getJSONObject("sys_notice");
            JSONObject commentJson = json.getJSONObject("comment");
            // The comment total drives the task badge, not the comment badge.
            int taskNum = commentJson.getInt("total");
            int sysNum = sysNoticeJson.getInt("total");

            if (taskNum <= 0) {
                img_task_count.setVisibility(View.GONE);
            } else {
                img_task_count.setVisibility(View.VISIBLE);
            }
            if (sysNum <= 0) {
                tvSysNum.setVisibility(View.GONE);
            } else {
                tvSysNum.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so reloading conversations here can touch the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ConverSationEvent event) {
        switch (event) {
            // Connecting and disconnecting both reload conversations.
            case IMCONNECTED:
            case IMDISCONNECTED:
                initPresent();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_news;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK before this screen's own handling, as it
        // expects.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            getAssiatantData();
            getCommentCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
