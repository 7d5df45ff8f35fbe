/*
 * Shows the RTMP push details a host needs to stream from a computer and lets the host end that
 * broadcast. The launching screen passes a LiveStartBean through getInstance, and beforeSetView
 * reads it, takes the shared ChatSocketClient, binds the views and fills them from the bean. Each
 * copy button puts its own text view's contents on the clipboard. Back and close both open a
 * confirmation dialog. Its confirm step calls closeLive and then shows the finish-details dialog,
 * which finishes the activity when clicked.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAnchorEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStartBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OrderLiveEvent;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.FinishDetailDialogFragment;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.ChatSocketClient;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.JsonObjectFactory;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ComputerLivingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvSingleUrl;
    private LiveStartBean bean;
    private TextView tvPushUrl;
    private TextView tvSecret;


    /**
     * The bean goes under the "bean" key, the same key beforeSetView reads back with
     * getSerializableExtra.
     */
    public static void getInstance(Context context, LiveStartBean bean){
        Intent intent = new Intent(context,ComputerLivingActivity.class);
        intent.putExtra("bean",bean);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_computer_living;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        QMUIStatusBarHelper.translucent(this);

        // The bean has to be present, because initData dereferences it with no null check;
        // launching this activity without the extra fails there.
        bean = (LiveStartBean) getIntent().getSerializableExtra("bean");

        // Kept in a field so that closeLive's network callbacks can send the room-closed message
        // over the chat socket.
        instance = ChatSocketClient.getInstance();

        // initView must run first, because initData writes into the text views that initView looks
        // up.
        initView();
        initData();
    }

    private void initData() {
        // The room id is kept for closeLive, which passes it to the chat socket once the destroy
        // request returns.
        mRoomId = bean.getId();
        tvSingleUrl.setText(bean.getUrl());
        tvPushUrl.setText(bean.getPc_rtmp_domain());
        tvSecret.setText(bean.getPc_rtmp_key());
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        tvSingleUrl = findViewById(R.id.tv_single_url);
        findViewById(R.id.tv_copy_single_push_url).setOnClickListener(this);
        tvPushUrl = findViewById(R.id.tv_push_url);
        findViewById(R.id.tv_copy_push_url).setOnClickListener(this);
        tvSecret = findViewById(R.id.tv_secret);
        findViewById(R.id.tv_copy_push_secret).setOnClickListener(this);
        findViewById(R.id.tv_living_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the close button share one path, so either one asks for confirmation
        // before ending the broadcast. Each of the three copy buttons copies only its own text
        // view.
        switch (v.getId()){
            case R.id.ll_back:
            case R.id.tv_living_close:
                showQuitDialog();

                break;
            case R.id.tv_copy_push_secret:
                // Empty text is skipped, so the clipboard is never overwritten with nothing. The
                // "copied to clipboard" toast appears only when the clipboard service was
                // obtained.
                if (!TextUtils.isEmpty(tvSecret.getText().toString())){
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("simple text copy", tvSecret.getText().toString());

                    if (cm != null) {
                        cm.setPrimaryClip(mClipData);
                        ToastUtil.showShortToast("已复制到剪切板！");
                    }
                }

                break;
            case R.id.tv_copy_push_url:
                if (!TextUtils.isEmpty(tvPushUrl.getText().toString())){
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("simple text copy", tvPushUrl.getText().toString());

                    if (cm != null) {
                        cm.setPrimaryClip(mClipData);
                        ToastUtil.showShortToast("已复制到剪切板！");
                    }
                }


                break;
            case R.id.tv_copy_single_push_url:
                if (!TextUtils.isEmpty(tvSingleUrl.getText().toString())){
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("simple text copy", tvSingleUrl.getText().toString());

                    if (cm != null) {
                        cm.setPrimaryClip(mClipData);
                        ToastUtil.showShortToast("已复制到剪切板！");
                    }
                }

                break;
            default:
                break;
        }
    }

    private void showQuitDialog() {
        // Tapping outside dismisses the dialog without calling closeLive, so the broadcast keeps
        // running, just as with the cancel button.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("当前正在直播，是否关闭直播？");
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeLive only starts an asynchronous request, so the finish dialog appears
                // before the server has answered. The activity stays open until the user taps
                // inside that dialog.
                closeLive();
                showPublishFinishDetailsDialog();
                confirmDialog.dismiss();

            }
        });
        confirmDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private String mRoomId;
    private ChatSocketClient instance;
    /**
     * Asks the server to destroy the room, sending only the user's token, and handles success and
     * failure the same way. In both cases it posts OrderLiveEvent(0) and LiveAnchorEvent(0) on
     * EventBus; the second event makes LiveAnchorCoreActivity reload its data. It then calls
     * closeRoom for mRoomId with a message saying the host closed the live room. The response body
     * is never inspected.
     */
    private void closeLive() {

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/destoryRoom", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    EventBus.getDefault().post(new OrderLiveEvent(0));
                    EventBus.getDefault().post(new LiveAnchorEvent(0));

                    instance.closeRoom(mRoomId, JsonObjectFactory.getJsonObject("6","主播关闭了直播间","",
                            "",mRoomId));
                }

                @Override
                public void failed(Exception e) {
                    EventBus.getDefault().post(new OrderLiveEvent(0));
                    EventBus.getDefault().post(new LiveAnchorEvent(0));

                    instance.closeRoom(mRoomId, JsonObjectFactory.getJsonObject("6","主播关闭了直播间","",
                            "",mRoomId));
                }

                @Override
                public void finish() {

                }
            });

        } catch (Exception e) {
            // If building the JSON throws, the error is only logged: no request goes out, no
            // events are posted and the chat room is not closed.
            e.printStackTrace();
        }

    }

    private void showPublishFinishDetailsDialog(){
        final FinishDetailDialogFragment dialogFragment = new FinishDetailDialogFragment();
        dialogFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();

                finish();
            }
        });
        // Not cancelable, so a back press or a touch outside cannot close it. The way out shown
        // here is its click listener, which dismisses the dialog and finishes the activity.
        dialogFragment.setCancelable(false);
        if (dialogFragment.isAdded()) {
            dialogFragment.dismiss();
        } else {
            dialogFragment.show(getSupportFragmentManager(), "");
        }
    }

}
