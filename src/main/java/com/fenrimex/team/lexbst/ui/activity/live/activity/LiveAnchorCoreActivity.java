/*
 * Host dashboard that shows the signed-in user's avatar, name, fans, follows and praise counts,
 * plus a horizontal list of past broadcasts. beforeSetView registers with EventBus, builds the
 * views and calls getCoreData, which posts to TXLive/anchor/index and fills in the counts and the
 * list. Any LiveAnchorEvent, such as those ComputerLivingActivity.closeLive posts, triggers the
 * same reload. The live button first asks TXLive/apply/status whether this user may broadcast, and
 * opens LiveAnchorActivity only on approval. List items open playback, and the other buttons open
 * the order and full-history screens.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveAnchorHistoryAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAnchorCoreBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAnchorEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAnchorHistoryBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAnchorHistoryStaticBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStatusBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.SpaceItemDecoration;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LiveAnchorCoreActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private TextView tvFans;
    private TextView tvFollow;
    private TextView tvPraise;
    private LiveAnchorHistoryAdapter adapter;

    public static void getInstance(Context context){
        Intent intent = new Intent(context,LiveAnchorCoreActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        // Registered before the first load, so any LiveAnchorEvent posted while this screen exists
        // triggers a reload. onDestroy unregisters.
        EventBus.getDefault().register(this);

        initView();
        getCoreData();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);

        CircleImageView civHead = findViewById(R.id.civ_head);
        TextView tvAnchorName = findViewById(R.id.tv_anchor_name);

        // The avatar and name come from locally stored user data through HUtils, not from the
        // anchor/index response, so they are shown before any request returns.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),  HUtils.getUsetHead(), civHead);
        tvAnchorName.setText(HUtils.getUserName());

        tvFans = findViewById(R.id.tv_fans);
        tvFollow = findViewById(R.id.tv_follow);
        tvPraise = findViewById(R.id.tv_praise);

        findViewById(R.id.fl_live).setOnClickListener(this);
        findViewById(R.id.tv_all).setOnClickListener(this);
        findViewById(R.id.fl_my_order).setOnClickListener(this);

        RecyclerView rvHistory = findViewById(R.id.rv_history);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvHistory.setLayoutManager(layoutManager);
        // Items scroll sideways, and the decoration adds a 12dp gap, converted to pixels through
        // DensityUtil.
        rvHistory.addItemDecoration(new SpaceItemDecoration(0,0,0, DensityUtil.dp2px(12)));

        adapter = new LiveAnchorHistoryAdapter();
        adapter.bindToRecyclerView(rvHistory);
        // Item clicks land in onItemClick below, which opens the playback screen for that
        // broadcast.
        adapter.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_live:
                //检测是否能直播
                checkLiveStatus();

                break;
            case R.id.fl_my_order:
                LiveMyOrderActivity.getInstance(this);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_all:
                LiveHistoryActivity.getInstance(this);

                break;
            default:
                break;
        }
    }

    /**
     * Sends the user's mid and token, and shows a progress indicator that is hidden in onResponse
     * and again in finish. With code 0 the counts and history are shown; any other code shows the
     * server's message as a toast. A network failure does nothing in failed, so the previous
     * values stay on screen.
     */
    private void getCoreData() {
        showProgress_Net();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("live_mid", HUtils.getUserMid());
            jsonObject.put("token",HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "TXLive/anchor/index", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    closeProgress_Net();
                    try {
                        // A parse error, or a missing info or static_data object, throws inside
                        // this try and is only logged, so the screen keeps its old contents.
                        BaseBean<LiveAnchorCoreBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LiveAnchorCoreBean>>(){}.getType());

                        if (baseBean.getCode() == 0){
                            LiveAnchorHistoryStaticBean staticBean = baseBean.getInfo().getStatic_data();

                            tvFans.setText(staticBean.getFans_num());
                            tvFollow.setText(staticBean.getFollows());
                            tvPraise.setText(staticBean.getPraise_num());

                            // A null or empty history gets the empty-layout view before
                            // setNewData, so the list shows a placeholder instead of blank space.
                            // Non-empty data is set directly.
                            if (baseBean.getInfo().getHistory() != null && baseBean.getInfo().getHistory().size() > 0){
                                adapter.setNewData(baseBean.getInfo().getHistory());
                            }else {
                                adapter.setEmptyView(R.layout.bst_empty_view);
                                adapter.setNewData(baseBean.getInfo().getHistory());
                            }

                        }else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
                    closeProgress_Net();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the token. A launch happens only when the code is 0 and the status is "1". For
     * any other status, or any non-zero code, the server's message is shown as a long toast and
     * nothing opens.
     */
    private void checkLiveStatus() {
        showProgress_Net();
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "TXLive/apply/status", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    closeProgress_Net();

                    try {
                        LiveStatusBean liveStatusBean = BstRequestClient.getInstance().getGson().fromJson(response,LiveStatusBean.class);
                        if (liveStatusBean.getCode() == 0){
                            if ("1".equals(liveStatusBean.getInfo().getStatus())){
                                // appoint_status becomes LiveAnchorActivity's liveStatus, and the
                                // room and protocol link go through its setup form, so
                                // AnchorLaunchLiveFragment appears there.
                                LiveAnchorActivity.getInstance(LiveAnchorCoreActivity.this,liveStatusBean.getInfo().getRoom(),
                                        liveStatusBean.getInfo().getAppoint_status(),liveStatusBean.getInfo().getProtocol_url());

                            }else {
                                ToastUtil.showLongToast(liveStatusBean.getMessage());
                            }

                        }else {
                            ToastUtil.showLongToast(liveStatusBean.getMessage());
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
                    closeProgress_Net();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_anchor_core;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The null check skips positions that have no bean. Otherwise playback opens for that
        // broadcast's live_mid and appoint_time.
        LiveAnchorHistoryBean bean = (LiveAnchorHistoryBean) adapter.getItem(position);
        if (bean != null){
            LiveAudiencePlayBackActivity.getInstance(this,bean.getLive_mid(),bean.getAppoint_time());
        }
    }

    /**
     * Runs on the main thread, so getCoreData can show progress and post the request directly.
     * This is how the dashboard refreshes after ComputerLivingActivity closes a broadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(LiveAnchorEvent liveAnchorEvent) {
        getCoreData();
    }


    @Override
    protected void onDestroy() {
        // Unregistering here balances the register call in beforeSetView, so no reload is
        // attempted on a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
