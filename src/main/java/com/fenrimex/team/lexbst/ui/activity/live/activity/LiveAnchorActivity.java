/*
 * Hosts the host's camera preview together with a fragment that either sets up a live broadcast or
 * runs one. getInstance has two forms. One passes the room, the appointment status and the
 * protocol link for setting up; the other passes a LiveStartBean plus the room for a broadcast
 * that has already started. beforeSetView reads whichever extras were sent. initView then
 * configures a TXLivePusher, starts the preview, and places AnchorLaunchLiveFragment or
 * AnchorLiveFragment in fl_container depending on whether a LiveStartBean arrived. Back presses,
 * activity results and goods-selection events are forwarded to whichever fragment is current.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.widget.LiveAnchorView;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ChooseCarryGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStartBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStatusBean;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.AnchorLaunchLiveFragment;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.AnchorLiveFragment;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.AnchorOrderInfoFragment;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveAnchorActivity extends BaseActivity implements LiveAnchorView {

    private LiveStatusBean.InfoBean.RoomBean room;
    private String liveStatus;

    private LiveStartBean liveStartBean;
    private String protocol_url;

    /**
     * Setup entry: since no LiveStartBean extra is sent, initView shows AnchorLaunchLiveFragment.
     */
    public static void getInstance(Context context, LiveStatusBean.InfoBean.RoomBean room,
                                   String liveStatus, String protocol_url){
        Intent intent = new Intent(context,LiveAnchorActivity.class);
        intent.putExtra("room",room);
        intent.putExtra("liveStatus",liveStatus);
        intent.putExtra("protocol_url",protocol_url);
        context.startActivity(intent);
    }

    /**
     * Live entry: the LiveStartBean extra makes initView show AnchorLiveFragment, and liveStatus
     * and protocol_url are left null.
     */
    public static void getInstance(Context context, LiveStartBean liveStartBean,LiveStatusBean.InfoBean.RoomBean room){
        Intent intent = new Intent(context,LiveAnchorActivity.class);
        intent.putExtra("LiveStartBean",liveStartBean);
        intent.putExtra("room",room);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_anchor;
    }

    @Override
    protected void beforeSetView() {
        // The screen stays awake while this activity lives. onDestroy clears the flag and
        // unregisters from EventBus, pairing with the register call here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().register(this);
        // Extras that the chosen getInstance form did not send come back null, and initView
        // branches on exactly those nulls.
        room = (LiveStatusBean.InfoBean.RoomBean) getIntent().getSerializableExtra("room");
        liveStatus = getIntent().getStringExtra("liveStatus");
        liveStartBean = (LiveStartBean) getIntent().getSerializableExtra("LiveStartBean");
        protocol_url = getIntent().getStringExtra("protocol_url");

        initView();

    }

    private TXCloudVideoView vvAnchor;
    private TXLivePusher pusher;

    private void initView() {
        vvAnchor = findViewById(R.id.vv_anchor);

        pusher = new TXLivePusher(this);

        TXLivePushConfig txLivePushConfig = new TXLivePushConfig();

        // stream quality "1" selects the higher resolution type
        if (room != null){
            if ("1".equals(room.getStream_quality())){
                txLivePushConfig.setVideoResolution(2);
            }else {
                txLivePushConfig.setVideoResolution(1);
            }
        }else {
            if ("1".equals(liveStartBean.getStream_quality())){
                txLivePushConfig.setVideoResolution(2);
            }else {
                txLivePushConfig.setVideoResolution(1);
            }
        }

        txLivePushConfig.setPauseImg(BitmapFactory.decodeResource(getResources(), R.drawable.icon_live_pause));
        txLivePushConfig.setPauseFlag(3);
        pusher.setConfig(txLivePushConfig);

        pusher.startCameraPreview(vvAnchor);

        // After the activity is recreated, the fragment manager may already hold the right
        // fragment in fl_container. The instanceof checks keep that fragment instead of replacing
        // it with a fresh instance.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);

        if (liveStartBean == null){
            if (!(currentFragment instanceof AnchorLaunchLiveFragment)){
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fl_container, AnchorLaunchLiveFragment.getInstance(room,liveStatus,protocol_url));
                fragmentTransaction.commit();
            }
        }else {
            if (!(currentFragment instanceof AnchorLiveFragment)){
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fl_container, AnchorLiveFragment.getInstance(liveStartBean));
                fragmentTransaction.commit();
            }

        }

    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);

        // Back is handed to the current fragment when it is an order-info or live fragment. That
        // way, leaving a running broadcast goes through AnchorLiveFragment.onClose instead of
        // simply closing the screen. Only other fragments fall through to the default back
        // handling.
        if (currentFragment instanceof AnchorOrderInfoFragment) {
            ((AnchorOrderInfoFragment) currentFragment).onBackPressed();
        } else if (currentFragment instanceof AnchorLiveFragment){
            ((AnchorLiveFragment) currentFragment).onClose();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the setup and live fragments; beyond the superclass call,
        // the activity itself does nothing with them.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (currentFragment instanceof AnchorLaunchLiveFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment instanceof AnchorLiveFragment){
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Every ChooseCarryGoodsBean posted on EventBus arrives here on the main thread and makes the
     * current fragment reload its goods. The event's own contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ChooseCarryGoodsBean chooseCarryGoodsBean) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (currentFragment instanceof AnchorLaunchLiveFragment){
            ((AnchorLaunchLiveFragment) currentFragment).initCarryGoodsData();
        }else if (currentFragment instanceof AnchorLiveFragment){
            ((AnchorLiveFragment) currentFragment).refreshGoods();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        EventBus.getDefault().unregister(this);

        // The camera preview is stopped only if initView got far enough to create the pusher.
        if (pusher != null){
            pusher.stopCameraPreview(true);
        }
    }

    /**
     * Exposes the pusher through LiveAnchorView. It stays null until initView has run.
     */
    @Override
    public TXLivePusher getPusher() {
        return pusher;
    }
}
